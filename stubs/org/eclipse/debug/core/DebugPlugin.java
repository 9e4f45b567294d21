// Stand-in for Eclipse's org.eclipse.debug.core (the host's launching): the launch manager's owner.
package org.eclipse.debug.core;

import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.RuntimeProcess;

public class DebugPlugin {
	private static final DebugPlugin DEFAULT = new DebugPlugin();
	private final LaunchManager launchManager = new LaunchManager();

	public static DebugPlugin getDefault() {
		return DEFAULT;
	}

	public LaunchManager getLaunchManager() {
		return launchManager;
	}

	/** Wraps a system process; the new process adds itself to the launch. */
	public static IProcess newProcess(ILaunch launch, Process process, String label) {
		return new RuntimeProcess(launch, process, label);
	}
}
