package com.st.stm32cube.ide.mcu.debug.launch.service.reset;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.IDsfService;
import org.eclipse.debug.core.commands.IDebugCommandRequest;

/**
 * Resets the target of a session and restarts every launch of its family.
 */
public interface IResetService extends IDsfService {

	void reset(IDebugCommandRequest request, RequestMonitor rm);
}
