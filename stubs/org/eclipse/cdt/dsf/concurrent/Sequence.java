// Stand-in for CDT's DSF (org.eclipse.cdt.dsf.concurrent): runs its steps in order on the executor; a step
// that fails rolls back the steps done before it, newest first. get() waits for the outcome.
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class Sequence extends DsfRunnable {
	public static class Step {
		public void execute(RequestMonitor rm) {
			rm.done();
		}

		public void rollBack(RequestMonitor rm) {
			rm.done();
		}
	}

	private final DsfExecutor executor;
	private final RequestMonitor requestMonitor;
	private final CompletableFuture<IStatus> outcome = new CompletableFuture<>();

	public Sequence(DsfExecutor executor) {
		this(executor, null);
	}

	public Sequence(DsfExecutor executor, RequestMonitor rm) {
		this.executor = executor;
		this.requestMonitor = rm;
	}

	public DsfExecutor getExecutor() {
		return executor;
	}

	public abstract Step[] getSteps();

	@Override
	public void run() {
		executeStep(getSteps(), 0);
	}

	private void executeStep(Step[] steps, int index) {
		if (index == steps.length) {
			finish(Status.OK_STATUS);
			return;
		}
		RequestMonitor rm = new RequestMonitor(executor, null) {
			@Override
			protected void handleSuccess() {
				executeStep(steps, index + 1);
			}

			@Override
			protected void handleError() {
				rollBack(steps, index - 1, getStatus());
			}
		};
		try {
			steps[index].execute(rm);
		} catch (RuntimeException e) {
			rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf", "Step failed", e)); //$NON-NLS-1$ //$NON-NLS-2$
			rm.done();
		}
	}

	private void rollBack(Step[] steps, int index, IStatus error) {
		if (index < 0) {
			finish(error);
			return;
		}
		steps[index].rollBack(new RequestMonitor(executor, null) {
			@Override
			protected void handleCompleted() {
				rollBack(steps, index - 1, error);
			}
		});
	}

	private void finish(IStatus status) {
		if (requestMonitor != null) {
			requestMonitor.setStatus(status);
			requestMonitor.done();
		}
		outcome.complete(status);
	}

	/** Waits for the sequence to end; a failed sequence throws with its status. */
	public Object get() throws InterruptedException, ExecutionException {
		IStatus status = outcome.get();
		if (!status.isOK()) {
			throw new ExecutionException(new CoreException(status));
		}
		return null;
	}
}
