// Stand-in for CDT's DSF (org.eclipse.cdt.dsf.debug.service.command): a debugger command.
package org.eclipse.cdt.dsf.debug.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

public interface ICommand<V extends ICommandResult> {
	IDMContext getContext();
}
