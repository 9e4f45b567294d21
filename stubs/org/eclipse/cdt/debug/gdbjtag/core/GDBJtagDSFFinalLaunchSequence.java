// Stand-in for CDT's org.eclipse.cdt.debug.gdbjtag.core: the final launch sequence of hardware debugging. Its
// GROUP_JTAG steps send the JTAG device's own commands to GDB.
package org.eclipse.cdt.debug.gdbjtag.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.GDBJtagDeviceContribution;
import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.GDBJtagDeviceContributionFactory;
import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.IGDBJtagDevice;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.gdb.launching.FinalLaunchSequence;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class GDBJtagDSFFinalLaunchSequence extends FinalLaunchSequence {
	public static final String GROUP_JTAG = "GROUP_JTAG"; //$NON-NLS-1$

	public GDBJtagDSFFinalLaunchSequence(DsfSession session, Map<String, Object> attributes,
			RequestMonitorWithProgress rm) {
		super(session, attributes, rm);
	}

	@Override
	protected String[] getExecutionOrder(String group) {
		if (GROUP_TOP_LEVEL.equals(group)) {
			List<String> order = new ArrayList<>(Arrays.asList(super.getExecutionOrder(group)));
			order.add(GROUP_JTAG);
			return order.toArray(new String[0]);
		}
		if (GROUP_JTAG.equals(group)) {
			// Only these four steps form the JTAG group here, whereas CDT's class also halts the
			// target, loads the image, sets the program counter and resumes, among further steps.
			return new String[] { "stepLoadSymbols", "stepConnectToTarget", "stepResetBoard", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					"stepUserInitCommands" }; //$NON-NLS-1$
		}
		return super.getExecutionOrder(group);
	}

	/** Runs the device's commands for a step; without the configured device the step fails. */
	private void doWithDevice(RequestMonitor rm, java.util.function.BiConsumer<IGDBJtagDevice, List<String>> step) {
		String name = CDebugUtils.getAttribute(getAttributes(), IGDBJtagConstants.ATTR_JTAG_DEVICE, ""); //$NON-NLS-1$
		GDBJtagDeviceContribution contribution = GDBJtagDeviceContributionFactory.getInstance().findByDeviceName(name);
		if (contribution == null) {
			rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.debug.gdbjtag.core", "Unknown JTAG device " + name)); //$NON-NLS-1$ //$NON-NLS-2$
			rm.done();
			return;
		}
		List<String> commands = new ArrayList<>();
		step.accept(contribution.getDevice(), commands);
		queueCommands(commands, rm);
	}

	@Execute
	public void stepLoadSymbols(RequestMonitor rm) {
		Map<String, Object> attributes = getAttributes();
		doWithDevice(rm, (device, commands) -> {
			if (CDebugUtils.getAttribute(attributes, IGDBJtagConstants.ATTR_LOAD_SYMBOLS, true)) {
				// Symbols always come from the program path; CDT can take them from a separately
				// named symbols file.
				device.doLoadSymbol(
						CDebugUtils.getAttribute(attributes, ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, ""), //$NON-NLS-1$
						CDebugUtils.getAttribute(attributes, IGDBJtagConstants.ATTR_SYMBOLS_OFFSET, ""), commands); //$NON-NLS-1$
			}
		});
	}

	@Execute
	public void stepConnectToTarget(RequestMonitor rm) {
		Map<String, Object> attributes = getAttributes();
		doWithDevice(rm, (device, commands) -> {
			if (CDebugUtils.getAttribute(attributes, IGDBJtagConstants.ATTR_USE_REMOTE_TARGET, true)) {
				device.doRemote(CDebugUtils.getAttribute(attributes, IGDBJtagConstants.ATTR_IP_ADDRESS, "localhost"), //$NON-NLS-1$
						CDebugUtils.getAttribute(attributes, IGDBJtagConstants.ATTR_PORT_NUMBER, 0), commands);
			}
		});
	}

	@Execute
	public void stepResetBoard(RequestMonitor rm) {
		doWithDevice(rm, (device, commands) -> device.doReset(commands));
	}

	@Execute
	public void stepUserInitCommands(RequestMonitor rm) {
		List<String> commands = new ArrayList<>();
		// No variable substitution is done on the text before it is split, unlike CDT.
		for (String line : CDebugUtils.getAttribute(getAttributes(), IGDBJtagConstants.ATTR_INIT_COMMANDS, "").split("\\R")) { //$NON-NLS-1$ //$NON-NLS-2$
			if (!line.isBlank()) {
				commands.add(line + "\n"); //$NON-NLS-1$
			}
		}
		queueCommands(commands, rm);
	}
}
