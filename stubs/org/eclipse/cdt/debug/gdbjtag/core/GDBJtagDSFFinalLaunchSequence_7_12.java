// Stand-in for CDT's org.eclipse.cdt.debug.gdbjtag.core: the hardware debugging final launch sequence for GDB
// 7.12, which first sets GDB's MI channel asynchronous.
package org.eclipse.cdt.debug.gdbjtag.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.service.DsfSession;

public class GDBJtagDSFFinalLaunchSequence_7_12 extends GDBJtagDSFFinalLaunchSequence_7_7 {
	public GDBJtagDSFFinalLaunchSequence_7_12(DsfSession session, Map<String, Object> attributes,
			RequestMonitorWithProgress rm) {
		super(session, attributes, rm);
	}

	@Override
	protected String[] getExecutionOrder(String group) {
		List<String> order = new ArrayList<>(Arrays.asList(super.getExecutionOrder(group)));
		if (GROUP_TOP_LEVEL.equals(group)) {
			// Putting the step first runs mi-async before the GDB init file is sourced; CDT's own
			// 7.12 sequence inserts it just after stepSourceGDBInitFile.
			order.add(0, "stepSetTargetAsync"); //$NON-NLS-1$
		}
		return order.toArray(new String[0]);
	}

	@Execute
	public void stepSetTargetAsync(RequestMonitor rm) {
		queueCommands(List.of("-gdb-set mi-async on\n"), rm); //$NON-NLS-1$
	}
}
