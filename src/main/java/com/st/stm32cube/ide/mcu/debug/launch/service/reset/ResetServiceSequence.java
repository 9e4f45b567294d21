/*
 * Resets and halts the target, runs each related launch's init commands, then restarts every
 * launch in the family. It does this as a DSF sequence whose steps run in order on the session
 * executor. The first step opens a services tracker. The second resolves the GDB server handle,
 * and the third sends that server's reset-and-halt commands one at a time. The fourth runs each
 * launch's user commands on that launch's own session, and the fifth starts the restarts. The
 * caller's monitor fDrm is completed by the final step, or by the first step's rollback when a
 * later step fails.
 */
package com.st.stm32cube.ide.mcu.debug.launch.service.reset;

import com.st.stm32cube.ide.mcu.debug.MCUDebugPlugin;
import com.st.stm32cube.ide.mcu.debug.dsf.MCUGdbLaunch;
import com.st.stm32cube.ide.mcu.debug.dsf.mi.commands.HardwareDebugCommandFactory_6_8;
import com.st.stm32cube.ide.mcu.debug.dsf.mi.commands.MIGDBUserCommand;
import com.st.stm32cube.ide.mcu.debug.launch.IMxUGDBServer;
import com.st.stm32cube.ide.mcu.debug.launch.export.HardwareDebugUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.service.IGDBProcesses;
import org.eclipse.cdt.dsf.mi.service.IMICommandControl;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.commands.IDebugCommandRequest;

@SuppressWarnings("restriction")
public class ResetServiceSequence extends Sequence {
	private DsfSession fSession;
	private DsfServicesTracker fTracker;
	private GdbLaunch fLaunch;
	private HardwareDebugCommandFactory_6_8 fFactory;
	private ICommandControlService.ICommandControlDMContext fContext;
	private IMICommandControl fCommandControl;
	private RequestMonitor fDrm;
	private IDebugCommandRequest fRequest;
	private IMxUGDBServer fGdbServer;

	public ResetServiceSequence(ILaunch launch, DsfSession session, RequestMonitor rm,
			ICommandControlService.ICommandControlDMContext context, IDebugCommandRequest request, HardwareDebugCommandFactory_6_8 factory) {
		super(session.getExecutor());
		this.fLaunch = (GdbLaunch) launch;
		this.fSession = this.fLaunch.getSession();
		this.fDrm = rm;
		this.fContext = context;
		this.fRequest = request;
		this.fFactory = factory;
	}

	Sequence.Step[] fSteps = new Sequence.Step[] {
			new Sequence.Step() {
		@Override
		public void execute(RequestMonitor rm) {
			// The tracker is scoped to the launch's session and must be disposed; both this step's
			// rollback and the final step do so.
			fTracker = new DsfServicesTracker(MCUDebugPlugin.getBundleContext(), fLaunch.getSession().getId());

			fCommandControl = fTracker.getService(IMICommandControl.class);

			rm.done();
		}

		// The sequence calls this when a later step fails, so the caller's monitor still completes
		// and the tracker is released.
		@Override
		public void rollBack(RequestMonitor rm) {
			fDrm.done();
			fTracker.dispose();
			fTracker = null;
			rm.done();
		}
	},
	new Sequence.Step() {
		@Override
		public void execute(RequestMonitor rm) {
			// An empty result becomes null, and the error status fails the sequence, which then
			// rolls back into the first step.
			fGdbServer = HardwareDebugUtil.getServer(fLaunch.getLaunchConfiguration()).orElse(null);
			if (fGdbServer == null)
				rm.setStatus(new Status(IStatus.ERROR, "com.st.stm32cube.ide.mcu.debug.launch", "Fail to get server handle."));
			rm.done();
		}
	},
	new Sequence.Step() {
		@Override
		public void execute(RequestMonitor rm) {
			stepResetHaltTarget(rm);
		}
	},
	new Sequence.Step() {
		@Override
		public void execute(RequestMonitor rm) {
			stepUserCommands(rm);
		}
	},
	new Sequence.Step() {
		@Override
		public void execute(RequestMonitor rm) {
			// This step completes at once. The restarts finish later and complete fRequest through
			// their own counting monitor, not through this step.
			stepRestart();
			rm.done();
		}
	},
	new Sequence.Step() {
		@Override
		public void execute(RequestMonitor rm) {
			fDrm.done();
			fTracker.dispose();
			fTracker = null;
			rm.done();
		}
	}
	};

	@Override
	public Sequence.Step[] getSteps() { return fSteps; }

	private void stepResetHaltTarget(RequestMonitor rm) {
		Collection<String> commands = new ArrayList<>();
		// The server appends the commands its probe needs into the list; they are sent to the
		// launch's own session.
		fGdbServer.doSystemResetAndHalt(commands);
		String [] cmds = commands.toArray(new String[0]);
		// The step completes once the last command has answered, or at once when there is none.
		execCommands(fSession, cmds, 0, cmds.length-1, rm);
	}

	private void stepUserCommands(RequestMonitor rm) {
		// For a launch that is not an MCUGdbLaunch the list is empty, so the done count stays 0
		// and the step completes at once.
		ArrayList<GdbLaunch> launches = getLaunches(fLaunch);
		CountingRequestMonitor crm = new CountingRequestMonitor(getExecutor(), rm);
		int count = 0;
		for (GdbLaunch launch : launches) {
			try {
				Map<String, Object> attributes = launch.getLaunchConfiguration().getAttributes();
				// A missing attribute yields the empty default, and that launch is skipped without
				// counting.
				String userCommands = CDebugUtils.getAttribute(attributes, "org.eclipse.cdt.debug.gdbjtag.core.initCommands", "");
				if (!userCommands.isEmpty()) {
					// Lines are split on any line break. If a launch's attributes cannot
					// be read, that launch's user commands are skipped.
					String [] cmds = userCommands.split("\\R");
					// This is queued on that launch's session executor, because the commands go to
					// that session's command control.
					launch.getSession().getExecutor().execute(() -> execCommands(launch.getSession(), cmds, 0, cmds.length-1, crm));
					count++;
				}
			} catch (CoreException e) {
				/* Nothing to do if we cannot retrieve user commands */
			}
		}
		// The done count is set only after all launches are dispatched. With three launches of
		// which two have init commands, rm completes after the second sequence ends.
		crm.setDoneCount(count);
	}

	private void stepRestart() {
		ArrayList<GdbLaunch> launches = getLaunches(fLaunch);
		// The request must hold exactly one element that is an IDMVMContext. Otherwise it is
		// cancelled and fDrm, which the last step completes, reports the cancellation.
		if (!(fRequest.getElements().length == 1)) {
			fRequest.cancel();
			fDrm.setStatus(Status.CANCEL_STATUS);
			return;
		}
		Object element = fRequest.getElements()[0];
		if (!(element instanceof IDMVMContext)) {
			fRequest.cancel();
			fDrm.setStatus(Status.CANCEL_STATUS);
			return;
		}
		// Every launch in the family is restarted, in its own session's container for the thread
		// group of the selected element; the request completes once all of them have.
		CountingRequestMonitor crm = new CountingRequestMonitor(getExecutor(), null) {
			@Override
			protected void handleCompleted() {
				fRequest.done();
			}
		};
		for (GdbLaunch launch : launches) {
			// The container is derived from the selected element, so it is the same for each
			// launch; doRestart maps it into other sessions.
			IRunControl.IContainerDMContext containerDmc = DMContexts.getAncestorOfType(((IDMVMContext) element).getDMContext(), IRunControl.IContainerDMContext.class);
			doRestart(launch, containerDmc, crm);
		}
		// With an empty family the count is 0, so crm completes at once and fRequest is marked
		// done without any restart.
		crm.setDoneCount(launches.size());
	}

	/**
	 * Runs on the target session's executor, where that session's services must be used, and
	 * completes request exactly once, whether or not a restart happens.
	 */
	private void doRestart(ILaunch launch, IRunControl.IContainerDMContext containerDmc, RequestMonitor request) {
		DsfSession session = ((GdbLaunch)launch).getSession();
		DsfExecutor executor = session.getExecutor();
		executor.submit(new DsfRunnable() {
			@Override
			public void run() {
				DsfServicesTracker tracker = new DsfServicesTracker(MCUDebugPlugin.getBundleContext(), session.getId());
				IGDBProcesses procService = tracker.getService(IGDBProcesses.class);
				IMICommandControl commandControl = tracker.getService(IMICommandControl.class);
				// Only the service lookups need the tracker, so it is released right away.
				tracker.dispose();
				if (procService != null) {
					// Another session's launch gets its own container, with the same thread group.
					IRunControl.IContainerDMContext dmc = session.getId().equals(containerDmc.getSessionId()) ? containerDmc
							: procService.createContainerContextFromGroupId(commandControl.getContext(), ((IMIContainerDMContext) containerDmc).getGroupId());
					// On a CoreException the restart proceeds with null attributes.
					Map<String, Object> attributes = null;
					try {
						attributes = launch.getLaunchConfiguration().getAttributes();
					} catch (CoreException e) {
						// Continue without attributes
					}
					// handleCompleted runs on success and failure alike, so a failed restart still
					// counts toward the caller's total.
					procService.restart(dmc, attributes, new DataRequestMonitor<IRunControl.IContainerDMContext>(executor, null) {
						@Override
						protected void handleCompleted() {
							request.done();
						}
					});
				} else {
					request.done();
				}
			}
		});
	}

	/**
	 * Runs the commands one at a time. Each completion queues the next, so idCmd is the current
	 * index and nbCmds the last index, inclusive: three commands run as (0, 2), then (1, 2), then
	 * (2, 2). The commands go to the command control and context of session, on its executor; rm
	 * completes after the last one.
	 */
	private void execCommands(DsfSession session, String [] cmds, int idCmd, int nbCmds, RequestMonitor rm) {
		if ((cmds == null) || (cmds.length == 0)) {
			rm.done();
			return;
		}

		// The command control is looked up in the given session on every call, so each launch's
		// commands reach its own GDB.
		DsfServicesTracker tracker = new DsfServicesTracker(MCUDebugPlugin.getBundleContext(), session.getId());
		IMICommandControl commandControl = tracker.getService(IMICommandControl.class);
		tracker.dispose();
		commandControl.queueCommand(fFactory.createCLIGDBUserCommand(commandControl.getContext(), cmds[idCmd]), new DataRequestMonitor<MIGDBUserCommand>(session.getExecutor(), null) {
			@Override
			protected void handleCompleted() {

				// A command counts as passed only when the monitor succeeded and the MI result
				// itself is OK.
				if (isSuccess() && getData().isOK()) {
					if (idCmd == nbCmds) {
						// After the last command the request must hold exactly one IDMVMContext
						// element; if not, fRequest is cancelled, but rm still completes.
						if (!(fRequest.getElements().length == 1)) {
							fRequest.cancel();
							rm.done();
							return;
						}
						Object element = fRequest.getElements()[0];
						if (!(element instanceof IDMVMContext)) {
							fRequest.cancel();
							rm.done();
							return;
						}
						rm.done();
					}
					else {
						execCommands(session, cmds, idCmd+1, nbCmds, rm);
					}
				}
				else {
					// On the first failing command the step ends and the remaining commands are
					// never queued.
					rm.done();

					IStatus status = getStatus();
					// The failure is only printed to standard output with its status; rm is
					// already done, so the step does not fail.
					System.out.println("User command : " + cmds[idCmd] + " failure " + status + " " + status.getMessage() );
				}
			}
		});
	}

	/**
	 * Recurses up through the parents to the root launch and returns that root followed by its
	 * children. For a child launch whose parent P has children C1 and C2, the result is [P, C1,
	 * C2].
	 */
	private ArrayList<GdbLaunch> getLaunches(GdbLaunch launch){
		ArrayList<GdbLaunch> launches = new ArrayList<>();
		if (launch instanceof MCUGdbLaunch) {
			MCUGdbLaunch mcuLaunch = (MCUGdbLaunch) launch;
			MCUGdbLaunch parentLaunch = mcuLaunch.getParentLaunch();
			if (parentLaunch != null) {
				return getLaunches(parentLaunch);
			}
			launches.add(mcuLaunch);
			launches.addAll(mcuLaunch.getChildsLaunches());
		}
		return launches;
	}
}
