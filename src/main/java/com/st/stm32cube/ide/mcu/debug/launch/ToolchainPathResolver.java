/*
 * Resolves a dynamic variable to a toolchain compiler location; the variable and argument are
 * ignored. It finds the launch configuration in use, then its project and build configuration. It
 * returns the compiler location of that configuration's toolchain, falling back to the default
 * toolchain's location, and finally to an empty string. Failures are logged rather than thrown.
 */
package com.st.stm32cube.ide.mcu.debug.launch;

import com.st.stm32cube.common.logger.MCULoggerPlugin;
import com.st.stm32cube.ide.common.utils.ProjectHelper;
import com.st.stm32cube.ide.mcu.debug.MCUDebugPlugin;
import com.st.stm32cube.ide.mcu.externaltools.MCUExternalToolsPlugin;
import com.st.stm32cube.ide.mcu.toolchain.ToolChainHelper;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.IDynamicVariable;
import org.eclipse.core.variables.IDynamicVariableResolver;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.ui.DebugUITools;

public class ToolchainPathResolver implements IDynamicVariableResolver {

	@Override
	public String resolveValue(IDynamicVariable variable, String argument) throws CoreException {

		ILaunchConfiguration launchConfiguration = null;
		IConfiguration config = null;
		IProject project = null;

		final IProcess p = DebugUITools.getCurrentProcess();
		if (p != null) {
			launchConfiguration = p.getLaunch().getLaunchConfiguration();
		} else {
			final ILaunchManager launchmgr = DebugPlugin.getDefault().getLaunchManager();
			final ILaunch[] launches = launchmgr.getLaunches();
			if (launches.length > 0) {
				if (launches.length == 1) {
					launchConfiguration = launches[0].getLaunchConfiguration();
				} else {
					// With several launches, a configuration is picked only when exactly one is
					// still running; e.g. three launches with two running gives none.
					int notTerminatedLaunches = 0;
					for(int i=0; i< launches.length; i++) {
						if (!launches[i].isTerminated()) {
							notTerminatedLaunches++;
							launchConfiguration = launches[i].getLaunchConfiguration();
						}
					}
					// Zero or several running launches is ambiguous, so the last configuration
					// seen in the loop is discarded.
					if (notTerminatedLaunches != 1) {
						launchConfiguration = null;
					}
				}
			}
		}

		if (launchConfiguration == null) {
			// Without a launch configuration, the project is found by the no-argument lookup, and
			// the build configuration comes from that project.
			project = MCUDebugPlugin.getProjectRef();
		} else {
			project = MCUDebugPlugin.getProjectRef(launchConfiguration);
		}

		// Take selected config
		if (launchConfiguration != null) {
			// get config from debug launch
			config = MCUDebugPlugin.getConfigFromDebugLaunch(launchConfiguration);
		} else if(project != null) {
			// get config from project
			config = ProjectHelper.getConfigFromProject(project);
		}


		// Get selected toolchain path
		try {
			if (config != null) {
				final String path = MCUExternalToolsPlugin.getCompilerLocation(ToolChainHelper.getToolChainInfo(config).getFullQualifiedId());
				// A null or empty path is not returned; it falls through to the default toolchain.
				if (!(path == null || path.isEmpty())) {
					return path;
				}

			}
		} catch (Exception e) {
			// Errors are logged, not rethrown, so the default lookup still runs.
			MCULoggerPlugin.logException("com.st.stm32cube.ide.mcu.debug.launch", e); //$NON-NLS-1$
		}

		// Construct and return default
		try {
			return MCUExternalToolsPlugin.getCompilerLocation(ToolChainHelper.getDefaultToolChain().getFullQualifiedId());
		} catch (Exception e) {
			MCULoggerPlugin.logException("com.st.stm32cube.ide.mcu.debug.launch", e); //$NON-NLS-1$
			return "";
		}

	}

}
