// Stand-in for CDT's org.eclipse.cdt.debug.core: the launch attributes of a C/C++ application.
package org.eclipse.cdt.debug.core;

public interface ICDTLaunchConfigurationConstants {
	String ATTR_PROJECT_NAME = "org.eclipse.cdt.launch.PROJECT_ATTR"; //$NON-NLS-1$
	String ATTR_PROGRAM_NAME = "org.eclipse.cdt.launch.PROGRAM_NAME"; //$NON-NLS-1$
}
