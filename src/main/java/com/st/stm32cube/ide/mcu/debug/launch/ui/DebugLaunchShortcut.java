package com.st.stm32cube.ide.mcu.debug.launch.ui;

import java.util.List;

import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.core.resources.IResource;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * "Debug As" shortcut: launches the binary's configuration, creating one first when there is none.
 */
public class DebugLaunchShortcut extends MCUDebugLaunchShortcut {

	@Override
	protected void searchAndLaunch(Object[] scope, String mode) {
		for (Object element : scope) {
			if (element instanceof IBinary) {
				IBinary bin = (IBinary) element;
				List<ILaunchConfiguration> configs = findLaunchConfigurations(bin, mode);
				if (configs.isEmpty() && createConfiguration(bin, mode)) {
					configs = findLaunchConfigurations(bin, mode);
				}
				if (!configs.isEmpty()) {
					DebugUITools.launch(configs.get(0), mode);
				}
			}
		}
	}

	/**
	 * Gives the project of the selected resource or binary, as the editor form does.
	 */
	@Override
	public IResource getLaunchableResource(ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			Object element = ((IStructuredSelection) selection).getFirstElement();
			if (element instanceof IBinary) {
				element = ((IBinary) element).getResource();
			}
			if (element instanceof IResource) {
				return ((IResource) element).getProject();
			}
		}
		return null;
	}
}
