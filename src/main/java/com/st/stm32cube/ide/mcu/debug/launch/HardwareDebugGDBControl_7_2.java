package com.st.stm32cube.ide.mcu.debug.launch;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * GDB command control for GDB 7.2 and 7.3; it completes the launch with the 7.2 extended JTAG
 * final launch sequence.
 */
public class HardwareDebugGDBControl_7_2 extends HardwareDebugGDBControl_7_0 {

	public HardwareDebugGDBControl_7_2(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
		super(session, config, factory);
	}

	@Override
	protected Sequence getCompleteInitializationSequence(Map<String, Object> attributes,
			RequestMonitorWithProgress rm) {
		return new GDBExtendedJtagDSFFinalLaunchSequence_7_2(getSession(), attributes, rm);
	}
}
