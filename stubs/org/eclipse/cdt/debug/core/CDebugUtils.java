// Stand-in for CDT's org.eclipse.cdt.debug.core: reads a typed launch attribute from an attribute map.
package org.eclipse.cdt.debug.core;

import java.util.Map;

public class CDebugUtils {
	public static String getAttribute(Map<String, Object> attributes, String key, String defaultValue) {
		Object value = attributes.get(key);
		return value instanceof String ? (String) value : defaultValue;
	}

	public static boolean getAttribute(Map<String, Object> attributes, String key, boolean defaultValue) {
		Object value = attributes.get(key);
		return value instanceof Boolean ? (Boolean) value : defaultValue;
	}

	public static int getAttribute(Map<String, Object> attributes, String key, int defaultValue) {
		Object value = attributes.get(key);
		return value instanceof Integer ? (Integer) value : defaultValue;
	}
}
