// Stand-in for CDT's org.eclipse.cdt.core.settings.model: a project's build configurations, the active first.
package org.eclipse.cdt.core.settings.model;

public interface ICProjectDescription {
	ICConfigurationDescription[] getConfigurations();
}
