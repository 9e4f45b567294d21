/*
 * Declares what a debugger launch tab offers its sub-pages: change notification, the port number,
 * dialog updates and access to its shell, control and scrolled area.
 */
package com.st.stm32cube.ide.mcu.debug.launch.ui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Interface for Debugger Tab
 *
 */
@SuppressWarnings("restriction")
public interface IDebuggerTab {

	public void subPageChanged();

	public String getPortNumber();

	public void setPerformPageUpdate(boolean update);

	public void updateLaunchConfigurationDialog();

	public void scheduleUpdateJob();

	public Shell getShell();

	public void setControl(Control control);

	public void resizeScrolledComposite();
}
