// Stand-in for Eclipse's org.eclipse.ui (the host's workbench): a workbench window.
package org.eclipse.ui;

import org.eclipse.swt.widgets.Shell;

public interface IWorkbenchWindow {
	Shell getShell();
}
