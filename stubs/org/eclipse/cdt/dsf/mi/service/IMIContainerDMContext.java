// Stand-in for CDT's DSF-GDB (org.eclipse.cdt.dsf.mi.service): a container context, named by GDB's thread group.
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;

public interface IMIContainerDMContext extends IContainerDMContext {
	String getGroupId();
}
