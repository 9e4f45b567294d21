// Stand-in for Eclipse's workspace (the host's): projects by name with their natures, files (with the contents
// they were created with) and markers, in memory. It is also its own root.
package org.eclipse.core.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public class Workspace {
	private final Map<String, Project> projects = new HashMap<>();

	public Workspace getRoot() {
		return this;
	}

	/** A handle, as in Eclipse: the same project for the same name. */
	public IProject getProject(String name) {
		return projects.computeIfAbsent(name, Project::new);
	}

	private abstract static class Resource implements IResource {
		@Override
		public IMarker createMarker(String type) {
			Marker marker = new Marker(this, type);
			((Project) getProject()).markers.add(marker);
			return marker;
		}
	}

	public static class Project extends Resource implements IProject {
		private final String name;
		private final List<Marker> markers = new ArrayList<>();
		public final Set<String> natures = new HashSet<>();
		/** The contents of the files created in it, by project-relative path. */
		public final Map<String, byte[]> contents = new TreeMap<>();

		Project(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public IProject getProject() {
			return this;
		}

		@Override
		public IPath getProjectRelativePath() {
			return Path.EMPTY;
		}

		@Override
		public boolean hasNature(String natureId) {
			return natures.contains(natureId);
		}

		@Override
		public IFile getFile(String projectRelativePath) {
			return new File(this, projectRelativePath);
		}

		@Override
		public IMarker[] findMarkers(String type, boolean includeSubtypes, int depth) {
			// Subtypes are never matched, whatever includeSubtypes says, and any depth but
			// DEPTH_INFINITE keeps just the project's own markers, so DEPTH_ONE leaves out its
			// files' markers, unlike Eclipse.
			return markers.stream().filter(m -> m.type.equals(type) && (depth == DEPTH_INFINITE || m.resource == this))
					.toArray(IMarker[]::new);
		}
	}

	private static class File extends Resource implements IFile {
		private final Project project;
		private final IPath path;

		File(Project project, String path) {
			this.project = project;
			this.path = new Path(path);
		}

		@Override
		public String getName() {
			return path.lastSegment();
		}

		@Override
		public IProject getProject() {
			return project;
		}

		@Override
		public IPath getProjectRelativePath() {
			return path;
		}

		@Override
		public void create(InputStream source, boolean force, IProgressMonitor monitor) throws CoreException {
			try {
				// An existing file is overwritten here, where Eclipse's create fails on a resource
				// that already exists; force and the monitor are ignored.
				project.contents.put(path.toString(), source.readAllBytes());
			} catch (IOException e) {
				throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.resources", e.getMessage(), e)); //$NON-NLS-1$
			}
		}
	}

	private static class Marker implements IMarker {
		private final IResource resource;
		private final String type;
		private final Map<String, Object> attributes = new HashMap<>();

		Marker(IResource resource, String type) {
			this.resource = resource;
			this.type = type;
		}

		@Override
		public Object getAttribute(String name) {
			return attributes.get(name);
		}

		@Override
		public void setAttribute(String name, Object value) {
			attributes.put(name, value);
		}
	}
}
