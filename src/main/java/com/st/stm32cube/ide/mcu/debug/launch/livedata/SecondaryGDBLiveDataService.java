/*
 * Registers under ISecondaryGDBLiveDataService in the DSF session and completes initialization at
 * once; it holds no state, and the configuration is not used.
 */
package com.st.stm32cube.ide.mcu.debug.launch.livedata;

import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Live data service of the secondary GDB.
 */
public class SecondaryGDBLiveDataService extends AbstractDsfService implements ISecondaryGDBLiveDataService {

	public SecondaryGDBLiveDataService(DsfSession session, ILaunchConfiguration config) {
		super(session);
	}

	@Override
	public void initialize(RequestMonitor rm) {
		// Registering is what lets DsfServicesTracker lookups by ISecondaryGDBLiveDataService find
		// this service, which the factory test checks.
		register(new String[] { ISecondaryGDBLiveDataService.class.getName() }, new Hashtable<>());
		rm.done();
	}
}
