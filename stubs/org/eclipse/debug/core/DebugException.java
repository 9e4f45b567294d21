// Stand-in for Eclipse's org.eclipse.debug.core (the host's launching): a failure of a debug operation.
package org.eclipse.debug.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

public class DebugException extends CoreException {
	private static final long serialVersionUID = 1L;

	public DebugException(IStatus status) {
		super(status);
	}
}
