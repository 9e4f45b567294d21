/*
 * Tests how TabHelper stores one attribute per core and counts the cores of a TestHost
 * configuration. Core n at or above 1 is stored under the name plus _multicpu_n. Reads for core 0
 * return the configuration's plain program path and the port written for core 0. The core count
 * comes from the project's MCU, and is one when no project is named.
 */
package com.st.stm32cube.ide.mcu.debug.launch.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.stm32cube.ide.mcu.debug.launch.TestHost;

import java.util.List;

import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.junit.jupiter.api.Test;

class TabHelperTest {
	private static final String PROGRAM = ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME;
	private final TabHelper helper = new TabHelper();

	@Test
	void namesEachCoresAttributes() throws Exception {
		ILaunchConfigurationWorkingCopy wc = TestHost.config("Cores");
		helper.setAttribute(wc, PROGRAM, 1, "Debug/App_CM4.elf");
		// Core 3 is past the two CPUs of the project's MCU, so the binary list leaves this path
		// out.
		helper.setAttribute(wc, PROGRAM, 3, "Debug/Unreached.elf");
		helper.setAttribute(wc, "port", 0, 61234);
		helper.setAttribute(wc, "port", 2, 61238);
		helper.setAttribute(wc, "halt", 1, true);
		assertEquals("Debug/App_CM4.elf", wc.getAttribute(PROGRAM + "_multicpu_1", ""));
		assertEquals(61238, wc.getAttribute("port_multicpu_2", 0));
		// Core 0 gives the program path TestHost's configuration already holds.
		assertEquals("Debug/App.elf", helper.getAttribute(wc, PROGRAM, 0, ""));
		assertEquals("Debug/App_CM4.elf", helper.getAttribute(wc, PROGRAM, 1, ""));
		assertEquals(61234, helper.getAttribute(wc, "port", 0, 0));
		assertEquals(61238, helper.getAttribute(wc, "port", 2, 0));
		assertTrue(helper.getAttribute(wc, "halt", 1, false));
		// Core 0's halt flag was never written, so the default false comes back.
		assertFalse(helper.getAttribute(wc, "halt", 0, false));
		assertEquals(List.of("Debug/App.elf", "Debug/App_CM4.elf"), helper.getBinariesFromConfig(wc));
	}

	@Test
	void countsTheCpusOfTheProjectsMcu() throws Exception {
		ILaunchConfigurationWorkingCopy wc = TestHost.config("Cores");
		assertSame(TestHost.PROJECT, helper.getProject(wc));
		// TestHost's project targets an MCU with two CPUs.
		assertEquals(2, helper.getNbCpusFromConfig(wc));
		// An empty project name gives no project, and the count falls back to one.
		wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, "");
		assertNull(helper.getProject(wc));
		assertEquals(1, helper.getNbCpusFromConfig(wc));
	}
}
