// Stand-in for the product's MCU debug plug-in (not part of this project): the project and build configuration
// of a launch configuration, the project selected in the IDE, and whether a project is device-less (its nature).
package com.st.stm32cube.ide.mcu.debug;

import com.st.stm32cube.ide.common.utils.ProjectHelper;
import com.st.stm32cube.ide.mcu.ide.core.TargetHelper;
import com.st.stm32cube.ide.mcu.productdb.core.Mcu;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.osgi.framework.BundleContext;

public class MCUDebugPlugin {
	public static final String DEVICE_LESS_NATURE = "com.st.stm32cube.ide.mcu.MCUDeviceLessProjectNature"; //$NON-NLS-1$
	private static IProject selectedProject;

	/** What selecting a project in the IDE does. */
	public static void selectProject(IProject project) {
		selectedProject = project;
	}

	public static IProject getProjectRef() {
		return selectedProject;
	}

	public static IProject getProjectRef(ILaunchConfiguration config) {
		return getProject(config);
	}

	public static IProject getProject(ILaunchConfiguration config) {
		try {
			String name = config.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, ""); //$NON-NLS-1$
			return name.isEmpty() ? null : ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		} catch (CoreException e) {
			return null;
		}
	}

	public static boolean isDebugDeviceLessProject(ILaunchConfiguration config) {
		IProject project = getProject(config);
		return project != null && project.hasNature(DEVICE_LESS_NATURE);
	}

	public static Mcu getTargetFromConfig(ILaunchConfiguration config) throws CoreException {
		return TargetHelper.getMcu(getProject(config));
	}

	/** The build configuration named in the program path, else the project's active one. */
	public static IConfiguration getConfigFromDebugLaunch(ILaunchConfiguration config) {
		IProject project = getProject(config);
		if (project == null) {
			return null;
		}
		try {
			String program = config.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, ""); //$NON-NLS-1$
			for (ICConfigurationDescription c : CCorePlugin.getDefault().getProjectDescription(project).getConfigurations()) {
				if (program.startsWith(c.getName() + "/")) { //$NON-NLS-1$
					return (IConfiguration) c;
				}
			}
		} catch (CoreException | NullPointerException e) {
			// no program or no description: the active configuration
		}
		return ProjectHelper.getConfigFromProject(project);
	}

	public static BundleContext getBundleContext() {
		return null;
	}
}
