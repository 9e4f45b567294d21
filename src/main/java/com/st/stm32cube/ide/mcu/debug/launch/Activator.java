package com.st.stm32cube.ide.mcu.debug.launch;

import org.eclipse.core.internal.runtime.RuntimeLog;
import org.eclipse.core.runtime.IStatus;

/**
 * The plug-in's identity and log.
 */
@SuppressWarnings("restriction")
public class Activator {

	public static final String PLUGIN_ID = "com.st.stm32cube.ide.mcu.debug.launch"; //$NON-NLS-1$

	public static String getUniqueIdentifier() {
		return PLUGIN_ID;
	}

	public static void log(IStatus status) {
		RuntimeLog.log(status);
	}
}
