// Stand-in for Eclipse's org.eclipse.debug.core.model (the host's launching): a system process in a launch.
package org.eclipse.debug.core.model;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;

public class RuntimeProcess implements IProcess {
	private final ILaunch launch;
	private final Process process;
	private final String label;

	public RuntimeProcess(ILaunch launch, Process process, String label) {
		this.launch = launch;
		this.process = process;
		this.label = label;
		launch.addProcess(this);
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public ILaunch getLaunch() {
		return launch;
	}

	@Override
	public boolean isTerminated() {
		return !process.isAlive();
	}

	@Override
	public int getExitValue() throws DebugException {
		if (process.isAlive()) {
			throw new DebugException(new Status(IStatus.ERROR, "org.eclipse.debug.core", "Process not terminated")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return process.exitValue();
	}

	@Override
	public void terminate() {
		// This returns at once after destroy; Eclipse's RuntimeProcess waits for the exit and
		// throws DebugException if the process lingers.
		process.destroy();
	}
}
