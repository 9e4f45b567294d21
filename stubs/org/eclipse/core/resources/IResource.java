// Stand-in for Eclipse's org.eclipse.core.resources (the host's workspace): a resource of a project.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

public interface IResource {
	int DEPTH_INFINITE = 2;

	String getName();

	IProject getProject();

	IPath getProjectRelativePath();

	IMarker createMarker(String type);
}
