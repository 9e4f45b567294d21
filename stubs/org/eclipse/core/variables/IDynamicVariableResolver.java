// Stand-in for Eclipse's org.eclipse.core.variables (the host's string variables): computes a dynamic variable.
package org.eclipse.core.variables;

import org.eclipse.core.runtime.CoreException;

public interface IDynamicVariableResolver {
	String resolveValue(IDynamicVariable variable, String argument) throws CoreException;
}
