// Stand-in for CDT's DSF (org.eclipse.cdt.dsf.debug.service.command): sends commands to the debugger.
package org.eclipse.cdt.dsf.debug.service.command;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.service.IDsfService;

public interface ICommandControl extends IDsfService {
	<V extends ICommandResult> void queueCommand(ICommand<V> command, DataRequestMonitor<V> rm);
}
