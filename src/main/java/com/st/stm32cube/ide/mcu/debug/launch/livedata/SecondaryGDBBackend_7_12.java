package com.st.stm32cube.ide.mcu.debug.launch.livedata;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Backend of the second GDB for GDB 7.12 and later.
 */
public class SecondaryGDBBackend_7_12 extends SecondaryGDBBackend {

	public SecondaryGDBBackend_7_12(DsfSession session, ILaunchConfiguration config) {
		super(session, config);
	}
}
