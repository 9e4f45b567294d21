package com.st.stm32cube.ide.mcu.debug.launch;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * GDB command control for GDB 7.12 and later; it completes the launch with the 7.12 extended
 * JTAG final launch sequence.
 */
public class HardwareDebugGDBControl_7_12 extends HardwareDebugGDBControl_7_7 {

	public HardwareDebugGDBControl_7_12(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
		super(session, config, factory);
	}

	@Override
	protected Sequence getCompleteInitializationSequence(Map<String, Object> attributes,
			RequestMonitorWithProgress rm) {
		return new GDBExtendedJtagDSFFinalLaunchSequence_7_12(getSession(), attributes, rm);
	}
}
