// Stand-in for CDT's org.eclipse.cdt.debug.ui: the active workbench window.
package org.eclipse.cdt.debug.ui;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class CDebugUIPlugin {
	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}
}
