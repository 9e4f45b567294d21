// Stand-in for the product's MCU debug plug-in (not part of this project): its command factory for GDB 6.8 and
// later, which can send a user's console command.
package com.st.stm32cube.ide.mcu.debug.dsf.mi.commands;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class HardwareDebugCommandFactory_6_8 extends HardwareDebugCommandFactory {
	public ICommand<MIGDBUserCommand> createCLIGDBUserCommand(IDMContext ctx, String command) {
		return new CLICommand<MIGDBUserCommand>(ctx, command) {
			@Override
			public MIGDBUserCommand getResult(MIOutput output) {
				return new MIGDBUserCommand(output);
			}
		};
	}
}
