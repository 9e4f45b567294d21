// The example host: plays the IDE for the README's start command. It loads the plug-in through its plugin.xml,
// makes a project, the probe's GDB server contribution and the target's state, launches a two-core
// configuration, resets it as the Debug view does, resolves ${TOOLCHAIN_PATH} and prints what each job returned.
package standin;

import com.st.stm32cube.ide.mcu.debug.launch.handler.IResetHandler;
import com.st.stm32cube.ide.mcu.externaltools.MCUExternalToolsPlugin;
import com.st.stm32cube.ide.mcu.ide.core.TargetHelper;
import com.st.stm32cube.ide.mcu.productdb.core.Board;
import com.st.stm32cube.ide.mcu.productdb.core.Mcu;
import com.st.stm32cube.ide.mcu.toolchain.ToolChainHelper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.debug.gdbjtag.core.IGDBJtagConstants;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.service.IGDBProcesses;
import org.eclipse.cdt.dsf.mi.service.IMICommandControl;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.cdt.managedbuilder.core.Configuration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.commands.IDebugCommandRequest;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.swt.widgets.Display;

public class ExampleHost {
	public static void main(String[] args) throws Exception {
		Display display = Display.getDefault();
		PluginRegistry.load("/plugin.xml"); //$NON-NLS-1$
		PluginRegistry.load("/standin/stlink/plugin.xml"); //$NON-NLS-1$

		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("Blinky"); //$NON-NLS-1$
		Configuration debug = new Configuration(project, "Debug"); //$NON-NLS-1$
		CCorePlugin.getDefault().setProjectDescription(project, () -> new ICConfigurationDescription[] { debug });
		ToolChainHelper.TOOLCHAINS.put(debug, "gnu-arm-none-eabi-12"); //$NON-NLS-1$
		MCUExternalToolsPlugin.COMPILER_LOCATIONS.put("gnu-arm-none-eabi-12", "/opt/gnu-arm-none-eabi-12/bin"); //$NON-NLS-1$ //$NON-NLS-2$
		TargetHelper.BOARDS.put(debug, new Board("DISCO-BOARD", false)); //$NON-NLS-1$
		TargetHelper.MCUS.put(debug, new Mcu("MCU-DUAL", List.of("Cortex-M7", "Cortex-M4"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// The target: its ROM table at 0xE00FE000 identifies ST (JEP106 0x20).
		Gdb.version = "12.1"; //$NON-NLS-1$
		Gdb.apBase = 0xE00FE000L;
		Gdb.write(0xE00FEFE0L, 0x50, 0, 0, 0, 0x04, 0, 0, 0, 0x0A);

		ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("com.st.stm32cube.ide.mcu.debug.launch.launchConfigurationType") //$NON-NLS-1$
				.newInstance(project, "Blinky"); //$NON-NLS-1$
		wc.setAttribute("com.st.stm32cube.ide.mcu.debug.launch.formatVersion", 2); //$NON-NLS-1$
		wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, "Blinky"); //$NON-NLS-1$
		wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, "Debug/Blinky_CM7.elf"); //$NON-NLS-1$
		wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME + "_multicpu_1", "Debug/Blinky_CM4.elf"); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute(IGDBJtagConstants.ATTR_JTAG_DEVICE, "ST-LINK (ST-LINK GDB server)"); //$NON-NLS-1$
		wc.setAttribute(IGDBJtagConstants.ATTR_IP_ADDRESS, "localhost"); //$NON-NLS-1$
		wc.setAttribute(IGDBJtagConstants.ATTR_PORT_NUMBER, 61234);
		wc.setAttribute(IGDBJtagConstants.ATTR_PORT_NUMBER + "_multicpu_1", 61238); //$NON-NLS-1$
		wc.setAttribute(IGDBJtagConstants.ATTR_INIT_COMMANDS, "set mem inaccessible-by-default off"); //$NON-NLS-1$
		wc.setAttribute(IGDBJtagConstants.ATTR_INIT_COMMANDS + "_multicpu_1", "monitor halt"); //$NON-NLS-1$ //$NON-NLS-2$

		GdbLaunch launch = (GdbLaunch) wc.doSave().launch("debug", new NullProgressMonitor()); //$NON-NLS-1$
		System.out.println("== Launches"); //$NON-NLS-1$
		for (ILaunch l : DebugPlugin.getDefault().getLaunchManager().getLaunches()) {
			System.out.println(l.getLaunchConfiguration().getName() + (l == launch ? " (parent)" : " (child)")); //$NON-NLS-1$ //$NON-NLS-2$
			for (IProcess p : l.getProcesses()) {
				System.out.println("  process " + p.getLabel() + (p.isTerminated() ? ": stopped" : ": running")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}

		// The Debug view's reset, on the selected process container.
		CountDownLatch restarted = new CountDownLatch(1);
		DsfServicesTracker tracker = new DsfServicesTracker(null, launch.getSession().getId());
		IContainerDMContext container = tracker.getService(IGDBProcesses.class)
				.createContainerContextFromGroupId(tracker.getService(IMICommandControl.class).getContext(), "i1"); //$NON-NLS-1$
		// The stub IDMVMContext declares only getDMContext, so a lambda can stand for the Debug
		// view's selected element; CDT's own interface also extends IVMContext, which requires a
		// view model node.
		IDMVMContext element = () -> container;
		((IResetHandler) launch.getSession().getModelAdapter(IResetHandler.class)).execute(new IDebugCommandRequest() {
			@Override
			public Object[] getElements() {
				return new Object[] { element };
			}

			// Cancelling only prints a line here, whereas an Eclipse request marks itself
			// cancelled so that its requester sees it through isCanceled.
			@Override
			public void cancel() {
				System.out.println("Reset cancelled"); //$NON-NLS-1$
			}

			// done only releases the latch, so the wait below reports success; if it is never
			// called, the wait gives up after ten seconds and prints timed out.
			@Override
			public void done() {
				restarted.countDown();
			}
		});
		System.out.println("== Reset: " + (restarted.await(10, TimeUnit.SECONDS) ? "both launches restarted" : "timed out")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		DebugUITools.setCurrentProcess(launch.getProcesses()[0]);
		System.out.println("== ${TOOLCHAIN_PATH} = " + VariablesPlugin.getDefault().getStringVariableManager() //$NON-NLS-1$
				.performStringSubstitution("${TOOLCHAIN_PATH}")); //$NON-NLS-1$

		for (Gdb gdb : Gdb.INSTANCES) {
			System.out.println("== Commands received by the GDB of " + gdb.name); //$NON-NLS-1$
			gdb.transcript.forEach(command -> System.out.println("  " + command)); //$NON-NLS-1$
		}
		for (ILaunch l : DebugPlugin.getDefault().getLaunchManager().getLaunches()) {
			l.terminate();
		}
		display.dispose();
	}
}
