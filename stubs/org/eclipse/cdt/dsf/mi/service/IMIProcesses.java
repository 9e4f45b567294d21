// Stand-in for CDT's DSF-GDB (org.eclipse.cdt.dsf.mi.service): the processes service's context factory.
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;

public interface IMIProcesses {
	IMIContainerDMContext createContainerContextFromGroupId(ICommandControlDMContext controlDmc, String groupId);
}
