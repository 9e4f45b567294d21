/*
 * Binds each public static String field to the key of the same name in the messages bundle,
 * through NLS, when the class loads.
 */
package com.st.stm32cube.ide.mcu.debug.launch.device;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the debug hardware
 */
public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.st.stm32cube.ide.mcu.debug.launch.device.messages"; //$NON-NLS-1$

    public static String AbstractDebugHardware_ERROR_connectionToTargetFailed;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private: only the static fields are used, never an instance.
     */
    private Messages() {
    }
}
