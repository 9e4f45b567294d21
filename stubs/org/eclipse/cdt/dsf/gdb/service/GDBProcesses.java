// Stand-in for CDT's DSF-GDB (org.eclipse.cdt.dsf.gdb.service): makes the session's container contexts and restarts the
// program through the session's GDB.
package org.eclipse.cdt.dsf.gdb.service;

import java.util.Hashtable;
import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;

public class GDBProcesses extends AbstractDsfService implements IGDBProcesses {
	public GDBProcesses(DsfSession session) {
		super(session);
	}

	@Override
	public void initialize(RequestMonitor rm) {
		register(new String[] { IGDBProcesses.class.getName() }, new Hashtable<>());
		rm.done();
	}

	@Override
	public IMIContainerDMContext createContainerContextFromGroupId(ICommandControlDMContext controlDmc, String groupId) {
		return new IMIContainerDMContext() {
			@Override
			public String getSessionId() {
				return getSession().getId();
			}

			@Override
			public IDMContext[] getParents() {
				return new IDMContext[] { controlDmc };
			}

			@Override
			public String getGroupId() {
				return groupId;
			}
		};
	}

	/**
	 * The attributes are ignored and, once -exec-run succeeds, the same container context is
	 * handed back; CDT's service instead restarts through its start sequence, which reads those
	 * attributes.
	 */
	@Override
	public void restart(IContainerDMContext containerDmc, Map<String, Object> attributes,
			DataRequestMonitor<IContainerDMContext> rm) {
		IGDBControl control = getServicesTracker().getService(IGDBControl.class);
		control.queueCommand(new MICommand<MIInfo>(control.getContext(), "-exec-run"), //$NON-NLS-1$
				new DataRequestMonitor<MIInfo>(getExecutor(), rm) {
					@Override
					protected void handleSuccess() {
						rm.setData(containerDmc);
						rm.done();
					}
				});
	}
}
