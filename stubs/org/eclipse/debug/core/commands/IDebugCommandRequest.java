// Stand-in for Eclipse's org.eclipse.debug.core.commands (the host's Debug view): a command on the selected
// elements.
package org.eclipse.debug.core.commands;

public interface IDebugCommandRequest {
	Object[] getElements();

	void cancel();

	void done();
}
