// Stand-in for Eclipse's org.eclipse.debug.core.model (the host's launching): finds sources for a launch.
package org.eclipse.debug.core.model;

public interface ISourceLocator {
}
