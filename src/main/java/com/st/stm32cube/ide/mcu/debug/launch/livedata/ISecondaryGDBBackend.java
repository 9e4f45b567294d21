package com.st.stm32cube.ide.mcu.debug.launch.livedata;

import org.eclipse.cdt.dsf.gdb.service.IGDBBackend;

/**
 * Backend of the second GDB, connected to the same GDB server, that serves live data.
 */
public interface ISecondaryGDBBackend extends IGDBBackend {
}
