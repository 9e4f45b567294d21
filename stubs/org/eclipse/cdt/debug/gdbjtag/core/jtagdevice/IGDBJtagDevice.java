// Stand-in for CDT's org.eclipse.cdt.debug.gdbjtag.core.jtagdevice: the GDB commands of a JTAG device.
package org.eclipse.cdt.debug.gdbjtag.core.jtagdevice;

import java.util.Collection;

public interface IGDBJtagDevice {
	void doRemote(String ip, int port, Collection<String> commands);

	void doLoadSymbol(String symbolFileName, String symbolOffset, Collection<String> commands);

	void doReset(Collection<String> commands);
}
