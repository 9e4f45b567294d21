// Stand-in for CDT's org.eclipse.cdt.debug.gdbjtag.core.jtagdevice: plain GDB commands for any JTAG device.
package org.eclipse.cdt.debug.gdbjtag.core.jtagdevice;

import java.util.Collection;

public class GenericDevice implements IGDBJtagDevice {
	@Override
	public void doRemote(String ip, int port, Collection<String> commands) {
		commands.add("target remote " + ip + ":" + port + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	public void doLoadSymbol(String symbolFileName, String symbolOffset, Collection<String> commands) {
		commands.add((symbolOffset.isEmpty() ? "symbol-file \"" + symbolFileName + "\"" //$NON-NLS-1$ //$NON-NLS-2$
				: "add-symbol-file \"" + symbolFileName + "\" " + symbolOffset) + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	public void doReset(Collection<String> commands) {
		commands.add("monitor reset\n"); //$NON-NLS-1$
	}
}
