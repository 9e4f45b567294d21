/*
 * Declares what the MxU launch configuration's startup tab offers to the code that builds its
 * content. It gives access to its Eclipse tab, default values, dialog updates and scheduled update
 * jobs. It also offers push-button creation, the shell, status messages at three levels and
 * scrolled-area resizing.
 */
package com.st.stm32cube.ide.mcu.debug.launch.ui;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Interface for Startup tab of MxU launch configuration. 
 *
 */
@SuppressWarnings("restriction")
public interface IMxUStartupTab {

	public static final String EMPTY_STRING = "";

	public AbstractLaunchConfigurationTab getAbstractLaunchConfigurationTab();
	
	public void doSetDefaults(ILaunchConfigurationWorkingCopy config);
	
	public void updateLaunchConfigurationDialog();

	public void scheduleUpdateJob();
	
	public Button createPushButton(Composite parent, String label, Image image);
	
	public Shell getShell();
	
	public void setMessage(String message);
	
	public void setErrorMessage(String message);
	
	public void setWarningMessage(String message);
	
	public String getErrorMessage();

	public void resizeScrolledComposite();
}
