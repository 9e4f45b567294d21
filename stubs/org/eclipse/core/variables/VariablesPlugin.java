// Stand-in for Eclipse's org.eclipse.core.variables (the host's string variables): the dynamic variables
// registered from plugin.xml, and the expansion of ${name} and ${name:argument} through them.
package org.eclipse.core.variables;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class VariablesPlugin {
	private static final VariablesPlugin DEFAULT = new VariablesPlugin();
	private static final Pattern REFERENCE = Pattern.compile("\\$\\{([^}:]+)(?::([^}]*))?\\}"); //$NON-NLS-1$
	private final Map<String, IDynamicVariableResolver> resolvers = new HashMap<>();

	public static VariablesPlugin getDefault() {
		return DEFAULT;
	}

	public VariablesPlugin getStringVariableManager() {
		return this;
	}

	public void addDynamicVariable(String name, IDynamicVariableResolver resolver) {
		resolvers.put(name, resolver);
	}

	public String performStringSubstitution(String expression) throws CoreException {
		return performStringSubstitution(expression, true);
	}

	/** An unknown variable is an error when reportUndefinedVariables is set, else it is kept as written. */
	public String performStringSubstitution(String expression, boolean reportUndefinedVariables)
			throws CoreException {
		Matcher m = REFERENCE.matcher(expression);
		StringBuilder result = new StringBuilder();
		while (m.find()) {
			IDynamicVariableResolver resolver = resolvers.get(m.group(1));
			String value = m.group();
			if (resolver != null) {
				value = resolver.resolveValue(() -> m.group(1), m.group(2));
			} else if (reportUndefinedVariables) {
				throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.variables", //$NON-NLS-1$
						"Reference to undefined variable " + m.group(1))); //$NON-NLS-1$
			}
			m.appendReplacement(result, Matcher.quoteReplacement(value));
		}
		return m.appendTail(result).toString();
	}
}
