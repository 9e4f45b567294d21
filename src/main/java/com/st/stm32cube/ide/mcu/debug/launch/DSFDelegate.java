/*
 * Runs GDB hardware-debug launches, splitting one configuration into per-core child launches. It
 * supplies its own launch object and service factory, checks a configuration before launching, and
 * starts child launches only after the base launch finishes. Keys ending in _multicpu_<n> are
 * grouped by n. Each group becomes a copy of the parent configuration with every suffixed key
 * removed and the group's values set under their plain names; the copy is then launched and linked
 * both ways to the parent. getServicesSequence adds this plugin's reset and live-expression
 * service steps to the DSF session start.
 */
package com.st.stm32cube.ide.mcu.debug.launch;

import com.st.stm32cube.common.ecosystemintegration.core.MCUEcoSystemIntegrationHelper;
import com.st.stm32cube.common.logger.MCULoggerPlugin;
import com.st.stm32cube.ide.common.utils.ThreadHelper;
import com.st.stm32cube.ide.mcu.debug.MCUDebugPlugin;
import com.st.stm32cube.ide.mcu.debug.dsf.MCUGdbLaunch;
import com.st.stm32cube.ide.mcu.debug.launch.adapter.MxUSessionAdapter;
import com.st.stm32cube.ide.mcu.debug.launch.export.HardwareDebugUtil;
import com.st.stm32cube.ide.mcu.debug.launch.ui.TabHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunchDelegate;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.ISourceLocator;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

public class DSFDelegate extends GdbLaunchDelegate {

	/**
	 * Dialog title shared by the info and error messages that preLaunchCheck shows.
	 */
	private static final String EMBEDDED_C_C_APPLICATION = Messages.DSFDelegate_embeddedCCppApplication;

	@Override
	protected GdbLaunch createGdbLaunch(ILaunchConfiguration configuration, String mode, ISourceLocator locator)
			throws CoreException {
		// Returns MCUGdbLaunch because launchInnerConfiguration casts both the parent launch and
		// each child launch to this type to link them.
		return new MCUGdbLaunch(configuration, mode, locator);
	}


	@Override
	protected IDsfDebugServicesFactory newServiceFactory(ILaunchConfiguration config, String version) {
		// Unlike the version-only factory argument, the configuration is passed too, so the
		// services can read launch settings.
		return new HardwareDebugServiceFactory(version , config);
	}

	@Override
	public void launch(ILaunchConfiguration config, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		// The parent launch is fully started by the base class first; only then are the per-core
		// copies launched and attached to it.
		super.launch(config, mode, launch, monitor);
		launchInnerConfiguration(config, mode, launch, monitor);
	}

	private void launchInnerConfiguration(ILaunchConfiguration config, String mode, ILaunch launch,
			IProgressMonitor monitor) throws CoreException {
		Map<String, ILaunchConfigurationWorkingCopy> innerConfigs = extractInnerLaunchConfigurations(config);
		for (ILaunchConfigurationWorkingCopy confWc : innerConfigs.values()) {
			// Each copy is launched with the parent's mode and monitor. The cast assumes the
			// returned launch is an MCUGdbLaunch.
			MCUGdbLaunch innerLaunch = (MCUGdbLaunch) confWc.launch(mode, monitor);
			innerLaunch.setParentLaunch((MCUGdbLaunch) launch);
			((MCUGdbLaunch) launch).addChildLaunch(innerLaunch);
		}
	}

	private Map<String, ILaunchConfigurationWorkingCopy> extractInnerLaunchConfigurations(ILaunchConfiguration config)
			throws CoreException {
		// Example: the key "program_multicpu_2" gives group 1 "program" (the attribute name) and
		// group 2 "2" (the core id).
		final Pattern p = Pattern.compile("(.*)_multicpu_([0-9]*)$"); //$NON-NLS-1$
		Map<String, ILaunchConfigurationWorkingCopy> innerConfigs = new HashMap<>();

		Map<String, Object> attributes = config.getAttributes();
		for (String key : attributes.keySet()) {
			Matcher matcher = p.matcher(key);
			if (matcher.matches() && matcher.groupCount() == 2) {
				String origAttribute = matcher.group(1);
				String confId = matcher.group(2);
				// Holds one working copy per core id: the first key seen for an id creates the
				// copy, and later keys for that id reuse it.
				ILaunchConfigurationWorkingCopy confWc = innerConfigs.get(confId);
				if (confWc == null) {
					TabHelper tabHelper = new TabHelper();

					// The new name is <configuration_name><core_id>, or the project
					// and build configuration name when the program path matches one

					confWc = config.copy(getConfigName(config, tabHelper, Integer.valueOf(confId)));
					innerConfigs.put(confId, confWc);
					// Remove attributes for other cores
					for (String ckey : confWc.getAttributes().keySet()) {
						// The copy starts with all parent attributes, so every suffixed key, for
						// this core and for others, is removed. Plain attributes stay as inherited
						// defaults unless this core's suffixed values overwrite them.
						if (p.matcher(ckey).matches()) {
							confWc.removeAttribute(ckey);
						}
					}
				}
				// Example: the parent key foo_multicpu_1 with value X sets foo to X on core 1's
				// copy, replacing the foo inherited from the parent.
				Object value = attributes.get(key);
				applyAttributeToConf(confWc, origAttribute, value, key);
			}
		}
		if (innerConfigs.size() > 0) {
			StringBuilder strb = new StringBuilder("Detected inner launch configurations: \n"); //$NON-NLS-1$
			innerConfigs.values().forEach(wc -> {
				try {
					strb.append("LaunchConfiguration : "); //$NON-NLS-1$
					strb.append(wc.getName());
					strb.append("\n"); //$NON-NLS-1$
					wc.getAttributes().forEach((key, val) -> {
						strb.append(key);
						strb.append(" => "); //$NON-NLS-1$
						strb.append(val);
						strb.append("\n"); //$NON-NLS-1$
					});
				} catch (CoreException e) {
					MCULoggerPlugin.logException("com.st.stm32cube.ide.mcu.debug.launch", e, null); //$NON-NLS-1$
				}
			});
		}
		// An empty map means the configuration has no per-core keys, so launchInnerConfiguration
		// starts no child launch.
		return innerConfigs;
	}

	/**
	 * Starts from the parent name with the core id appended; for example, "Debug" and core 1 give
	 * "Debug1". If this core's program name, read through TabHelper, is non-empty, the project's
	 * build configurations are scanned. Each build configuration whose name appears in the program
	 * name sets the result to "<project> <build config>". When several match, the last in the list
	 * wins; when none matches, the appended name stays.
	 */
	private String getConfigName(ILaunchConfiguration config, TabHelper tabHelper, int confId)
			throws CoreException {
		String confName = config.getName() + confId;
		final String progName = tabHelper.getAttribute(config,
				ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, confId, ""); //$NON-NLS-1$
		if (progName.isEmpty()) {
			return confName;
		}
		IProject project = tabHelper.getProject(config);
		ICProjectDescription projDes = CCorePlugin.getDefault().getProjectDescription(project);
		for (ICConfigurationDescription confDesc : projDes.getConfigurations()) {
			if (progName.contains(confDesc.getName())) {
				confName = project.getName() + " " + confDesc.getName(); //$NON-NLS-1$
			}
		}
		return confName;
	}

	/**
	 * Copies a value under its plain name, choosing the setAttribute overload by the value's
	 * runtime type; List, Map and Set are passed as raw types. A value of any other type is only
	 * logged with its suffixed key, so that core's copy keeps the value it inherited.
	 */
	private void applyAttributeToConf(ILaunchConfigurationWorkingCopy confWc, String att, Object obj, String key) {
		if (obj instanceof String) {
			confWc.setAttribute(att, (String) obj);
		} else if (obj instanceof Integer) {
			confWc.setAttribute(att, ((Integer) obj).intValue());
		} else if (obj instanceof Boolean) {
			confWc.setAttribute(att, ((Boolean) obj).booleanValue());
		} else if (obj instanceof List) {
			confWc.setAttribute(att, (List) obj);
		} else if (obj instanceof Map) {
			confWc.setAttribute(att, (Map) obj);
		} else if (obj instanceof Set) {
			confWc.setAttribute(att, (Set) obj);
		} else {
			MCULoggerPlugin.logErrorMessage("com.st.stm32cube.ide.mcu.debug.launch", //$NON-NLS-1$
					"WOOOOOWWWW, looks like the current configuration contains an unsupported attribute type ... ignoring it !"); //$NON-NLS-1$
			MCULoggerPlugin.logErrorMessage("com.st.stm32cube.ide.mcu.debug.launch", //$NON-NLS-1$
					"            attribute key is " + key); //$NON-NLS-1$
		}
	}

	/**
	 * Checks run in this order, and the first failure returns false, which stops the launch. They
	 * are: an unsupported configuration, which shows an info dialog; a second live instance when
	 * relaunch does not terminate the old one, which shows an error and the Debug perspective; a
	 * device-less project, which shows an info dialog; and, for Cube projects, an out-of-sync ioc
	 * file the user declines. A matching GDB server gets its own preLaunchCheck call between these
	 * checks. When all checks pass, the base class decides.
	 */
	@Override
	public boolean preLaunchCheck(ILaunchConfiguration configuration, String mode, IProgressMonitor monitor)
			throws CoreException {

		boolean configSupported = HardwareDebugUtil.checkConfigSupported(configuration);
		if (!configSupported)
		{
			String msg = Messages.DSFDelegate_MSG_debugConfigNotCompatible_part_1 +
					configuration.getName()+
				Messages.DSFDelegate_MSG_debugConfigNotCompatible_part_2;
			showInfo(EMBEDDED_C_C_APPLICATION,msg);
			return false;
		}
		boolean prefTermWhileLaunching = DebugUITools.getPreferenceStore().getBoolean("org.eclipse.debug.ui.RelaunchAndTerminateLaunchAction"); //$NON-NLS-1$
		// When relaunching terminates the previous launch, a still running one doesn't matter
		if (!prefTermWhileLaunching) {
			boolean configRunning = checkConfigRunning(configuration);
			if (configRunning) {
				String msg = Messages.DSFDelegate_ERROR_debugConfigIsRunning_part_1 +
						configuration.getName() +
						Messages.DSFDelegate_ERROR_debugConfigIsRunning_part_2;
				showError(EMBEDDED_C_C_APPLICATION,msg);
				// The perspective switch is queued on the UI thread asynchronously, so this method
				// returns false without waiting for it.
				ThreadHelper.runInUiThreadAsync( ()-> {
					try {
						PlatformUI.getWorkbench().showPerspective(
						        IDebugUIConstants.ID_DEBUG_PERSPECTIVE,
						        PlatformUI.getWorkbench().getActiveWorkbenchWindow());
					} catch (WorkbenchException e) {
						MCULoggerPlugin.logException("com.st.stm32cube.ide.mcu.debug.launch", e, "Failed to show debug perspective"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				} );
				return false;
			}
		}
		IMxUGDBServer server = HardwareDebugUtil.getServer(configuration).orElse(null);
		if (server != null ) {
			server.preLaunchCheck(configuration);
		}

		IProject project = MCUDebugPlugin.getProject(configuration);
		if(MCUDebugPlugin.isDebugDeviceLessProject(configuration)) {
			MCULoggerPlugin.infoDialog(Activator.getUniqueIdentifier(),
					String.format(Messages.DebugContextChecker_DebugDeviceLessUnSupportedDebugProcess_Dialog_Title,
							MCUDebugPlugin.getTargetFromConfig(configuration).getName()),
					String.format(Messages.DebugContextChecker_DebugDeviceLessUnSupportedDebugProcess_Dialog_Txt,
							configuration.getName(),
							MCUDebugPlugin.getTargetFromConfig(configuration).getName()));
			return false;
		}
		// Only projects with the Cube nature get the sync check. Confirming the dialog lets the
		// launch continue even though the ioc file and the sources differ.
		if(project.hasNature("com.st.stm32cube.ide.mcu.MCUCubeProjectNature") && ! //$NON-NLS-1$
				MCUEcoSystemIntegrationHelper.getIocGenerator().
				isIocInSyncWithSourceCode(project) ) {

			boolean doDebug = MCULoggerPlugin.openConfirmDialog(Activator.getUniqueIdentifier(),
					String.format(Messages.DebugContextChecker_ConfirmDebug_Dialog_Title,project.getName()),
					String.format(Messages.DebugContextChecker_UnSyncedIocFile_Dialog_Txt,
							MCUEcoSystemIntegrationHelper.getIocGenerator().getIocHandle(project).getName(),
							configuration.getName())
					);
			if(!doDebug)
				return false;
		}


		return super.preLaunchCheck(configuration, mode, monitor);
	}

	private void showInfo(String title, String msg) {
		// Both dialog helpers open a message box through ThreadHelper's synchronous UI-thread
		// call, parented to whatever shell is active.
		ThreadHelper.runInUiThreadSync(()-> MessageDialog.openInformation(Display.getDefault().getActiveShell(), title,msg));
		
	}

	private void showError(String title, String msg) {
		ThreadHelper.runInUiThreadSync(()-> MessageDialog.openError(Display.getDefault().getActiveShell(), title,msg));
	}

	/**
	 * Counts live launches whose configuration name equals this one and returns true as soon as
	 * the count reaches two, so one matching live launch alone gives false. A NullPointerException
	 * anywhere in the scan, for example from a launch without a configuration, ends the scan with
	 * false.
	 */
	private boolean checkConfigRunning(ILaunchConfiguration config )
	{
		try
		{
        ILaunch[] launches = DebugPlugin.getDefault().getLaunchManager().getLaunches();
        int count = 0;
        for( ILaunch launch :launches )
            if ((!launch.isTerminated()) && (launch.getLaunchConfiguration().getName().equals( config.getName() ))){
            	count++;
            	if (count > 1) return true;
            }
        return false;
		}
		catch (NullPointerException e)
		{
			return false;
		}
	}


	/**
	 * Only CDT problem markers on the project or anything below it count. The project has problems
	 * only if a marker's severity is at least error; warnings, infos and markers with no severity
	 * attribute are ignored.
	 */
	@Override
	protected boolean existsProblems(IProject proj) throws CoreException {
		IMarker[] markers = proj.findMarkers("org.eclipse.cdt.core.problem", true, IResource.DEPTH_INFINITE); //$NON-NLS-1$
		if (markers.length > 0) {
			for (IMarker marker : markers) {
				Integer severity = (Integer) marker.getAttribute(IMarker.SEVERITY);
				if (severity != null) {
					if (severity.intValue() >= IMarker.SEVERITY_ERROR)
						return true;
				}
			}
			return false;
		}
		return false;
	}

	@Override
	protected Sequence getServicesSequence(DsfSession session, ILaunch launch, IProgressMonitor monitor) {
		// Only GdbLaunch instances get the custom sequence; any other launch falls back to the
		// base sequence.
		if( launch instanceof GdbLaunch ) {
			// Registers the session's model adapters, among them the Debug view's reset handler.
			new MxUSessionAdapter((GdbLaunch) launch, session, new Class<?>[0]);
			return new DSFServicesLaunchSequence(session,(GdbLaunch) launch, monitor);
		}
		return super.getServicesSequence(session, launch, monitor);
	}
}
