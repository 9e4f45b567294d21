// Stand-in for CDT's org.eclipse.cdt.core.model: the C/C++ model element of a workspace file, here a binary.
package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class CoreModel {
	private static final CoreModel DEFAULT = new CoreModel();

	public static CoreModel getDefault() {
		return DEFAULT;
	}

	public IBinary create(IFile file) {
		ICProject cproject = new ICProject() {
			@Override
			public String getElementName() {
				return file.getProject().getName();
			}

			@Override
			public IProject getProject() {
				return file.getProject();
			}
		};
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
