// Stand-in for CDT's DSF-GDB (org.eclipse.cdt.dsf.mi.service.command): builds the MI commands the plug-in sends.
package org.eclipse.cdt.dsf.mi.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataReadMemoryBytesInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * Builds only these three commands, unlike CDT's factory, which has a method for each MI command
 * it sends.
 */
public class CommandFactory {
	public ICommand<MIDataReadMemoryBytesInfo> createMIDataReadMemoryBytes(IDMContext ctx, String address,
			long offset, int numBytes) {
		return new MICommand<MIDataReadMemoryBytesInfo>(ctx,
				"-data-read-memory-bytes -o " + offset + " " + address + " " + numBytes) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			@Override
			public MIDataReadMemoryBytesInfo getResult(MIOutput output) {
				return new MIDataReadMemoryBytesInfo(output);
			}
		};
	}

	public ICommand<MIInfo> createMIGDBSetTargetAsync(ICommandControlDMContext ctx, boolean isAsync) {
		return new MICommand<>(ctx, "-gdb-set target-async " + (isAsync ? "on" : "off")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public ICommand<MIInfo> createMIGDBSetNonStop(ICommandControlDMContext ctx, boolean isSet) {
		return new MICommand<>(ctx, "-gdb-set non-stop " + (isSet ? "on" : "off")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
