// Stand-in for the product's IDE core plug-in (not part of this project): the board and microcontroller each
// build configuration targets, as the host sets them.
package com.st.stm32cube.ide.mcu.ide.core;

import com.st.stm32cube.ide.common.utils.ProjectHelper;
import com.st.stm32cube.ide.mcu.productdb.core.Board;
import com.st.stm32cube.ide.mcu.productdb.core.Mcu;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class TargetHelper {
	public static final Map<IConfiguration, Board> BOARDS = new HashMap<>();
	public static final Map<IConfiguration, Mcu> MCUS = new HashMap<>();

	public static Board getBoard(IConfiguration config) throws CoreException, BuildException {
		Board board = BOARDS.get(config);
		if (board == null) {
			throw new BuildException("No board selected"); //$NON-NLS-1$
		}
		return board;
	}

	public static Mcu getMcu(IConfiguration config) throws CoreException {
		Mcu mcu = MCUS.get(config);
		if (mcu == null) {
			throw new CoreException(new Status(IStatus.ERROR, "com.st.stm32cube.ide.mcu.ide.core", "No MCU selected")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return mcu;
	}

	public static Mcu getMcu(IProject project) throws CoreException {
		return getMcu(ProjectHelper.getConfigFromProject(project));
	}
}
