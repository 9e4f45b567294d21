package com.st.stm32cube.ide.mcu.debug.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.stm32cube.ide.mcu.debug.dsf.MCUGdbLaunch;

import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.IProcess;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DSFDelegateTest {

	@AfterEach
	void cleanUp() throws Exception {
		TestHost.cleanUp();
	}

	@Test
	void launchesTheConfigurationThenOneChildPerCore() throws Exception {
		ILaunchConfigurationWorkingCopy wc = TestHost.config("App");
		wc.setAttribute("com.st.stm32cube.ide.mcu.debug.launch.startServer", true);
		wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME + "_multicpu_1", "Release/App_CM4.elf");
		MCUGdbLaunch parent = TestHost.launch(wc.doSave());

		assertEquals(1, parent.getChildsLaunches().size());
		MCUGdbLaunch child = parent.getChildsLaunches().get(0);
		assertSame(parent, child.getParentLaunch());
		assertEquals("App Release", child.getLaunchConfiguration().getName());
		assertEquals("Release/App_CM4.elf", child.getLaunchConfiguration()
				.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, ""));
		IProcess server = parent.getProcesses()[0];
		assertFalse(server.isTerminated());
		assertTrue(TestHost.transcript(parent).contains("target remote localhost:61234"));
		assertTrue(TestHost.transcript(child).contains("symbol-file \"Release/App_CM4.elf\""));
	}
}
