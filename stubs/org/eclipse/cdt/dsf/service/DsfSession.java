// Stand-in for CDT's DSF (org.eclipse.cdt.dsf.service): a debug session with its executor, the services
// registered in it under their type names, and its model adapters.
package org.eclipse.cdt.dsf.service;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;

public class DsfSession {
	private static final AtomicInteger NEXT_ID = new AtomicInteger();
	private static final Map<String, DsfSession> SESSIONS = new ConcurrentHashMap<>();
	private final String id = Integer.toString(NEXT_ID.getAndIncrement());
	private final DsfExecutor executor;
	private final Map<String, Object> services = new ConcurrentHashMap<>();
	private final Map<Class<?>, Object> adapters = new HashMap<>();

	private DsfSession(DsfExecutor executor) {
		this.executor = executor;
	}

	/**
	 * The owner ID is dropped here, while CDT's session keeps it for getOwnerId.
	 */
	public static DsfSession startSession(DsfExecutor executor, String ownerId) {
		DsfSession session = new DsfSession(executor);
		SESSIONS.put(session.id, session);
		return session;
	}

	/**
	 * Only forgets the session; CDT's endSession also tells the session-ended listeners.
	 */
	public static void endSession(DsfSession session) {
		SESSIONS.remove(session.id);
	}

	public static DsfSession getSession(String sessionId) {
		return SESSIONS.get(sessionId);
	}

	public String getId() {
		return id;
	}

	public DsfExecutor getExecutor() {
		return executor;
	}

	/** The first service registered under a name keeps it. */
	void registerService(String[] classes, Object service) {
		for (String name : classes) {
			services.putIfAbsent(name, service);
		}
	}

	Object getService(String className) {
		return services.get(className);
	}

	public synchronized void registerModelAdapter(Class<?> adapterType, Object adapter) {
		adapters.put(adapterType, adapter);
	}

	public synchronized Object getModelAdapter(Class<?> adapterType) {
		return adapters.get(adapterType);
	}
}
