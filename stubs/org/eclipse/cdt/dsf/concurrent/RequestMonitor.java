// Stand-in for CDT's DSF (org.eclipse.cdt.dsf.concurrent): the callback of an asynchronous request. It
// completes once, on its executor, and by default hands its status to its parent and completes it.
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RequestMonitor {
	private final Executor executor;
	private final RequestMonitor parent;
	private IStatus status = Status.OK_STATUS;
	private boolean done;

	public RequestMonitor(Executor executor, RequestMonitor parentRequestMonitor) {
		this.executor = executor;
		this.parent = parentRequestMonitor;
	}

	public synchronized void setStatus(IStatus status) {
		this.status = status;
	}

	public synchronized IStatus getStatus() {
		return status;
	}

	public boolean isSuccess() {
		return getStatus().getSeverity() <= IStatus.INFO;
	}

	public void done() {
		synchronized (this) {
			if (done) {
				return;
			}
			done = true;
		}
		if (executor == null) {
			handleCompleted();
		} else {
			executor.execute(this::handleCompleted);
		}
	}

	protected void handleCompleted() {
		if (isSuccess()) {
			handleSuccess();
		} else {
			handleError();
		}
	}

	protected void handleSuccess() {
		if (parent != null) {
			parent.done();
		}
	}

	protected void handleError() {
		if (parent != null) {
			parent.setStatus(getStatus());
			parent.done();
		}
	}
}
