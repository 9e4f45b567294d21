/*
 * Keeps, in registry order, only the registered JTAG device contributions whose device implements
 * IMxUGDBServer; HardwareDebugUtil looks a server up in this list by device name.
 */
package com.st.stm32cube.ide.mcu.debug.launch.device;

import com.st.stm32cube.ide.mcu.debug.launch.IMxUGDBServer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.GDBJtagDeviceContribution;
import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.GDBJtagDeviceContributionFactory;

/**
 * The GDB servers: the registered JTAG device contributions whose device is an IMxUGDBServer.
 */
public class GDBServerContributionFactory {

	/**
	 * A new list is built on each call, so callers may change it; an empty list means no
	 * registered contribution is a GDB server.
	 */
	public static List<GDBJtagDeviceContribution> getGDBServerContributions() {
		List<GDBJtagDeviceContribution> servers = new ArrayList<>();
		for (GDBJtagDeviceContribution contribution : GDBJtagDeviceContributionFactory.getInstance()
				.getGDBJtagDeviceContribution()) {
			if (contribution.getDevice() instanceof IMxUGDBServer) {
				servers.add(contribution);
			}
		}
		return servers;
	}
}
