// Stand-in for the product's MCU debug plug-in (not part of this project): a GDB launch that knows its parent
// launch and its child launches.
package com.st.stm32cube.ide.mcu.debug.dsf;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ISourceLocator;

public class MCUGdbLaunch extends GdbLaunch {
	private MCUGdbLaunch parentLaunch;
	private final List<MCUGdbLaunch> childLaunches = new ArrayList<>();

	public MCUGdbLaunch(ILaunchConfiguration launchConfiguration, String mode, ISourceLocator locator) {
		super(launchConfiguration, mode, locator);
	}

	public MCUGdbLaunch getParentLaunch() {
		return parentLaunch;
	}

	public void setParentLaunch(MCUGdbLaunch parentLaunch) {
		this.parentLaunch = parentLaunch;
	}

	public void addChildLaunch(MCUGdbLaunch child) {
		childLaunches.add(child);
	}

	public List<MCUGdbLaunch> getChildsLaunches() {
		return childLaunches;
	}
}
