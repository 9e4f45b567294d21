// Stand-in for CDT's org.eclipse.cdt.managedbuilder.core: a failure reading build settings.
package org.eclipse.cdt.managedbuilder.core;

public class BuildException extends Exception {
	private static final long serialVersionUID = 1L;

	public BuildException(String message) {
		super(message);
	}
}
