// Stand-in for CDT's org.eclipse.cdt.core.model: a C/C++ project of the model.
package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IProject;

public interface ICProject {
	String getElementName();

	IProject getProject();

	IBinaryContainer getBinaryContainer();
}
