// Stand-in for CDT's org.eclipse.cdt.core.settings.model: a build configuration's settings.
package org.eclipse.cdt.core.settings.model;

public interface ICConfigurationDescription {
	String getName();
}
