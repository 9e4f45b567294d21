// Stand-in for Eclipse's org.eclipse.debug.core (the host's launching): a kind of launch configuration.
package org.eclipse.debug.core;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public interface ILaunchConfigurationType {
	String getIdentifier();

	ILaunchConfigurationDelegate2 getDelegate();

	ILaunchConfigurationWorkingCopy newInstance(IResource container, String name) throws CoreException;
}
