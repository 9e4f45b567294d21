// Stand-in for the product's MCU debug plug-in (not part of this project): GDB's answer to a user's command.
package com.st.stm32cube.ide.mcu.debug.dsf.mi.commands;

import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class MIGDBUserCommand extends MIInfo {
	public MIGDBUserCommand(MIOutput output) {
		super(output);
	}

	public boolean isOK() {
		return !isError();
	}
}
