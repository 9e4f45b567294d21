/*
 * Tests the debug launch shortcut contributed under its id, using TestHost's launch manager and
 * its scripted dialog answers. Launching a binary reuses a saved configuration of its project.
 * Without one, a properties dialog opens, and OK saves and launches a new configuration while
 * Cancel leaves nothing behind. A project, source editor or binary is resolved to the project's
 * binary, and two binaries make the user choose.
 */
package com.st.stm32cube.ide.mcu.debug.launch.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.st.stm32cube.ide.mcu.debug.launch.TestHost;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.debug.gdbjtag.core.IGDBJtagConstants;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.ILaunchShortcut2;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IFileEditorInput;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.PluginRegistry;

class DebugLaunchShortcutTest {
	private static final IFile FILE = TestHost.PROJECT.getFile("Debug/App.elf");
	private static final IBinary BINARY = CoreModel.getDefault().create(FILE);
	/**
	 * A shortcut that is not registered under this id leaves the field null, and every test then
	 * fails on its first launch.
	 */
	private final ILaunchShortcut2 shortcut = PluginRegistry.SHORTCUTS
			.get("com.st.stm32cube.ide.mcu.debug.launch.launchShortcut");

	@AfterEach
	void cleanUp() throws Exception {
		// Between tests, the saved configurations and launches are removed; the first test calls
		// this mid-way and then relies on both counts being zero.
		TestHost.cleanUp();
	}

	private static ILaunchConfiguration[] configs() throws Exception {
		// Only configurations of TestHost.TYPE_ID are counted.
		return TestHost.MANAGER.getLaunchConfigurations(TestHost.MANAGER.getLaunchConfigurationType(TestHost.TYPE_ID));
	}

	private void debug() {
		shortcut.launch(new StructuredSelection(BINARY), "debug");
	}

	@Test
	void launchesTheBinarysConfigurationOrCreatesOne() throws Exception {
		ILaunchConfiguration mine = TestHost.config("Mine").doSave();
		// armed before the first launch: it must not open a dialog, the second one cancels it
		TestHost.answer("Cancel");
		// The saved configuration Mine belongs to the binary's project, so it is launched at once
		// with no dialog.
		debug();
		assertEquals(List.of(), TestHost.DIALOGS);
		assertEquals(1, TestHost.MANAGER.getLaunches().length);
		assertSame(mine, TestHost.MANAGER.getLaunches()[0].getLaunchConfiguration());

		TestHost.cleanUp();
		// With no configuration left, the properties dialog opens and the Cancel answer armed
		// earlier discards the new configuration.
		debug();
		assertEquals(List.of("Properties for App.elf"), TestHost.DIALOGS);
		assertEquals(0, configs().length);
		assertEquals(0, TestHost.MANAGER.getLaunches().length);

		TestHost.answer("OK");
		debug();
		ILaunchConfiguration config = configs()[0];
		assertEquals(1, configs().length);
		// The configuration made on OK is format version 2, names project App and its
		// project-relative program, uses the ST-LINK device at localhost:61234, and does not start
		// a server.
		assertEquals(2, config.getAttribute("com.st.stm32cube.ide.mcu.debug.launch.formatVersion", 0));
		assertEquals("App", config.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, ""));
		assertEquals("Debug/App.elf", config.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, ""));
		assertEquals(TestHost.STLINK, config.getAttribute(IGDBJtagConstants.ATTR_JTAG_DEVICE, ""));
		assertEquals("localhost", config.getAttribute(IGDBJtagConstants.ATTR_IP_ADDRESS, ""));
		assertEquals(61234, config.getAttribute(IGDBJtagConstants.ATTR_PORT_NUMBER, 0));
		assertFalse(config.getAttribute("com.st.stm32cube.ide.mcu.debug.launch.startServer", true));
		ILaunch[] launches = TestHost.MANAGER.getLaunches();
		assertEquals(1, launches.length);
		assertSame(config, launches[0].getLaunchConfiguration());
	}

	private static void create(String path, String contents) throws Exception {
		// In ISO-8859-1, "\177ELF" becomes the four bytes 0x7F 'E' 'L' 'F', the ELF magic by which
		// a file counts as a binary.
		TestHost.PROJECT.getFile(path).create(new ByteArrayInputStream(contents.getBytes("ISO-8859-1")), true, null);
	}

	@Test
	void aProjectFileOrEditorLaunchesTheProjectsOnlyBinary() throws Exception {
		TestHost.answer("OK");
		// A project with no binary shows the application dialog and launches nothing, even on OK.
		shortcut.launch(new StructuredSelection(ResourcesPlugin.getWorkspace().getRoot().getProject("Empty")), "debug");
		assertEquals(List.of("Embedded C/C++ Application"), TestHost.DIALOGS);
		assertEquals(0, TestHost.MANAGER.getLaunches().length);

		create("Debug/App.elf", "\177ELF");
		create("Src/main.c", "int main(void) { return 0; }");
		ILaunchConfiguration mine = TestHost.config("Mine").doSave();
		// An editor whose input is main.c resolves to its project, whose only binary is launched
		// with the saved configuration Mine.
		shortcut.launch(() -> (IFileEditorInput) () -> TestHost.PROJECT.getFile("Src/main.c"), "debug");
		assertEquals(1, TestHost.MANAGER.getLaunches().length);
		assertSame(mine, TestHost.MANAGER.getLaunches()[0].getLaunchConfiguration());

		// with two binaries the user picks one; Cancel launches nothing
		create("Release/App.elf", "\177ELF");
		TestHost.answer("Cancel");
		shortcut.launch(new StructuredSelection(TestHost.PROJECT), "debug");
		// The second dialog is the choice between the Debug and Release binaries; Cancel keeps the
		// launch count at one.
		assertEquals(2, TestHost.DIALOGS.size());
		assertEquals(1, TestHost.MANAGER.getLaunches().length);
	}

	@Test
	void givesTheProjectOfASelectionOrAnEditor() {
		// Both the binary and an editor on its file resolve to the binary's project.
		assertSame(TestHost.PROJECT, shortcut.getLaunchableResource(new StructuredSelection(BINARY)));
		assertSame(TestHost.PROJECT, shortcut.getLaunchableResource(() -> (IFileEditorInput) () -> FILE));
	}
}
