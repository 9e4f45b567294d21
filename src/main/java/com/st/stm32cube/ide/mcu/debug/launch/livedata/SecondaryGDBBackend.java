package com.st.stm32cube.ide.mcu.debug.launch.livedata;

import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.gdb.service.GDBBackend;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Backend of the second GDB; it registers only as the secondary backend, so the primary GDB stays
 * the session's IGDBBackend.
 */
public class SecondaryGDBBackend extends GDBBackend implements ISecondaryGDBBackend {

	public SecondaryGDBBackend(DsfSession session, ILaunchConfiguration config) {
		super(session, config);
	}

	@Override
	public void initialize(RequestMonitor rm) {
		register(new String[] { ISecondaryGDBBackend.class.getName() }, new Hashtable<>());
		rm.done();
	}
}
