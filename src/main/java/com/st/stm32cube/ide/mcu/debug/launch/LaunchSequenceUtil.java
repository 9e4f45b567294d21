/*
 * Supplies static steps for a DSF launch sequence of a GDB hardware debug session, plus a helper
 * that finds where to insert steps into a list of step names. The steps finish by completing their
 * RequestMonitor, either directly or by handing it as parent to a DataRequestMonitor of a queued
 * GDB command, and report failures through the monitor's status. Services are looked up per call
 * through a short-lived DsfServicesTracker bound to the launch's session id, and the server object
 * comes from HardwareDebugUtil for the launch configuration. The vendor check chains three
 * asynchronous commands, WriteDP, ReadAP and a memory read, each started from the success handler
 * of the one before. When that check finally fails, it terminates the launch and warns the user
 * instead of setting an error status.
 */
package com.st.stm32cube.ide.mcu.debug.launch;

import com.st.stm32cube.common.logger.MCULoggerPlugin;
import com.st.stm32cube.ide.common.utils.ThreadHelper;
import com.st.stm32cube.ide.mcu.debug.MCUDebugPlugin;
import com.st.stm32cube.ide.mcu.debug.launch.export.HardwareDebugUtil;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.ISecondaryCommandControl;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.ISecondaryGDBBackend;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Executor;

import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.debug.gdbjtag.core.IGDBJtagConnection;
import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.IGDBJtagDevice;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.ReflectionSequence;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.launching.LaunchUtils;
import org.eclipse.cdt.dsf.gdb.service.IGDBBackend;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.IMICommandControl;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataReadMemoryBytesInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MITargetStreamOutput;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.MemoryByte;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Util for implementing final launch sequence steps
 */
public class LaunchSequenceUtil{

    /**
     * Compile-time constant, so it can serve both as the default for absent attributes and as a
     * case label in the switch of stepValidateJEP, where an absent server name is mapped to it.
     */
    private static final String EMPTY_STRING = "";

    /**
     * @param seq
     *            {@link List} of {@link String} representing the launch steps
     * @param name
     *            {@link String} representing the name of the step to search
     * @return the index following the searched step, or the size of the list if the step is not found
     */
    public static int getStepIndex(List<String> seq, String name) {
        // The result is where a new step should be inserted so that it runs right after name. For
        // seq [a, b, c] and name b, indexOf gives 1 and the method returns 2; for an absent name
        // it logs an error and returns 3, so an insertion appends at the end.
        int index = seq.indexOf(name);
        if (index < 0) {
            MCULoggerPlugin.logErrorMessage ("com.st.stm32cube.ide.mcu.debug.launch", "Unable to find " + name); //$NON-NLS-1$ //$NON-NLS-2$
            index = seq.size();
        } else {
            /* next is this one! */
            index += 1;
        }
        return index;
    }    

    /**
     * Generates the start files of the configured GDB server.
     * 
     * @param rm            rm
     * @param launch        launch
     */
    @ReflectionSequence.Execute
    public static void stepGenerateGDBServerStartFiles(RequestMonitor rm, GdbLaunch launch) {
        // With no server configured the step succeeds without doing anything; only a false return
        // from generateServerStartFiles marks rm as failed. The finally block completes rm on
        // every path, including when the server throws an unchecked exception.
        try {
            ILaunchConfiguration config = launch.getLaunchConfiguration();
            IMxUGDBServer server = HardwareDebugUtil.getServer(config).orElse(null);
            if (server != null && !server.generateServerStartFiles(config)) {
                rm.setStatus(new Status(IStatus.ERROR, "com.st.stm32cube.ide.mcu.debug.launch", "Failed to generate GDB server start files")); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } finally {
            rm.done();
        }
    }

    /**
     * Starts the GDB server if the launch configuration asks for it.
     * 
     * @param rm            rm
     * @param launch        launch
     */
    @ReflectionSequence.Execute
    public static void stepStartGDBServer(RequestMonitor rm, GdbLaunch launch) {
        try {
            ILaunchConfiguration config = launch.getLaunchConfiguration();
            // The attribute defaults to true, so a configuration that never set it still starts
            // the server.
            boolean startServer = config.getAttribute("com.st.stm32cube.ide.mcu.debug.launch.startServer", true); //$NON-NLS-1$
            if (startServer) {
                try {
                    // Any exception from starting the server becomes an error status carrying its
                    // message. The outer catch covers the CoreException that reading the attribute
                    // can throw, and finally completes rm in both cases.
                    HardwareDebugUtil.startServer(config, launch);
                } catch (Exception e) {
                    rm.setStatus(new Status(IStatus.ERROR, "com.st.stm32cube.ide.mcu.debug.launch", e.getMessage())); //$NON-NLS-1$
                }
            }
        } catch (CoreException ex) {
            rm.setStatus(new Status(IStatus.ERROR, "com.st.stm32cube.ide.mcu.debug.launch", ex.getMessage())); //$NON-NLS-1$
        } finally {
            rm.done();
        }
    }

    /**
     * Reads 32 bytes starting at the 4 KiB page of address (low 12 bits cleared) plus 4048, and
     * accepts the device when the vendor id decoded from them equals 0x20. For address 0xE00FF003
     * the read starts at 0xE00FF000 + 4048 = 0xE00FFFD0. When ifNotValidDoThis is given, a failed
     * or mismatched read runs it instead of ending the check, and it then owns the completion of
     * rm; without it the launch is terminated and rm is completed.
     */
    private static void stepValidateJEPReadID(RequestMonitor rm, CommandFactory commandFactory, IGDBControl control,
            Executor executor, GdbLaunch launch, Long address, Runnable ifNotValidDoThis) {
        ICommand<MIDataReadMemoryBytesInfo> commandRead = commandFactory.createMIDataReadMemoryBytes(control.getContext(),
                "0x" + Long.toHexString(((address & ~0xFFFL) + 4048)), 0L, 32); //$NON-NLS-1$
        
        DataRequestMonitor<MIDataReadMemoryBytesInfo> drm = new DataRequestMonitor<MIDataReadMemoryBytesInfo>(
                executor, rm) {
            @Override
            protected void handleError() {
                // rm is completed only on the path without a fallback, because the fallback passed
                // in this class is another ID read that completes rm itself.
                if (ifNotValidDoThis != null) {
                    ifNotValidDoThis.run();
                } else {
                    LaunchSequenceUtil.terminateLaunch(launch, "Could not verify ST device!"); //$NON-NLS-1$
                    rm.done();
                }
            };

            // Builds two 32-bit words from the low byte of every fourth byte: bytes 0, 4, 8, 12
            // form the upper word and bytes 16, 20, 24, 28 the lower one, least significant first.
            // The id is bits 12 to 18 of the lower word, that is the high nibble of byte 20 and
            // the low three bits of byte 24, so the upper word does not affect it. Example: byte
            // 20 = 0x00 and byte 24 = 0x02 give a lower word of 0x00020000, and (0x00020000 >> 12)
            // & 0x7f = 0x20. A null array or any length other than 32 yields empty.
            private Optional<Long> getJEP106ID(MemoryByte[] mem) {
                if (mem != null && mem.length==32) { 
                    long[] buf = new long[32];
                    for (int i=0; i<32; ++i) {
                        // Masking with 0xFF keeps each value in 0..255, so a negative byte does
                        // not sign-extend into the higher bits when shifted.
                        buf[i] = mem[i].getValue() & 0xFFL;
                    }
                    long pid = ((buf[0] | ((buf[4] << 8) & 0xFFFF) |
                                  ((buf[8] << 16) & 0xFFFFFF) |
                                  ((buf[12] << 24) & 0xFFFFFFFF) ) << 32);
                    pid = pid |  buf[16] |
                          ((buf[20] << 8) & 0xFFFF) |
                          ((buf[24] << 16) & 0xFFFFFF) |
                          ((buf[28] << 24) & 0xFFFFFFFF);

                    long jep106id = (pid >> 12) & 0x7f;
                    return Optional.of(jep106id);
                }
                return Optional.empty();
            }

            @Override
            protected void handleSuccess() {
                MIDataReadMemoryBytesInfo data = getData();
                long ST_JEP106_ID = 0x20;
    
                // With data present, a matching id completes rm as success, while a mismatch or an
                // unreadable block either runs the fallback or logs the vendor value and falls
                // through to termination. Null data goes straight to termination without trying
                // the fallback.
                if (data != null) {
                    MemoryByte[] mem = data.getMIMemoryBlock();
                    Long readJep = getJEP106ID(mem).orElse(null); 
                    if( readJep != null && readJep == ST_JEP106_ID) {
                        rm.done();
                        return;
                    }
                    if (ifNotValidDoThis != null) {
                        ifNotValidDoThis.run();
                        return;
                    }
                    MCULoggerPlugin.logWarningMessage(
                            "com.st.stm32cube.ide.mcu.debug.launch", //$NON-NLS-1$
                            "Vendor: " + (readJep == null ? "null" : Long.toHexString(readJep))); //$NON-NLS-1$ //$NON-NLS-2$
                }
                LaunchSequenceUtil.terminateLaunch(launch, "Could not verify ST device!"); //$NON-NLS-1$
    
                rm.done();
            }
        };
        // The monitor runs its handlers on executor with rm as parent, so the check continues only
        // inside those handlers.
        control.queueCommand(commandRead, drm);
    }

    /**
     * Second stage: reads AP register 0x2 and expects a target stream line "O.K.:0x<hex>". The hex
     * value, with CR/LF removed, is the base address handed to stepValidateJEPReadID.
     */
    private static void stepValidateJEPReadAP(RequestMonitor rm, GdbLaunch launch, Executor executor,
            IGDBControl control) {
        control.queueCommand( 
                new CLICommand<MIInfo>(control.getContext(), "monitor ReadAP 0x2"), //$NON-NLS-1$
                new DataRequestMonitor<MIInfo>(executor, rm) {
                    @Override
                    protected void handleError() {
                        LaunchSequenceUtil.terminateLaunch(launch, "Could not verify ST device!"); //$NON-NLS-1$
                        rm.done();
                    }
                    @Override
                    protected void handleSuccess() {
                        MIInfo data = getData();
                        if (data != null) {
                            MIOOBRecord[] oob = data.getMIOutput().getMIOOBRecords();
                            if (oob != null) {
                                for (MIOOBRecord rec : oob) {
                                    if (rec instanceof MITargetStreamOutput) {
                                        String retString = ((MITargetStreamOutput) rec).getString();
                                        // The prefix test is exact and case sensitive; target
                                        // stream lines without it are ignored and the loop moves
                                        // on.
                                        if (retString.startsWith("O.K.:0x")) { //$NON-NLS-1$
                                            String addressString = retString.substring(
                                                    "O.K.:0x".length()) //$NON-NLS-1$
                                                    .replaceAll("\\r", "") //$NON-NLS-1$ //$NON-NLS-2$
                                                    .replaceAll("\\n", "") //$NON-NLS-1$ //$NON-NLS-2$
                                                    .trim();
                                            try {
                                                // A value that does not parse as hex is swallowed by
                                                // the empty catch and the loop tries the next
                                                // record, so termination below is reached only when
                                                // no record yields an address. Example:
                                                // "O.K.:0x1E000\r\n" is stripped to 1E000 and parsed
                                                // as 0x1E000.
                                                long address = Long.parseLong(addressString, 16);
                                                // A nonzero address gets a single ID read with no
                                                // fallback. A zero address first tries 0xE00FF003
                                                // and, if that read fails or does not match,
                                                // 0xF0000003; only the second failure terminates the
                                                // launch.
                                                if (address != 0) {
                                                    stepValidateJEPReadID(rm, control.getCommandFactory(), control, executor, launch, address, null);
                                                } else {
                                                    stepValidateJEPReadID(rm, control.getCommandFactory(),
                                                            control, executor, launch, 0xE00FF003L,
                                                            () -> stepValidateJEPReadID(rm, control.getCommandFactory(),
                                                                    control, executor, launch, 0xF0000003L, null));
                                                }
                                                // Returning here leaves completion of rm to the ID
                                                // read chain.
                                                return;
                                            } catch (NumberFormatException e) {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Reached when the data, the record array or a usable O.K. line is
                        // missing; rm completes without an error status, so the launch is stopped
                        // by terminateLaunch.
                        LaunchSequenceUtil.terminateLaunch(launch, "Could not verify ST device!"); //$NON-NLS-1$
                        rm.done();
                    }
                });
    }

    /**
     * First stage of the ST vendor check. ST-LINK (OpenOCD) skips it, and an empty or missing
     * server name fails the step. The chain is WriteDP here, then ReadAP in stepValidateJEPReadAP,
     * then the ID read in stepValidateJEPReadID.
     */
    public static void stepValidateJEP(RequestMonitor rm, GdbLaunch launch, 
            Executor executor) {
        ILaunchConfiguration config = launch.getLaunchConfiguration();
        String serverName = HardwareDebugUtil.getServerName(config).orElse(EMPTY_STRING);
        switch (serverName) {
            case "ST-LINK (OpenOCD)": //$NON-NLS-1$
                {
                    rm.done();
                    return;
                }
            case EMPTY_STRING:
                {
                    rm.setStatus(new Status(IStatus.ERROR, "com.st.stm32cube.ide.mcu.debug.launch", "No debug probe selected")); //$NON-NLS-1$ //$NON-NLS-2$
                    rm.done();
                    return;
                }
            default:
                break;
        }

        // The tracker is needed only for the lookup and is disposed at once; the control reference
        // taken from it is reused for all three commands of the chain.
        DsfServicesTracker tracker = new DsfServicesTracker(
                MCUDebugPlugin.getBundleContext(),
                launch.getSession().getId());
        
        IGDBControl control = tracker.getService(IGDBControl.class);
        tracker.dispose();
        
        control.queueCommand(
                new CLICommand<MIInfo>(control.getContext(), "monitor WriteDP 0x2 0x000000F0"), //$NON-NLS-1$
                new DataRequestMonitor<MIInfo>(executor, rm) {

            @Override
            protected void handleError() {
                LaunchSequenceUtil.terminateLaunch(launch, "Could not verify ST device!"); //$NON-NLS-1$
                rm.done();
            }
            @Override
            protected void handleSuccess() {
                MIInfo data = getData();
                if (data != null) {
                    MIOOBRecord[] oob = data.getMIOutput().getMIOOBRecords();
                    if (oob != null) {
                        for (MIOOBRecord rec : oob) {
                            if (rec instanceof MITargetStreamOutput) {
                                // Success needs a target stream record whose C string contains
                                // O.K. anywhere; the first such record starts the ReadAP stage and
                                // hands rm on to it. This stage tests getCString, while the ReadAP
                                // stage tests getString.
                                if (((MITargetStreamOutput) rec).getCString().contains("O.K.")) { //$NON-NLS-1$
                                    stepValidateJEPReadAP(rm, launch, executor, control);
                                    return;
                                }
                            }
                        }
                    }
                }
                // As in the later stages, a missing or negative reply ends the launch through
                // terminateLaunch and completes rm without an error status.
                LaunchSequenceUtil.terminateLaunch(launch, "Could not verify ST device!"); //$NON-NLS-1$
                rm.done();
            }
        });
    }

    /**
     * Starts the SWV session when SWV is enabled and supported by the server.
     * 
     * @param rm            rm
     * @param launch        launch
     */
    public static void stepStartSwvSession(RequestMonitor rm, GdbLaunch launch) {
        // The session is created only when enable_swv is true, the server supports the SWV feature
        // and swd_mode is true; both attributes default to false. rm is passed to createSWVsession
        // and is also completed in the finally block on every path.
        try {
            ILaunchConfiguration config = launch.getLaunchConfiguration();
            if (config.getAttribute("com.st.stm32cube.ide.mcu.debug.launch.enable_swv", false)) { //$NON-NLS-1$
                IMxUGDBServer server = HardwareDebugUtil.getServer(config).orElse(null);
                if (server != null && server.isDebugFeatureSupported(DebugFeatureEnum.SWV)) {
                    DsfServicesTracker tracker = new DsfServicesTracker(MCUDebugPlugin.getBundleContext(), launch.getSession().getId());
                    IGDBControl control = tracker.getService(IGDBControl.class);
                    tracker.dispose();
    
                    if (config.getAttribute("com.st.stm32cube.ide.mcu.debug.launch.swd_mode", false)) { //$NON-NLS-1$
                        server.createSWVsession(config, control, launch.getSession(), rm);
                    }
                }
            }
        } catch (CoreException ex) {
            // A CoreException from reading the attributes becomes an error status with code -1 and
            // the localized SWV message.
            rm.setStatus(new Status(IStatus.ERROR, "com.st.stm32cube.ide.mcu.debug.launch", -1,  //$NON-NLS-1$
                    Messages.DSFFinalLaunchSequence_ERROR_failedToStartSwvSession, ex));
        } finally {
            rm.done();
        }
    }

    /**
     * Switches GDB to target-async and non-stop mode when the launch is configured for non-stop.
     */ 
    public static void stepSetNonStop(RequestMonitor rm, GdbLaunch launch) {
        ILaunchConfiguration config = launch.getLaunchConfiguration();
        
        try {
            // In all-stop mode the method sends no commands and goes straight to the final
            // rm.done.
            boolean isNonStop = LaunchUtils.getIsNonStopMode(config);
            if (isNonStop) {
                DsfServicesTracker tracker = new DsfServicesTracker (MCUDebugPlugin.getBundleContext(), launch.getSession().getId());
                IMICommandControl commandControl = tracker.getService(IMICommandControl.class);    
                tracker.dispose();
                
                if (commandControl != null) {
                    // target-async is queued first, so GDB is in async mode when non-stop is set;
                    // the commands run in queue order, and rm completes with the second one.
                    commandControl.queueCommand(commandControl.getCommandFactory().createMIGDBSetTargetAsync(commandControl.getContext(), true), 
                            new DataRequestMonitor<MIInfo>(launch.getDsfExecutor(), null) {
                        @Override
                        protected void handleError() {
                            rm.setStatus(new Status(
                                    IStatus.ERROR, "com.st.stm32cube.ide.mcu.debug.launch",  //$NON-NLS-1$
                                    Messages.DSFFinalLaunchSequence_ERROR_failedToStartLiveDataAdapter));
                        }
                    });
                    
                    commandControl.queueCommand(commandControl.getCommandFactory().createMIGDBSetNonStop(commandControl.getContext(), true), 
                            new DataRequestMonitor<MIInfo>(launch.getDsfExecutor(), rm) {
                        @Override
                         protected void handleError() {
                            rm.setStatus(new Status (
                                    IStatus.ERROR, "com.st.stm32cube.ide.mcu.debug.launch",  //$NON-NLS-1$
                                    Messages.DSFFinalLaunchSequence_ERROR_failedToStartLiveDataAdapter));
                            rm.done();
                        } 
                    });
                    // Returning skips the final rm.done, because rm is completed through the
                    // second command's monitor.
                    return;
                } else {
                    // A missing command control service in non-stop mode counts as a failure.
                    rm.setStatus(new Status(
                            IStatus.ERROR, "com.st.stm32cube.ide.mcu.debug.launch",  //$NON-NLS-1$
                            Messages.DSFFinalLaunchSequence_ERROR_failedToStartLiveDataAdapter));
                }   
            }
        } catch (Exception e) {
             // Any exception, including one from reading the non-stop attribute, is recorded, and
             // rm is still completed below.
             rm.setStatus(new Status(
                    IStatus.ERROR, "com.st.stm32cube.ide.mcu.debug.launch", -1,  //$NON-NLS-1$
                    Messages.DSFFinalLaunchSequence_ERROR_failedToStartLiveDataAdapter, e));
        }
        // Reached in all-stop mode, when the service is missing, or after an exception.
        rm.done();
    }

    /**
     * Terminates the launch, logs the reason as a warning-level DebugException, and queues a
     * warning dialog on the UI thread. It returns true only when terminate did not throw. A null
     * launch or a DebugException returns false, and in the DebugException case no dialog is shown
     * because the dialog is queued after terminate.
     */
    private static boolean terminateLaunch(GdbLaunch launch, String uiReason) {
        if(launch == null) return false;
        try {
            launch.terminate();
            DebugException e = new DebugException(new Status(IStatus.WARNING, "com.st.stm32cube.ide.mcu.debug.launch", uiReason)); //$NON-NLS-1$
            MCULoggerPlugin.logException("com.st.stm32cube.ide.mcu.debug.launch", e, "Terminated debug launch because: " + uiReason); //$NON-NLS-1$ //$NON-NLS-2$
            // Display.getCurrent is evaluated inside the lambda, so it runs on the UI thread,
            // where it returns that thread's display.
            ThreadHelper.runInUiThreadAsync(
                    () -> MessageDialog.openWarning(
                            Display.getCurrent().getActiveShell(),
                            "Launch terminated", //$NON-NLS-1$ 
                            uiReason));
            return true;
        } catch (DebugException e) {
            MCULoggerPlugin.logException("com.st.stm32cube.ide.mcu.debug.launch", e, "Failed to terminate debug launch"); //$NON-NLS-1$ //$NON-NLS-2$
        }       
        
        return false;        
    }

    /**
     * Concatenates the commands without any separator.
     * 
     * @param commands {@link List} of {@link String} to be concatenated
     * @return one {@link String} resulting from commands concatenation 
     */
    private static String commandsToString(List<String> commands) {
        // Entries are joined with no separator and sent as one CLI command, so any split between
        // them must already be in the entry strings. Example: [a, b] gives ab.
        return String.join("", commands);
    }

    /**
     * Works on the secondary command control and backend. If either service is absent, or
     * loadSymbols is false (it defaults to true), the step succeeds without loading anything.
     */
    public static void stepLoadSecondaryGDBSymbols(RequestMonitor rm, GdbLaunch launch, DsfExecutor executor,
            Map<String, Object> attributes) {
        try {
            DsfServicesTracker tracker = new DsfServicesTracker(MCUDebugPlugin.getBundleContext(),
                    launch.getSession().getId());
            IMICommandControl commandControl = tracker
                    .getService(ISecondaryCommandControl.class);
            IGDBBackend gdbBackend = tracker.getService(ISecondaryGDBBackend.class);
            tracker.dispose();

            if (commandControl != null && gdbBackend != null) {
                if (CDebugUtils.getAttribute(attributes, "org.eclipse.cdt.debug.gdbjtag.core.loadSymbols", //$NON-NLS-1$
                        true)) {
                    String symbolsFileName = null;
                    // The project binary is used only when the key is present and true. An absent
                    // key falls through to the explicit symbols file name, even though
                    // getAttribute alone would default to true.
                    if (attributes.containsKey("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols") //$NON-NLS-1$
                            && CDebugUtils.getAttribute(attributes, "org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols", //$NON-NLS-1$
                                    true)) {
                        IPath programFile = gdbBackend.getProgramPath();
                        if (programFile != null) {
                            symbolsFileName = programFile.toOSString();
                        }
                    } else {
                        symbolsFileName = CDebugUtils.getAttribute(attributes, "org.eclipse.cdt.debug.gdbjtag.core.symbolsFileName", //$NON-NLS-1$
                                EMPTY_STRING);
                        if (symbolsFileName.length() > 0) {
                            // performStringSubstitution can throw CoreException, which is caught
                            // below as a "Cannot load symbol" error.
                            symbolsFileName = VariablesPlugin.getDefault().getStringVariableManager()
                                    .performStringSubstitution(symbolsFileName);
                        } else {
                            symbolsFileName = null;
                        }
                    }

                    // Also reached when the backend has no program path. The error status carries
                    // an empty message.
                    if (symbolsFileName == null) {
                        rm.setStatus(new Status(IStatus.ERROR, "com.st.stm32cube.ide.mcu.debug.launch", -1, EMPTY_STRING, null)); //$NON-NLS-1$
                        rm.done();
                        return;
                    }

                    // Convert windows path separators to escaped unix path separators
                    symbolsFileName = symbolsFileName.replace("\\", "\\\\"); //$NON-NLS-1$ //$NON-NLS-2$
                    // A non-empty offset gets a hex prefix, so 8000000 becomes 0x8000000. An empty
                    // offset stays empty and is passed on as it is.
                    String symbolsOffset = CDebugUtils.getAttribute(attributes, "org.eclipse.cdt.debug.gdbjtag.core.symbolsOffset", //$NON-NLS-1$
                                EMPTY_STRING);
                    if (symbolsOffset.length() > 0) {
                        symbolsOffset = "0x" + symbolsOffset; //$NON-NLS-1$
                    }

                    IMxUGDBServer server = HardwareDebugUtil.getServer(launch.getLaunchConfiguration()).orElse(null);
                    // Only a server that implements IGDBJtagDevice produces load commands; any
                    // other server, or none, completes rm without loading.
                    if (server instanceof IGDBJtagDevice) {
                        List<String> commands = new ArrayList<>();
                        ((IGDBJtagDevice) server).doLoadSymbol(symbolsFileName, symbolsOffset, commands);
                        commandControl.queueCommand(
                                new CLICommand<MIInfo>(commandControl.getContext(),
                                        commandsToString(commands)),
                                new DataRequestMonitor<>(executor, rm));
                    } else {
                        rm.done();
                    }
                } else {
                    // Nothing to do...
                    rm.done();
                }
            } else {
                // Nothing to do...
                rm.done();
            }
        } catch (CoreException e) {
            rm.setStatus(new Status(IStatus.ERROR, "com.st.stm32cube.ide.mcu.debug.launch", -1, "Cannot load symbol", e)); //$NON-NLS-1$ //$NON-NLS-2$
            rm.done();
        }
    }

    /**
     * Works on the secondary command control. It completes rm without sending anything when that
     * control is absent, when useRemoteTarget is false (it defaults to true), or when the server
     * implements neither JTAG interface.
     */
    public static void stepConnectToSecondaryGDB(RequestMonitor rm, GdbLaunch launch, DsfExecutor executor,
            Map<String, Object> attributes) {
        try {
            DsfServicesTracker tracker = new DsfServicesTracker(MCUDebugPlugin.getBundleContext(),
                    launch.getSession().getId());
            IMICommandControl commandControl = tracker.getService(ISecondaryCommandControl.class);
            tracker.dispose();

            if (commandControl != null) {
                if (CDebugUtils.getAttribute(attributes, "org.eclipse.cdt.debug.gdbjtag.core.useRemoteTarget", //$NON-NLS-1$
                        true)) {
                    List<String> commands = new ArrayList<>();
                    IMxUGDBServer server = HardwareDebugUtil.getServer(launch.getLaunchConfiguration()).orElse(null);
                    if (server instanceof IGDBJtagConnection || server instanceof IGDBJtagDevice) {
                        // A server that implements both interfaces takes the connection-string
                        // branch.
                        if (server instanceof IGDBJtagConnection) {
                            // The connection string is parsed as a URI, and only its
                            // scheme-specific part reaches doRemote, so x:localhost:3333 passes
                            // localhost:3333. The default string parses with the scheme
                            // unspecified-ip-address, so doRemote then receives
                            // unspecified-port-number.
                            URI uri = new URI(CDebugUtils.getAttribute(attributes, "org.eclipse.cdt.debug.gdbjtag.core.connection", //$NON-NLS-1$
                                    "unspecified-ip-address:unspecified-port-number")); //$NON-NLS-1$
                            IGDBJtagConnection device = (IGDBJtagConnection) server;
                            device.doRemote(uri.getSchemeSpecificPart(), commands);
                        } else {
                            // Without the connection interface, the host and port are read as
                            // separate attributes, and the port defaults to 0.
                            String ipAddress = CDebugUtils.getAttribute(attributes, "org.eclipse.cdt.debug.gdbjtag.core.ipAddress", //$NON-NLS-1$
                                    "unspecified-ip-address"); //$NON-NLS-1$
                            int portNumber = CDebugUtils.getAttribute(attributes, "org.eclipse.cdt.debug.gdbjtag.core.portNumber", //$NON-NLS-1$
                                    0);
                            ((IGDBJtagDevice) server).doRemote(ipAddress, portNumber, commands);
                        }
                        commandControl.queueCommand(
                                new CLICommand<MIInfo>(commandControl.getContext(),
                                        commandsToString(commands)),
                                new DataRequestMonitor<>(executor, rm));
                    } else {
                        rm.done();
                    }
                } else {
                    rm.done();
                }
            } else {
                rm.done();
            }
        } catch (URISyntaxException e) {
            // Only a malformed connection string lands here; rm gets an error status and is
            // completed.
            rm.setStatus(new Status(IStatus.ERROR, "com.st.stm32cube.ide.mcu.debug.launch", -1, //$NON-NLS-1$
                    "Invalid remote target connection syntax", e)); //$NON-NLS-1$
            rm.done();
        }
    }

    /**
     * Uses the primary command control. server.doReset fills the list of reset commands, and an
     * empty list means nothing is sent and rm completes at once. A missing control or server also
     * completes rm without a status.
     */
    public static void stepResetBoardExtended(RequestMonitor rm, GdbLaunch launch, DsfExecutor executor, Map<String, Object> attributes) {
        DsfServicesTracker tracker = new DsfServicesTracker(MCUDebugPlugin.getBundleContext(),
                launch.getSession().getId());

        IMICommandControl commandControl = tracker.getService(IMICommandControl.class);
        tracker.dispose();

        if (commandControl != null) {
            IMxUGDBServer server = HardwareDebugUtil.getServer(launch.getLaunchConfiguration()).orElse(null);
            if (server != null) {
                List<String> commands = new ArrayList<>();
                try {
                    server.doReset(launch.getLaunchConfiguration(), commands);
                    if(!commands.isEmpty()) {
                        commandControl.queueCommand(
                                new CLICommand<MIInfo>(commandControl.getContext(),
                                        commandsToString(commands)),
                                new DataRequestMonitor<>(executor, rm));
                    } else {
                        rm.done();
                    }
                } catch (CoreException e) {
                    // A CoreException from doReset becomes an error status before rm is completed.
                    rm.setStatus(new Status(IStatus.ERROR, "com.st.stm32cube.ide.mcu.debug.launch", -1, //$NON-NLS-1$
                            "Fail resetting board", e)); //$NON-NLS-1$
                    rm.done();                                                    
                }
            } else {
                rm.done();
            }
        } else {
            rm.done();
        }
    }
}
