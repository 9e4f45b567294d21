// Stand-in for CDT's DSF (org.eclipse.cdt.dsf.concurrent): a sequence whose steps are the @Execute methods
// named by getExecutionOrder, starting from GROUP_TOP_LEVEL; a name with no such method is a group and is
// expanded in place.
package org.eclipse.cdt.dsf.concurrent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class ReflectionSequence extends Sequence {
	public static final String GROUP_TOP_LEVEL = "GROUP_TOP_LEVEL"; //$NON-NLS-1$

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public @interface Execute {
	}

	private Step[] steps;

	public ReflectionSequence(DsfExecutor executor, RequestMonitor rm) {
		super(executor, rm);
	}

	protected abstract String[] getExecutionOrder(String group);

	@Override
	public Step[] getSteps() {
		if (steps == null) {
			List<Step> list = new ArrayList<>();
			addSteps(GROUP_TOP_LEVEL, list);
			steps = list.toArray(new Step[0]);
		}
		return steps;
	}

	private void addSteps(String group, List<Step> list) {
		for (String name : getExecutionOrder(group)) {
			Method method = findStep(name);
			if (method == null) {
				addSteps(name, list);
			} else {
				// These steps keep Step's default rollBack, which only completes its monitor;
				// CDT's ReflectionSequence can also run a method marked @RollBack for the step.
				list.add(new Step() {
					@Override
					public void execute(RequestMonitor rm) {
						try {
							method.invoke(ReflectionSequence.this, rm);
						} catch (IllegalAccessException | InvocationTargetException e) {
							rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf", "Step " + name + " failed", e)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							rm.done();
						}
					}
				});
			}
		}
	}

	private Method findStep(String name) {
		try {
			Method method = getClass().getMethod(name, RequestMonitor.class);
			return method.isAnnotationPresent(Execute.class) ? method : null;
		} catch (NoSuchMethodException e) {
			return null;
		}
	}
}
