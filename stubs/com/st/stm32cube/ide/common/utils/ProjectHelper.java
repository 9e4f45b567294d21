// Stand-in for the product's utilities plug-in (not part of this project): the active build configuration of a
// project, the first of its CDT project description.
package com.st.stm32cube.ide.common.utils;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;

public class ProjectHelper {
	public static IConfiguration getConfigFromProject(IProject project) {
		ICProjectDescription description = CCorePlugin.getDefault().getProjectDescription(project);
		return description == null ? null : (IConfiguration) description.getConfigurations()[0];
	}
}
