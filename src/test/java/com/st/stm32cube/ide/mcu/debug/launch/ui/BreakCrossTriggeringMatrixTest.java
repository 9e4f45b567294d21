/*
 * Drives BreakCrossTriggeringMatrix inside an SWT shell. It finds the matrix's check boxes and
 * ticks one the way a click would. It then checks that the matching breakMatrix cell is set and
 * that both registered listeners heard of it in the order they were added.
 */
package com.st.stm32cube.ide.mcu.debug.launch.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.AssertionFailedException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BreakCrossTriggeringMatrixTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own shell; disposing the
	 * shell after the test also disposes the matrix built inside it.
	 */
	private final Shell shell = new Shell(Display.getDefault());
	/**
	 * Shared by every listener that matrix() adds; it is cleared before the second matrix so that
	 * only that matrix's calls are compared.
	 */
	private final List<String> calls = new ArrayList<>();

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	/**
	 * With deep false only the direct children are searched, which tells whether the check boxes
	 * sit in the matrix itself or in a nested composite.
	 */
	private static List<Button> checkboxes(Composite parent, boolean deep, List<Button> found) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Button && (c.getStyle() & SWT.CHECK) != 0) {
				found.add((Button) c);
			} else if (deep && c instanceof Composite) {
				checkboxes((Composite) c, deep, found);
			}
		}
		return found;
	}

	private BreakCrossTriggeringMatrix matrix(int cores, String[] labels) {
		BreakCrossTriggeringMatrix m = new BreakCrossTriggeringMatrix(shell, cores, labels);
		// Records the source index, destination index, stop flag, and whether the configuration
		// passed in is the same object getConfiguration() returns; source 1, destination 0 and
		// stop true give "a 10truetrue".
		m.addBctmListener((src, dst, stop, c) -> calls.add("a " + src + dst + stop + (c == m.getConfiguration())));
		m.addBctmListener((src, dst, stop, c) -> calls.add("b " + src + dst + stop + (c == m.getConfiguration())));
		return m;
	}

	private static void click(Button button) {
		// In SWT, setSelection sends no event, so the Selection event is fired by hand to reach
		// the matrix's own listener.
		button.setSelection(true);
		button.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void setsTheBreakOfEachCorePairAndTellsListeners() {
		BreakCrossTriggeringMatrix two = matrix(2, new String[] { "M7", "M4" });
		List<Button> pairs = checkboxes(two, false, new ArrayList<>());
		assertEquals(2, pairs.size());
		// The second box is source core 1 (M4) breaking destination core 0 (M7), so ticking it
		// sets breakMatrix[1][0].
		assertEquals("core M4 breaks core M7", pairs.get(1).getText());
		click(pairs.get(1));
		assertTrue(two.getConfiguration().breakMatrix[1][0]);
		assertEquals(List.of("a 10truetrue", "b 10truetrue"), calls);

		calls.clear();
		BreakCrossTriggeringMatrix three = matrix(3, null);
		// With three cores no check box is a direct child, so the deep search is needed to reach
		// the grid.
		assertEquals(0, checkboxes(three, false, new ArrayList<>()).size());
		List<Button> grid = checkboxes(three, true, new ArrayList<>());
		assertEquals(6, grid.size());
		// row-major without the diagonal: 01 02 10 12 20 21
		click(grid.get(3));
		boolean[][] expected = new boolean[3][3];
		expected[1][2] = true;
		assertTrue(Arrays.deepEquals(expected, three.getConfiguration().breakMatrix));
		assertEquals(List.of("a 12truetrue", "b 12truetrue"), calls);
		// Two labels for three cores fail the matrix's assertion.
		assertThrows(AssertionFailedException.class, () -> matrix(3, new String[] { "M7", "M4" }));
	}
}
