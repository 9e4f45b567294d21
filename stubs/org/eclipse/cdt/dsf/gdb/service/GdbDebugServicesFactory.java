// Stand-in for CDT's DSF-GDB (org.eclipse.cdt.dsf.gdb.service): creates a session's services for the GDB
// version in use.
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

public class GdbDebugServicesFactory implements IDsfDebugServicesFactory {
	private final String version;
	private final ILaunchConfiguration config;

	public GdbDebugServicesFactory(String version, ILaunchConfiguration config) {
		this.version = version;
		this.config = config;
	}

	/** Compares the GDB version with the given one, number by number: "7.12" is newer than "7.7". */
	protected int compareVersionWith(String other) {
		String[] mine = version.split("\\."); //$NON-NLS-1$
		String[] theirs = other.split("\\."); //$NON-NLS-1$
		for (int i = 0; i < Math.max(mine.length, theirs.length); i++) {
			int a = i < mine.length ? Integer.parseInt(mine[i]) : 0;
			int b = i < theirs.length ? Integer.parseInt(theirs[i]) : 0;
			if (a != b) {
				return Integer.compare(a, b);
			}
		}
		return 0;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <V> V createService(Class<V> clazz, DsfSession session, Object... optionalArguments) {
		// Only the command control, backend and processes services are built here, and every other
		// type gives null, while CDT's factory also builds services such as memory, breakpoints
		// and run control.
		if (ICommandControl.class.isAssignableFrom(clazz)) {
			return (V) createCommandControl(session, config);
		} else if (IGDBBackend.class.isAssignableFrom(clazz)) {
			return (V) new GDBBackend(session, config);
		} else if (IGDBProcesses.class.isAssignableFrom(clazz)) {
			return (V) new GDBProcesses(session);
		}
		return null;
	}

	protected ICommandControl createCommandControl(DsfSession session, ILaunchConfiguration config) {
		// Always a plain GDBControl, whatever the GDB version; CDT picks a control class by
		// version.
		return new GDBControl(session, config, new CommandFactory());
	}
}
