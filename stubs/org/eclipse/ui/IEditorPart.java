// Stand-in for Eclipse's org.eclipse.ui (the host's workbench): an open editor.
package org.eclipse.ui;

public interface IEditorPart {
	IEditorInput getEditorInput();
}
