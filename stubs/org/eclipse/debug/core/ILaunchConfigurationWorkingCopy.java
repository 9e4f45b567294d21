// Stand-in for Eclipse's org.eclipse.debug.core (the host's launching): an editable launch configuration.
package org.eclipse.debug.core;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public interface ILaunchConfigurationWorkingCopy extends ILaunchConfiguration {
	void setAttribute(String name, String value);

	void setAttribute(String name, int value);

	void setAttribute(String name, boolean value);

	void setAttribute(String name, List<String> value);

	void setAttribute(String name, Map<String, String> value);

	void setAttribute(String name, Set<String> value);

	Object removeAttribute(String name);

	void setMappedResources(IResource[] resources);

	ILaunchConfiguration doSave() throws CoreException;
}
