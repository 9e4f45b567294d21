/*
 * Checks which DSF services HardwareDebugServiceFactory starts for a launch and which classes it
 * builds for each GDB version. Every launch must have an IResetService. The version test walks a
 * table of versions and compares the class names of the two controls, the final launch sequence,
 * the command factory and the secondary backend.
 */
package com.st.stm32cube.ide.mcu.debug.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.st.stm32cube.ide.mcu.debug.dsf.mi.commands.HardwareDebugCommandFactory;
import com.st.stm32cube.ide.mcu.debug.dsf.mi.commands.HardwareDebugCommandFactory_6_8;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.IPrimaryGDBLiveDataService;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.ISecondaryCommandControl;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.ISecondaryGDBBackend;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.ISecondaryGDBLiveDataService;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.SecondaryGDBBackend;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.SecondaryGDBBackend_7_12;
import com.st.stm32cube.ide.mcu.debug.launch.service.reset.IResetService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.debug.gdbjtag.core.IGDBJtagConstants;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Gdb;

class HardwareDebugServiceFactoryTest {
	private static final String JLINK = "SEGGER J-LINK";
	private static final String PKG = "com.st.stm32cube.ide.mcu.debug.launch.";
	/**
	 * The order matters: started() gives one boolean per entry, in this order.
	 */
	private static final List<Class<?>> LIVE = List.of(ISecondaryGDBBackend.class, ISecondaryCommandControl.class,
			ISecondaryGDBLiveDataService.class, IPrimaryGDBLiveDataService.class);

	@BeforeAll
	static void registerJLink() {
		TestHost.server(JLINK);
	}

	@AfterEach
	void cleanUp() throws Exception {
		TestHost.cleanUp();
	}

	@Test
	void startsTheResetServiceAndTheServersLiveDataServices() throws Exception {
		DsfServicesTracker jLink = services(launch(JLINK, true));
		// With live expressions on, a JLINK launch gets the three secondary services but not the
		// primary live data service.
		assertEquals(List.of(true, true, true, false), started(jLink));
		Gdb secondary = ((SecondaryGDBBackend) jLink.getService(ISecondaryGDBBackend.class)).getGdb();
		// The secondary GDB connects to the same server and loads the symbols file that launch()
		// sets.
		assertEquals(List.of("target remote localhost:61234", "symbol-file \"Debug/Sym.elf\""), secondary.transcript);
		// With live expressions on, TestHost.STLINK gets only the primary service; with them off,
		// JLINK gets none.
		assertEquals(List.of(false, false, false, true), started(services(launch(TestHost.STLINK, true))));
		assertEquals(List.of(false, false, false, false), started(services(launch(JLINK, false))));
	}

	@Test
	void choosesTheControlsAndBackendByGdbVersion() throws Exception {
		DsfSession session = DsfSession.startSession(new DsfExecutor(), "test");
		ILaunchConfiguration config = TestHost.config("Versions");
		// version, control, final launch sequence
		String[][] table = { { "12.1", "_7_12", "_7_12" }, { "7.12", "_7_12", "_7_12" }, { "7.11", "_7_7", "_7_7" },
				{ "7.7", "_7_7", "_7_7" }, { "7.6", "_7_4", "_7_2" }, { "7.4", "_7_4", "_7_2" }, { "7.3", "_7_2", "_7_2" },
				{ "7.2", "_7_2", "_7_2" }, { "7.1", "_7_0", "" }, { "7.0", "_7_0", "" }, { "6.8", "", "" }, { "6.7", "", "" } };
		try {
			// Each suffix is added to a base class name, and an empty suffix means the base class;
			// for example, 7.6 expects HardwareDebugGDBControl_7_4 with the _7_2 sequence.
			for (String[] row : table) {
				// 12.1 must rank above 7.12, which needs a numeric, not textual, version
				// comparison.
				HardwareDebugServiceFactory factory = new HardwareDebugServiceFactory(row[0], config);
				GDBControl primary = (GDBControl) factory.createCommandControl(session, config);
				GDBControl secondary = (GDBControl) factory.createService(ISecondaryCommandControl.class, session, config);
				// Only 6.7 gets the plain command factory; 6.8 and above get the 6.8 one, for both
				// controls.
				Class<?> commands = row[0].equals("6.7") ? HardwareDebugCommandFactory.class : HardwareDebugCommandFactory_6_8.class;
				assertEquals(Class.forName(PKG + "HardwareDebugGDBControl" + row[1]), primary.getClass(), row[0]);
				assertEquals(Class.forName(PKG + "GDBExtendedJtagDSFFinalLaunchSequence" + row[2]), ((HardwareDebugGDBControl) primary)
						.getCompleteInitializationSequence(Map.of(), null).getClass(), row[0]);
				assertEquals(Class.forName(PKG + "livedata.SecondaryHardwareDebugGDBControl" + row[1]), secondary.getClass(), row[0]);
				assertEquals(commands, primary.getCommandFactory().getClass(), row[0]);
				assertEquals(commands, secondary.getCommandFactory().getClass(), row[0]);
				// The secondary backend follows the control choice only from 7.12 on; every
				// earlier version gets the base backend.
				assertEquals(row[1].equals("_7_12") ? SecondaryGDBBackend_7_12.class : SecondaryGDBBackend.class,
						factory.createService(ISecondaryGDBBackend.class, session, config).getClass(), row[0]);
			}
		} finally {
			// Ending the session in finally means a failing row does not leave it open.
			DsfSession.endSession(session);
		}
	}

	private static GdbLaunch launch(String server, boolean live) throws Exception {
		ILaunchConfigurationWorkingCopy wc = TestHost.config(server + live);
		wc.setAttribute(IGDBJtagConstants.ATTR_JTAG_DEVICE, server);
		wc.setAttribute(IGDBJtagConstants.ATTR_IP_ADDRESS, "localhost");
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsFileName", "Debug/Sym.elf");
		wc.setAttribute("com.st.stm32cube.ide.mcu.debug.launch.enable_live_expr", live);
		return TestHost.launch(wc.doSave());
	}

	private static DsfServicesTracker services(GdbLaunch launch) {
		DsfServicesTracker tracker = new DsfServicesTracker(null, launch.getSession().getId());
		assertNotNull(tracker.getService(IResetService.class));
		return tracker;
	}

	private static List<Boolean> started(DsfServicesTracker tracker) {
		List<Boolean> started = new ArrayList<>();
		LIVE.forEach(type -> started.add(tracker.getService(type) != null));
		return started;
	}
}
