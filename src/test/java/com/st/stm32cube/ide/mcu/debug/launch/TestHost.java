package com.st.stm32cube.ide.mcu.debug.launch;

import com.st.stm32cube.ide.mcu.debug.dsf.MCUGdbLaunch;
import com.st.stm32cube.ide.mcu.ide.core.TargetHelper;
import com.st.stm32cube.ide.mcu.productdb.core.Board;
import com.st.stm32cube.ide.mcu.productdb.core.Mcu;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.debug.gdbjtag.core.IGDBJtagConstants;
import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.GDBJtagDeviceContribution;
import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.GDBJtagDeviceContributionFactory;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.service.GDBBackend;
import org.eclipse.cdt.dsf.gdb.service.IGDBBackend;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.managedbuilder.core.Configuration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.LaunchManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

import standin.Gdb;
import standin.PluginRegistry;
import standin.stlink.StLinkGdbServer;

/**
 * Plays the IDE for the tests, as the example host does: the plug-in and the probe are loaded through their
 * plugin.xml; project "App" has build configurations Debug (board DISCO-BOARD, MCU MCU-DUAL with two cores) and
 * Release; the target is an ST device whose ROM table is at 0xE00FE000.
 */
public final class TestHost {
	public static final String TYPE_ID = "com.st.stm32cube.ide.mcu.debug.launch.launchConfigurationType";
	public static final String STLINK = "ST-LINK (ST-LINK GDB server)";
	public static final LaunchManager MANAGER = DebugPlugin.getDefault().getLaunchManager();
	public static final IProject PROJECT = ResourcesPlugin.getWorkspace().getRoot().getProject("App");
	public static final Configuration DEBUG = new Configuration(PROJECT, "Debug");
	public static final Configuration RELEASE = new Configuration(PROJECT, "Release");
	/** Titles of the dialogs answered through answer(). */
	public static final List<String> DIALOGS = new ArrayList<>();

	static {
		try {
			Display.getDefault();
			PluginRegistry.load("/plugin.xml");
			PluginRegistry.load("/standin/stlink/plugin.xml");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		CCorePlugin.getDefault().setProjectDescription(PROJECT, () -> new ICConfigurationDescription[] { DEBUG, RELEASE });
		TargetHelper.BOARDS.put(DEBUG, new Board("DISCO-BOARD", false));
		TargetHelper.MCUS.put(DEBUG, new Mcu("MCU-DUAL", List.of("Cortex-M7", "Cortex-M4")));
		target(0xE00FE000L, 0x20);
	}

	private TestHost() {
	}

	/** A target whose AP reports the ROM table base, where the ROM table holds the given JEP106 id. */
	public static void target(long romTable, int jep106) {
		Gdb.MEMORY.clear();
		Gdb.apBase = romTable;
		writeJep106(romTable, jep106);
	}

	/** Writes the peripheral id registers PID0 to PID2 of the ROM table's page with the given JEP106 id. */
	public static void writeJep106(long romTable, int jep106) {
		Gdb.write((romTable & ~0xFFFL) + 0xFE0, 0x50, 0, 0, 0, (jep106 & 0xF) << 4, 0, 0, 0, (jep106 >> 4) & 0x7);
	}

	/** A saved-format configuration of project App for the ST-LINK server, which it doesn't start. */
	public static ILaunchConfigurationWorkingCopy config(String name) throws CoreException {
		ILaunchConfigurationWorkingCopy wc = MANAGER.getLaunchConfigurationType(TYPE_ID).newInstance(PROJECT, name);
		wc.setAttribute("com.st.stm32cube.ide.mcu.debug.launch.formatVersion", 2);
		wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, "App");
		wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, "Debug/App.elf");
		wc.setAttribute(IGDBJtagConstants.ATTR_JTAG_DEVICE, STLINK);
		wc.setAttribute(IGDBJtagConstants.ATTR_PORT_NUMBER, 61234);
		wc.setAttribute("com.st.stm32cube.ide.mcu.debug.launch.startServer", false);
		return wc;
	}

	/** Registers another GDB server under that name, a probe like ST-LINK's, after ST-LINK (the first server). */
	public static void server(String name) {
		if (GDBJtagDeviceContributionFactory.getInstance().findByDeviceName(name) == null) {
			GDBJtagDeviceContributionFactory.getInstance().addContribution(new GDBJtagDeviceContribution(name, new StLinkGdbServer()));
		}
	}

	public static MCUGdbLaunch launch(ILaunchConfiguration config) throws CoreException {
		return (MCUGdbLaunch) config.launch("debug", new NullProgressMonitor());
	}

	/** The commands the launch's (primary) GDB received. */
	public static List<String> transcript(GdbLaunch launch) {
		IGDBBackend backend = new DsfServicesTracker(null, launch.getSession().getId()).getService(IGDBBackend.class);
		return new ArrayList<>(((GDBBackend) backend).getGdb().transcript);
	}

	/** Answers the next dialog that shows a button of that label by pressing it, and notes its title. */
	public static void answer(String buttonLabel) {
		Display display = Display.getDefault();
		display.timerExec(50, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					Button button = find(shell, buttonLabel);
					if (button != null) {
						DIALOGS.add(shell.getText());
						button.notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
				display.timerExec(50, this);
			}
		});
	}

	private static Button find(Control control, String label) {
		if (control instanceof Button && ((Button) control).getText().replace("&", "").equals(label)) {
			return (Button) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Button button = find(child, label);
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}

	/** Runs what waits for the display's thread. */
	public static void flushUi() {
		while (Display.getDefault().readAndDispatch()) {
			// dispatch
		}
	}

	/** Ends and forgets every launch and configuration, and the dialogs noted. */
	public static void cleanUp() throws CoreException {
		for (ILaunch launch : MANAGER.getLaunches()) {
			launch.terminate();
			MANAGER.removeLaunch(launch);
		}
		for (ILaunchConfiguration config : MANAGER.getLaunchConfigurations(MANAGER.getLaunchConfigurationType(TYPE_ID))) {
			config.delete();
		}
		DIALOGS.clear();
		flushUi();
	}
}
