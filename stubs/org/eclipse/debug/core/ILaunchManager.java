// Stand-in for Eclipse's org.eclipse.debug.core (the host's launching): the launch manager.
package org.eclipse.debug.core;

import org.eclipse.core.runtime.CoreException;

public interface ILaunchManager {
	ILaunchConfigurationType getLaunchConfigurationType(String id);

	ILaunchConfiguration[] getLaunchConfigurations(ILaunchConfigurationType type) throws CoreException;

	String generateLaunchConfigurationName(String namePrefix);

	ILaunch[] getLaunches();
}
