/*
 * Base class for Eclipse launch shortcuts that debug an MCU binary. Workbench selections and
 * editor inputs are turned into an object array and handed to the subclass's searchAndLaunch. The
 * subclass can call findLaunchConfigurations to reuse existing configurations of this launch type.
 * It can call createConfiguration to build a new one, seeded from the first GDB server
 * contribution, and let the user confirm it in the properties dialog. Both helpers read the
 * configuration type from getLaunchConfigType and identify a binary by its project-relative path
 * plus its project name.
 */
package com.st.stm32cube.ide.mcu.debug.launch.ui;

import com.st.stm32cube.common.logger.MCULoggerPlugin;
import com.st.stm32cube.ide.mcu.debug.launch.IMxUGDBServer;
import com.st.stm32cube.ide.mcu.debug.launch.device.GDBServerContributionFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.cdt.debug.gdbjtag.core.IGDBJtagConstants;
import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.GDBJtagDeviceContribution;
import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.IGDBJtagDevice;
import org.eclipse.cdt.debug.ui.CDebugUIPlugin;
import org.eclipse.cdt.launch.ICDTLaunchConfigurationConstants;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.ILaunchShortcut2;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchWindow;

public abstract class MCUDebugLaunchShortcut implements ILaunchShortcut2 {

	/*
	 * Shell of the active workbench window, or null if there is none.
	 */
	protected static Shell getShell() {
		IWorkbenchWindow w = CDebugUIPlugin.getActiveWorkbenchWindow();
		if (w != null) {
			return w.getShell();
		}
		return null;
	}

	protected static ILaunchConfigurationType getLaunchConfigType() {
		// Both createConfiguration and findLaunchConfigurations use this type, so configurations
		// created here are the ones later found.
		String configTypeID = "com.st.stm32cube.ide.mcu.debug.launch.launchConfigurationType"; //$NON-NLS-1$
		return DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType(configTypeID);
	}

	/**
	 * Returns true only if the user confirms the properties dialog. On cancel the just-saved
	 * configuration is deleted again, and on CoreException the stack trace is printed and false is
	 * returned.
	 */
	protected static boolean createConfiguration(IBinary bin, String mode) {
		try {
			/* get image and project names */
			String imageName = bin.getResource().getProjectRelativePath().toString();
			// The program path is stored project-relative, which is the form
			// findLaunchConfigurations compares against.
			String projectName = bin.getCProject().getElementName();

			/* fetch configuration template from the launch manager */
			ILaunchConfigurationType configType = getLaunchConfigType();
			// The launch manager generates a name from the binary's element name, so the new
			// configuration does not clash with an existing one.
			ILaunchConfigurationWorkingCopy wc = configType.newInstance(bin.getCProject().getProject(), DebugPlugin
					.getDefault().getLaunchManager().generateLaunchConfigurationName(bin.getElementName()));

			/* initialize */
			wc.setAttribute("com.st.stm32cube.ide.mcu.debug.launch.formatVersion", 2); //$NON-NLS-1$
			wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, projectName); // C/C++
																								// Application,
																								// Project
			wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, imageName); // C/C++
																							// Application,
																							// Path
			wc.setAttribute("com.st.stm32cube.ide.mcu.debug.launch.useRemoteTarget", true); // Debugger //$NON-NLS-1$
			// Maps the configuration to the binary's project resource rather than to the binary
			// file.
			wc.setMappedResources(new IResource[] { bin.getResource().getProject() });

			/*
			 * set a hard default: get the first available gdb server profile
			 * and elicit the default parameters
			 */
			GDBJtagDeviceContribution firstProbe = GDBServerContributionFactory
					.getGDBServerContributions().get(0);
			// Needs at least one contribution: get(0) on an empty list throws
			// IndexOutOfBoundsException, which the CoreException handler does not catch.
			IGDBJtagDevice device = firstProbe.getDevice();
			// Only an IMxUGDBServer device can supply defaults. Otherwise an error is logged and
			// the configuration is still saved and shown, without server attributes.
			if (device != null && device instanceof IMxUGDBServer) {
				IMxUGDBServer firstServer = ((IMxUGDBServer) device);
				wc.setAttribute(IGDBJtagConstants.ATTR_JTAG_DEVICE, firstProbe.getDeviceName());
				wc.setAttribute(IGDBJtagConstants.ATTR_IP_ADDRESS, firstServer.getDefaultIpAddress());
				// The default port comes as a string; a non-numeric value throws
				// NumberFormatException here.
				wc.setAttribute(IGDBJtagConstants.ATTR_PORT_NUMBER,
						Integer.parseInt(firstServer.getDefaultPortNumber()));
				wc.setAttribute("com.st.stm32cube.ide.mcu.debug.launch.startServer", //$NON-NLS-1$
						firstServer.getAutoStartDefault());
				// Runs after the explicit attributes, so the server's own defaults can overwrite
				// them.
				firstServer.setDefaults(wc);
			} else {
				MCULoggerPlugin.logErrorMessage("com.st.stm32cube.ide.mcu.debug.launch", //$NON-NLS-1$
						"Bad GDB Server contribution"); //$NON-NLS-1$
			}

			/* save configuration */
			ILaunchConfiguration config = wc.doSave();

			/* open the launch */
			if (DebugUITools.openLaunchConfigurationPropertiesDialog(getShell(), config,
					"org.eclipse.debug.ui.launchGroup.debug") == Window.CANCEL) { //$NON-NLS-1$
				config.delete();
				return false;
			}
			return true;
		} catch (CoreException ce) {
			ce.printStackTrace();
		}
		return false;
	}

	protected abstract void searchAndLaunch(Object[] scope, String mode);

	/**
	 * Selections that are not structured, such as text selections, launch nothing.
	 */
	public void launch(ISelection selection, String mode) {
		if (selection instanceof IStructuredSelection) {
			searchAndLaunch(((IStructuredSelection) selection).toArray(), mode);
		}
	}

	public void launch(IEditorPart editor, String mode) {
		// The editor input is passed as a one-element scope, so searchAndLaunch must handle
		// IEditorInput objects as well as selected elements.
		searchAndLaunch(new Object[] { editor.getEditorInput() }, mode);
	}

	public ILaunchConfiguration[] getLaunchConfigurations(ISelection selection) {
		return null;
	}

	public ILaunchConfiguration[] getLaunchConfigurations(IEditorPart editorpart) {
		return null;
	}

	/**
	 * Returns the project owning the edited file, not the file itself; null for inputs that are
	 * not file-based.
	 */
	public IResource getLaunchableResource(IEditorPart editorpart) {
		IEditorInput editorInput = editorpart.getEditorInput();
		if (editorInput != null) {
			if (editorInput instanceof IFileEditorInput) {
				IFile file = ((IFileEditorInput) editorInput).getFile();
				if (file != null) {
					return file.getProject();
				}
			}
		}
		return null;
	}

	private ILaunchConfiguration[] getLaunchConfigurations(ILaunchConfigurationType type) {
		try {
			return DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations(type);
		} catch (CoreException e) {
			e.printStackTrace();
		}
		// An empty array lets callers loop without a null check.
		return new ILaunchConfiguration[0];
	}

	/*
	 * Use the original program location for search
	 */
	private String getProgramName(ILaunchConfiguration configuration) throws CoreException {
		String programPath = configuration.getAttribute(
				ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, (String) null);
		if (programPath != null) {
			// Expands variables in the stored path before comparison. The true flag makes
			// undefined variables raise CoreException instead of staying in the text.
			programPath = VariablesPlugin.getDefault().getStringVariableManager()
					.performStringSubstitution(programPath, true);
		}
		return programPath;
	}
	
	private IPath getProgramPath(ILaunchConfiguration config) throws CoreException {
		String path = getProgramName(config);
		// A blank or whitespace-only program attribute counts as no program, so such a
		// configuration never matches.
		if (path == null || path.trim().isEmpty()) {
			return null;
		}
		return new Path(path);
	}
	
	private String getProjectName(ILaunchConfiguration configuration) throws CoreException {
		return configuration.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, (String) null);
	}

	/**
	 * A configuration matches only when its expanded program path equals the binary's
	 * project-relative path and its project name equals the binary's project. Example: binary
	 * Debug/app.elf in project blinky matches a configuration with program "Debug/app.elf" and
	 * project "blinky", but not one holding an absolute path to the same file.
	 */
	protected List<ILaunchConfiguration> findLaunchConfigurations(IBinary bin, String mode) {
		try {
			ILaunchConfigurationType configType = getLaunchConfigType();
			ILaunchConfiguration[] configs = getLaunchConfigurations(configType);
			List<ILaunchConfiguration> candidateConfigs = new ArrayList<ILaunchConfiguration>(
					configs.length);
			for (int i = 0; i < configs.length; i++) {
				ILaunchConfiguration config = configs[i];
				IPath programPath = getProgramPath(config);
				String configProjectName = getProjectName(config);
				IPath name = bin.getResource().getProjectRelativePath();
				if (programPath != null && programPath.equals(name) && configProjectName != null
						&& configProjectName.equals(bin.getCProject().getProject().getName())) {
					candidateConfigs.add(config);
				}
			}
			return candidateConfigs;
		} catch (CoreException ce) {
			ce.printStackTrace();
		}
		return Collections.emptyList();
	}
}
