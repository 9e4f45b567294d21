// Stand-in for the product's SWV viewer (not part of this project): the trace session of a DSF session, with
// the clocks it was started at.
package com.st.stm32cube.ide.mcu.debug.swv;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SwvSession {
	private static final Map<String, SwvSession> SESSIONS = new ConcurrentHashMap<>();
	public int swoClock;
	public int cpuClock;
	public int traceDivider;

	public static SwvSession of(String dsfSessionId) {
		return SESSIONS.computeIfAbsent(dsfSessionId, id -> new SwvSession());
	}

	public void start(int swoClock, int cpuClock, int traceDivider) {
		this.swoClock = swoClock;
		this.cpuClock = cpuClock;
		this.traceDivider = traceDivider;
	}
}
