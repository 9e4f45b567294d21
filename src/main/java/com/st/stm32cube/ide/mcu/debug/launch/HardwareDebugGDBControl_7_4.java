/*
 * Inherits everything from the 7.2 control, so GDB 7.4 to 7.6 still finish with the 7.2 extended
 * JTAG final launch sequence.
 */
package com.st.stm32cube.ide.mcu.debug.launch;

import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * GDB command control for GDB 7.4 to 7.6.
 */
public class HardwareDebugGDBControl_7_4 extends HardwareDebugGDBControl_7_2 {

	public HardwareDebugGDBControl_7_4(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
		super(session, config, factory);
	}
}
