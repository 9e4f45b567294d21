package com.st.stm32cube.ide.mcu.debug.launch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.debug.gdbjtag.core.GDBJtagDSFFinalLaunchSequence_7_12;
import org.eclipse.cdt.dsf.concurrent.ReflectionSequence;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;

/**
 * An extension of GDBJtagDSFFinalLaunchSequence_7_12 to allow the flexibility
 * to define our own launch sequence.
 */
public class GDBExtendedJtagDSFFinalLaunchSequence_7_12 extends GDBJtagDSFFinalLaunchSequence_7_12 {

      /**
       * Launch this sequence runs for; every extended step below passes it to LaunchSequenceUtil.
       */
      private final GdbLaunch fLaunch;

      public GDBExtendedJtagDSFFinalLaunchSequence_7_12(DsfSession session,
            Map<String, Object> attributes,
            RequestMonitorWithProgress rm) {
         super(session, attributes, rm);
         // The session's ILaunch adapter must be a GdbLaunch, or this cast throws
         // ClassCastException when the sequence is constructed.
         fLaunch = (GdbLaunch) getSession().getModelAdapter(ILaunch.class);
      }

      @Override
      protected String[] getExecutionOrder(String group) {
          // Copied into an ArrayList because the list from Arrays.asList is fixed-size and would
          // reject add and remove.
          List<String> seq = new ArrayList<>(Arrays.asList(super.getExecutionOrder(group)));

          if ("GROUP_JTAG".equals(group)) {
              // Both steps go to index 0, so the second insert ends up first:
              // stepGenerateGDBServerStartFiles, then stepStartGDBServer, then the parent's JTAG
              // steps.
              seq.add(0, "stepStartGDBServer");
              seq.add(0, "stepGenerateGDBServerStartFiles");

              /*
               * Let's replace stepResetBoard with our version
               */
              seq.add(LaunchSequenceUtil.getStepIndex(seq, "stepResetBoard"),
                    "stepResetBoardExtended");
              // The new step was inserted just after stepResetBoard, and remove(Object) then drops
              // stepResetBoard, so the new step takes its place.
              seq.remove("stepResetBoard");

              /*
               * Let's add also the startup of SWV session
               */
              seq.add(LaunchSequenceUtil.getStepIndex(seq, "stepUserInitCommands"),
                    "stepStartSwvSession");

              // getStepIndex gives the index after the anchor, so the new step runs immediately after
              // the anchor step.
              seq.add(LaunchSequenceUtil.getStepIndex(seq, "stepConnectToTarget"),
                    "stepValidateJEP");

              seq.add(LaunchSequenceUtil.getStepIndex(seq, "stepLoadSymbols"),
                    "stepConnectToSecondaryGDB");

              // This is inserted after the step added just above, giving
              // stepLoadSymbols, stepConnectToSecondaryGDB, stepLoadSecondaryGDBSymbols. Swapping
              // these two statements changes that order.
              seq.add(LaunchSequenceUtil.getStepIndex(seq, "stepConnectToSecondaryGDB"),
                    "stepLoadSecondaryGDBSymbols");

			} else if ("GROUP_TOP_LEVEL".equals(group)) {
				
              // For 7.12, stepSetNonStop runs just after stepSetTargetAsync. The 7.2 and 7.7
              // sequences anchor it after stepSourceGDBInitFile instead.
              seq.add(LaunchSequenceUtil.getStepIndex(seq, "stepSetTargetAsync"),
                    "stepSetNonStop");
            }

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
          // Each step only delegates. Completing rm is left to LaunchSequenceUtil, and the
          // sequence moves to the next step only once rm completes.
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

          LaunchSequenceUtil.stepValidateJEP(rm, fLaunch, getExecutor());

      }


      /************************************************************************
       * stepLoadSecondaryGDBSymbols
       ***********************************************************************/
      @ReflectionSequence.Execute
      public void stepLoadSecondaryGDBSymbols(RequestMonitor rm) {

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

    	  LaunchSequenceUtil.stepSetNonStop(rm, fLaunch);    	  

      }
    

      /************************************************************************
       * stepResetBoardExtended step
       ***********************************************************************/
      @ReflectionSequence.Execute
      public void stepResetBoardExtended(RequestMonitor rm) {

        // Runs in place of the parent's stepResetBoard, which getExecutionOrder removes from the
        // JTAG group.
        LaunchSequenceUtil.stepResetBoardExtended(rm, fLaunch, getExecutor(), getAttributes());

      }

}
