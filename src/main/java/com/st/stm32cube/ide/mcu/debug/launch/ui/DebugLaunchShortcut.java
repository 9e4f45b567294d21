package com.st.stm32cube.ide.mcu.debug.launch.ui;

import com.st.stm32cube.ide.mcu.debug.launch.Messages;

import java.util.List;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IFileEditorInput;

/**
 * "Debug As" shortcut: launches the binary's configuration, creating one first when there is none. A project, a
 * file or a file's editor stands for the project's binary.
 */
public class DebugLaunchShortcut extends MCUDebugLaunchShortcut {

	@Override
	protected void searchAndLaunch(Object[] scope, String mode) {
		for (Object element : scope) {
			if (element instanceof IFileEditorInput) {
				element = ((IFileEditorInput) element).getFile();
			}
			if (element instanceof IResource) {
				element = chooseBinary(((IResource) element).getProject());
			}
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
	 * The project's only binary, or the one the user picks when it has several; null when it has none (an error
	 * dialog tells so) or on Cancel.
	 */
	private static IBinary chooseBinary(IProject project) {
		try {
			IBinary[] binaries = CoreModel.getDefault().create(project).getBinaryContainer().getBinaries();
			if (binaries.length == 0) {
				MessageDialog.openError(getShell(), Messages.DSFDelegate_embeddedCCppApplication,
						String.format(Messages.DebugLaunchShortcut_ERROR_noBinary, project.getName()));
				return null;
			}
			if (binaries.length == 1) {
				return binaries[0];
			}
			String[] labels = new String[binaries.length + 1];
			for (int i = 0; i < binaries.length; i++) {
				labels[i] = binaries[i].getResource().getProjectRelativePath().toString();
			}
			labels[binaries.length] = IDialogConstants.CANCEL_LABEL;
			int choice = MessageDialog.open(MessageDialog.QUESTION, getShell(), Messages.DSFDelegate_embeddedCCppApplication,
					String.format(Messages.DebugLaunchShortcut_MSG_chooseBinary, project.getName()), SWT.NONE, labels);
			return choice >= 0 && choice < binaries.length ? binaries[choice] : null;
		} catch (CoreException ce) {
			ce.printStackTrace();
		}
		return null;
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
