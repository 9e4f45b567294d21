// Stand-in for Eclipse's org.eclipse.ui (the host's workbench): what an editor edits.
package org.eclipse.ui;

public interface IEditorInput {
}
