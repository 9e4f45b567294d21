// Stand-in for CDT's DSF-GDB (org.eclipse.cdt.dsf.gdb.launching): creates and initializes the session's GDB
// backend, command control and processes service, in that order, through the launch's services factory.
package org.eclipse.cdt.dsf.gdb.launching;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.gdb.service.IGDBBackend;
import org.eclipse.cdt.dsf.gdb.service.IGDBProcesses;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.service.IDsfService;
import org.eclipse.core.runtime.IProgressMonitor;

public class ServicesLaunchSequence extends Sequence {
	private final DsfSession session;
	private final GdbLaunch launch;

	public ServicesLaunchSequence(DsfSession session, GdbLaunch launch, IProgressMonitor pm) {
		super(session.getExecutor());
		this.session = session;
		this.launch = launch;
	}

	@Override
	public Step[] getSteps() {
		// Only three services start here; CDT's sequence also creates run control, memory,
		// registers, breakpoints and other services.
		return new Step[] { start(IGDBBackend.class), start(ICommandControl.class), start(IGDBProcesses.class) };
	}

	private Step start(Class<? extends IDsfService> type) {
		return new Step() {
			@Override
			public void execute(RequestMonitor rm) {
				launch.getServiceFactory().createService(type, session, launch.getLaunchConfiguration()).initialize(rm);
			}
		};
	}
}
