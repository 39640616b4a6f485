/*
 * Modal clip-art picker that shows one preview panel per library item in a left-flowing grid
 * inside a vertical-only scroller, tracks one selected panel, and closes on Select or Cancel. The
 * preview panels are built once into a static list shared by every dialog, and each new dialog
 * re-adds them and passes itself as their parent matrix. The public select methods take the panel
 * to move from and update the selection. Column and row counts are recomputed from the viewport
 * width and the first panel's size whenever layout or keyboard movement needs them. After the
 * blocking setVisible returns, callers read getClipart, which is null after cancelling.
 */
package com.obnedor.clink.clipart;

import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.clink.prefs.Prefs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ClipartFrame extends JDialog implements ClipartPanelMatrix, WindowUtils.Cancelable, WindowUtils.Saveable {

	/**
	 * Shared by all dialogs; since a Swing component has only one parent, adding these panels to a
	 * new dialog's selector takes them out of any earlier one.
	 */
	private static final List<ClipartPanel> clipartPanels = new ArrayList<ClipartPanel>(); // central list of all clipart previews
	/**
	 * Set only after the list is filled, inside the lock; the unlocked first check lets later
	 * calls skip synchronization.
	 */
	private static boolean isWarmedUp = false;
	private ClipartPanel selectedPanel = null; // null or the selected ClipartPanel
	private int currPrefWidth = 0;
	private JPanel selectorPanel;
	private JScrollPane scroller;
	private JButton cancelButton = new JButton("Cancel");
	private JButton selectButton = new JButton("Select");
	private int cols = -1;
	private int rows = -1;
	
	/**
	 * Fills the list in library order, and init adds panels in list order, so a list index matches
	 * the grid position the navigation methods compute.
	 */
	private static void doWarmup() {
		if(!isWarmedUp) { // use a double check lock
			synchronized(clipartPanels) {
				if(!isWarmedUp) {
					clipartPanels.clear();
					for(Clipart c : ClipartLibrary.getInstance().getClipart()) {
						ClipartPanel cp = new ClipartPanel(c);
						clipartPanels.add(cp);
					}
					isWarmedUp = true;
				}
			}
		}
	}
	
	public static void warmup() {
		doWarmup();
	}
	
	/**
	 * Writes size and location to Prefs on every resize or move, so the next dialog opens as this
	 * one was left; a resize also refreshes the grid counts.
	 */
	private ComponentAdapter resizeAdapter = new ComponentAdapter() {
		@Override
		public void componentResized(ComponentEvent e) {			
			Prefs.getInstance().setClipArtFrameSize(getSize());
			determinePreferredSize();
		}

		@Override
		public void componentMoved(ComponentEvent e) {
			Prefs.getInstance().setClipArtFrameLocation(getLocation());
		}
		
		// Hack to force good initial component sizing
		@Override
		public void componentShown(ComponentEvent e) {
			// A background thread invalidates and repaints three times, 250 ms apart, so layout
			// reruns after the viewport has its real width.
			Thread t = new Thread(new Runnable() {
				public void run() {
					try { Thread.sleep(250); } catch(InterruptedException ignore) { }
					invalidate(); repaint();
					try { Thread.sleep(250); } catch(InterruptedException ignore) { }
					invalidate(); repaint();
					try { Thread.sleep(250); } catch(InterruptedException ignore) { }
					invalidate(); repaint();
				}
				
			});
			
			t.start();
		}
		
	};
	
	/**
	 * Matched by reference (==) in init, so only an instance taken from ClipartLibrary will be
	 * preselected.
	 */
	private Clipart selectedClipart;
	
	static {
		doWarmup();
	}
	
	public ClipartFrame(JFrame parent, Clipart selectedClipart) {
		// Modal, as with a JDialog owner, so setVisible blocks until it is closed.
		super(parent, "Clip Art", true);
		this.selectedClipart = selectedClipart;
		init();
	}
	
	public ClipartFrame(JDialog parent, Clipart selectedClipart) {
		// Dialog-owned variant with a different title; init does all remaining setup.
		super(parent, "Clip Art and Icons", true);
		this.selectedClipart = selectedClipart;
		init();
	}
	
	private void init() {
		// Recomputed on every layout pass, so the selector is as wide as the viewport and as tall
		// as the wrapped rows need, leaving only vertical scrolling.
		selectorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 1)) {
			@Override
			public Dimension getPreferredSize() {
				Dimension myd = determinePreferredSize();
				return myd;
			}
		};
		
		for(ClipartPanel cp : clipartPanels) {
			// Resets each shared panel, since panels may still be marked from a previous dialog.
			boolean isSelected = cp.getClipart() == selectedClipart;
			cp.setSelected(isSelected);
			if(isSelected) {
				selectedPanel = cp;
			}
			cp.setParentMatrix(this);
			// Keeps the widest suggested width; determinePreferredSize uses it only when the
			// selector holds no components.
			suggestPrefWidth(cp.getSuggestedWidth());
			selectorPanel.add(cp);
		}
		scroller = new JScrollPane(selectorPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.getVerticalScrollBar().setUnitIncrement(10);
		add(scroller, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(cancelButton);
		buttonPanel.add(selectButton);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectedPanel = null;
				bye();
			}
		});
		selectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bye();
			}
		});
		// Select starts enabled only when the preselected item was found; setSelectedPanel enables
		// it later and canSave reports the same state.
		selectButton.setEnabled(selectedPanel != null);
		add(buttonPanel, BorderLayout.SOUTH);
		setLocation(Prefs.getInstance().getClipArtFrameLocation());
		setSize(Prefs.getInstance().getClipArtFrameSize());
		addComponentListener(resizeAdapter);
		WindowUtils.addCloseListeners(this);
		getRootPane().setDefaultButton(selectButton);
		setFocusTraversalKeysEnabled(false); // allows arrow keys to be used to traverse
		// Deal with the case where we get focus back after being iconified, etc.
		addWindowListener(new WindowAdapter() {

			@Override
			public void windowOpened(WindowEvent e) {
				if(selectedPanel != null) {
					selectedPanel.setSelected(true);
				}
			}

			@Override
			public void windowDeiconified(WindowEvent e) {
				if(selectedPanel != null) {
					selectedPanel.setSelected(true);
				}
			}

			@Override
			public void windowActivated(WindowEvent e) {
				if(selectedPanel != null) {
					selectedPanel.setSelected(true);
				}
			}
			
		});
	}
	
	/**
	 * Width is the viewport's; columns are how many panels plus a 1-pixel gap fit, and rows are
	 * panels over columns rounded up. Example: viewport 400 wide, panels 79x60, 23 panels gives
	 * cols = 400 / 80 = 5, rows = ceil(23 / 5) = 5, height = 61 * 5 = 305. It also stores cols and
	 * rows for the row-moving methods.
	 */
	private Dimension determinePreferredSize() {
		Dimension myd = new Dimension();
		myd.width = scroller.getViewport().getWidth();
		int numComps = selectorPanel.getComponentCount();
		// With no components the height is taken as 50 and the width as currPrefWidth.
		int compH = numComps > 0 ? selectorPanel.getComponent(0).getHeight() : 50;
		int compW = numComps > 0 ? selectorPanel.getComponent(0).getWidth() : currPrefWidth;
		// Integer division already truncates; the 1 matches the FlowLayout gap set in init.
		cols = (int)Math.floor(myd.width / (compW + 1));
		rows = (int)Math.ceil((float)numComps / (float)cols);
		myd.height = (compH + 1) * rows;
		return myd;
	}
	
	public void suggestPrefWidth(int width) {
		currPrefWidth = Math.max(currPrefWidth, width);
	}
	
	public int getCurrPrefWidth() {
		return currPrefWidth;
	}
	
	/**
	 * Steps forward in list order, wrapping from the last panel to the first; a panel not in the
	 * list is ignored.
	 */
	public void selectNextPanelFrom(ClipartPanel cp) {
		int idx = clipartPanels.indexOf(cp);
		if(idx >= 0) {
			if(idx == clipartPanels.size() - 1) {
				idx = 0;
			} else {
				idx++;
			}
			ClipartPanel newCp = clipartPanels.get(idx);
			setSelectedPanel(newCp);
		}
	}

	/**
	 * Steps backward, wrapping from the first panel to the last.
	 */
	public void selectPreviousPanelFrom(ClipartPanel cp) {
		int idx = clipartPanels.indexOf(cp);
		if(idx >= 0) {
			if(idx == 0) {
				idx = clipartPanels.size() - 1;
			} else {
				idx--;
			}
			ClipartPanel newCp = clipartPanels.get(idx);
			setSelectedPanel(newCp);
		}
	}
	
	/**
	 * Moves one grid row later (index + cols); past the end it wraps to the same column in the
	 * first row. Example with 23 panels and 5 columns: index 21 gives 26, which wraps to 21 % 5 =
	 * 1. Counts are refreshed first because the width may have changed.
	 */
	public void selectAbovePanelFrom(ClipartPanel cp) {
		determinePreferredSize(); // will set col and row counts
		int idx = clipartPanels.indexOf(cp);
		int numPanels = clipartPanels.size();
		int newIdx = idx + cols;
		if(newIdx >= numPanels) {
			newIdx = (idx % cols);
		}
		ClipartPanel newCp = clipartPanels.get(newIdx);
		setSelectedPanel(newCp);
		newCp.scrollRectToVisible(newCp.getBounds());
	}
	
	/**
	 * Moves one grid row earlier (index - cols); from the first row it wraps to the same column
	 * near the bottom.
	 */
	public void selectBelowPanelFrom(ClipartPanel cp) {
		determinePreferredSize(); // will set col and row counts
		int idx = clipartPanels.indexOf(cp);
		int newIdx = idx - cols;
		if(newIdx < 0) {
			int cpSize = clipartPanels.size();
			int numInLastRow = cpSize % cols;
			int lastFullRowIndex = cpSize - numInLastRow;
			// With 23 panels and 5 columns, the last row holds 3 panels starting at index 20:
			// index 1 goes to 21, while index 4 has no cell there and goes to 20 - (5 - 4) = 19,
			// one row up. With 20 panels the last row is full, so index 2 goes to 20 - 3 = 17.
			newIdx = idx < numInLastRow ? lastFullRowIndex + idx : lastFullRowIndex - (cols - idx);
		}
		ClipartPanel newCp = clipartPanels.get(newIdx);
		setSelectedPanel(newCp);
		newCp.scrollRectToVisible(newCp.getBounds());
	}
	
	/**
	 * Null after cancelling or when nothing was selected.
	 */
	public Clipart getClipart() {
		return selectedPanel == null ? null : selectedPanel.getClipart();
	}
	
	public Image getSelectedCachedImage() {
		if(selectedPanel == null) {
			return null;
		} else {
			return selectedPanel.getCachedImage();
		}
	}
	
	/**
	 * Selecting the current panel again does nothing; otherwise the old panel is deselected first
	 * so the previous choice no longer looks selected.
	 */
	public void setSelectedPanel(ClipartPanel cp) {
		if(cp == selectedPanel) {
			return;
		}
		if(selectedPanel != null) {
			selectedPanel.setSelected(false);
		}
		selectButton.setEnabled(cp != null);
		cp.setSelected(true);
		selectedPanel = cp;
	}

	private void bye() {
		setVisible(false);
		dispose();
	}
	
	public void cancel() {
		// Clearing the selection is what makes getClipart return null to the caller.
		selectedPanel = null;
		bye();
	}
	
	/**
	 * Saving is allowed only while Select is enabled, that is once a panel is selected.
	 */
	public boolean canSave() {
		return selectButton.isEnabled();
	}

	public void save() {
		bye();
	}
	
	
}
