// Stand-in for the product's logger plug-in (not part of this project): logs to standard error and opens its
// dialogs as JFace message dialogs on the display's thread.
package com.st.stm32cube.common.logger;

import com.st.stm32cube.ide.common.utils.ThreadHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class MCULoggerPlugin {
	private static void log(String level, String pluginId, String message) {
		System.err.println(level + " [" + pluginId + "] " + message); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static void logException(String pluginId, Throwable e, String message) {
		log("ERROR", pluginId, (message == null ? "" : message + ": ") + e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public static void logException(String pluginId, Throwable e) {
		logException(pluginId, e, null);
	}

	public static void logErrorMessage(String pluginId, String message) {
		log("ERROR", pluginId, message); //$NON-NLS-1$
	}

	public static void logWarningMessage(String pluginId, String message) {
		log("WARNING", pluginId, message); //$NON-NLS-1$
	}

	public static void infoDialog(String pluginId, String title, String message) {
		log("INFO", pluginId, title + ": " + message); //$NON-NLS-1$ //$NON-NLS-2$
		ThreadHelper.runInUiThreadSync(
				() -> MessageDialog.openInformation(Display.getDefault().getActiveShell(), title, message));
	}

	public static boolean openConfirmDialog(String pluginId, String title, String message) {
		AtomicBoolean confirmed = new AtomicBoolean();
		ThreadHelper.runInUiThreadSync(() -> confirmed
				.set(MessageDialog.openConfirm(Display.getDefault().getActiveShell(), title, message)));
		return confirmed.get();
	}
}
