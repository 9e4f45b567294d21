// Stand-in for Eclipse's launch manager (the host's): launch types registered from plugin.xml, configurations
// kept in memory, and the launches.
package org.eclipse.debug.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class LaunchManager implements ILaunchManager {
	private final Map<String, ILaunchConfigurationType> types = new HashMap<>();
	private final List<ILaunchConfiguration> configurations = new ArrayList<>();
	private final List<ILaunch> launches = new ArrayList<>();

	public void addLaunchConfigurationType(String id, ILaunchConfigurationDelegate2 delegate) {
		types.put(id, new Type(id, delegate));
	}

	@Override
	public ILaunchConfigurationType getLaunchConfigurationType(String id) {
		return types.get(id);
	}

	@Override
	public ILaunchConfiguration[] getLaunchConfigurations(ILaunchConfigurationType type) throws CoreException {
		return configurations.stream().filter(c -> c.getType() == type).toArray(ILaunchConfiguration[]::new);
	}

	@Override
	public String generateLaunchConfigurationName(String namePrefix) {
		String name = namePrefix;
		for (int i = 1; isUsed(name); i++) {
			name = namePrefix + " (" + i + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return name;
	}

	private boolean isUsed(String name) {
		return configurations.stream().anyMatch(c -> c.getName().equals(name));
	}

	@Override
	public synchronized ILaunch[] getLaunches() {
		return launches.toArray(new ILaunch[0]);
	}

	public synchronized void addLaunch(ILaunch launch) {
		// This appends even a launch already listed and tells no listener; Eclipse's addLaunch
		// ignores duplicates and notifies launch listeners.
		launches.add(launch);
	}

	public synchronized void removeLaunch(ILaunch launch) {
		launches.remove(launch);
	}

	private class Type implements ILaunchConfigurationType {
		private final String id;
		private final ILaunchConfigurationDelegate2 delegate;

		Type(String id, ILaunchConfigurationDelegate2 delegate) {
			this.id = id;
			this.delegate = delegate;
		}

		@Override
		public String getIdentifier() {
			return id;
		}

		@Override
		public ILaunchConfigurationDelegate2 getDelegate() {
			return delegate;
		}

		@Override
		public ILaunchConfigurationWorkingCopy newInstance(IResource container, String name) {
			// The container is ignored, so a saved configuration lives only in memory; Eclipse
			// stores it in that container, or locally when it is null.
			return new Configuration(this, name, new HashMap<>());
		}
	}

	/** A configuration and its working copy in one: doSave keeps it, delete forgets it. */
	private class Configuration implements ILaunchConfigurationWorkingCopy {
		private final ILaunchConfigurationType type;
		private final String name;
		private final Map<String, Object> attributes;

		Configuration(ILaunchConfigurationType type, String name, Map<String, Object> attributes) {
			this.type = type;
			this.name = name;
			this.attributes = attributes;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public ILaunchConfigurationType getType() {
			return type;
		}

		private <T> T get(String key, Class<T> c, T defaultValue) throws CoreException {
			Object value = attributes.get(key);
			if (value != null && !c.isInstance(value)) {
				throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.debug.core", //$NON-NLS-1$
						"Attribute " + key + " is not of type " + c.getSimpleName())); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return value == null ? defaultValue : c.cast(value);
		}

		@Override
		public String getAttribute(String key, String defaultValue) throws CoreException {
			return get(key, String.class, defaultValue);
		}

		@Override
		public int getAttribute(String key, int defaultValue) throws CoreException {
			return get(key, Integer.class, defaultValue);
		}

		@Override
		public boolean getAttribute(String key, boolean defaultValue) throws CoreException {
			return get(key, Boolean.class, defaultValue);
		}

		@Override
		public Map<String, Object> getAttributes() {
			return new HashMap<>(attributes);
		}

		@Override
		public void setAttribute(String key, String value) {
			attributes.put(key, value);
		}

		@Override
		public void setAttribute(String key, int value) {
			attributes.put(key, value);
		}

		@Override
		public void setAttribute(String key, boolean value) {
			attributes.put(key, value);
		}

		@Override
		public void setAttribute(String key, List<String> value) {
			attributes.put(key, value);
		}

		@Override
		public void setAttribute(String key, Map<String, String> value) {
			attributes.put(key, value);
		}

		@Override
		public void setAttribute(String key, java.util.Set<String> value) {
			attributes.put(key, value);
		}

		@Override
		public Object removeAttribute(String key) {
			return attributes.remove(key);
		}

		@Override
		public void setMappedResources(IResource[] resources) {
			// the stand-in keeps no resource mapping
		}

		@Override
		public ILaunchConfigurationWorkingCopy copy(String newName) {
			return new Configuration(type, newName, new HashMap<>(attributes));
		}

		@Override
		public ILaunchConfiguration doSave() {
			// This hands back this same object, so later setAttribute calls change the saved
			// configuration; Eclipse's doSave returns the separate original.
			if (!configurations.contains(this)) {
				configurations.add(this);
			}
			return this;
		}

		@Override
		public void delete() {
			configurations.remove(this);
		}

		/**
		 * As the IDE launches: the delegate's launch object is registered, the delegate's pre-launch
		 * check may veto it, then the delegate launches it. A veto or a failure removes the launch.
		 */
		@Override
		public ILaunch launch(String mode, IProgressMonitor monitor) throws CoreException {
			ILaunchConfigurationDelegate2 delegate = type.getDelegate();
			// A null launch is registered as is, where Eclipse substitutes a new Launch; Eclipse
			// also calls the delegate's buildForLaunch and finalLaunchCheck, which this stub
			// skips.
			ILaunch launch = delegate.getLaunch(this, mode);
			addLaunch(launch);
			try {
				if (delegate.preLaunchCheck(this, mode, monitor)) {
					delegate.launch(this, mode, launch, monitor);
					return launch;
				}
			} catch (CoreException | RuntimeException e) {
				removeLaunch(launch);
				throw e;
			}
			removeLaunch(launch);
			return launch;
		}
	}
}
