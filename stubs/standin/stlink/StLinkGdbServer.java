// Stand-in for a probe plug-in (not part of this project): its GDB server contribution, a concrete
// AbstractDebugHardware registered as a JTAG device by its plugin.xml. Its bundle answers getEntry from this
// folder, which holds its boards.xml; its start arguments start the GDB server stand-in (GdbServer).
package standin.stlink;

import com.st.stm32cube.ide.mcu.debug.launch.DebugFeatureEnum;
import com.st.stm32cube.ide.mcu.debug.launch.device.AbstractDebugHardware;

import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.debug.gdbjtag.core.IGDBJtagConstants;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Composite;
import org.osgi.framework.Bundle;

public class StLinkGdbServer extends AbstractDebugHardware {
	public static final Bundle BUNDLE = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(),
			new Class<?>[] { Bundle.class }, (proxy, method, args) -> "getEntry".equals(method.getName()) //$NON-NLS-1$
					? StLinkGdbServer.class.getResource(((String) args[0]).replaceFirst("^/", "")) //$NON-NLS-1$ //$NON-NLS-2$
					: null);

	/** java, this class path, GdbServer, then each device option of the project's board as --id value, then -p port. */
	@Override
	public List<String> getServerStartArguments(ILaunchConfiguration config, String uniqueID) throws CoreException {
		List<String> args = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"-cp", System.getProperty("java.class.path"), GdbServer.class.getName())); //$NON-NLS-1$ //$NON-NLS-2$
		Map<String, String> options = getDeviceOptions(BUNDLE, getProjectName(config));
		if (options != null) {
			options.forEach((id, value) -> args.addAll(List.of("--" + id, value))); //$NON-NLS-1$
		}
		args.addAll(List.of("-p", String.valueOf(config.getAttribute(IGDBJtagConstants.ATTR_PORT_NUMBER, 61234)))); //$NON-NLS-1$
		return args;
	}

	@Override
	public Map<String, String> getServerStartEnvironment() {
		return Map.of();
	}

	@Override
	public String getServerWorkingDir() {
		return System.getProperty("java.io.tmpdir"); //$NON-NLS-1$
	}

	@Override
	public void doReset(ILaunchConfiguration config, Collection<String> commands) {
		addCmd(commands, "monitor reset"); //$NON-NLS-1$
	}

	@Override
	public void doSystemResetAndHalt(Collection<String> commands) {
		addCmd(commands, "monitor reset"); //$NON-NLS-1$
		addCmd(commands, "monitor halt"); //$NON-NLS-1$
	}

	@Override
	public boolean isDebugFeatureSupported(DebugFeatureEnum feature) {
		return feature == DebugFeatureEnum.SWV;
	}

	@Override
	public Composite getControl() {
		return null;
	}

	@Override
	public void initializeFrom(ILaunchConfiguration launchConfiguration) {
		// no tab here
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy workingCopy) {
		// no tab here
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy workingCopy) {
		// the launch shortcut's defaults are enough
	}
}
