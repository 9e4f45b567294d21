package com.st.stm32cube.ide.mcu.debug.launch;

import com.st.stm32cube.ide.mcu.debug.launch.ui.IDebuggerTab;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.swt.widgets.Composite;

/**
 * Contract for one GDB server type. An implementation builds and persists its part of the Debugger
 * tab and supplies what the launch steps need to prepare, start, verify, reset and connect to that
 * server. The step names in the method docs are the names used by the extended launch sequences.
 * In those sequences, stepResetBoard is replaced by stepResetBoardExtended, and
 * stepGenerateGDBServerStartFiles runs before stepStartGDBServer at the head of the JTAG group.
 */
public interface IMxUGDBServer {


	
	/**
	 * The IMxUGDBServer implementation is in charge of building the Debugger
	 * Tab.
	 * 
	 * @param parent
	 * @param debuggerTab
	 */
	void createControl(Composite parent, IDebuggerTab debuggerTab);

	/**
	 * Initialize Debugger tab with values found in the given
	 * {@link ILaunchConfiguration}.
	 * 
	 * @param launchConfiguration
	 */
	void initializeFrom(ILaunchConfiguration launchConfiguration);

	/**
	 * The IMxUGDBServer implementation is in charge of persisting Debugger Tab
	 * inputs into the given {@link ILaunchConfigurationWorkingCopy}.
	 * 
	 * @param workingCopy
	 */
	void performApply(ILaunchConfigurationWorkingCopy workingCopy);

	/**
	 * Called when any Apply or Save button is clicked in any tab.
	 * 
	 * @param workingCopy
	 */
	void doOnApply(ILaunchConfigurationWorkingCopy workingCopy);

	/**
	 * Called when default button (or Defaults in Apply) is clicked, it defines
	 * the configuration attributes which the default button is to be applied.
	 * 
	 * @param workingCopy
	 */
	void setDefaults(ILaunchConfigurationWorkingCopy workingCopy);

	/**
	 * This method must be overridden in order to return the Server-Specific
	 * Control that has to be displayed in the Debugger tab.
	 * 
	 * @return The composite control of the Tab for specifics of Server.
	 */
	Composite getControl();

	/**
	 * This method must be overridden in order to return the Default Ip Address
	 * for the Server in Debug Perspective.
	 * 
	 * @return Default IP Address
	 */
	String getDefaultIpAddress();

	/**
	 * This method must be overridden in order to return the Default port Number
	 * for the Server in Debug Perspective.
	 * 
	 * @return Default Port Number
	 */
	String getDefaultPortNumber();

	/**
	 * Takes no configuration argument, unlike initializeFrom and performApply, so the value cannot
	 * come from a launch configuration passed in by the caller.
	 */
	boolean getAutoStartDefault();

	/**
	 * Called when Connection Mode is changed (Hardware/Shared)
	 * 
	 * @param connectionMode
	 */
	void connectionModeChanged(boolean connectionMode);

	/**
	 * Called when updating the Debugger Tab Error message.
	 * 
	 * @return Optional Error Message returned by Server Object.
	 */
	Optional<String> getConfigurationErrorMsg();

	/**
	 * Generate External Files needed to start GDB Server (depending on Server
	 * Type) Callback for "org.eclipse.cdt.dsf.gdb", Sequence:
	 * stepGenerateGDBServerStartFiles
	 * 
	 * @param config
	 * @return true if GDB Start File was found for the server (whether already
	 *         present or still to be generated -NoNeedForExternalGDB case is
	 *         considered to be true also), false otherwise.
	 */
	boolean generateServerStartFiles(ILaunchConfiguration config);

	/**
	 * Get Server Start arguments to start GDB Server (depending on Server Type)
	 * Callback for "org.eclipse.cdt.dsf.gdb", Sequence: stepStartGDBServer
	 * 
	 * @param config
	 * @param uniqueID Server Unique ID (AdapterInstanceID)
	 * @return Server GDB arguments to start Server
	 * @throws CoreException
	 */
	List<String> getServerStartArguments(ILaunchConfiguration config, String uniqueID) throws CoreException;


	/**
	 * Perform System Reset and halt MCU. This is Server specific. Configuration
	 * used in Debug, no necessarily same as Launch. Callback for
	 *            "org.eclipse.cdt.dsf.gdb launching", Sequence:
	 *            stepResetBoard
	 * 
	 * @param config
	 * @param commands - MI Commands to be added to AdditionnalCommands in case of RESET_AND_HALT
	 * @throws CoreException 
	 */
	void doReset(ILaunchConfiguration config, Collection<String> commands) throws CoreException;

	/**
	 * Returns true if the given feature is supported by GDB Server.
	 * 
	 * @param feature
	 * @return true if the given feature is supported by GDB Server.
	 */
	boolean isDebugFeatureSupported(DebugFeatureEnum feature);

	/**
	 * Create SWV session (either in Launch or Debug, and connect GDB MCU0 to
	 * the ITM Write Channel) This must be server specific. Callback for
	 *            "org.eclipse.cdt.dsf.gdb launching", Sequence:
	 *            stepStartSwvSession
	 * 
	 * @param lConfig
	 *            : launchConfig
	 * @param commandControl
	 * @param session
	 * @param rm
	 * @throws CoreException 
	 */
	void createSWVsession(final ILaunchConfiguration lConfig, final IGDBControl commandControl, final DsfSession session, final RequestMonitor rm) throws CoreException;

	/**
	 * Get the Server GDB Client to be connected to GDB Server (Typically same
	 * installed as STCube IDE). Callback for
	 *            "org.eclipse.cdt.dsf.gdb launching", Sequence:
	 *            stepConnectToTarget
	 * 
	 * @return Server GDB Client.
	 */
	String getDefaultGdbClient();



	/**
	 * Job for the ServerObject to do the specific PreLaunchCheck if needed. It
	 * provides flexibility for ServerObject when specific check is needed
	 * before launching the debug session.
	 * 
	 * @param config
	 * @throws CoreException
	 */
	void preLaunchCheck(ILaunchConfiguration config) throws CoreException;

	/**
	 * Job for the ServerObject to do verification of the Server Jobs for the
	 * server.
	 * 
	 * @param config
	 *            : Launch Configuration to configure the Server
	 * @param process
	 *            : Server Job 
	 * @throws CoreException
	 */
	void verifyServer(ILaunchConfiguration config, IProcess process) throws CoreException;
	/**
	 * This method must be overridden in order to return the Server installation
	 * directory.
	 * 
	 * @throws CoreException
	 * @return Server installation location.
	 */
	String getServerInstallLocation() throws CoreException;
	
	/**
	 * This method must be overridden in order to return the specific
	 * environment for the Server. Used to launch Server in Debug mode. Callback
	 * for "org.eclipse.cdt.dsf.gdb launching", Sequence: stepStartGDBServer
	 * 
	 * @return Environment variables used to start the Server.
	 */
	Map<String, String> getServerStartEnvironment();


	/**
	 * This method must be overridden in order to return the Server working
	 * directory used by server
	 * 
	 * @throws CoreException
	 * @return Server working directory location.
	 */
	String getServerWorkingDir() throws CoreException;
	/**
	 * This method must be overridden in order to return the Persistence Argument Console option for this Server
	 * 
	 * @return Server Persistent option argument 
	 */
	String getServerPersistentArg();

	/**
	 * Do the halt + doReset available on STM32 devices.
	 * 
	 * @param commands : Commands to perform the reset.
	 */
	void doSystemResetAndHalt(Collection<String> commands);

}
