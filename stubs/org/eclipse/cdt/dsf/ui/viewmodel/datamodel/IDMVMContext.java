// Stand-in for CDT's DSF UI (org.eclipse.cdt.dsf.ui.viewmodel.datamodel): a view element showing a data model
// context, as selected in the Debug view.
package org.eclipse.cdt.dsf.ui.viewmodel.datamodel;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

public interface IDMVMContext {
	IDMContext getDMContext();
}
