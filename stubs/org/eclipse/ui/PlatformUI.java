// Stand-in for Eclipse's org.eclipse.ui (the host's workbench): one window, the active shell of the display,
// with no perspectives to switch.
package org.eclipse.ui;

import org.eclipse.swt.widgets.Display;

public class PlatformUI {
	private static final Workbench WORKBENCH = new Workbench();

	public static Workbench getWorkbench() {
		return WORKBENCH;
	}

	public static class Workbench {
		private final IWorkbenchWindow window = () -> Display.getDefault().getActiveShell();

		public IWorkbenchWindow getActiveWorkbenchWindow() {
			return window;
		}

		public void showPerspective(String id, IWorkbenchWindow inWindow) throws WorkbenchException {
			// the stand-in window has one layout
		}
	}
}
