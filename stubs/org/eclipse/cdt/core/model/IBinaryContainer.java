// Stand-in for CDT's org.eclipse.cdt.core.model: the binaries of a C/C++ project.
package org.eclipse.cdt.core.model;

import org.eclipse.core.runtime.CoreException;

public interface IBinaryContainer {
	IBinary[] getBinaries() throws CoreException;
}
