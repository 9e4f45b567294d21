/*
 * Gives a GDB 7.7-level JTAG launch its own step order by taking the inherited order for a group
 * and inserting, replacing or leaving steps, then defines a method for each name it adds. Steps
 * are found by name at run time, so every string added in getExecutionOrder needs a method of
 * exactly that name annotated @ReflectionSequence.Execute. Each of these methods hands its request
 * monitor and the launch in fLaunch to the matching LaunchSequenceUtil helper.
 */
package com.st.stm32cube.ide.mcu.debug.launch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.debug.gdbjtag.core.GDBJtagDSFFinalLaunchSequence_7_7;
import org.eclipse.cdt.dsf.concurrent.ReflectionSequence;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;

/**
 * An extension of GDBJtagDSFFinalLaunchSequence_7_7 to allow the flexibility
 * to define our own launch sequence.
 */
public class GDBExtendedJtagDSFFinalLaunchSequence_7_7 extends GDBJtagDSFFinalLaunchSequence_7_7 {

      /**
       * Shared by all step methods so that each helper works on the launch of this session.
       */
      private final GdbLaunch fLaunch;

      public GDBExtendedJtagDSFFinalLaunchSequence_7_7(DsfSession session,
            Map<String, Object> attributes,
            RequestMonitorWithProgress rm) {
         super(session, attributes, rm);
         // Cast from the session's ILaunch model adapter; if that adapter is not a GdbLaunch,
         // construction fails with ClassCastException.
         fLaunch = (GdbLaunch) getSession().getModelAdapter(ILaunch.class);
      }

      @Override
      protected String[] getExecutionOrder(String group) {
          // Copied into an ArrayList because the list from Arrays.asList is fixed-size and rejects
          // the inserts and removal below.
          List<String> seq = new ArrayList<>(Arrays.asList(super.getExecutionOrder(group)));

          // Only GROUP_JTAG and GROUP_TOP_LEVEL are edited; any other group keeps the inherited
          // order.
          if ("GROUP_JTAG".equals(group)) {
              // Inserting at 0 twice puts the later insert in front, so the order starts
              // stepGenerateGDBServerStartFiles, stepStartGDBServer; swapping these lines would
              // start the server before its files are generated.
              seq.add(0, "stepStartGDBServer");
              seq.add(0, "stepGenerateGDBServerStartFiles");

              /*
               * Let's replace stepResetBoard with our version
               */
              seq.add(LaunchSequenceUtil.getStepIndex(seq, "stepResetBoard"),
                    "stepResetBoardExtended");
              // The replacement went just after stepResetBoard; remove(Object) then deletes the
              // original, leaving the replacement in its place.
              seq.remove("stepResetBoard");

              /*
               * Let's add also the startup of SWV session
               */
              seq.add(LaunchSequenceUtil.getStepIndex(seq, "stepUserInitCommands"),
                    "stepStartSwvSession");

              // getStepIndex gives the index after an anchor, so the new step runs immediately after it.
              seq.add(LaunchSequenceUtil.getStepIndex(seq, "stepConnectToTarget"),
                    "stepValidateJEP");

              // getStepIndex is applied to the list as changed by the inserts above, so these
              // statements depend on their order.
              seq.add(LaunchSequenceUtil.getStepIndex(seq, "stepLoadSymbols"),
                    "stepConnectToSecondaryGDB");

              // Anchored on the step added just above, this yields stepLoadSymbols,
              // stepConnectToSecondaryGDB, stepLoadSecondaryGDBSymbols.
              seq.add(LaunchSequenceUtil.getStepIndex(seq, "stepConnectToSecondaryGDB"),
                    "stepLoadSecondaryGDBSymbols");

		} 
		else if ("GROUP_TOP_LEVEL".equals(group)) 
		{
			// stepSetNonStop runs just after stepSourceGDBInitFile here, as in the 7.2 sequence;
			// the 7.12 sequence anchors it after stepSetTargetAsync.
			seq.add(LaunchSequenceUtil.getStepIndex(seq, "stepSourceGDBInitFile"), "stepSetNonStop");
		}

          // Converts the edited list back to the array the sequence expects.
          return seq.toArray(new String[seq.size()]);
      }

      /* ****************************************** *
       * Here we define our extended launch steps   *
       * ****************************************** */

      /************************************************************************
       * stepGenerateGDBServerStartFiles step
       ***********************************************************************/
      @ReflectionSequence.Execute
      public	void stepGenerateGDBServerStartFiles(RequestMonitor rm) {
          // The sequence waits for this request monitor to complete before running the next step.
          LaunchSequenceUtil.stepGenerateGDBServerStartFiles(rm, fLaunch);
      }

      /************************************************************************
       * stepStartGDBServer step
       ***********************************************************************/
      @ReflectionSequence.Execute
      public void stepStartGDBServer(RequestMonitor rm) {

          LaunchSequenceUtil.stepStartGDBServer(rm, fLaunch);

      }

      /************************************************************************
       * stepValidateJEP step
       ***********************************************************************/
      @ReflectionSequence.Execute
      public void stepValidateJEP(RequestMonitor rm) {

          // Passes the session executor too, which the two server steps above do not.
          LaunchSequenceUtil.stepValidateJEP(rm, fLaunch, getExecutor());

      }


      /************************************************************************
       * stepLoadSecondaryGDBSymbols
       ***********************************************************************/
      @ReflectionSequence.Execute
      public void stepLoadSecondaryGDBSymbols(RequestMonitor rm) {

        // Gets the executor and sequence attributes like stepConnectToSecondaryGDB, which is
        // ordered to run before it.
        LaunchSequenceUtil.stepLoadSecondaryGDBSymbols(rm, fLaunch, getExecutor(), getAttributes());

      }

      /************************************************************************
       * stepConnectToSecondaryGDB step
       ***********************************************************************/
      @ReflectionSequence.Execute
      public void stepConnectToSecondaryGDB(RequestMonitor rm) {

        LaunchSequenceUtil.stepConnectToSecondaryGDB(rm, fLaunch, getExecutor(), getAttributes());

      }

      /************************************************************************
       * stepStartSwvSession step
       ***********************************************************************/
      @ReflectionSequence.Execute
      public void stepStartSwvSession(RequestMonitor rm) {

          LaunchSequenceUtil.stepStartSwvSession(rm, fLaunch);

      }

      /************************************************************************
       * stepSetNonStop step
       ***********************************************************************/
      @ReflectionSequence.Execute
      public void stepSetNonStop(RequestMonitor rm) {

        // Ordered through GROUP_TOP_LEVEL rather than GROUP_JTAG.
        LaunchSequenceUtil.stepSetNonStop(rm, fLaunch);
    	  
      }
    
      /************************************************************************
       * stepResetBoardExtended step
       ***********************************************************************/
      @ReflectionSequence.Execute
      public void stepResetBoardExtended(RequestMonitor rm) {

        // Replaces stepResetBoard in GROUP_JTAG, which no longer appears in the order; it also
        // receives the executor and attributes.
        LaunchSequenceUtil.stepResetBoardExtended(rm, fLaunch, getExecutor(), getAttributes());

      }

}
