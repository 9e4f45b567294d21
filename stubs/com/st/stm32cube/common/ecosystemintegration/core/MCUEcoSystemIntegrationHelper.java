// Stand-in for the product's ecosystem integration plug-in (not part of this project): a project's .ioc file
// and whether the sources were generated from its current state, as the host sets it.
package com.st.stm32cube.common.ecosystemintegration.core;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

public class MCUEcoSystemIntegrationHelper {
	private static final IocGenerator GENERATOR = new IocGenerator();

	public static IocGenerator getIocGenerator() {
		return GENERATOR;
	}

	public static class IocGenerator {
		public final Set<IProject> outOfSync = new HashSet<>();

		public boolean isIocInSyncWithSourceCode(IProject project) {
			return !outOfSync.contains(project);
		}

		public IFile getIocHandle(IProject project) {
			return project.getFile(project.getName() + ".ioc"); //$NON-NLS-1$
		}
	}
}
