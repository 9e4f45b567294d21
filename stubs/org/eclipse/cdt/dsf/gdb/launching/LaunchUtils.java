// Stand-in for CDT's DSF-GDB (org.eclipse.cdt.dsf.gdb.launching): launch settings read from a configuration.
package org.eclipse.cdt.dsf.gdb.launching;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

import standin.Gdb;

public class LaunchUtils {
	public static final String ATTR_DEBUGGER_NON_STOP = "org.eclipse.cdt.dsf.gdb.NON_STOP"; //$NON-NLS-1$

	public static boolean getIsNonStopMode(ILaunchConfiguration config) throws CoreException {
		return config.getAttribute(ATTR_DEBUGGER_NON_STOP, false);
	}

	/** The version that the configuration's GDB reports, here the GDB stand-in. */
	public static String getGDBVersion(ILaunchConfiguration config) {
		return Gdb.version;
	}
}
