// Stand-in for CDT's org.eclipse.cdt.core.model: the C/C++ model of a workspace project and of its files, here
// binaries; a project's binaries are its files whose contents start with the ELF magic, as CDT's ELF parser decides.
package org.eclipse.cdt.core.model;

import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.Workspace;

public class CoreModel {
	private static final CoreModel DEFAULT = new CoreModel();
	private static final byte[] ELF_MAGIC = { 0x7F, 'E', 'L', 'F' };

	public static CoreModel getDefault() {
		return DEFAULT;
	}

	public ICProject create(IProject project) {
		return new ICProject() {
			@Override
			public String getElementName() {
				return project.getName();
			}

			@Override
			public IProject getProject() {
				return project;
			}

			@Override
			public IBinaryContainer getBinaryContainer() {
				return () -> ((Workspace.Project) project).contents.entrySet().stream()
						.filter(file -> Arrays.equals(Arrays.copyOf(file.getValue(), ELF_MAGIC.length), ELF_MAGIC))
						.map(file -> create(project.getFile(file.getKey()))).toArray(IBinary[]::new);
			}
		};
	}

	public IBinary create(IFile file) {
		ICProject cproject = create(file.getProject());
		return new IBinary() {
			@Override
			public String getElementName() {
				return file.getName();
			}

			@Override
			public IResource getResource() {
				return file;
			}

			@Override
			public ICProject getCProject() {
				return cproject;
			}
		};
	}
}
