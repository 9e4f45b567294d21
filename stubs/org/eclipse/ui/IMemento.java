// Stand-in for Eclipse's org.eclipse.ui (the host's workbench): a node of a saved XML state.
package org.eclipse.ui;

public interface IMemento {
	IMemento[] getChildren(String type);

	String getString(String key);
}
