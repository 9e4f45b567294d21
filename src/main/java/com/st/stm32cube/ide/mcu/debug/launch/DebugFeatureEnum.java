package com.st.stm32cube.ide.mcu.debug.launch;

/**
 * Debug features that a GDB server may support.
 */
public enum DebugFeatureEnum {
	/** Serial Wire Viewer trace */
	SWV
}
