// Stand-in for Eclipse's org.eclipse.core.resources (the host's workspace): a problem or other marker.
package org.eclipse.core.resources;

public interface IMarker {
	String SEVERITY = "severity"; //$NON-NLS-1$
	int SEVERITY_WARNING = 1;
	int SEVERITY_ERROR = 2;

	Object getAttribute(String name);

	void setAttribute(String name, Object value);
}
