/*
 * Drives full debug launches of project App through TestHost and checks the commands each launch's
 * GDB received, in order. Each case builds its launch from TestHost.config with its own
 * attributes, then saves and launches it. TestHost.transcript reads the primary GDB's commands,
 * and secondary reads the second GDB's. Some steps of LaunchSequenceUtil are also called directly
 * on a bare GdbLaunch so their status can be checked. Every test leaves its global state to
 * cleanUp, which ends the launches, deletes the configurations and writes the default target back.
 */
package com.st.stm32cube.ide.mcu.debug.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.stm32cube.ide.mcu.debug.dsf.MCUGdbLaunch;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.ISecondaryGDBBackend;
import com.st.stm32cube.ide.mcu.debug.swv.SwvSession;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.eclipse.cdt.debug.gdbjtag.core.IGDBJtagConstants;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.launching.LaunchUtils;
import org.eclipse.cdt.dsf.gdb.service.GDBBackend;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Gdb;

class LaunchSequenceUtilTest {
	/**
	 * Prefix of the plug-in's own launch attributes; swv() and segger() append names such as
	 * enable_swv to it.
	 */
	private static final String ATTR = "com.st.stm32cube.ide.mcu.debug.launch.";
	private static final String SYMBOLS = "org.eclipse.cdt.debug.gdbjtag.core.symbolsFileName";
	/**
	 * Start of the memory read that the vendor check sends; a test appends the hex address and
	 * byte count, as in READ + "e00fefd0 32".
	 */
	private static final String READ = "-data-read-memory-bytes -o 0 0x";
	/**
	 * Expected GROUP_JTAG order, which assertOrder requires of all four control variants, the 7_12
	 * one included.
	 */
	private static final List<String> JTAG = List.of("stepGenerateGDBServerStartFiles", "stepStartGDBServer",
			"stepLoadSymbols", "stepConnectToSecondaryGDB", "stepLoadSecondaryGDBSymbols", "stepConnectToTarget",
			"stepValidateJEP", "stepResetBoardExtended", "stepUserInitCommands", "stepStartSwvSession");

	@AfterEach
	void cleanUp() throws Exception {
		// closes the warning of a launch wrongly terminated, which cleanUp would otherwise wait on
		Runnable close = () -> Arrays.stream(Display.getDefault().getShells()).forEach(Shell::close);
		// The timer is armed before TestHost.cleanUp so it fires while that call flushes the
		// display; timerExec with -1 then drops it if it has not fired, so it cannot close a shell
		// of the next test.
		Display.getDefault().timerExec(500, close);
		TestHost.cleanUp();
		Display.getDefault().timerExec(-1, close);
		// Tests move the ROM table, change the vendor id or zero Gdb.apBase, so the default target
		// from TestHost is written back for the next test.
		TestHost.target(0xE00FE000L, 0x20);
	}

	@Test
	void finalSequenceSendsTheExtendedStepsInOrder() throws Exception {
		ILaunchConfigurationWorkingCopy wc = TestHost.config("App");
		wc.setAttribute(IGDBJtagConstants.ATTR_INIT_COMMANDS, "set confirm off");
		wc.setAttribute(LaunchUtils.ATTR_DEBUGGER_NON_STOP, true);
		MCUGdbLaunch launch = TestHost.launch(wc.doSave());

		assertFalse(launch.isTerminated());
		// Expected order: the async and non-stop settings, the program's symbols, the remote
		// connection, then the vendor check (DP write, AP read, and a 32-byte read at the ROM
		// table page plus 0xFD0, which covers PID0 to PID2 at 0xFE0), then the reset, and last the
		// user init commands.
		assertEquals(List.of("-gdb-set mi-async on", "-gdb-set target-async on", "-gdb-set non-stop on",
				"symbol-file \"Debug/App.elf\"", "target remote localhost:61234", "monitor WriteDP 0x2 0x000000F0",
				"monitor ReadAP 0x2", READ + "e00fefd0 32", "monitor reset", "set confirm off"),
				TestHost.transcript(launch));
	}

	@Test
	void eachControlsSequenceRunsTheAddedStepsRightAfterTheirAnchors() throws Exception {
		// A launch with no configuration is enough to give the controls a DSF session; it is
		// terminated in finally so its session does not outlive the test.
		GdbLaunch launch = new GdbLaunch(null, "debug", null);
		DsfSession s = launch.getSession();
		String[] top = { "stepSourceGDBInitFile", "stepSetNonStop", "GROUP_JTAG" };
		try {
			// Each control builds its matching sequence class; only the 7_12 sequence starts with
			// stepSetTargetAsync and places stepSourceGDBInitFile after stepSetNonStop.
			assertOrder(((GDBExtendedJtagDSFFinalLaunchSequence) sequence(new HardwareDebugGDBControl(s, null, null)))::getExecutionOrder, top);
			assertOrder(((GDBExtendedJtagDSFFinalLaunchSequence_7_2) sequence(new HardwareDebugGDBControl_7_2(s, null, null)))::getExecutionOrder, top);
			assertOrder(((GDBExtendedJtagDSFFinalLaunchSequence_7_7) sequence(new HardwareDebugGDBControl_7_7(s, null, null)))::getExecutionOrder, top);
			assertOrder(((GDBExtendedJtagDSFFinalLaunchSequence_7_12) sequence(new HardwareDebugGDBControl_7_12(s, null, null)))::getExecutionOrder,
					"stepSetTargetAsync", "stepSetNonStop", "stepSourceGDBInitFile", "GROUP_JTAG");
		} finally {
			launch.terminate();
		}
	}

	@Test
	void anotherVendorTerminatesWithAWarningAndAZeroBaseFallsBackTwice() throws Exception {
		// With 0x3B instead of 0x20 at the same ROM table, the vendor check fails, so the launch
		// ends and shows a warning whose OK button answer() presses.
		TestHost.target(0xE00FE000L, 0x3B);
		MCUGdbLaunch other = TestHost.launch(TestHost.config("Other").doSave());
		TestHost.answer("OK");
		// The OK press is only scheduled on a timer; flushUi runs the pending display work so the
		// dialog is answered and its title noted before the asserts.
		TestHost.flushUi();
		assertTrue(other.isTerminated());
		assertEquals(List.of("Launch terminated"), TestHost.DIALOGS);

		TestHost.target(0xF0000000L, 0x20);
		// With the AP reporting base 0, the check reads first at 0xE00FF000 + 0xFD0, where nothing
		// was written, then at 0xF0000000 + 0xFD0, where target() wrote the PID registers, and
		// only then resets.
		Gdb.apBase = 0;
		MCUGdbLaunch zero = TestHost.launch(TestHost.config("Zero").doSave());
		assertFalse(zero.isTerminated());
		List<String> t = TestHost.transcript(zero);
		int read = t.indexOf("monitor ReadAP 0x2") + 1;
		assertEquals(List.of(READ + "e00fffd0 32", READ + "f0000fd0 32", "monitor reset"), t.subList(read, read + 3));
	}

	@Test
	void openOcdSkipsTheVendorCheckAndNoServerFailsItButNotSwv() throws Exception {
		// This id fails the vendor check under ST-LINK, but the OpenOCD server skips the check, so
		// the launch stays up and sends no DP write.
		TestHost.target(0xE00FE000L, 0x3B);
		TestHost.server("ST-LINK (OpenOCD)");
		ILaunchConfigurationWorkingCopy wc = TestHost.config("OpenOCD");
		wc.setAttribute(IGDBJtagConstants.ATTR_JTAG_DEVICE, "ST-LINK (OpenOCD)");
		MCUGdbLaunch launch = TestHost.launch(wc.doSave());
		assertFalse(launch.isTerminated());
		assertFalse(TestHost.transcript(launch).contains("monitor WriteDP 0x2 0x000000F0"));

		wc = TestHost.config("NoProbe");
		wc.removeAttribute(IGDBJtagConstants.ATTR_JTAG_DEVICE);
		wc.setAttribute(ATTR + "enable_swv", true);
		// A bare GdbLaunch without a probe name: stepValidateJEP must fail with a status message,
		// while stepStartSwvSession still succeeds although SWV is enabled.
		GdbLaunch bare = new GdbLaunch(wc, "debug", null);
		RequestMonitor rm = new RequestMonitor(null, null);
		// Runnable::run as the executor makes any work handed to it run at once on this thread.
		LaunchSequenceUtil.stepValidateJEP(rm, bare, Runnable::run);
		RequestMonitor swv = new RequestMonitor(null, null);
		LaunchSequenceUtil.stepStartSwvSession(swv, bare);
		bare.terminate();
		assertEquals("No debug probe selected", rm.getStatus().getMessage());
		assertTrue(swv.isSuccess());
	}

	@Test
	void secondaryGdbConnectsThenLoadsTheSymbolsFileOrTheProjectBinary() throws Exception {
		// SEGGER with live expressions gets a second GDB; it first connects to the same server,
		// then loads either the named file at the given offset or, when useProjBinaryForSymbols is
		// set, the project binary even though a file is named.
		ILaunchConfigurationWorkingCopy wc = segger("File");
		wc.setAttribute(SYMBOLS, "sym.elf");
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsOffset", "8000");
		assertEquals(List.of("target remote localhost:61234", "add-symbol-file \"sym.elf\" 0x8000"),
				secondary(TestHost.launch(wc.doSave())));

		wc = segger("Binary");
		wc.setAttribute(SYMBOLS, "sym.elf");
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols", true);
		assertEquals(List.of("target remote localhost:61234", "symbol-file \"Debug/App.elf\""),
				secondary(TestHost.launch(wc.doSave())));

		// With neither a symbols file name nor the project-binary option, the launch fails
		// outright.
		assertThrows(CoreException.class, () -> TestHost.launch(segger("None").doSave()));
	}

	@Test
	void swvSessionGetsTheClocksAndRefusesBadDividers() throws Exception {
		SwvSession swv = SwvSession.of(TestHost.launch(swv("Swv", "80000000", "3")).getSession().getId());
		// HCLK 80000000 with divider 3 gives an SWO clock of 80000000 / 3 = 26666666 by integer
		// division.
		assertEquals(List.of(26666666, 80000000, 3), List.of(swv.swoClock, swv.cpuClock, swv.traceDivider));
		// A divider of 0 and an HCLK with a unit in it are both refused with the same SWV start
		// message.
		for (ILaunchConfiguration refused : List.of(swv("Auto", "80000000", "0"), swv("Bad", "80 MHz", "3"))) {
			assertEquals(Messages.DSFFinalLaunchSequence_ERROR_failedToStartSwvSession,
					assertThrows(CoreException.class, () -> TestHost.launch(refused)).getStatus().getMessage());
		}
	}

	/**
	 * Builds the initialization sequence with an empty attribute map and no request monitor; the
	 * tests only read its execution order.
	 */
	private static Sequence sequence(HardwareDebugGDBControl control) {
		return control.getCompleteInitializationSequence(Map.of(), null);
	}

	/**
	 * Takes a sequence's getExecutionOrder as a function from group name to step names, so one
	 * helper checks each of the four sequence classes.
	 */
	private static void assertOrder(Function<String, String[]> order, String... top) {
		assertEquals(List.of(top), List.of(order.apply("GROUP_TOP_LEVEL")));
		assertEquals(JTAG, List.of(order.apply("GROUP_JTAG")));
	}

	/**
	 * Registers SEGGER J-LINK as a server if it is absent, points the configuration at it on
	 * localhost and turns on live expressions, which is the setup under which secondary() finds a
	 * second GDB.
	 */
	private static ILaunchConfigurationWorkingCopy segger(String name) throws CoreException {
		ILaunchConfigurationWorkingCopy wc = TestHost.config(name);
		TestHost.server("SEGGER J-LINK");
		wc.setAttribute(IGDBJtagConstants.ATTR_JTAG_DEVICE, "SEGGER J-LINK");
		wc.setAttribute(IGDBJtagConstants.ATTR_IP_ADDRESS, "localhost");
		wc.setAttribute(ATTR + "enable_live_expr", true);
		return wc;
	}

	/**
	 * Reads the commands of the service registered as ISecondaryGDBBackend, cast to GDBBackend;
	 * unlike TestHost.transcript, it returns the transcript list itself rather than a copy.
	 */
	private static List<String> secondary(GdbLaunch launch) {
		return ((GDBBackend) new DsfServicesTracker(null, launch.getSession().getId())
				.getService(ISecondaryGDBBackend.class)).getGdb().transcript;
	}

	/**
	 * Saved configuration with SWV on in SWD mode; hclk and divider are stored as the given
	 * strings, so the launch itself must parse and check them.
	 */
	private static ILaunchConfiguration swv(String name, String hclk, String divider) throws CoreException {
		ILaunchConfigurationWorkingCopy wc = TestHost.config(name);
		wc.setAttribute(ATTR + "enable_swv", true);
		wc.setAttribute(ATTR + "swd_mode", true);
		wc.setAttribute(ATTR + "swv_trace_hclk", hclk);
		wc.setAttribute(ATTR + "swv_trace_div", divider);
		return wc.doSave();
	}
}
