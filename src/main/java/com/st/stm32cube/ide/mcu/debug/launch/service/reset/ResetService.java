/*
 * Registers as the session's IResetService. On each reset it schedules a ResetServiceSequence on
 * the session executor, passing the session's launch, the MI command context, the debug request
 * and the caller's monitor, and that sequence reports the outcome.
 */
package com.st.stm32cube.ide.mcu.debug.launch.service.reset;

import com.st.stm32cube.ide.mcu.debug.dsf.mi.commands.HardwareDebugCommandFactory_6_8;

import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.mi.service.IMICommandControl;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.commands.IDebugCommandRequest;

/**
 * Runs a ResetServiceSequence on its session for each reset request.
 */
public class ResetService extends AbstractDsfService implements IResetService {

	public ResetService(DsfSession session) {
		super(session);
	}

	@Override
	public void initialize(RequestMonitor rm) {
		register(new String[] { IResetService.class.getName() }, new Hashtable<>());
		rm.done();
	}

	@Override
	public void reset(IDebugCommandRequest request, RequestMonitor rm) {
		// The secondary control registers only as ISecondaryCommandControl, so this lookup never
		// returns the live-data GDB's control.
		IMICommandControl commandControl = getServicesTracker().getService(IMICommandControl.class);
		// The command factory is always HardwareDebugCommandFactory_6_8, whatever GDB version the
		// session's own controls were built for.
		getExecutor().execute(new ResetServiceSequence((ILaunch) getSession().getModelAdapter(ILaunch.class),
				getSession(), rm, commandControl.getContext(), request, new HardwareDebugCommandFactory_6_8()));
	}
}
