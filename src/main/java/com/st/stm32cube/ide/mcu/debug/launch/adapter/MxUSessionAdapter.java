package com.st.stm32cube.ide.mcu.debug.launch.adapter;

import com.st.stm32cube.ide.mcu.debug.launch.handler.DSFResetHandler;
import com.st.stm32cube.ide.mcu.debug.launch.handler.IResetHandler;

import java.util.List;

import org.eclipse.cdt.dsf.concurrent.Immutable;
import org.eclipse.cdt.dsf.gdb.internal.ui.GdbSessionAdapters;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;

/**
 * The DSF session adapters.
 *
 * <p>
 * This is a service adapter factory for a specific launch and session. It will lazily instantiate an adapter of a
 * specific type as needed. The {@link #getAdapter(Class)} may return null, until the service for that launch/session
 * becomes available.
 * </p>
 *
 */
@Immutable
public class MxUSessionAdapter extends GdbSessionAdapters {

	/**
	 * Creates a session context dependent adapter factory for a launch.
	 *
	 * @param launch
	 *            the launch the factory if for
	 * @param session
	 *            the session the factory if for
	 * @param launchAdapterTypes
	 *            launch-specific service adapters
	 */
	public MxUSessionAdapter(GdbLaunch launch, DsfSession session, Class<?>[] launchAdapterTypes) {
		super(launch, session, launchAdapterTypes);
	}

	@Override
	protected List<Class<?>> getModelAdapters() {
		// add() requires the list returned by the parent to be mutable.
		final List<Class<?>> modelAdapters = super.getModelAdapters();
		modelAdapters.add(IResetHandler.class);
		return modelAdapters;
	}

	@Override
	@SuppressWarnings("unchecked") // Unchecked cast below is a false warning
	protected <T> T createModelAdapter(Class<T> adapterType, ILaunch launch, DsfSession session) {
		// Pairs with getModelAdapters: a reset handler is built for this launch and session. All
		// other adapter types are created by the parent.
		if (IResetHandler.class.equals(adapterType)) {
			return (T) new DSFResetHandler(session, launch);
		}

		return super.createModelAdapter(adapterType, launch, session);
	}

}
