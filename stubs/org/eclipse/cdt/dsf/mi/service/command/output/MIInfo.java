// Stand-in for CDT's DSF-GDB (org.eclipse.cdt.dsf.mi.service.command.output): the result of an MI command.
package org.eclipse.cdt.dsf.mi.service.command.output;

import org.eclipse.cdt.dsf.debug.service.command.ICommandResult;

public class MIInfo implements ICommandResult {
	private final MIOutput output;

	public MIInfo(MIOutput output) {
		this.output = output;
	}

	public MIOutput getMIOutput() {
		return output;
	}

	public boolean isError() {
		return "error".equals(output.getResultClass()); //$NON-NLS-1$
	}

	public String getErrorMsg() {
		return isError() ? output.getValue() : ""; //$NON-NLS-1$
	}
}
