// Stand-in for CDT's org.eclipse.cdt.core.model: an executable of a C/C++ project.
package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IResource;

public interface IBinary {
	String getElementName();

	IResource getResource();

	ICProject getCProject();
}
