/*
 * Runs the reset handler of a launch with one child core and checks, through each GDB's
 * transcript, what it sent and how it ended the request. The first reset should reset and halt
 * through the parent, send each launch its own init commands and then run both. A second request
 * with two elements must be cancelled and restart nothing. Transcript sizes are noted before the
 * reset so only new commands are compared, and settle drains both DSF executors before they are
 * read.
 */
package com.st.stm32cube.ide.mcu.debug.launch.service.reset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.stm32cube.ide.mcu.debug.dsf.MCUGdbLaunch;
import com.st.stm32cube.ide.mcu.debug.launch.TestHost;
import com.st.stm32cube.ide.mcu.debug.launch.handler.IResetHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.debug.gdbjtag.core.IGDBJtagConstants;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.gdb.service.IGDBProcesses;
import org.eclipse.cdt.dsf.mi.service.IMICommandControl;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.commands.IDebugCommandRequest;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ResetServiceSequenceTest {

	@AfterEach
	void cleanUp() throws Exception {
		TestHost.cleanUp();
	}

	@Test
	void resetHaltsSendsEachLaunchItsInitCommandsThenRestartsEveryLaunch() throws Exception {
		MCUGdbLaunch parent = launchFamily("set confirm off", "set pagination off");
		MCUGdbLaunch child = parent.getChildsLaunches().get(0);
		IResetHandler handler = (IResetHandler) parent.getSession().getModelAdapter(IResetHandler.class);
		IDMVMContext element = selectedThread(parent);
		// The launch's own commands are already in the transcripts; these sizes mark where the
		// reset's commands begin.
		int p = TestHost.transcript(parent).size();
		int c = TestHost.transcript(child).size();

		List<String> events = Collections.synchronizedList(new ArrayList<>());
		CountDownLatch latch = new CountDownLatch(1);
		handler.execute(request(events, latch, element));
		assertTrue(latch.await(10, TimeUnit.SECONDS));
		settle(parent, child);
		List<String> parentGdb = TestHost.transcript(parent);
		// Only the parent gets monitor reset and monitor halt; the child gets only its own init
		// commands and the run.
		assertEquals(List.of("monitor reset", "monitor halt", "set confirm off", "-exec-run"),
				parentGdb.subList(p, parentGdb.size()));
		List<String> childGdb = TestHost.transcript(child);
		assertEquals(List.of("set pagination off", "-exec-run"), childGdb.subList(c, childGdb.size()));
		assertEquals(List.of("done"), events);

		events.clear();
		latch = new CountDownLatch(1);
		// Passing the same element twice makes a two-element request, which must end in cancel
		// rather than done.
		handler.execute(request(events, latch, element, element));
		assertTrue(latch.await(10, TimeUnit.SECONDS));
		settle(parent, child);
		assertTrue(events.contains("cancel"));
		assertFalse(events.contains("done"));
		parentGdb = TestHost.transcript(parent);
		// p + 4 and c + 2 skip the commands of the first reset, so any -exec-run found here could
		// only come from the cancelled request.
		assertFalse(parentGdb.subList(p + 4, parentGdb.size()).contains("-exec-run"));
		childGdb = TestHost.transcript(child);
		assertFalse(childGdb.subList(c + 2, childGdb.size()).contains("-exec-run"));
	}

	@Test
	void initCommandsOfOnlyALineBreakStillRestartEveryLaunch() throws Exception {
		// The child's init commands are a single line break, which adds nothing to its GDB; it
		// still gets -exec-run and the request completes.
		MCUGdbLaunch parent = launchFamily("", "\n");
		MCUGdbLaunch child = parent.getChildsLaunches().get(0);
		IResetHandler handler = (IResetHandler) parent.getSession().getModelAdapter(IResetHandler.class);
		int c = TestHost.transcript(child).size();

		List<String> events = Collections.synchronizedList(new ArrayList<>());
		CountDownLatch latch = new CountDownLatch(1);
		handler.execute(request(events, latch, selectedThread(parent)));
		assertTrue(latch.await(10, TimeUnit.SECONDS));
		settle(parent, child);
		assertEquals(List.of("done"), events);
		List<String> childGdb = TestHost.transcript(child);
		assertEquals(List.of("-exec-run"), childGdb.subList(c, childGdb.size()));
	}

	/** Launches a parent and one child core with the given init commands. */
	private static MCUGdbLaunch launchFamily(String parentInit, String childInit) throws Exception {
		ILaunchConfigurationWorkingCopy wc = TestHost.config("App");
		// Attributes with the _multicpu_1 suffix describe the child core: its own program, GDB
		// port 61238 and init commands.
		wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME + "_multicpu_1", "Release/App_CM4.elf");
		wc.setAttribute(IGDBJtagConstants.ATTR_PORT_NUMBER + "_multicpu_1", 61238);
		wc.setAttribute(IGDBJtagConstants.ATTR_INIT_COMMANDS, parentInit);
		wc.setAttribute(IGDBJtagConstants.ATTR_INIT_COMMANDS + "_multicpu_1", childInit);
		return TestHost.launch(wc.doSave());
	}

	/** The Debug view's element for a thread of the parent's container. */
	private static IDMVMContext selectedThread(MCUGdbLaunch parent) {
		DsfServicesTracker tracker = new DsfServicesTracker(null, parent.getSession().getId());
		IContainerDMContext container = tracker.getService(IGDBProcesses.class)
				.createContainerContextFromGroupId(tracker.getService(IMICommandControl.class).getContext(), "i1");
		return () -> container;
	}

	/** Lets the sequence end on both executors before looking at what it did. */
	private static void settle(MCUGdbLaunch parent, MCUGdbLaunch child) throws Exception {
		// Each round waits for an empty task on both executors, so work that either executor
		// queued for the other in the previous round has run; three rounds allow for a short chain
		// of such hand-offs.
		for (int i = 0; i < 3; i++) {
			parent.getDsfExecutor().submit(() -> { }).get();
			child.getDsfExecutor().submit(() -> { }).get();
		}
	}

	/**
	 * Both cancel and done record the outcome and release the latch, so the await returns on
	 * either ending and the events show which one happened.
	 */
	private static IDebugCommandRequest request(List<String> events, CountDownLatch latch, Object... elements) {
		return new IDebugCommandRequest() {
			@Override
			public Object[] getElements() {
				return elements;
			}

			@Override
			public void cancel() {
				events.add("cancel");
				latch.countDown();
			}

			@Override
			public void done() {
				events.add("done");
				latch.countDown();
			}
		};
	}
}
