/*
 * Customizes the CDT JTAG final launch sequence by rearranging the step names of two groups and
 * supplying the added steps. In the JTAG group, generating the GDB server start files and starting
 * the server go to the front. The board reset becomes an extended reset, and SWV session start,
 * JEP validation, the secondary GDB connection and its symbol load are placed after given steps.
 * In the top-level group, non-stop setup follows sourcing of the GDB init file. Each added step
 * hands its work to LaunchSequenceUtil with the launch, plus the executor and launch attributes
 * where needed.
 */
package com.st.stm32cube.ide.mcu.debug.launch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.debug.gdbjtag.core.GDBJtagDSFFinalLaunchSequence;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;

public class GDBExtendedJtagDSFFinalLaunchSequence extends GDBJtagDSFFinalLaunchSequence {

	private final GdbLaunch fLaunch;

	public GDBExtendedJtagDSFFinalLaunchSequence(DsfSession session, Map<String, Object> attributes, RequestMonitorWithProgress rm) {
		super(session, attributes, rm);
		// The launch is taken from the session's ILaunch model adapter, so the session must
		// already carry a GdbLaunch adapter when this sequence is built.
		fLaunch = (GdbLaunch) getSession().getModelAdapter(ILaunch.class);
	}

	@Override
	protected String[] getExecutionOrder(String group) {
		List<String> seq = new ArrayList<>(Arrays.asList(super.getExecutionOrder(group)));
		if ("GROUP_JTAG".equals(group)) { //$NON-NLS-1$
			// Inserting at index 0 twice puts the later insert first, so start files are
			// generated, then the server starts, ahead of every base JTAG step.
			seq.add(0,"stepStartGDBServer"); //$NON-NLS-1$
			seq.add(0,"stepGenerateGDBServerStartFiles"); //$NON-NLS-1$
			// The extended reset is inserted just after stepResetBoard, and the original step is
			// then removed, so the extended reset takes its place.
			seq.add(LaunchSequenceUtil.getStepIndex(seq,"stepResetBoard"),"stepResetBoardExtended"); //$NON-NLS-1$ //$NON-NLS-2$
			seq.remove("stepResetBoard"); //$NON-NLS-1$
			// getStepIndex gives the index after a step, so the new step runs just after it.
			seq.add(LaunchSequenceUtil.getStepIndex(seq,"stepUserInitCommands"),"stepStartSwvSession"); //$NON-NLS-1$ //$NON-NLS-2$
			// JEP validation runs right after the connection to the target.
			seq.add(LaunchSequenceUtil.getStepIndex(seq,"stepConnectToTarget"),"stepValidateJEP"); //$NON-NLS-1$ //$NON-NLS-2$
			
			// The resulting order is stepLoadSymbols, stepConnectToSecondaryGDB,
			// stepLoadSecondaryGDBSymbols.
			seq.add(LaunchSequenceUtil.getStepIndex(seq,"stepLoadSymbols"),"stepConnectToSecondaryGDB"); //$NON-NLS-1$ //$NON-NLS-2$
			seq.add(LaunchSequenceUtil.getStepIndex(seq,"stepConnectToSecondaryGDB"),"stepLoadSecondaryGDBSymbols"); //$NON-NLS-1$ //$NON-NLS-2$
			
		} else if( "GROUP_TOP_LEVEL".equals(group)) { //$NON-NLS-1$
			// Non-stop mode is set after the GDB init file is sourced.
			seq.add(LaunchSequenceUtil.getStepIndex(seq,"stepSourceGDBInitFile"),"stepSetNonStop");			 //$NON-NLS-1$ //$NON-NLS-2$
		}
		return seq.toArray(new String[seq.size()]);
	}

	@Execute
	public void stepGenerateGDBServerStartFiles(RequestMonitor rm) {
		LaunchSequenceUtil.stepGenerateGDBServerStartFiles(rm, fLaunch);
	}

	@Execute
	public void stepStartGDBServer(RequestMonitor rm) {
		LaunchSequenceUtil.stepStartGDBServer(rm,fLaunch);
	}

	@Execute
	public void stepValidateJEP(RequestMonitor rm) {
		LaunchSequenceUtil.stepValidateJEP(rm,fLaunch,getExecutor());
	}

	@Execute
	public void stepLoadSecondaryGDBSymbols(RequestMonitor rm) {
		LaunchSequenceUtil.stepLoadSecondaryGDBSymbols(rm,fLaunch, getExecutor(),getAttributes());
	}

	@Execute
	public void stepConnectToSecondaryGDB(RequestMonitor rm) {
		LaunchSequenceUtil.stepConnectToSecondaryGDB(rm,fLaunch,getExecutor(),getAttributes());
	}

	@Execute
	public void stepStartSwvSession(RequestMonitor rm) {
		LaunchSequenceUtil.stepStartSwvSession(rm, fLaunch);
	}

	@Execute
	public void stepSetNonStop(RequestMonitor rm) {
		LaunchSequenceUtil.stepSetNonStop(rm, fLaunch);
	}

	@Execute
	public void stepResetBoardExtended(RequestMonitor rm) {
		LaunchSequenceUtil.stepResetBoardExtended(rm, fLaunch, getExecutor(),getAttributes());
	}
}
