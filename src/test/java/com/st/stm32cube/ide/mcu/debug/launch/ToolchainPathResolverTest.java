/*
 * Checks how ${TOOLCHAIN_PATH} resolves. The toolchain of the build configuration named in a
 * launch's program path is mapped to its compiler location, and the current process's launch beats
 * the selected project's. After that comes ToolChainHelper.defaultToolChain, then an empty string.
 * The fields copy the global maps and selections when JUnit builds the test instance, and restore
 * puts them back and clears the launches, since the test edits them in place.
 */
package com.st.stm32cube.ide.mcu.debug.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.st.stm32cube.ide.mcu.debug.MCUDebugPlugin;
import com.st.stm32cube.ide.mcu.externaltools.MCUExternalToolsPlugin;
import com.st.stm32cube.ide.mcu.toolchain.ToolChainHelper;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.ui.DebugUITools;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ToolchainPathResolverTest {
	private final Map<IConfiguration, String> toolchains = new HashMap<>(ToolChainHelper.TOOLCHAINS);
	private final Map<String, String> locations = new HashMap<>(MCUExternalToolsPlugin.COMPILER_LOCATIONS);
	private final String defaultToolChain = ToolChainHelper.defaultToolChain;
	private final IProject selected = MCUDebugPlugin.getProjectRef();
	private final IProcess current = DebugUITools.getCurrentProcess();

	@AfterEach
	void restore() throws Exception {
		ToolChainHelper.TOOLCHAINS.clear();
		ToolChainHelper.TOOLCHAINS.putAll(toolchains);
		MCUExternalToolsPlugin.COMPILER_LOCATIONS.clear();
		MCUExternalToolsPlugin.COMPILER_LOCATIONS.putAll(locations);
		ToolChainHelper.defaultToolChain = defaultToolChain;
		MCUDebugPlugin.selectProject(selected);
		DebugUITools.setCurrentProcess(current);
		TestHost.cleanUp();
	}

	private static String resolve() throws Exception {
		// Resolves through the workspace string variable manager, the same path a launch
		// configuration's strings take.
		return VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution("${TOOLCHAIN_PATH}");
	}

	private static ILaunch launch(String name, String program) throws Exception {
		ILaunchConfigurationWorkingCopy wc = TestHost.config(name);
		wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, program);
		return TestHost.launch(wc.doSave());
	}

	@Test
	void resolvesTheToolchainOfTheLaunchOrProjectThenTheDefault() throws Exception {
		ToolChainHelper.TOOLCHAINS.put(TestHost.DEBUG, "tc-debug");
		ToolChainHelper.TOOLCHAINS.put(TestHost.RELEASE, "tc-release");
		ToolChainHelper.defaultToolChain = "tc-default";
		MCUExternalToolsPlugin.COMPILER_LOCATIONS.putAll(Map.of("tc-debug", "/debug", "tc-release", "/release",
				"tc-default", "/default"));
		MCUDebugPlugin.selectProject(TestHost.PROJECT);
		ILaunch debug = launch("D", "Debug/App.elf");
		ILaunch release = launch("R", "Release/App.elf");

		// two running launches: the selected project's (active) configuration, unless a process is current
		assertEquals("/debug", resolve());
		// A current process belonging to the release launch beats the selected project's Debug
		// configuration; the process runs "true" only so that one exists.
		DebugUITools.setCurrentProcess(DebugPlugin.newProcess(release, new ProcessBuilder("true").start(), "x"));
		assertEquals("/release", resolve());
		DebugUITools.setCurrentProcess(null);
		// Once debug has ended, release decides; after debug is removed and release also ends, the
		// remaining release launch still gives /release.
		debug.terminate();
		assertEquals("/release", resolve());
		TestHost.MANAGER.removeLaunch(debug);
		release.terminate();
		assertEquals("/release", resolve());

		// A toolchain without a compiler location falls back to the default toolchain's location,
		// and a default without one resolves to the empty string.
		ToolChainHelper.TOOLCHAINS.put(TestHost.RELEASE, "tc-missing");
		assertEquals("/default", resolve());
		ToolChainHelper.defaultToolChain = "tc-missing";
		assertEquals("", resolve());
	}
}
