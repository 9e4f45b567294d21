/*
 * Runs the reset on the session's executor thread: it looks up the session's IResetService there
 * and hands it the request, and with no such service it cancels and completes the request itself.
 */
package com.st.stm32cube.ide.mcu.debug.launch.handler;

import com.st.stm32cube.ide.mcu.debug.MCUDebugPlugin;
import com.st.stm32cube.ide.mcu.debug.launch.service.reset.IResetService;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.commands.IDebugCommandRequest;

/**
 * Resets a DSF session through its IResetService; without one the request is cancelled.
 */
public class DSFResetHandler implements IResetHandler {

	private final DsfSession fSession;

	/**
	 * The launch argument is not kept.
	 */
	public DSFResetHandler(DsfSession session, ILaunch launch) {
		fSession = session;
	}

	@Override
	public boolean execute(IDebugCommandRequest request) {
		fSession.getExecutor().execute(() -> {
			DsfServicesTracker tracker = new DsfServicesTracker(MCUDebugPlugin.getBundleContext(), fSession.getId());
			IResetService resetService = tracker.getService(IResetService.class);
			tracker.dispose();
			if (resetService != null) {
				resetService.reset(request, new RequestMonitor(fSession.getExecutor(), null));
			} else {
				// The request is still marked done after the cancel so that whoever waits on it is
				// released.
				request.cancel();
				request.done();
			}
		});
		// Returns false whatever happens, because the reset runs later on the executor; per
		// IResetHandler, false means the command does not stay enabled.
		return false;
	}
}
