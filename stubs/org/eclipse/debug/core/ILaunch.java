// Stand-in for Eclipse's org.eclipse.debug.core (the host's launching): one launch of a configuration.
package org.eclipse.debug.core;

import org.eclipse.debug.core.model.IProcess;

public interface ILaunch {
	ILaunchConfiguration getLaunchConfiguration();

	void addProcess(IProcess process);

	IProcess[] getProcesses();

	boolean isTerminated();

	void terminate() throws DebugException;
}
