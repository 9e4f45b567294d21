// Stand-in for CDT's DSF-GDB (org.eclipse.cdt.dsf.gdb.launching): the steps run once the services are up; here
// only sourcing the GDB init file.
package org.eclipse.cdt.dsf.gdb.launching;

import java.util.List;
import java.util.Map;

import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ReflectionSequence;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;

public class FinalLaunchSequence extends ReflectionSequence {
	private final DsfSession session;
	private final Map<String, Object> attributes;

	public FinalLaunchSequence(DsfSession session, Map<String, Object> attributes, RequestMonitorWithProgress rm) {
		super(session.getExecutor(), rm);
		this.session = session;
		this.attributes = attributes;
	}

	@Override
	protected String[] getExecutionOrder(String group) {
		return GROUP_TOP_LEVEL.equals(group) ? new String[] { "stepSourceGDBInitFile" } : null; //$NON-NLS-1$
	}

	public DsfSession getSession() {
		return session;
	}

	protected Map<String, Object> getAttributes() {
		return attributes;
	}

	/** Sends the commands to the session's GDB as one console command; none, or an ended session, sends nothing. */
	protected void queueCommands(List<String> commands, RequestMonitor rm) {
		IGDBControl control = new DsfServicesTracker(null, session.getId()).getService(IGDBControl.class);
		if (commands.isEmpty() || control == null) {
			rm.done();
			return;
		}
		control.queueCommand(new CLICommand<MIInfo>(control.getContext(), String.join("", commands)), //$NON-NLS-1$
				new DataRequestMonitor<>(getExecutor(), rm));
	}

	@Execute
	public void stepSourceGDBInitFile(RequestMonitor rm) {
		String file = CDebugUtils.getAttribute(attributes, "org.eclipse.cdt.dsf.gdb.GDB_INIT", ""); //$NON-NLS-1$ //$NON-NLS-2$
		queueCommands(file.isEmpty() ? List.of() : List.of("source " + file + "\n"), rm); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
