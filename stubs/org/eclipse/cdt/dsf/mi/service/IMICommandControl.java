// Stand-in for CDT's DSF-GDB (org.eclipse.cdt.dsf.mi.service): a command control speaking GDB/MI.
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;

public interface IMICommandControl extends ICommandControlService {
	CommandFactory getCommandFactory();
}
