// Stand-in for the product's external tools plug-in (not part of this project): the compiler location of each
// installed toolchain, as the host sets them.
package com.st.stm32cube.ide.mcu.externaltools;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class MCUExternalToolsPlugin {
	public static final Map<String, String> COMPILER_LOCATIONS = new HashMap<>();

	public static String getCompilerLocation(String toolChainId) throws CoreException {
		String location = COMPILER_LOCATIONS.get(toolChainId);
		if (location == null) {
			throw new CoreException(new Status(IStatus.ERROR, "com.st.stm32cube.ide.mcu.externaltools", //$NON-NLS-1$
					"No toolchain installed as " + toolChainId)); //$NON-NLS-1$
		}
		return location;
	}
}
