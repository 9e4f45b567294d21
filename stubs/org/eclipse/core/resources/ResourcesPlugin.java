// Stand-in for Eclipse's org.eclipse.core.resources (the host's workspace): the workspace's entry point.
package org.eclipse.core.resources;

public class ResourcesPlugin {
	private static final Workspace WORKSPACE = new Workspace();

	public static Workspace getWorkspace() {
		return WORKSPACE;
	}
}
