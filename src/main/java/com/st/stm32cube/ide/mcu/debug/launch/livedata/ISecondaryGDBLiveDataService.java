package com.st.stm32cube.ide.mcu.debug.launch.livedata;

import org.eclipse.cdt.dsf.service.IDsfService;

/**
 * Live data (live expressions) served by the secondary GDB.
 */
public interface ISecondaryGDBLiveDataService extends IDsfService {
}
