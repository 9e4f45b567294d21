/*
 * Extends the DSF services startup sequence by appending extra service-creation steps after all
 * base steps. A reset service step is always added. When the configuration enables live
 * expressions, the GDB server name selects more steps. For the J-Link server, three secondary
 * services are added in order: backend, command control, then live data. For the ST-LINK GDB
 * server, one primary live-data service is added. Each step creates its service through the
 * launch's service factory and initializes it with the step's request monitor, so the sequence
 * moves on only when that monitor completes.
 */
package com.st.stm32cube.ide.mcu.debug.launch;

import com.st.stm32cube.common.logger.MCULoggerPlugin;
import com.st.stm32cube.ide.mcu.debug.launch.export.HardwareDebugUtil;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.IPrimaryGDBLiveDataService;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.ISecondaryCommandControl;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.ISecondaryGDBBackend;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.ISecondaryGDBLiveDataService;
import com.st.stm32cube.ide.mcu.debug.launch.service.reset.IResetService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.launching.ServicesLaunchSequence;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;

public class DSFServicesLaunchSequence extends ServicesLaunchSequence {


	/**
	 * Kept so the steps can reach the service factory, session and configuration when they run,
	 * after construction.
	 */
	private GdbLaunch fLaunch;

	public DSFServicesLaunchSequence(DsfSession session, GdbLaunch launch, IProgressMonitor pm) {
		super(session, launch, pm);
		fLaunch = launch;
	}

	@Override
	public Step[] getSteps() {
		List<Step> steps = new ArrayList<>(Arrays.asList(super.getSteps()));
		steps.add(new Sequence.Step() {
			@Override
			public void execute(RequestMonitor rm) {
				// Appended after every base step, so it runs only once the base services have been
				// initialized.
				fLaunch.getServiceFactory().createService(IResetService.class, fLaunch.getSession()).initialize(rm);
			}
		});
		// Any exception in this block is logged. Steps added before it are kept, and the launch
		// goes on with them.
		try {
			ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
			// Live expressions stay off unless this attribute is true. Any other server name, or
			// no server at all, adds no live-data step.
			boolean enableLive = config.getAttribute("com.st.stm32cube.ide.mcu.debug.launch.enable_live_expr", false); //$NON-NLS-1$
			String serverName = HardwareDebugUtil.getServerName(config).orElse(null);
			if(enableLive && "SEGGER J-LINK".equals(serverName)) { //TODO unhardcode names //$NON-NLS-1$
				steps.add(new Sequence.Step() {
					@Override
					public void execute(RequestMonitor rm) {
						// A null service finishes the step at once with rm.done(), so the sequence
						// continues without that service. The two following steps and the ST-LINK
						// step handle null the same way.
						ISecondaryGDBBackend service = fLaunch.getServiceFactory().createService(ISecondaryGDBBackend.class, fLaunch.getSession(), fLaunch.getLaunchConfiguration());
						if (service != null) {
							service.initialize(rm);
						}else {
							rm.done();
						}
					}
				});
				steps.add(new Sequence.Step() {
					@Override
					public void execute(RequestMonitor rm) {
						ISecondaryCommandControl service = fLaunch.getServiceFactory().createService(ISecondaryCommandControl.class, fLaunch.getSession(), fLaunch.getLaunchConfiguration());
						if (service != null) {
							service.initialize(rm);
						}else {
							rm.done();
						}
					}
				});
				steps.add(new Sequence.Step() {
					@Override
					public void execute(RequestMonitor rm) {
						ISecondaryGDBLiveDataService service = fLaunch.getServiceFactory().createService(ISecondaryGDBLiveDataService.class, fLaunch.getSession(), fLaunch.getLaunchConfiguration());
						if (service != null) {
							service.initialize(rm);
						}else {
							rm.done();
						}
					}
				});
			}
			else if(enableLive && "ST-LINK (ST-LINK GDB server)".equals(serverName)) { //$NON-NLS-1$
				steps.add(new Sequence.Step() {
					@Override
					public void execute(RequestMonitor rm) {
						IPrimaryGDBLiveDataService service = fLaunch.getServiceFactory().createService(IPrimaryGDBLiveDataService.class, fLaunch.getSession(), fLaunch.getLaunchConfiguration());
						if (service != null) {
							service.initialize(rm);
						}else {
							rm.done();
						}
					}
				});
			}
		} catch (Exception e) {
			MCULoggerPlugin.logException("com.st.stm32cube.ide.mcu.debug.launch", e); //$NON-NLS-1$
		}
		return steps.toArray(new Step[steps.size()]);
	}
}
