// Stand-in for Eclipse's org.eclipse.debug.core (the host's launching): a launch and its processes.
package org.eclipse.debug.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.ISourceLocator;

public class Launch implements ILaunch {
	private final ILaunchConfiguration configuration;
	private final List<IProcess> processes = new ArrayList<>();
	private boolean terminated;

	/**
	 * This stub drops the mode and the locator; Eclipse's Launch keeps them for getLaunchMode and
	 * getSourceLocator.
	 */
	public Launch(ILaunchConfiguration configuration, String mode, ISourceLocator locator) {
		this.configuration = configuration;
	}

	@Override
	public ILaunchConfiguration getLaunchConfiguration() {
		return configuration;
	}

	@Override
	public void addProcess(IProcess process) {
		processes.add(process);
	}

	@Override
	public IProcess[] getProcesses() {
		return processes.toArray(new IProcess[0]);
	}

	@Override
	public boolean isTerminated() {
		// This is true only after terminate here; Eclipse's Launch reports whether all its
		// processes and debug targets have ended.
		return terminated;
	}

	@Override
	public void terminate() throws DebugException {
		terminated = true;
		for (IProcess process : getProcesses()) {
			process.terminate();
		}
	}
}
