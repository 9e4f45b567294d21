// Stand-in for CDT's DSF (org.eclipse.cdt.dsf.concurrent): a request monitor for work a progress monitor follows.
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;

import org.eclipse.core.runtime.IProgressMonitor;

public class RequestMonitorWithProgress extends RequestMonitor {
	public RequestMonitorWithProgress(Executor executor, IProgressMonitor progressMonitor) {
		super(executor, null);
	}
}
