// Stand-in for CDT's DSF (org.eclipse.cdt.dsf.debug.service): execution contexts of the run control.
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

public interface IRunControl {
	interface IContainerDMContext extends IDMContext {
	}
}
