// Stand-in for CDT's DSF (org.eclipse.cdt.dsf.datamodel): a node of the debug data model.
package org.eclipse.cdt.dsf.datamodel;

public interface IDMContext {
	String getSessionId();

	IDMContext[] getParents();
}
