package com.st.stm32cube.ide.mcu.debug.launch;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * GDB command control for GDB older than 7.0; it completes the launch with the extended JTAG final
 * launch sequence.
 */
public class HardwareDebugGDBControl extends GDBControl {

	public HardwareDebugGDBControl(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
		super(session, config, factory);
	}

	@Override
	protected Sequence getCompleteInitializationSequence(Map<String, Object> attributes,
			RequestMonitorWithProgress rm) {
		return new GDBExtendedJtagDSFFinalLaunchSequence(getSession(), attributes, rm);
	}
}
