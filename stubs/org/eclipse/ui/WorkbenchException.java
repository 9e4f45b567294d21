// Stand-in for Eclipse's org.eclipse.ui (the host's workbench): a workbench failure.
package org.eclipse.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class WorkbenchException extends CoreException {
	private static final long serialVersionUID = 1L;

	public WorkbenchException(String message) {
		super(new Status(IStatus.ERROR, "org.eclipse.ui", message)); //$NON-NLS-1$
	}
}
