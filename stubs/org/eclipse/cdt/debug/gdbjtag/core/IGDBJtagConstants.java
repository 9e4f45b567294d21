// Stand-in for CDT's org.eclipse.cdt.debug.gdbjtag.core: the hardware debugging launch attributes.
package org.eclipse.cdt.debug.gdbjtag.core;

public interface IGDBJtagConstants {
	String ATTR_JTAG_DEVICE = "org.eclipse.cdt.debug.gdbjtag.core.jtagDevice"; //$NON-NLS-1$
	String ATTR_IP_ADDRESS = "org.eclipse.cdt.debug.gdbjtag.core.ipAddress"; //$NON-NLS-1$
	String ATTR_PORT_NUMBER = "org.eclipse.cdt.debug.gdbjtag.core.portNumber"; //$NON-NLS-1$
	String ATTR_USE_REMOTE_TARGET = "org.eclipse.cdt.debug.gdbjtag.core.useRemoteTarget"; //$NON-NLS-1$
	String ATTR_LOAD_SYMBOLS = "org.eclipse.cdt.debug.gdbjtag.core.loadSymbols"; //$NON-NLS-1$
	String ATTR_SYMBOLS_OFFSET = "org.eclipse.cdt.debug.gdbjtag.core.symbolsOffset"; //$NON-NLS-1$
	String ATTR_INIT_COMMANDS = "org.eclipse.cdt.debug.gdbjtag.core.initCommands"; //$NON-NLS-1$
}
