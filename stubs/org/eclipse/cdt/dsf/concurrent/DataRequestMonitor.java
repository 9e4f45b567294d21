// Stand-in for CDT's DSF (org.eclipse.cdt.dsf.concurrent): a request monitor that carries the request's data.
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;

public class DataRequestMonitor<V> extends RequestMonitor {
	private V data;

	public DataRequestMonitor(Executor executor, RequestMonitor parentRequestMonitor) {
		super(executor, parentRequestMonitor);
	}

	public synchronized void setData(V data) {
		this.data = data;
	}

	public synchronized V getData() {
		return data;
	}
}
