/*
 * Inherits everything unchanged, so GDB 7.0 and 7.1 get their own control class but still finish
 * with the base extended JTAG final launch sequence.
 */
package com.st.stm32cube.ide.mcu.debug.launch;

import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * GDB command control for GDB 7.0 and 7.1.
 */
public class HardwareDebugGDBControl_7_0 extends HardwareDebugGDBControl {

	public HardwareDebugGDBControl_7_0(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
		super(session, config, factory);
	}
}
