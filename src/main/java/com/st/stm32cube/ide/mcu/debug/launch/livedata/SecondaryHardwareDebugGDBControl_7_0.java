/*
 * Inherits the base secondary control unchanged, so for GDB 7.0 and 7.1 it still starts on the
 * secondary backend and registers only as ISecondaryCommandControl.
 */
package com.st.stm32cube.ide.mcu.debug.launch.livedata;

import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Command control of the second GDB for GDB 7.0 and 7.1.
 */
public class SecondaryHardwareDebugGDBControl_7_0 extends SecondaryHardwareDebugGDBControl {

	public SecondaryHardwareDebugGDBControl_7_0(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
		super(session, config, factory);
	}
}
