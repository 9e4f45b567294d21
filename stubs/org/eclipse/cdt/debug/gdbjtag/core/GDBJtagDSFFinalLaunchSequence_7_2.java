// Stand-in for CDT's org.eclipse.cdt.debug.gdbjtag.core: the hardware debugging final launch sequence for GDB 7.2.
package org.eclipse.cdt.debug.gdbjtag.core;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.service.DsfSession;

public class GDBJtagDSFFinalLaunchSequence_7_2 extends GDBJtagDSFFinalLaunchSequence {
	public GDBJtagDSFFinalLaunchSequence_7_2(DsfSession session, Map<String, Object> attributes,
			RequestMonitorWithProgress rm) {
		super(session, attributes, rm);
	}
}
