// Stand-in for Eclipse's org.eclipse.debug.ui (the host's debug UI): a tab of the launch configuration dialog.
package org.eclipse.debug.ui;

public abstract class AbstractLaunchConfigurationTab {
}
