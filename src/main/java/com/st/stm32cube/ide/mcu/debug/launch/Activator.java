/*
 * Gives the plug-in's ID and sends a status's exception and message to the MCU logger under that
 * ID.
 */
package com.st.stm32cube.ide.mcu.debug.launch;

import com.st.stm32cube.common.logger.MCULoggerPlugin;

import org.eclipse.core.runtime.IStatus;

/**
 * The plug-in's identity and log.
 */
public class Activator {

	public static final String PLUGIN_ID = "com.st.stm32cube.ide.mcu.debug.launch"; //$NON-NLS-1$

	public static String getUniqueIdentifier() {
		return PLUGIN_ID;
	}

	public static void log(IStatus status) {
		// The status's severity and code are not passed on.
		MCULoggerPlugin.logException(PLUGIN_ID, status.getException(), status.getMessage());
	}
}
