// Stand-in for CDT's DSF (org.eclipse.cdt.dsf.debug.service.command): a command control with its context.
package org.eclipse.cdt.dsf.debug.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

public interface ICommandControlService extends ICommandControl {
	interface ICommandControlDMContext extends IDMContext {
	}

	ICommandControlDMContext getContext();
}
