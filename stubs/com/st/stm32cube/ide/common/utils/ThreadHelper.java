// Stand-in for the product's utilities plug-in (not part of this project): runs work on the SWT display's thread.
package com.st.stm32cube.ide.common.utils;

import org.eclipse.swt.widgets.Display;

public class ThreadHelper {
	public static void runInUiThreadSync(Runnable runnable) {
		Display.getDefault().syncExec(runnable);
	}

	public static void runInUiThreadAsync(Runnable runnable) {
		Display.getDefault().asyncExec(runnable);
	}
}
