package com.st.stm32cube.ide.mcu.debug.launch.handler;

import org.eclipse.debug.core.commands.IDebugCommandRequest;

/**
 * The Debug view's reset command for a debug session.
 */
public interface IResetHandler {

	/**
	 * @return whether the command stays enabled
	 */
	boolean execute(IDebugCommandRequest request);
}
