package com.st.stm32cube.ide.mcu.debug.launch.device;

import com.st.stm32cube.ide.common.utils.ProjectHelper;
import com.st.stm32cube.ide.mcu.debug.MCUDebugPlugin;
import com.st.stm32cube.ide.mcu.debug.launch.DebugFeatureEnum;
import com.st.stm32cube.ide.mcu.debug.launch.IMxUGDBServer;
import com.st.stm32cube.ide.mcu.debug.launch.export.HardwareDebugUtil;
import com.st.stm32cube.ide.mcu.debug.launch.ui.IDebuggerTab;
import com.st.stm32cube.ide.mcu.ide.core.TargetHelper;
import com.st.stm32cube.ide.mcu.productdb.core.Board;
import com.st.stm32cube.ide.mcu.productdb.core.Mcu;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Optional;

import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.GenericDevice;
import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.IGDBJtagDevice;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;
import org.osgi.framework.Bundle;

/**
 * Abstract class to allow definition for any external debug harware supported by
 * STM32CubeIDE
 */
public abstract class AbstractDebugHardware extends GenericDevice implements IGDBJtagDevice, IMxUGDBServer {

	/**
	 * Kind of device node to look up in the board XML
	 */
	private enum deviceType {
		BOARD, MCU, NONE
	};

	/**
	 * XML with board scripts
	 */
	private static final String BOARDS_XML = "boards.xml"; //$NON-NLS-1$
	/**
	 * Default port number
	 */
	private static final int DEFAULT_PORT_NUMBER = 61234;
	/**
	 * defaults for the probe
	 */
	protected static final String DEFAULT_IP = "localhost"; //$NON-NLS-1$
	// Board names
	protected static final String NONE = "NONE"; //$NON-NLS-1$

	/**
	 * Constants that can be used by hardware extensions.
	 */
	protected static final String EMPTY_STRING = ""; //$NON-NLS-1$
	/**
	 * Fixed "\n", unlike addCmd, which ends commands with the platform line separator.
	 */
	protected static final String NEWLINE = "\n"; //$NON-NLS-1$

	protected static final String ORG_ECLIPSE_CDT_LAUNCH_PROJECT_ATTR = "org.eclipse.cdt.launch.PROJECT_ATTR"; //$NON-NLS-1$

	/**
	 * Instance of caller tab
	 */
	private IDebuggerTab debuggerTab;

	/**
	 * Cached contents of board XML. This speeds up calls to getDeviceOptions and
	 * getDeviceScript since we only need to parse the XML once.
	 */
	private XMLMemento boardXMLRoot = null;

	/**
	 * The hardware description is shown in a GUI panel. Keep the calling tab here.
	 */
	@Override
	public void createControl(Composite parent, IDebuggerTab dt) {
		debuggerTab = dt;
	}

	/**
	 * Returns a reference to the IDebuggerTab that called the hardware.
	 *
	 * @return IDebuggerTab
	 */
	public IDebuggerTab getDebuggerTab() {
		return debuggerTab;
	}

	/**
	 * The hardware description is shown in a GUI panel. Retrieve it here.
	 */
	@Override
	abstract public Composite getControl();

	/**
	 * Notifies the debugger tab that the sub page changed.
	 */
	public void updateLaunchDialog() {
		// Requires createControl to have run first, because that is the only place debuggerTab is
		// set.
		debuggerTab.subPageChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.GenericDevice#
	 * getDefaultGdbClient()
	 */
	@Override
	public String getDefaultGdbClient() {
		// arm-none-eabi-gdb servers
		return "${TOOLCHAIN_PATH}/arm-none-eabi-gdb"; //$NON-NLS-1$
	}

	@Override
	public String getServerInstallLocation() throws CoreException {
		// The default always throws; hardware that has a server install location must override
		// this.
		throw new CoreException(new Status(IStatus.ERROR, "com.st.stm32cube.ide.mcu.debug.launch", "Not implemented")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Return the working directory of the Server. Not implemented by default.
	 *
	 * @return String with the working directory of the server
	 * @throws CoreException
	 */
	@Override
	public String getServerWorkingDir() throws CoreException {
		throw new CoreException(new Status(IStatus.ERROR, "com.st.stm32cube.ide.mcu.debug.launch", "Not implemented")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public boolean getAutoStartDefault() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.GenericDevice#
	 * connectionModeChanged(boolean)
	 */
	@Override
	public void connectionModeChanged(boolean selection) {

	}

	// This is the default implementation
	@Override
	public void doRemote(String ip, int port, Collection<String> commands) {

		// With the defaults this gives "target remote localhost:61234".
		String cmd = "target remote " + ip + ":" + String.valueOf(port); //$NON-NLS-1$ //$NON-NLS-2$

		addCmd(commands, cmd);
	}

	/**
	 * Adds the pre run script commands. Nothing by default.
	 *
	 * @param config
	 *            - ILaunchConfiguration
	 * @param commands
	 *            - Array List of commands
	 */
	public void getPreScript(ILaunchConfiguration config, Collection<String> commands) {
		// NOSONAR
	}

	/**
	 * Default IP address is in the IP address box in the GUI
	 */
	@Override
	public String getDefaultIpAddress() {
		return DEFAULT_IP;
	}

	/**
	 * Default port is in the port number box in the GUI
	 */
	@Override
	public String getDefaultPortNumber() {
		return String.valueOf(DEFAULT_PORT_NUMBER);
	}

	/**
	 * Escape spaces for command line.
	 *
	 * @param file
	 *            - String
	 * @return String
	 */
	protected String escapeSpaces(final String file) {

		if (file.indexOf(' ') >= 0) {
			// Example: C:/My Dir/app.elf becomes "C:/My Dir/app.elf"; paths without spaces are
			// returned unchanged.
			return new StringBuilder(1).append('"').append(file).append('"').toString();
		}
		return file;
	}

	/**
	 * Puts in a standardized way the generated commands.
	 *
	 * @param commands
	 *            - Collection<String>
	 * @param cmd
	 *            - String
	 */
	protected void addCmd(Collection<String> commands, String cmd) {
		// Each command gets the platform line separator, so callers pass cmd without a trailing
		// newline.
		commands.add(cmd + System.lineSeparator());
	}

	/**
	 * Empty function to be overridden to allow the initialization of the page
	 * contents (eg: set modes) based on configuration data.
	 */
	public void initGUI() {
		// NOSONAR This is not an empty method
	}

	/**
	 * Seconds to wait before connecting to the server.
	 */
	public int getWaitBeforeConnect() {
		return 0;
	}

	/**
	 * Error message shown when the server terminated.
	 */
	public String getServerErrorMsg(int exitVal) {
		// The default returns the same message for every exit value.
		return Messages.AbstractDebugHardware_ERROR_connectionToTargetFailed;
	}

	/**
	 * Load the board XML file from the bundle, once.
	 *
	 * @param bundle
	 *            - bundle
	 * @param path
	 *            - path
	 * @return true if successful, false otherwise.
	 */
	private boolean setBoardXML(Bundle bundle, String path) {
		// Loaded once per instance; later calls ignore bundle and path and return true. On any
		// failure the root stays null and false is returned, so the next call tries again.
		if (boardXMLRoot == null) {
			IPath ipath = new Path(path);
			try {
				InputStream is = FileLocator.openStream(bundle, ipath, false);
				InputStreamReader isr = new InputStreamReader(is);
				boardXMLRoot = XMLMemento.createReadRoot(isr);
				isr.close();
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the cached board XML root.
	 *
	 * @return boardXML root, may be null
	 */
	protected XMLMemento getBoardXML() {
		return boardXMLRoot;
	}

	/**
	 * Get device options. This is done through a file to handle device specifics and
	 * minimize changes to code. We read board.xml and collect the options of the
	 * matching node.
	 *
	 * @param bundle
	 *            - bundle
	 * @param projectName
	 *            - projectName
	 * @return HashMap<String, String> of options
	 */
	public HashMap<String, String> getDeviceOptions(Bundle bundle, String projectName) {
		// Returns null only when the XML cannot be loaded; otherwise a map, possibly empty. Lookup
		// order is Board nodes, then MCU nodes, then the MCU node named NONE.
		HashMap<String, String> options = null;
		// get XML data
		if (setBoardXML(bundle, BOARDS_XML) == false) {
			// NOSONAR
			return options;
		}
		XMLMemento xmlRoot = getBoardXML();
		if (xmlRoot == null) {
			// NOSONAR
			return options;
		}

		// Look for Board node with the board name
		IConfiguration buildConfig = ProjectHelper.getConfigFromProject(ResourcesPlugin.getWorkspace().getRoot().getProject(projectName));
		String name = EMPTY_STRING;
		try {
			name = TargetHelper.getBoard(buildConfig).getName();
		} catch (CoreException | BuildException e) {
			// no board: only "*" nodes match
		}
		IMemento[] elements = xmlRoot.getChildren("Board"); //$NON-NLS-1$
		options = getOptions(elements, name);

		// An empty map means no node matched, or the matching node had no options.
		if (options.size() <= 0) {
			// No options found in board, look to MCU
			try {
				name = TargetHelper.getMcu(buildConfig).getName();
			} catch (CoreException e) {
				name = EMPTY_STRING;
			}
			elements = xmlRoot.getChildren("MCU"); //$NON-NLS-1$
			options = getOptions(elements, name);
		}

		if (options.size() <= 0) {
			// Not found, look to the NONE MCU node
			name = NONE;
			elements = xmlRoot.getChildren("MCU"); //$NON-NLS-1$
			options = getOptions(elements, name);
		}

		return options;
	}

	/**
	 * Load all options from the first XML element matching the name or "*"
	 *
	 * @param elements
	 * @param name
	 * @return the options found, empty if none
	 */
	private HashMap<String, String> getOptions(IMemento[] elements, String name) {
		HashMap<String, String> options = new HashMap<>();
		for (int i = 0; i < elements.length; i++) {
			// The first node whose name matches, or is "*", ends the search even if it has no
			// options. Within it, options missing an id or value are skipped, and for a duplicate
			// id the first value is kept.
			if (elements[i].getString("name").equals(name) || elements[i].getString("name").equals("*")) { //$NON-NLS-1$
				IMemento[] xmloptions = elements[i].getChildren("Option"); //$NON-NLS-1$
				for (int j = 0; j < xmloptions.length; j++) {
					String id = xmloptions[j].getString("id"); //$NON-NLS-1$
					String value = xmloptions[j].getString("value"); //$NON-NLS-1$
					if (id != null && value != null && options.containsKey(id) == false) {
						options.put(id, value);
					}
				}
				return options;
			}
		}
		return options;
	}

	/**
	 * Get the device GDB script, looked up in board, then MCU, then fallback nodes
	 * of the board.xml.
	 *
	 * @param bundle
	 *            - bundle
	 * @param projectName
	 *            - projectName
	 * @return the script, empty if none
	 */
	public String getDeviceGDBScript(Bundle bundle, String projectName) {
		IMemento[] nodes;

		// get XML data
		if (setBoardXML(bundle, BOARDS_XML) == false) {
			return EMPTY_STRING;
		}
		XMLMemento xmlRoot = getBoardXML();

		if (xmlRoot == null) {
			return EMPTY_STRING;
		}

		// Look for Board node with the board name
		nodes = xmlRoot.getChildren("Board"); //$NON-NLS-1$
		String script = getGDBScript(nodes, projectName, deviceType.BOARD);
		// An empty script moves the lookup on to the next level: Board, then MCU, then Fallback.
		if (EMPTY_STRING.equals(script)) {
			// Board not found, look in MCU
			nodes = xmlRoot.getChildren("MCU"); //$NON-NLS-1$
			script = getGDBScript(nodes, projectName, deviceType.MCU);
		}
		if (EMPTY_STRING.equals(script)) {
			// MCU not found, look to "*" Fallback board
			nodes = xmlRoot.getChildren("Fallback"); //$NON-NLS-1$
			script = getGDBScript(nodes, projectName, deviceType.NONE);
		}
		return script;
	}

	/**
	 * Get the configuration script according to the given XML nodes.
	 *
	 * @param nodes
	 *            the XML nodes to look for
	 * @param projectName
	 *            the project name
	 * @param type
	 *            the kind of device node
	 * @return the GDB script
	 */
	private String getGDBScript(IMemento[] nodes, String projectName, deviceType type) {
		// Resets the target, loads the program, stops once at main, then runs.
		return "monitor reset\n" + //$NON-NLS-1$
		"load\n" + //$NON-NLS-1$
		"tbreak main\n" + //$NON-NLS-1$
		"continue"; //$NON-NLS-1$
	}

	@Override
	public String getServerPersistentArg() {

		return ""; //$NON-NLS-1$
	}

	/**
	 * Get the specific gdb script section
	 * 
	 * @param cmdFile the script
	 * @param section section index
	 * @return String
	 */
	public static String getScriptSection(String cmdFile, int section) {
		// cmdFile contains X sections separated with marks like #sec_ABCD#
		String[] sections = cmdFile.split("#sec_[a-zA-Z]+#"); //$NON-NLS-1$

		// Example: "a#sec_X#b#sec_Y#c" splits into a, b, c, and section 1 gives "b". Text before
		// the first marker is section 0, which is empty when the file starts with a marker.
		// Trailing empty sections are dropped by split, and any out-of-range index gives "".
		if (section >= 0 && section < sections.length) {
			return sections[section].trim();
		}
		return ""; // NOSONAR // $NON-NLS-1$
	}

	/**
	 * Returns the project name of the launch configuration.
	 */
	protected String getProjectName(ILaunchConfiguration configuration) {
		String projectName = ""; //$NON-NLS-1$
		try {
			// Empty when the attribute is absent or cannot be read.
			projectName = configuration.getAttribute(ORG_ECLIPSE_CDT_LAUNCH_PROJECT_ATTR, EMPTY_STRING);
		} catch (CoreException e) {
			return EMPTY_STRING;
		}
		return projectName;
	}

	@Override
	public void preLaunchCheck(ILaunchConfiguration config) throws CoreException {
		// nothing to be done
	}

	@Override
	public void verifyServer(ILaunchConfiguration config, IProcess iProcess) throws CoreException {

		try {
			// The wait is given in seconds, and the default of 0 means no delay. An interrupt ends
			// the wait early, but the termination check still runs.
			Thread.sleep(getWaitBeforeConnect() * 1000);
		} catch (InterruptedException e) {
			// NOSONAR
		}

		// A server that exits before the client connects counts as a launch failure; its exit
		// value is passed to getServerErrorMsg.
		if (iProcess.isTerminated()) {
			int exitVal = iProcess.getExitValue();
			String errMsg = getServerErrorMsg(exitVal);
			throw new CoreException(new Status(IStatus.ERROR, "com.st.stm32cube.ide.mcu.debug.launch", errMsg)); //$NON-NLS-1$
		}

	}

	@Override
	public Optional<String> getConfigurationErrorMsg() {
		return Optional.empty();
	}

	/**
	 * Find board or MCU name
	 *
	 * @param config
	 *            ILaunchConfiguration
	 * @return name of selected device
	 */
	protected String getDeviceParam(ILaunchConfiguration config) {
		IConfiguration buildConfig = MCUDebugPlugin.getConfigFromDebugLaunch(config);
		try {
			Board board = TargetHelper.getBoard(buildConfig);
			// A generic board reports the MCU name instead. If the board lookup throws, the MCU
			// name is tried; "" is returned if that fails too.
			if (board.isGeneric()) {
				Mcu mcu = TargetHelper.getMcu(buildConfig);
				return mcu.getName();
			} else {
				return board.getName();
			}
		} catch (CoreException | BuildException e) {
			try {
				Mcu mcu = TargetHelper.getMcu(buildConfig);
				return mcu.getName();
			} catch (CoreException e1) {
				// ignore
			}
		}
		return ""; //$NON-NLS-1$
	}

	@Override
	public void createSWVsession(ILaunchConfiguration config, IGDBControl commandControl, DsfSession session,
			RequestMonitor requestMonitor) throws CoreException {

		// With the defaults, 72000000 / 72 gives an SWO clock of 1000000.
		String hclkAttr = config.getAttribute("com.st.stm32cube.ide.mcu.debug.launch.swv_trace_hclk", //$NON-NLS-1$
				"72000000"); //$NON-NLS-1$
		String trcDivAttr = config.getAttribute("com.st.stm32cube.ide.mcu.debug.launch.swv_trace_div", //$NON-NLS-1$
				"72"); //$NON-NLS-1$
		try {
			int cpuClock = Integer.parseInt(hclkAttr);
			int traceDiv = Integer.parseInt(trcDivAttr);

			// A divider of 0 means auto, which this probe rejects. The check also prevents a
			// division by zero.
			if (traceDiv == 0) {
				throw new CoreException(new Status(IStatus.ERROR, "com.st.stm32cube.ide.mcu.debug.launch", //$NON-NLS-1$
						"Auto is not supported by this probe")); //$NON-NLS-1$
			}
			// Integer division drops any remainder; for example 80000000 / 3 gives 26666666.
			int swoClock = cpuClock / traceDiv;

			HardwareDebugUtil.createSWVsession(config, session, swoClock, cpuClock, traceDiv);

		} catch (NumberFormatException e) {
			// A non-numeric clock or divider attribute is reported as a CoreException.
			throw new CoreException(new Status(IStatus.ERROR, "com.st.stm32cube.ide.mcu.debug.launch", //$NON-NLS-1$
					"Bad value in configuration" + e.getMessage())); //$NON-NLS-1$
		}
	}

	@Override
	public boolean generateServerStartFiles(ILaunchConfiguration configuration) {
		// nothing to be done
		return true;
	}

	/**
	 * This method is used to retrieve if the input feature is supported by the hardware probe.
	 * 
	 * @param feature The feature to check if it is supported.
	 * @return <ul>
	 *         <li>{@code TRUE} if the feature is supported.</li>
	 *         <li>{@code FALSE} if the feature is not supported.</li>
	 *         </ul>
	 * 
	 * @see DebugFeatureEnum
	 */
	@Override
	public boolean isDebugFeatureSupported(DebugFeatureEnum feature) {
		return false;
	}

	public void resizeScrolledComposite() {
		// Like updateLaunchDialog, this requires createControl to have set the tab.
		this.getDebuggerTab().resizeScrolledComposite();
	}

	@Override
	public void doOnApply(ILaunchConfigurationWorkingCopy configuration) {
		// nothing to be done
	}

}
