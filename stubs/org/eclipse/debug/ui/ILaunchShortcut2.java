// Stand-in for Eclipse's org.eclipse.debug.ui (the host's debug UI): a "Debug As" launch shortcut.
package org.eclipse.debug.ui;

import org.eclipse.core.resources.IResource;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;

public interface ILaunchShortcut2 {
	void launch(ISelection selection, String mode);

	void launch(IEditorPart editor, String mode);

	ILaunchConfiguration[] getLaunchConfigurations(ISelection selection);

	ILaunchConfiguration[] getLaunchConfigurations(IEditorPart editorpart);

	IResource getLaunchableResource(ISelection selection);

	IResource getLaunchableResource(IEditorPart editorpart);
}
