// Stand-in for the product's MCU debug plug-in (not part of this project): its GDB command factory.
package com.st.stm32cube.ide.mcu.debug.dsf.mi.commands;

import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;

public class HardwareDebugCommandFactory extends CommandFactory {
}
