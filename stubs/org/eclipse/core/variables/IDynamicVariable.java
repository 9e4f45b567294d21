// Stand-in for Eclipse's org.eclipse.core.variables (the host's string variables): a variable whose value is
// computed by its resolver.
package org.eclipse.core.variables;

public interface IDynamicVariable {
	String getName();
}
