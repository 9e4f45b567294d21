/*
 * Tests the helpers of AbstractDebugHardware through StLinkGdbServer: the remote command, path
 * quoting, script sections, device options taken from the board and then the MCU, the device name,
 * and the check on the server process. Project Bare is described only inside a test, through
 * target(), and forgotten after each test. Project App comes from TestHost with board DISCO-BOARD
 * and MCU MCU-DUAL.
 */
package com.st.stm32cube.ide.mcu.debug.launch.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.st.stm32cube.ide.mcu.debug.launch.TestHost;
import com.st.stm32cube.ide.mcu.ide.core.TargetHelper;
import com.st.stm32cube.ide.mcu.productdb.core.Board;
import com.st.stm32cube.ide.mcu.productdb.core.Mcu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.managedbuilder.core.Configuration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.IProcess;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.stlink.StLinkGdbServer;

class AbstractDebugHardwareTest {
	private static final IProject PROJECT = ResourcesPlugin.getWorkspace().getRoot().getProject("Bare");
	private static final Configuration CONFIG = new Configuration(PROJECT, "Debug");
	/**
	 * An instance field, so each test works on its own server object.
	 */
	private final AbstractDebugHardware hardware = new StLinkGdbServer();

	@AfterEach
	void forgetProject() {
		TargetHelper.BOARDS.remove(CONFIG);
		TargetHelper.MCUS.remove(CONFIG);
		// Removing the board, MCU and project description keeps the lookups for Bare from seeing a
		// previous test's target.
		CCorePlugin.getDefault().setProjectDescription(PROJECT, null);
	}

	private static void target(Board board, String mcu) {
		// Bare gets one Debug configuration with the given board and a single-core MCU; only this
		// helper makes Bare a known project.
		CCorePlugin.getDefault().setProjectDescription(PROJECT, () -> new ICConfigurationDescription[] { CONFIG });
		TargetHelper.BOARDS.put(CONFIG, board);
		TargetHelper.MCUS.put(CONFIG, new Mcu(mcu, List.of("Cortex-M4")));
	}

	@Test
	void writesConnectionQuotedPathsAndScriptSections() {
		List<String> commands = new ArrayList<>();
		hardware.doRemote("localhost", 61234, commands);
		// The command is added with the platform line separator at its end.
		assertEquals(List.of("target remote localhost:61234" + System.lineSeparator()), commands);
		// Only a path that contains a space is wrapped in double quotes.
		assertEquals("\"C:/My Dir/app.elf\"", hardware.escapeSpaces("C:/My Dir/app.elf"));
		assertEquals("C:/Dir/app.elf", hardware.escapeSpaces("C:/Dir/app.elf"));
		// Markers such as #sec_Load# split the script. Index 0 is the text before the first
		// marker, each later index is the text after the next marker without its line breaks, and
		// an index below 0 or past the last section gives "".
		String script = "init\n#sec_Load#\nload\n#sec_Run#\ncontinue\n";
		assertEquals("init", AbstractDebugHardware.getScriptSection(script, 0));
		assertEquals("load", AbstractDebugHardware.getScriptSection(script, 1));
		assertEquals("continue", AbstractDebugHardware.getScriptSection(script, 2));
		assertEquals("", AbstractDebugHardware.getScriptSection(script, 3));
		assertEquals("", AbstractDebugHardware.getScriptSection(script, -1));
	}

	@Test
	void takesDeviceOptionsFromTheBoardThenTheMcuThenNone() {
		// App's board DISCO-BOARD has options of its own; Bare with an unknown board falls back to
		// MCU-DUAL's options; with no board and an unknown MCU, only a frequency of 1000 is left.
		assertEquals(Map.of("frequency", "8000", "shared", "enable"),
				hardware.getDeviceOptions(StLinkGdbServer.BUNDLE, TestHost.PROJECT.getName()));
		target(new Board("UNKNOWN-BOARD", false), "MCU-DUAL");
		assertEquals(Map.of("frequency", "4000", "access-port", "0"),
				hardware.getDeviceOptions(StLinkGdbServer.BUNDLE, "Bare"));
		TargetHelper.BOARDS.remove(CONFIG);
		TargetHelper.MCUS.put(CONFIG, new Mcu("UNKNOWN-MCU", List.of()));
		assertEquals(Map.of("frequency", "1000"), hardware.getDeviceOptions(StLinkGdbServer.BUNDLE, "Bare"));
	}

	@Test
	void namesTheBoardOrTheMcuOfAGenericBoard() throws Exception {
		ILaunchConfigurationWorkingCopy wc = TestHost.config("App");
		assertEquals("DISCO-BOARD", hardware.getDeviceParam(wc));
		// A board flagged generic gives its MCU's name instead, so Bare yields MCU-SINGLE.
		target(new Board("GENERIC", true), "MCU-SINGLE");
		wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, "Bare");
		assertEquals("MCU-SINGLE", hardware.getDeviceParam(wc));
	}

	@Test
	void refusesAServerThatHasExited() throws Exception {
		// waitFor ensures the process has exited before verifyServer looks at it; the sleeping
		// process passes, and destroy in finally stops it whatever the outcome.
		Process exited = new ProcessBuilder("true").start();
		exited.waitFor();
		CoreException e = assertThrows(CoreException.class, () -> hardware.verifyServer(null, server(exited)));
		assertEquals(Messages.AbstractDebugHardware_ERROR_connectionToTargetFailed, e.getStatus().getMessage());
		Process running = new ProcessBuilder("sleep", "30").start();
		try {
			hardware.verifyServer(null, server(running));
		} finally {
			running.destroy();
		}
	}

	/**
	 * Wraps the process in a debug IProcess under a launch with no configuration, the form
	 * verifyServer takes as its second argument.
	 */
	private static IProcess server(Process process) {
		return DebugPlugin.newProcess(new Launch(null, "debug", null), process, "server");
	}
}
