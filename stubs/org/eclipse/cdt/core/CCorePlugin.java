// Stand-in for CDT's org.eclipse.cdt.core: the build settings of each C/C++ project.
package org.eclipse.cdt.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IProject;

public class CCorePlugin {
	private static final CCorePlugin DEFAULT = new CCorePlugin();
	private final Map<IProject, ICProjectDescription> descriptions = new HashMap<>();

	public static CCorePlugin getDefault() {
		return DEFAULT;
	}

	/**
	 * Answers only from this map, filled by setProjectDescription; CDT reads stored project
	 * settings.
	 */
	public ICProjectDescription getProjectDescription(IProject project) {
		return descriptions.get(project);
	}

	public void setProjectDescription(IProject project, ICProjectDescription description) {
		descriptions.put(project, description);
	}
}
