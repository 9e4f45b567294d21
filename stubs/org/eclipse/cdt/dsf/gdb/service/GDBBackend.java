// Stand-in for CDT's DSF-GDB (org.eclipse.cdt.dsf.gdb.service): starts the session's GDB, here the GDB stand-in.
package org.eclipse.cdt.dsf.gdb.service;

import java.util.Hashtable;

import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;

import standin.Gdb;

public class GDBBackend extends AbstractDsfService implements IGDBBackend {
	private final ILaunchConfiguration config;
	private final Gdb gdb;

	public GDBBackend(DsfSession session, ILaunchConfiguration config) {
		super(session);
		this.config = config;
		this.gdb = new Gdb(config.getName() + " [" + getClass().getSimpleName() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void initialize(RequestMonitor rm) {
		// This registers the service without starting any GDB process, unlike CDT's backend, which
		// launches GDB while initializing.
		register(new String[] { IGDBBackend.class.getName() }, new Hashtable<>());
		rm.done();
	}

	@Override
	public IPath getProgramPath() {
		try {
			return new Path(config.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, "")); //$NON-NLS-1$
		} catch (CoreException e) {
			return null;
		}
	}

	public Gdb getGdb() {
		return gdb;
	}
}
