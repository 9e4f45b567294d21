// Stand-in for Eclipse's org.eclipse.core.resources (the host's workspace): a file of a project.
package org.eclipse.core.resources;

import java.io.InputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IFile extends IResource {
	void create(InputStream source, boolean force, IProgressMonitor monitor) throws CoreException;
}
