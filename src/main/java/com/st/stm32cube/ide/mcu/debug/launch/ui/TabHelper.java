/*
 * Reads and writes launch configuration attributes per CPU. Index 0 uses the plain attribute name,
 * while index n above 0 appends "_multicpu_" and n. For example, the third CPU's program is stored
 * under ATTR_PROGRAM_NAME + "_multicpu_2". It also finds the configuration's project and the CPU
 * count of its MCU. Getters log a CoreException and fall back to the given default.
 */
package com.st.stm32cube.ide.mcu.debug.launch.ui;

import com.st.stm32cube.ide.mcu.debug.launch.Activator;
import com.st.stm32cube.ide.mcu.ide.core.TargetHelper;
import com.st.stm32cube.ide.mcu.productdb.core.Mcu;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.launch.ICDTLaunchConfigurationConstants;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class TabHelper  {
	private final static String EMPTY_STRING = ""; //$NON-NLS-1$
	
	/* suffix appended to attribute names for the additional CPUs */
	private final static String MULTICPU = "_multicpu_"; //$NON-NLS-1$

	private final static String MCU_DEBUG_ID = "com.st.stm32cube.ide.mcu.debug.launch"; //$NON-NLS-1$

	/* internal function to determine the currently used project */
	public IProject getProject(ILaunchConfiguration config) throws CoreException {
		// Null when the project-name attribute is missing or empty. Otherwise the workspace
		// returns a handle, which may name a project that does not exist.
		IProject project = null;
		String projText = config.getAttribute(
				ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, EMPTY_STRING);
		if (projText != null && !projText.isEmpty())
			project = ResourcesPlugin.getWorkspace().getRoot().getProject(
					projText);
		return project;
	}

	/*
	 * Return the nb of CPUs defined in the MCU matching the project
	 */
	public int getNbCpusFromConfig(ILaunchConfiguration config) {
		// Stays 1 when no project is set or a CoreException occurs; that exception is swallowed
		// without logging.
		int nbCpus = 1;
		try {
			IProject project = getProject(config);
			if (project != null) {
				Mcu mcu = TargetHelper.getMcu(project);
				nbCpus = mcu.getCpus().size();
			}
		} catch (CoreException ce) {

		}
		return nbCpus;
	}

	/*
	 * Return the list of binaries for multi CPU project
	 */
	public List<String> getBinariesFromConfig(ILaunchConfiguration config) {
		// Reads the plain program name, then the _multicpu_1, _multicpu_2 variants, stopping at
		// the first empty one. Example: "a.elf", then "b.elf", then missing gives [a.elf, b.elf].
		// If the plain name is empty, the list is empty even when _multicpu_1 is set. On
		// CoreException the entries collected so far are returned.
		List<String> binaries = new ArrayList<String>();
		try {
			String programName = config.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, EMPTY_STRING);
			int i = 1;
			while (!programName.isEmpty()) {
				binaries.add(programName);
				programName = config.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME
						+ MULTICPU + i++, EMPTY_STRING);
			}
		} catch (CoreException ce) {
			Activator.log(new Status(IStatus.ERROR, MCU_DEBUG_ID, IStatus.ERROR, ce.getMessage(), ce));
		}
		return binaries;
	}

	public void setAttribute(ILaunchConfigurationWorkingCopy config, String attribute, int index, String value) {
		// Null is stored as an empty string, which getBinariesFromConfig treats as the end of the
		// CPU list.
		if (value == null || value.isEmpty())
			value = EMPTY_STRING;
		// Index 0 or below writes the plain attribute name, matching the getters.
		if (index > 0)
			attribute += MULTICPU + index;
		config.setAttribute(attribute, value);
	}

	public void setAttribute(ILaunchConfigurationWorkingCopy config, String attribute, int index, int value) {
		if (index > 0)
			attribute += MULTICPU + index;
		config.setAttribute(attribute, value);
	}

	public void setAttribute(ILaunchConfigurationWorkingCopy config, String attribute, int index, boolean value) {
		if (index > 0)
			attribute += MULTICPU + index;
		config.setAttribute(attribute, value);
	}

	public String getAttribute(ILaunchConfiguration config, String attribute, int index, String defaultValue) {
		// On CoreException the error is logged and defaultValue is returned unchanged.
		String value = defaultValue;
		if (index > 0)
			attribute += MULTICPU + index;
		try {
			value = config.getAttribute(attribute, defaultValue);
		} catch (CoreException e) {
			Activator.log(new Status(IStatus.ERROR, MCU_DEBUG_ID, IStatus.ERROR, e.getMessage(), e));
		}
		return value;
	}

	public int getAttribute(ILaunchConfiguration config, String attribute, int index, int defaultValue) {
		int value = defaultValue;
		if (index > 0) {
			attribute += MULTICPU + index;
		}
		try {
			value = config.getAttribute(attribute, defaultValue);
		} catch (CoreException e) {
			Activator.log(new Status(IStatus.ERROR, MCU_DEBUG_ID, IStatus.ERROR, e.getMessage(), e));
		}
		return value;
	}

	public boolean getAttribute(ILaunchConfiguration config, String attribute, int index, boolean defaultValue) {
		boolean value = defaultValue;
		if (index > 0)
			attribute += MULTICPU + index;
		try {
			value = config.getAttribute(attribute, defaultValue);
		} catch (CoreException e) {
			Activator.log(new Status(IStatus.ERROR, MCU_DEBUG_ID, IStatus.ERROR, e.getMessage(), e));
		}
		return value;
	}
}
