// Stand-in for CDT's DSF-GDB (org.eclipse.cdt.dsf.gdb.service.command): the command control of a GDB session.
package org.eclipse.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.mi.service.IMICommandControl;

public interface IGDBControl extends IMICommandControl {
	void completeInitialization(RequestMonitorWithProgress rm);
}
