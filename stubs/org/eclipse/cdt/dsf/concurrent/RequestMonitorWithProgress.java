// Stand-in for CDT's DSF (org.eclipse.cdt.dsf.concurrent): a request monitor that reports to a progress monitor.
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;

import org.eclipse.core.runtime.IProgressMonitor;

public class RequestMonitorWithProgress extends RequestMonitor {
	private final IProgressMonitor progressMonitor;

	public RequestMonitorWithProgress(Executor executor, IProgressMonitor progressMonitor) {
		super(executor, null);
		this.progressMonitor = progressMonitor;
	}

	public IProgressMonitor getProgressMonitor() {
		return progressMonitor;
	}
}
