package com.st.stm32cube.ide.mcu.debug.launch.export;

import com.st.stm32cube.ide.mcu.debug.launch.IMxUGDBServer;
import com.st.stm32cube.ide.mcu.debug.launch.device.GDBServerContributionFactory;
import com.st.stm32cube.ide.mcu.debug.swv.SwvSession;

import java.io.File;
import java.io.IOException;
import java.util.Optional;

import org.eclipse.cdt.debug.gdbjtag.core.IGDBJtagConstants;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IProcess;

/**
 * Access to the GDB server a launch configuration names, for the launch and for other plug-ins.
 */
public class HardwareDebugUtil {

	/**
	 * Format version written by the launch shortcut; older configurations are not supported.
	 */
	private static final int FORMAT_VERSION = 2;

	/**
	 * @return the name of the configured GDB server, stored under IGDBJtagConstants.ATTR_JTAG_DEVICE
	 */
	public static Optional<String> getServerName(ILaunchConfiguration config) {
		try {
			return Optional.ofNullable(config.getAttribute(IGDBJtagConstants.ATTR_JTAG_DEVICE, (String) null));
		} catch (CoreException e) {
			return Optional.empty();
		}
	}

	/**
	 * @return the GDB server contribution of that name
	 */
	public static Optional<IMxUGDBServer> getServer(ILaunchConfiguration config) {
		String name = getServerName(config).orElse(null);
		return GDBServerContributionFactory.getGDBServerContributions().stream()
				.filter(contribution -> contribution.getDeviceName().equals(name))
				.map(contribution -> (IMxUGDBServer) contribution.getDevice()).findFirst();
	}

	public static boolean checkConfigSupported(ILaunchConfiguration config) throws CoreException {
		return config.getAttribute("com.st.stm32cube.ide.mcu.debug.launch.formatVersion", 0) >= FORMAT_VERSION; //$NON-NLS-1$
	}

	/**
	 * Starts the configured GDB server as a process of the launch, then lets the server verify it.
	 */
	public static void startServer(ILaunchConfiguration config, GdbLaunch launch) throws CoreException {
		IMxUGDBServer server = getServer(config).orElseThrow(() -> new CoreException(
				new Status(IStatus.ERROR, "com.st.stm32cube.ide.mcu.debug.launch", "No debug probe selected"))); //$NON-NLS-1$ //$NON-NLS-2$
		ProcessBuilder builder = new ProcessBuilder(
				server.getServerStartArguments(config, launch.getSession().getId()));
		builder.directory(new File(server.getServerWorkingDir()));
		builder.environment().putAll(server.getServerStartEnvironment());
		try {
			IProcess process = DebugPlugin.newProcess(launch, builder.start(), getServerName(config).get());
			server.verifyServer(config, process);
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.st.stm32cube.ide.mcu.debug.launch", //$NON-NLS-1$
					"Failed to start the GDB server", e)); //$NON-NLS-1$
		}
	}

	/**
	 * Hands the clocks to the SWV session of the DSF session.
	 */
	public static void createSWVsession(ILaunchConfiguration config, DsfSession session, int swoClock,
			int cpuClock, int traceDiv) {
		SwvSession.of(session.getId()).start(swoClock, cpuClock, traceDiv);
	}
}
