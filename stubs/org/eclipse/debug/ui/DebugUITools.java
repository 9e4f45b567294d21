// Stand-in for Eclipse's org.eclipse.debug.ui (the host's debug UI): its preferences, the process selected in
// the Debug view, launching, and the launch configuration properties dialog as a plain OK/Cancel dialog.
package org.eclipse.debug.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DebugUITools {
	private static final IPreferenceStore PREFERENCES = new PreferenceStore();
	private static IProcess currentProcess;

	public static IPreferenceStore getPreferenceStore() {
		return PREFERENCES;
	}

	public static IProcess getCurrentProcess() {
		return currentProcess;
	}

	/** What selecting a process in the Debug view does. */
	public static void setCurrentProcess(IProcess process) {
		currentProcess = process;
	}

	public static void launch(ILaunchConfiguration configuration, String mode) {
		try {
			configuration.launch(mode, new NullProgressMonitor());
		} catch (CoreException e) {
			System.err.println("Launch failed: " + e.getStatus()); //$NON-NLS-1$
		}
	}

	public static int openLaunchConfigurationPropertiesDialog(Shell shell, ILaunchConfiguration configuration,
			String groupIdentifier) {
		return new Dialog(shell) {
			@Override
			protected void configureShell(Shell newShell) {
				super.configureShell(newShell);
				newShell.setText("Properties for " + configuration.getName()); //$NON-NLS-1$
			}

			@Override
			protected Control createDialogArea(Composite parent) {
				Composite area = (Composite) super.createDialogArea(parent);
				new Label(area, SWT.NONE).setText(configuration.getName());
				return area;
			}
		}.open();
	}
}
