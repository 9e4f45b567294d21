// Stand-in for Eclipse's org.eclipse.core.resources (the host's workspace): a project.
package org.eclipse.core.resources;

public interface IProject extends IResource {
	boolean hasNature(String natureId);

	IFile getFile(String projectRelativePath);

	IMarker[] findMarkers(String type, boolean includeSubtypes, int depth);
}
