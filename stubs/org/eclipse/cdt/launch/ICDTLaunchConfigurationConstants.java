// Stand-in for CDT's org.eclipse.cdt.launch: the launch attributes of a C/C++ application.
package org.eclipse.cdt.launch;

public interface ICDTLaunchConfigurationConstants extends org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants {
}
