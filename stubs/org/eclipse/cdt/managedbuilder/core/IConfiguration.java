// Stand-in for CDT's org.eclipse.cdt.managedbuilder.core: a managed build configuration of a project.
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.core.resources.IResource;

public interface IConfiguration {
	String getName();

	IResource getOwner();
}
