// Stand-in for CDT's DSF-GDB (org.eclipse.cdt.dsf.gdb.service.command): hands each command to the session's GDB
// (the GDB stand-in) and its answer to the command's monitor; completeInitialization runs the final launch
// sequence.
package org.eclipse.cdt.dsf.gdb.service.command;

import java.util.Hashtable;
import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.debug.service.command.ICommandResult;
import org.eclipse.cdt.dsf.gdb.launching.FinalLaunchSequence;
import org.eclipse.cdt.dsf.gdb.service.GDBBackend;
import org.eclipse.cdt.dsf.gdb.service.IGDBBackend;
import org.eclipse.cdt.dsf.mi.service.IMICommandControl;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;

import standin.Gdb;

public class GDBControl extends AbstractDsfService implements IGDBControl {
	private final ILaunchConfiguration config;
	private final CommandFactory commandFactory;
	private final ICommandControlDMContext context = new ICommandControlDMContext() {
		@Override
		public String getSessionId() {
			return getSession().getId();
		}

		@Override
		public IDMContext[] getParents() {
			return new IDMContext[0];
		}
	};
	private Gdb gdb;

	public GDBControl(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
		super(session);
		this.config = config;
		this.commandFactory = factory;
	}

	@Override
	public void initialize(RequestMonitor rm) {
		startCommandProcessing(getServicesTracker().getService(IGDBBackend.class));
		register(new String[] { ICommandControl.class.getName(), ICommandControlService.class.getName(),
				IMICommandControl.class.getName(), IGDBControl.class.getName() }, new Hashtable<>());
		rm.done();
	}

	/** Connects this control to the GDB of the given backend. */
	protected void startCommandProcessing(IGDBBackend backend) {
		gdb = ((GDBBackend) backend).getGdb();
	}

	@Override
	public ICommandControlDMContext getContext() {
		return context;
	}

	@Override
	public CommandFactory getCommandFactory() {
		return commandFactory;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <V extends ICommandResult> void queueCommand(ICommand<V> command, DataRequestMonitor<V> rm) {
		// Unlike CDT, which queues the command and delivers the answer later on the session's
		// executor, this stub runs it at once on the calling thread and completes rm before
		// returning.
		MICommand<?> miCommand = (MICommand<?>) command;
		MIInfo result = miCommand.getResult(gdb.execute(miCommand.constructCommand()));
		rm.setData((V) result);
		if (result.isError()) {
			rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", result.getErrorMsg())); //$NON-NLS-1$
		}
		rm.done();
	}

	@Override
	public void completeInitialization(RequestMonitorWithProgress rm) {
		try {
			getExecutor().execute(getCompleteInitializationSequence(config.getAttributes(), rm));
		} catch (CoreException e) {
			rm.setStatus(e.getStatus());
			rm.done();
		}
	}

	protected Sequence getCompleteInitializationSequence(Map<String, Object> attributes,
			RequestMonitorWithProgress rm) {
		return new FinalLaunchSequence(getSession(), attributes, rm);
	}
}
