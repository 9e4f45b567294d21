// Stand-in for Eclipse's org.eclipse.debug.core (the host's launching): what a launch type's delegate does.
package org.eclipse.debug.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface ILaunchConfigurationDelegate2 {
	ILaunch getLaunch(ILaunchConfiguration configuration, String mode) throws CoreException;

	boolean preLaunchCheck(ILaunchConfiguration configuration, String mode, IProgressMonitor monitor)
			throws CoreException;

	void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException;
}
