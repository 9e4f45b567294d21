// Stand-in for CDT's DSF-GDB (org.eclipse.cdt.dsf.gdb.launching): a launch with its DSF session and executor;
// the session's ILaunch model adapter is the launch. Terminating ends the session.
package org.eclipse.cdt.dsf.gdb.launching;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.ISourceLocator;

public class GdbLaunch extends Launch {
	private final DsfExecutor executor = new DsfExecutor();
	private final DsfSession session = DsfSession.startSession(executor, "org.eclipse.cdt.dsf.gdb"); //$NON-NLS-1$
	private IDsfDebugServicesFactory serviceFactory;

	public GdbLaunch(ILaunchConfiguration launchConfiguration, String mode, ISourceLocator locator) {
		super(launchConfiguration, mode, locator);
		session.registerModelAdapter(ILaunch.class, this);
	}

	public DsfSession getSession() {
		return session;
	}

	public DsfExecutor getDsfExecutor() {
		return executor;
	}

	public IDsfDebugServicesFactory getServiceFactory() {
		return serviceFactory;
	}

	public void setServiceFactory(IDsfDebugServicesFactory factory) {
		serviceFactory = factory;
	}

	/**
	 * This ends the session right after the base terminate. CDT's GdbLaunch first shuts the
	 * session's services down in a sequence and ends the session after that.
	 */
	@Override
	public void terminate() throws DebugException {
		super.terminate();
		DsfSession.endSession(session);
	}
}
