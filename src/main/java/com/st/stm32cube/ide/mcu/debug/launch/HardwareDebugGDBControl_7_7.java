package com.st.stm32cube.ide.mcu.debug.launch;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * GDB command control for GDB 7.7 to 7.11; it completes the launch with the 7.7 extended JTAG
 * final launch sequence.
 */
public class HardwareDebugGDBControl_7_7 extends HardwareDebugGDBControl_7_4 {

	public HardwareDebugGDBControl_7_7(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
		super(session, config, factory);
	}

	@Override
	protected Sequence getCompleteInitializationSequence(Map<String, Object> attributes,
			RequestMonitorWithProgress rm) {
		return new GDBExtendedJtagDSFFinalLaunchSequence_7_7(getSession(), attributes, rm);
	}
}
