// Stand-in for Eclipse's org.eclipse.core.resources (the host's workspace): a file of a project.
package org.eclipse.core.resources;

public interface IFile extends IResource {
}
