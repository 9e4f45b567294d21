// Stand-in for CDT's DSF-GDB (org.eclipse.cdt.dsf.mi.service.command.commands): a command sent to GDB as text,
// whose result is made from GDB's output.
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class MICommand<V extends MIInfo> implements ICommand<V> {
	private final IDMContext context;
	private final String operation;

	public MICommand(IDMContext ctx, String operation) {
		this.context = ctx;
		this.operation = operation;
	}

	@Override
	public IDMContext getContext() {
		return context;
	}

	public String constructCommand() {
		return operation;
	}

	@SuppressWarnings("unchecked")
	public V getResult(MIOutput output) {
		return (V) new MIInfo(output);
	}
}
