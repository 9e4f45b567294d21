// Stand-in for Eclipse's org.eclipse.debug.core.model (the host's launching): a process of a launch.
package org.eclipse.debug.core.model;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;

public interface IProcess {
	String getLabel();

	ILaunch getLaunch();

	boolean isTerminated();

	int getExitValue() throws DebugException;

	void terminate() throws DebugException;
}
