// Stand-in for Eclipse's org.eclipse.debug.ui (the host's debug UI): its identifiers.
package org.eclipse.debug.ui;

public interface IDebugUIConstants {
	String ID_DEBUG_PERSPECTIVE = "org.eclipse.debug.ui.DebugPerspective"; //$NON-NLS-1$
}
