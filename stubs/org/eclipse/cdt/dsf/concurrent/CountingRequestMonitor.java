// Stand-in for CDT's DSF (org.eclipse.cdt.dsf.concurrent): a request monitor that completes once it has been
// done as many times as its done count, which may be set before or after those calls.
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;

public class CountingRequestMonitor extends RequestMonitor {
	private int remaining;

	public CountingRequestMonitor(Executor executor, RequestMonitor parentRequestMonitor) {
		super(executor, parentRequestMonitor);
	}

	public void setDoneCount(int count) {
		count(count);
	}

	@Override
	public void done() {
		count(-1);
	}

	private void count(int change) {
		synchronized (this) {
			remaining += change;
			if (remaining != 0) {
				return;
			}
		}
		super.done();
	}
}
