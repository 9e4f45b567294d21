/*
 * Holds the localized strings that NLS assigns at class load from the messages bundle, matching
 * each public static field by its name.
 */
package com.st.stm32cube.ide.mcu.debug.launch;

import org.eclipse.osgi.util.NLS;

/**
 * Messages
 */
public class Messages extends NLS {
    /**
     * Base name of the properties bundle, whose keys must match the field names below for those
     * fields to receive text.
     */
    private static final String BUNDLE_NAME = "com.st.stm32cube.ide.mcu.debug.launch.messages"; //$NON-NLS-1$

    public static String DSFDelegate_embeddedCCppApplication;
    public static String DSFDelegate_ERROR_debugConfigIsRunning_part_1;
    public static String DSFDelegate_ERROR_debugConfigIsRunning_part_2;
    public static String DSFDelegate_MSG_debugConfigNotCompatible_part_1;
    public static String DSFDelegate_MSG_debugConfigNotCompatible_part_2;
    public static String DSFFinalLaunchSequence_ERROR_failedToStartSwvSession;
    public static String DSFFinalLaunchSequence_ERROR_failedToStartLiveDataAdapter;
    public static String DebugContextChecker_ConfirmDebug_Dialog_Title;
    public static String DebugContextChecker_UnSyncedIocFile_Dialog_Txt;
    public static String DebugContextChecker_DebugDeviceLessUnSupportedDebugProcess_Dialog_Title;
    public static String DebugContextChecker_DebugDeviceLessUnSupportedDebugProcess_Dialog_Txt;
    public static String DebugLaunchShortcut_ERROR_noBinary;
    public static String DebugLaunchShortcut_MSG_chooseBinary;
    
       
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The private constructor keeps the class a holder of static fields that cannot be
     * instantiated from outside.
     */
    private Messages() {
    }
}
