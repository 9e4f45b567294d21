/*
 * Runs the launch delegate end to end through TestHost: each test saves a launch configuration,
 * launches it and checks the registered launches, child launches, GDB transcripts and dialog
 * titles. An answer must be queued with TestHost.answer before the launch that shows the dialog,
 * and TestHost.DIALOGS records titles in order. A refused launch is one the manager never
 * registered and that has no service factory.
 */
package com.st.stm32cube.ide.mcu.debug.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.stm32cube.common.ecosystemintegration.core.MCUEcoSystemIntegrationHelper;
import com.st.stm32cube.ide.mcu.debug.MCUDebugPlugin;
import com.st.stm32cube.ide.mcu.debug.dsf.MCUGdbLaunch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.debug.gdbjtag.core.IGDBJtagConstants;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.Workspace;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.ui.DebugUITools;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DSFDelegateTest {
	private static final String PROGRAM = ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME;
	/**
	 * Preference that, when true, lets a configuration that is already running be launched again,
	 * as the third test shows.
	 */
	private static final String RELAUNCH = "org.eclipse.debug.ui.RelaunchAndTerminateLaunchAction";
	private static final String CUBE = "com.st.stm32cube.ide.mcu.MCUCubeProjectNature";
	/**
	 * The shared test project's own natures set; tests add natures to it directly, so cleanUp must
	 * remove them.
	 */
	private static final Set<String> NATURES = ((Workspace.Project) TestHost.PROJECT).natures;

	@AfterEach
	void cleanUp() throws Exception {
		NATURES.removeAll(Set.of(MCUDebugPlugin.DEVICE_LESS_NATURE, CUBE));
		MCUEcoSystemIntegrationHelper.getIocGenerator().outOfSync.remove(TestHost.PROJECT);
		DebugUITools.getPreferenceStore().setToDefault(RELAUNCH);
		TestHost.cleanUp();
	}

	@Test
	void launchesTheConfigurationThenOneChildPerCore() throws Exception {
		ILaunchConfigurationWorkingCopy wc = TestHost.config("App");
		// With startServer set, the parent owns the GDB server process, which is checked below as
		// its first process.
		wc.setAttribute("com.st.stm32cube.ide.mcu.debug.launch.startServer", true);
		// An attribute with the _multicpu_1 suffix belongs to core 1; here one such core gives one
		// child launch.
		wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME + "_multicpu_1", "Release/App_CM4.elf");
		MCUGdbLaunch parent = TestHost.launch(wc.doSave());

		assertEquals(1, parent.getChildsLaunches().size());
		MCUGdbLaunch child = parent.getChildsLaunches().get(0);
		assertSame(parent, child.getParentLaunch());
		assertEquals("App Release", child.getLaunchConfiguration().getName());
		assertEquals("Release/App_CM4.elf", child.getLaunchConfiguration()
				.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, ""));
		IProcess server = parent.getProcesses()[0];
		assertFalse(server.isTerminated());
		assertTrue(TestHost.transcript(parent).contains("target remote localhost:61234"));
		assertTrue(TestHost.transcript(child).contains("symbol-file \"Release/App_CM4.elf\""));
	}

	@Test
	void splitsTheCoresAttributesAndNamesTheirConfigurations() throws Exception {
		ILaunchConfigurationWorkingCopy wc = TestHost.config("Multi");
		wc.setAttribute(PROGRAM + "_multicpu_1", "out/App_CM4.elf");
		wc.setAttribute(IGDBJtagConstants.ATTR_PORT_NUMBER + "_multicpu_1", 61240);
		wc.setAttribute(PROGRAM + "_multicpu_2", "");
		// Each attribute ending in _multicpu_N goes to core N's child with that suffix removed,
		// and only the last suffix is removed: a_multicpu_1_multicpu_2 becomes a_multicpu_1 in
		// core 2.
		wc.setAttribute("a_multicpu_1_multicpu_2", "v");
		Map<String, ILaunchConfiguration> children = new HashMap<>();
		for (MCUGdbLaunch child : TestHost.launch(wc.doSave()).getChildsLaunches()) {
			children.put(child.getLaunchConfiguration().getName(), child.getLaunchConfiguration());
		}
		assertEquals(Set.of("Multi1", "Multi2"), children.keySet());
		ILaunchConfiguration one = children.get("Multi1");
		assertEquals("out/App_CM4.elf", one.getAttribute(PROGRAM, ""));
		assertEquals(61240, one.getAttribute(IGDBJtagConstants.ATTR_PORT_NUMBER, 0));
		assertTrue(one.getAttributes().keySet().stream().noneMatch(key -> key.contains("_multicpu_")));
		assertEquals("v", children.get("Multi2").getAttribute("a_multicpu_1", ""));
		// An empty program value is copied as set rather than dropped, so the default none is not
		// returned.
		assertEquals("", children.get("Multi2").getAttribute(PROGRAM, "none"));
	}

	@Test
	void refusesOldRunningAndDeviceLessConfigurationsWithADialog() throws Exception {
		ILaunchConfigurationWorkingCopy old = TestHost.config("Old");
		old.setAttribute("com.st.stm32cube.ide.mcu.debug.launch.formatVersion", 1);
		// Format version 1 is below the supported version, so the launch is refused after its
		// error dialog.
		assertRefused(old.doSave(), "OK", "Embedded C/C++ Application");

		ILaunchConfiguration app = TestHost.config("App").doSave();
		TestHost.launch(app);
		// A second launch while the first still runs is refused with the same dialog.
		assertRefused(app, "OK", "Embedded C/C++ Application");
		DebugUITools.getPreferenceStore().setValue(RELAUNCH, true);
		// answers a wrong refusal here (no hang), else the device-less dialog below
		TestHost.answer("OK");
		assertLaunched(app);

		TestHost.cleanUp();
		// A device-less project is refused with its own dialog; the OK queued above answers it, so
		// no button is passed.
		NATURES.add(MCUDebugPlugin.DEVICE_LESS_NATURE);
		assertRefused(TestHost.config("App").doSave(), null, "Debug is not supported for MCU-DUAL");
	}

	@Test
	void asksBeforeDebuggingACubeProjectWithAnOutOfSyncIocFile() throws Exception {
		NATURES.add(CUBE);
		MCUEcoSystemIntegrationHelper.getIocGenerator().outOfSync.add(TestHost.PROJECT);
		ILaunchConfiguration app = TestHost.config("App").doSave();
		// Cancel on the out-of-sync question refuses the launch, OK lets it go ahead, and the
		// question is asked both times.
		assertRefused(app, "Cancel", "Debug App?");
		TestHost.answer("OK");
		assertLaunched(app);
		assertEquals(List.of("Debug App?", "Debug App?"), TestHost.DIALOGS);
	}

	@Test
	void onlyErrorMarkersOfTheProjectStopTheLaunch() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("Broken");
		ILaunchConfigurationWorkingCopy wc = TestHost.config("Broken");
		wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, "Broken");
		ILaunchConfiguration broken = wc.doSave();
		project.createMarker("org.eclipse.cdt.core.problem");
		// A marker with no severity and a warning marker do not stop the launch; only an error
		// marker does, and it shows no dialog.
		project.createMarker("org.eclipse.cdt.core.problem").setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
		assertLaunched(broken).terminate();
		project.createMarker("org.eclipse.cdt.core.problem").setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
		assertRefused(broken, null, null);
	}

	/**
	 * Returns the launch so that callers can terminate it.
	 */
	private static MCUGdbLaunch assertLaunched(ILaunchConfiguration config) throws Exception {
		MCUGdbLaunch launch = TestHost.launch(config);
		assertTrue(List.of(TestHost.MANAGER.getLaunches()).contains(launch));
		return launch;
	}

	/** The launch is vetoed after the dialog (if any) is answered: not registered, nothing ran. */
	private static void assertRefused(ILaunchConfiguration config, String button, String title) throws Exception {
		if (button != null) {
			TestHost.answer(button);
		}
		// Counting first means only the dialogs this launch shows are compared with the title.
		int dialogs = TestHost.DIALOGS.size();
		MCUGdbLaunch launch = TestHost.launch(config);
		launch.terminate();
		assertFalse(List.of(TestHost.MANAGER.getLaunches()).contains(launch));
		assertNull(launch.getServiceFactory());
		assertEquals(title == null ? List.of() : List.of(title), TestHost.DIALOGS.subList(dialogs, TestHost.DIALOGS.size()));
	}
}
