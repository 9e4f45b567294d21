// Stand-in for CDT's DSF-GDB (org.eclipse.cdt.dsf.gdb.launching): launches GDB: the launch with its session,
// the services sequence, then the command control's final launch sequence. The pre-launch check refuses a
// project with problems.
package org.eclipse.cdt.dsf.gdb.launching;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.gdb.service.GdbDebugServicesFactory;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationDelegate2;
import org.eclipse.debug.core.model.ISourceLocator;

public class GdbLaunchDelegate implements ILaunchConfigurationDelegate2 {

	@Override
	public ILaunch getLaunch(ILaunchConfiguration configuration, String mode) throws CoreException {
		return createGdbLaunch(configuration, mode, null);
	}

	protected GdbLaunch createGdbLaunch(ILaunchConfiguration configuration, String mode, ISourceLocator locator)
			throws CoreException {
		return new GdbLaunch(configuration, mode, locator);
	}

	@Override
	public boolean preLaunchCheck(ILaunchConfiguration configuration, String mode, IProgressMonitor monitor)
			throws CoreException {
		String name = configuration.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, ""); //$NON-NLS-1$
		// This check neither builds the project nor asks whether to go on despite errors, as CDT's
		// check does, so a named project with problems simply refuses the launch.
		return name.isEmpty() || !existsProblems(ResourcesPlugin.getWorkspace().getRoot().getProject(name));
	}

	/** Plug-ins say what counts as a problem; the base sees none. */
	protected boolean existsProblems(IProject proj) throws CoreException {
		// This always returns false, so preLaunchCheck never refuses here, whereas CDT's launch
		// delegate looks for error markers on the project.
		return false;
	}

	protected IDsfDebugServicesFactory newServiceFactory(ILaunchConfiguration config, String version) {
		return new GdbDebugServicesFactory(version, config);
	}

	protected Sequence getServicesSequence(DsfSession session, ILaunch launch, IProgressMonitor rm) {
		return new ServicesLaunchSequence(session, (GdbLaunch) launch, rm);
	}

	/** A failure terminates the launch and is thrown. */
	@Override
	public void launch(ILaunchConfiguration config, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		GdbLaunch gdbLaunch = (GdbLaunch) launch;
		DsfExecutor executor = gdbLaunch.getDsfExecutor();
		gdbLaunch.setServiceFactory(newServiceFactory(config, LaunchUtils.getGDBVersion(config)));
		try {
			Sequence services = getServicesSequence(gdbLaunch.getSession(), launch, monitor);
			executor.execute(services);
			services.get();
			CompletableFuture<IStatus> initialized = new CompletableFuture<>();
			executor.execute(() -> new DsfServicesTracker(null, gdbLaunch.getSession().getId())
					.getService(IGDBControl.class).completeInitialization(new RequestMonitorWithProgress(executor, monitor) {
						@Override
						protected void handleCompleted() {
							initialized.complete(getStatus());
						}
					}));
			IStatus status = initialized.get();
			if (status.matches(IStatus.ERROR | IStatus.CANCEL)) {
				throw new CoreException(status);
			}
		} catch (InterruptedException | ExecutionException | CoreException e) {
			launch.terminate();
			Throwable cause = e instanceof ExecutionException ? e.getCause() : e;
			throw cause instanceof CoreException ? (CoreException) cause
					: new CoreException(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", "Launch failed", cause)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
