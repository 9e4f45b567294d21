// Stand-in for CDT's DSF (org.eclipse.cdt.dsf.concurrent): the single thread a DSF session runs on.
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DsfExecutor extends ThreadPoolExecutor {
	public DsfExecutor() {
		super(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
			Thread thread = new Thread(r, "DSF executor"); //$NON-NLS-1$
			thread.setDaemon(true);
			return thread;
		});
	}
}
