// Stand-in for CDT's DSF (org.eclipse.cdt.dsf.service): finds the services of a session by type.
package org.eclipse.cdt.dsf.service;

import org.osgi.framework.BundleContext;

public class DsfServicesTracker {
	private final String sessionId;

	public DsfServicesTracker(BundleContext bundleContext, String sessionId) {
		this.sessionId = sessionId;
	}

	/** Null when the session has ended or holds no such service. */
	public <V> V getService(Class<V> serviceClass) {
		DsfSession session = DsfSession.getSession(sessionId);
		return session == null ? null : serviceClass.cast(session.getService(serviceClass.getName()));
	}

	public void dispose() {
		// nothing is held
	}
}
