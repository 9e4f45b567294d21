// Stand-in for CDT's DSF-GDB (org.eclipse.cdt.dsf.gdb.service): the GDB process of a session.
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.service.IDsfService;
import org.eclipse.core.runtime.IPath;

public interface IGDBBackend extends IDsfService {
	IPath getProgramPath();
}
