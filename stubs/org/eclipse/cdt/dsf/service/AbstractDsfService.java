// Stand-in for CDT's DSF (org.eclipse.cdt.dsf.service): base of the services of a session.
package org.eclipse.cdt.dsf.service;

import java.util.Dictionary;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;

public abstract class AbstractDsfService implements IDsfService {
	private final DsfSession session;
	private final DsfServicesTracker tracker;

	public AbstractDsfService(DsfSession session) {
		this.session = session;
		this.tracker = new DsfServicesTracker(null, session.getId());
	}

	public DsfSession getSession() {
		return session;
	}

	public DsfExecutor getExecutor() {
		return session.getExecutor();
	}

	protected DsfServicesTracker getServicesTracker() {
		return tracker;
	}

	/** Makes this service known in its session under each of the given type names. */
	protected void register(String[] classes, Dictionary<String, String> properties) {
		session.registerService(classes, this);
	}

	@Override
	public void initialize(RequestMonitor rm) {
		rm.done();
	}
}
