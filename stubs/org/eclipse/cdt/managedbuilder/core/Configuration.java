// Stand-in for CDT's build configuration: one object serves as both its settings description and its managed
// build configuration.
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class Configuration implements IConfiguration, ICConfigurationDescription {
	private final IProject owner;
	private final String name;

	public Configuration(IProject owner, String name) {
		this.owner = owner;
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IResource getOwner() {
		return owner;
	}
}
