// Stand-in for CDT's DSF-GDB UI (org.eclipse.cdt.dsf.gdb.internal.ui): creates a session's model adapters and
// registers them in the session.
package org.eclipse.cdt.dsf.gdb.internal.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;

public class GdbSessionAdapters {
	public GdbSessionAdapters(ILaunch launch, DsfSession session, Class<?>[] launchAdapterTypes) {
		for (Class<?> type : getModelAdapters()) {
			Object adapter = createModelAdapter(type, launch, session);
			if (adapter != null) {
				session.registerModelAdapter(type, adapter);
			}
		}
	}

	protected List<Class<?>> getModelAdapters() {
		return new ArrayList<>();
	}

	protected <T> T createModelAdapter(Class<T> adapterType, ILaunch launch, DsfSession session) {
		return null;
	}
}
