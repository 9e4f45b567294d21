// Stand-in for CDT's org.eclipse.cdt.debug.gdbjtag.core.jtagdevice: the JTAG devices that plug-ins register.
package org.eclipse.cdt.debug.gdbjtag.core.jtagdevice;

import java.util.ArrayList;
import java.util.List;

public class GDBJtagDeviceContributionFactory {
	private static final GDBJtagDeviceContributionFactory INSTANCE = new GDBJtagDeviceContributionFactory();
	private final List<GDBJtagDeviceContribution> contributions = new ArrayList<>();

	public static GDBJtagDeviceContributionFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * The only devices here are those added through this method, whereas CDT's factory loads its
	 * devices from plug-in extensions.
	 */
	public void addContribution(GDBJtagDeviceContribution contribution) {
		contributions.add(contribution);
	}

	public GDBJtagDeviceContribution[] getGDBJtagDeviceContribution() {
		return contributions.toArray(new GDBJtagDeviceContribution[0]);
	}

	public GDBJtagDeviceContribution findByDeviceName(String name) {
		return contributions.stream().filter(c -> c.getDeviceName().equals(name)).findFirst().orElse(null);
	}
}
