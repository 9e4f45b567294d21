/*
 * Lets the user choose, for each ordered pair of distinct cores, whether a break on the source
 * core stops the destination core. Choices live in BctmConfiguration.breakMatrix[src][dst]. Each
 * check box stores its two core indices as widget data, so one handler writes the matching cell
 * and then notifies the listeners in the order they were added. With two cores or fewer, the
 * choices appear as a flat list of check boxes. With more cores they appear as a grid that has a
 * header row, a header column and a hatched diagonal.
 */
package com.st.stm32cube.ide.mcu.debug.launch.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Breakpoint cross triggering matrix
 */
public class BreakCrossTriggeringMatrix extends Composite {

	/**
	 * Key to retrieve source core
	 */
	private static final String KEY_CORE_SRC = "KEY_CORE_SRC"; //$NON-NLS-1$
	
	/**
	 * Key to retrieve destination core
	 */
	private static final String KEY_CORE_DST = "KEY_CORE_DST"; //$NON-NLS-1$
	
	/**
	 * Class containing the breakpoins configurations between cores.
	 */
	public static class BctmConfiguration {
		/**
		 * breakpoint configuration between cores.
		 */
		public final boolean[][] breakMatrix;

		/**
		 * Initializes an empty matrix of configuration.
		 * @param coreCount Number of cores.
		 */
		public BctmConfiguration(int coreCount) {
			// Every cell starts false, so by default no core stops another; diagonal cells never
			// get a check box.
			breakMatrix = new boolean[coreCount][coreCount];
			for (int i=0; i < coreCount; i++) {
				for (int j=0; j < coreCount; j++) {
					breakMatrix[i][j] = false;
				}
			}
		}
	}

	/**
	 * BCTM configuration listeners
	 */
	public interface BctmListener {
		/**
		 * Call when the breakpoint configuration have changed
		 * @param coreSrc
		 * 			index of source core
		 * @param coreDst
		 * 			index of destination core
		 * @param stop
		 * 			new break configuration (true when there is a break between core Src et destination core, false else)
		 * @param configuration
		 * 			global break configuration
		 */
		void selectionChanged(int coreSrc, int coreDst, boolean stop, BctmConfiguration configuration);
	}

	private Integer coreCount;
	private String[] coreLabels;
	private List<BctmListener> listeners = new ArrayList<>();
	/**
	 * The instance passed in is kept as is, so the caller's object sees each change made through
	 * the check boxes.
	 */
	private final BctmConfiguration configuration;

	private Button fActivateBctmButton;
	private List<Button> fBctmButtonList = new ArrayList<> ();

	public BreakCrossTriggeringMatrix(Composite parent) {
		this(parent, 2); // Default to dual
	}

	public BreakCrossTriggeringMatrix(Composite parent, Integer coreCount) {
		this(parent, coreCount, null);
	}

	public BreakCrossTriggeringMatrix(Composite parent, int coreCount, String[] labels) {
		// A fresh configuration is sized to coreCount, so every index the buttons use lies inside
		// the matrix.
		this(parent, coreCount, labels, new BctmConfiguration(coreCount));
	}

	/**
	 * A supplied configuration must be at least coreCount by coreCount, because the buttons read
	 * breakMatrix at every pair of distinct indices below coreCount.
	 */
	public BreakCrossTriggeringMatrix(Composite parent, int coreCount, String[] labels, BctmConfiguration configuration) {
		super(parent, SWT.NONE);
		this.setLayout(new GridLayout());
		this.coreCount = coreCount;
		// Without labels each core is named by its index: "0", "1", and so on.
		if (labels == null) {
			this.coreLabels = new String[coreCount];
			for (int c=0; c < coreCount; ++c) {
				this.coreLabels[c] = Integer.toString(c);
			}
		} else {
			// A mismatch throws an Eclipse AssertionFailedException before any widget is built.
			Assert.isTrue(coreCount == labels.length, "coreCount and label.length must be equals");
			this.coreLabels = new String[labels.length];
			System.arraycopy(labels, 0, this.coreLabels, 0, this.coreLabels.length);
		}
		this.configuration = configuration;
		// Must run last, after coreCount, coreLabels and configuration are set, since every widget
		// reads them.
		createContent();
	}

	public BctmConfiguration getConfiguration() {
		return configuration;
	}

	protected void createContent() {
		if (coreCount > 2) {
			createMatrix();
		} else {
			createSimpleMode();

		}
	}

	/**
	 * Creates coreCount × (coreCount − 1) check boxes, row by row. For two cores that gives "core
	 * 0 breaks core 1" and then "core 1 breaks core 0".
	 */
	protected void createSimpleMode() {
		for (int c1=0; c1<coreCount; c1++) {
			for (int c2=0; c2<coreCount; c2++) {
				if (c1 != c2) {
					Button breakButton = new Button(this, SWT.CHECK);
					breakButton.setText(String.format("core %s breaks core %s",coreLabels[c1], coreLabels[c2]));
					breakButton.setData(KEY_CORE_SRC,c1);
					breakButton.setData(KEY_CORE_DST,c2);
					breakButton.setSelection(this.configuration.breakMatrix[c1][c2]);
					breakButton.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							selectionChanged((Button) e.widget);
						}
					});
					fBctmButtonList.add(breakButton);
				}
			}
		}
	}

	protected void createMatrix() {
		Composite matrixComp = new Composite(this, SWT.BORDER);
		// One extra equal-width column holds the row headers; with 3 cores the grid has 4 columns.
		GridLayout gl = new GridLayout(coreCount + 1, true);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.horizontalSpacing = 0;
		gl.verticalSpacing = 0;
		matrixComp.setLayout(gl);
		matrixComp.setLayoutData(new GridData(SWT.BEGINNING));
		matrixComp.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		matrixComp.setBackgroundMode(SWT.INHERIT_FORCE);

		// first row - labels
		Label blankLabel = new Label(matrixComp, SWT.NONE);
		blankLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The top-left corner cell draws its bottom and right borders thickly and a thin diagonal
		// splitting it between the row and column headings.
		blankLabel.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				e.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
				Point p = blankLabel.getSize();
				e.gc.setLineWidth(2);
				e.gc.drawLine(0, p.y, p.x, p.y);
				e.gc.drawLine(p.x, 0, p.x, p.y);
				e.gc.setLineWidth(1);
				e.gc.drawLine(0, 0, p.x, p.y);
			}
		});


		// The column headers show the destination index, with the core label as a tooltip.
		for (int h=0; h<coreCount; h++) {
			Composite lblComp = new Composite(matrixComp, SWT.NONE);
			lblComp.setLayout(new GridLayout());
			lblComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			lblComp.addPaintListener(new PaintListener() {

				@Override
				public void paintControl(PaintEvent e) {
					e.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
					Point p = lblComp.getSize();
					e.gc.setLineWidth(2);
					e.gc.drawLine(0, p.y, p.x, p.y);
				}
			});

			Label l = new Label(lblComp, SWT.NONE);
			l.setText(Integer.toString(h));
			l.setToolTipText(coreLabels[h]);
			l.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, true));
		}


		// Row l holds source core l: a header cell with a right border, then one cell for each
		// destination core in column order.
		for (int l=0; l<coreCount; l++) {
			Composite lblComp = new Composite(matrixComp, SWT.NONE);
			lblComp.setLayout(new GridLayout());
			lblComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			lblComp.addPaintListener(new PaintListener() {

				@Override
				public void paintControl(PaintEvent e) {
					e.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
					Point p = lblComp.getSize();
					e.gc.setLineWidth(2);
					e.gc.drawLine(p.x, 0, p.x, p.y);
				}
			});

			Label lblLine = new Label(lblComp,SWT.NONE);
			lblLine.setText(Integer.toString(l));
			lblLine.setToolTipText(coreLabels[l]);
			lblLine.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, true));

			for (int c = 0; c < coreCount; ++c) {
				if (c != l) {
					Button b = new Button(matrixComp, SWT.CHECK);
					b.setData(KEY_CORE_SRC,l);
					b.setData(KEY_CORE_DST,c);
					b.setSelection(this.configuration.breakMatrix[l][c]);
					b.setToolTipText(String.format("Check this box to indicate that breaks on core %s should stop core %s.", coreLabels[l], coreLabels[c]));
					b.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							selectionChanged((Button) e.widget);
						}
					});
					fBctmButtonList.add(b);
				} else {
					// blank line to make diagonal
					Label diagBlankLabel = new Label(matrixComp, SWT.NONE);
					diagBlankLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
					diagBlankLabel.addPaintListener(new PaintListener() {
						@Override
						public void paintControl(PaintEvent e) {
							e.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
							Point p = diagBlankLabel.getSize();
							e.gc.setLineWidth(1);
							e.gc.drawLine(0, 0, p.x, p.y);
						}
					});
				}
			}
		}

	}

	public void addBctmListener(BctmListener listener) {
		listeners.add(listener);
	}

	/**
	 * Returns false when the listener was not registered. Since duplicates are allowed, this
	 * removes only one occurrence.
	 */
	public boolean removeBctmListener(BctmListener listener){
		return listeners.remove(listener);
	}

	private void selectionChanged(Button button) {
		// The indices were stored as Integer widget data when the button was built and are unboxed
		// here.
		int coreSrc = (int) button.getData(KEY_CORE_SRC);
		int coreDst = (int) button.getData(KEY_CORE_DST);
		boolean stop = button.getSelection();
		this.configuration.breakMatrix[coreSrc][coreDst] = stop;
		fireSelectionChanged(coreSrc, coreDst, stop, this.configuration);
	}
	
	private void fireSelectionChanged(int coreSrc, int coreDst, boolean stop, BctmConfiguration configuration) {
		for (BctmListener bctmListener : listeners) {
			bctmListener.selectionChanged(coreSrc, coreDst, stop, configuration);
		}
	}

	public Button getActivateBctmButton() {
		return fActivateBctmButton;
	}
}
