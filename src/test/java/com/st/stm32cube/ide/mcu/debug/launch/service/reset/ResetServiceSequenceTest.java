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
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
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
	void resetHaltsSendsEveryLaunchsInitCommandsThenRestartsEveryLaunch() throws Exception {
		ILaunchConfigurationWorkingCopy wc = TestHost.config("App");
		wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME + "_multicpu_1", "Release/App_CM4.elf");
		wc.setAttribute(IGDBJtagConstants.ATTR_PORT_NUMBER + "_multicpu_1", 61238);
		wc.setAttribute(IGDBJtagConstants.ATTR_INIT_COMMANDS, "set confirm off");
		wc.setAttribute(IGDBJtagConstants.ATTR_INIT_COMMANDS + "_multicpu_1", "set pagination off");
		MCUGdbLaunch parent = TestHost.launch(wc.doSave());
		MCUGdbLaunch child = parent.getChildsLaunches().get(0);
		IResetHandler handler = (IResetHandler) parent.getSession().getModelAdapter(IResetHandler.class);
		IContainerDMContext container = () -> new IDMContext[0];
		IDMVMContext element = () -> container;
		int p = TestHost.transcript(parent).size();
		int c = TestHost.transcript(child).size();

		List<String> events = Collections.synchronizedList(new ArrayList<>());
		CountDownLatch latch = new CountDownLatch(2);
		handler.execute(request(events, latch, element));
		assertTrue(latch.await(10, TimeUnit.SECONDS));
		assertEquals(List.of("done", "done"), events);
		List<String> parentGdb = TestHost.transcript(parent);
		assertEquals(List.of("monitor reset", "monitor halt", "set confirm off", "set pagination off", "-exec-run"),
				parentGdb.subList(p, parentGdb.size()));
		List<String> childGdb = TestHost.transcript(child);
		assertEquals(List.of("-exec-run"), childGdb.subList(c, childGdb.size()));

		events.clear();
		latch = new CountDownLatch(1);
		handler.execute(request(events, latch, element, element));
		assertTrue(latch.await(10, TimeUnit.SECONDS));
		// lets the sequence end on both executors before looking for a restart
		for (int i = 0; i < 3; i++) {
			parent.getDsfExecutor().submit(() -> { }).get();
			child.getDsfExecutor().submit(() -> { }).get();
		}
		assertTrue(events.contains("cancel"));
		assertFalse(events.contains("done"));
		parentGdb = TestHost.transcript(parent);
		assertFalse(parentGdb.subList(p + 5, parentGdb.size()).contains("-exec-run"));
		assertEquals(childGdb, TestHost.transcript(child));
	}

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
