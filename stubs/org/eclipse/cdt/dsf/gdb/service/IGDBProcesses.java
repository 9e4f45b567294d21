// Stand-in for CDT's DSF-GDB (org.eclipse.cdt.dsf.gdb.service): the processes GDB debugs.
package org.eclipse.cdt.dsf.gdb.service;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIProcesses;
import org.eclipse.cdt.dsf.service.IDsfService;

/**
 * Declares only restart here, while CDT's interface also declares start and other methods.
 */
public interface IGDBProcesses extends IDsfService, IMIProcesses {
	void restart(IContainerDMContext containerDmc, Map<String, Object> attributes,
			DataRequestMonitor<IContainerDMContext> rm);
}
