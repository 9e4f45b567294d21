package com.st.stm32cube.ide.mcu.debug.launch.livedata;

import org.eclipse.cdt.dsf.mi.service.IMICommandControl;

/**
 * Command control of the second GDB that serves live data.
 */
public interface ISecondaryCommandControl extends IMICommandControl {
}
