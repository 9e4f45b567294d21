// Stand-in for CDT's DSF-GDB (org.eclipse.cdt.dsf.mi.service.command.commands): a GDB console command.
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;

public class CLICommand<V extends MIInfo> extends MICommand<V> {
	public CLICommand(IDMContext ctx, String operation) {
		super(ctx, operation);
	}
}
