// Stand-in for CDT's DSF (org.eclipse.cdt.dsf.concurrent): work for a session's executor.
package org.eclipse.cdt.dsf.concurrent;

public abstract class DsfRunnable implements Runnable {
}
