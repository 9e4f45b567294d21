package com.st.stm32cube.ide.mcu.debug.launch.livedata;

import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Command control of the second GDB, for GDB older than 7.0: it talks to the secondary backend and
 * registers only as the secondary command control.
 */
public class SecondaryHardwareDebugGDBControl extends GDBControl implements ISecondaryCommandControl {

	public SecondaryHardwareDebugGDBControl(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
		super(session, config, factory);
	}

	@Override
	public void initialize(RequestMonitor rm) {
		startCommandProcessing(getServicesTracker().getService(ISecondaryGDBBackend.class));
		register(new String[] { ISecondaryCommandControl.class.getName() }, new Hashtable<>());
		rm.done();
	}
}
