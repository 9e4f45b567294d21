// Stand-in for Eclipse's org.eclipse.debug.core (the host's launching): a named set of launch attributes.
package org.eclipse.debug.core;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface ILaunchConfiguration {
	String getName();

	ILaunchConfigurationType getType();

	String getAttribute(String name, String defaultValue) throws CoreException;

	int getAttribute(String name, int defaultValue) throws CoreException;

	boolean getAttribute(String name, boolean defaultValue) throws CoreException;

	Map<String, Object> getAttributes() throws CoreException;

	ILaunchConfigurationWorkingCopy copy(String name) throws CoreException;

	void delete() throws CoreException;

	ILaunch launch(String mode, IProgressMonitor monitor) throws CoreException;
}
