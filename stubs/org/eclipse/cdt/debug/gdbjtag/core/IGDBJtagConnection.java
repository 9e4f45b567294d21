// Stand-in for CDT's org.eclipse.cdt.debug.gdbjtag.core: a JTAG device reached through a connection string.
package org.eclipse.cdt.debug.gdbjtag.core;

import java.util.Collection;

public interface IGDBJtagConnection {
	void doRemote(String connection, Collection<String> commands);
}
