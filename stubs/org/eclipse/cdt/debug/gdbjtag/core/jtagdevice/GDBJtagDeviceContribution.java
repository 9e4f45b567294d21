// Stand-in for CDT's org.eclipse.cdt.debug.gdbjtag.core.jtagdevice: a JTAG device contributed by a plug-in.
package org.eclipse.cdt.debug.gdbjtag.core.jtagdevice;

public class GDBJtagDeviceContribution {
	private final String deviceName;
	private final IGDBJtagDevice device;

	public GDBJtagDeviceContribution(String deviceName, IGDBJtagDevice device) {
		this.deviceName = deviceName;
		this.device = device;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public IGDBJtagDevice getDevice() {
		return device;
	}
}
