/*
 * Runs a dialog that edits the user's custom colors on a working copy of the list, taken from
 * UserCustomColors when the dialog is built. Each entry appears as a ColorPane swatch in a
 * wrapping panel, and each swatch reports to colorChanged. colorChanged marks that swatch selected
 * and loads its color and name into the chooser and the name field. Chooser changes replace the
 * selected entry in the working list. Double-clicks and the popup menu add entries, while the
 * popup menu and the Delete key remove them. OK hands the working list back through loadColors
 * before closing, and Cancel closes without that step.
 */
package com.obnedor.clink.gui.color;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.gui.FrameTracker;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CustomColorFrame extends javax.swing.JDialog implements ColorButton.ColorChangeListener, WindowUtils.Cancelable, WindowUtils.Saveable {

	/**
	 * Font and text for the hint painted underneath the swatches.
	 */
	private final Font SWATCH_INSTR_FONT = new Font("Dialog", Font.PLAIN, 10);
	private final String SWATCH_INSTR_STRING = "Double-click to add";

	/**
	 * This is a working copy, because getColors returns a new list. Additions, removals and
	 * replacements made here reach the shared store only through save().
	 */
	private List<CustomColor> colorList = UserCustomColors.getInstance().getColors();
	
	/**
	 * A flow panel of swatches whose preferred height follows the wrapped rows, so the scroller
	 * scrolls vertically. Its own paint puts the hint text under the swatches.
	 */
	private JPanel swatchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 1)) {
		// Keeps the set width and grows the height to fit the swatches wrapped to the panel width.
		public Dimension getPreferredSize() {
			Dimension d = super.getPreferredSize();
			Insets in = getInsets();
			FlowLayout fl = (FlowLayout) getLayout();
			int hgap = fl.getHgap();
			int vgap = fl.getVgap();
			// This mirrors FlowLayout's wrapping. With zero insets, hgap 1 and the 136-wide set
			// size, maxW is 134. Swatches 20 wide then wrap after six per row, because the seventh
			// would start at x 126 and end at 146, past 134.
			int maxW = Math.max(d.width, getWidth()) - in.left - in.right - hgap * 2;
			int x = 0, rowH = 0, h = vgap;
			for (Component c : getComponents()) {
				if (!c.isVisible()) {
					continue;
				}
				Dimension cd = c.getPreferredSize();
				// The x > 0 test keeps a swatch wider than maxW on a row of its own instead of
				// leaving an empty row before it.
				if (x > 0 && x + cd.width > maxW) {
					h += rowH + vgap;
					x = 0;
					rowH = 0;
				}
				x += cd.width + hgap;
				rowH = Math.max(rowH, cd.height);
			}
			// Sixty swatches 20 high fill ten rows and give h = 1 + 9×21 + 21 = 211, which beats
			// the 200 minimum. Thirteen swatches give 64, so the height stays 200.
			h += rowH + vgap + in.top + in.bottom;
			return new Dimension(d.width, Math.max(d.height, h));
		}

		// The panel is set non-opaque, so the background is filled here. The hint is drawn before
		// super.paint, so the swatches are painted over it.
		public void paint(Graphics g) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setFont(SWATCH_INSTR_FONT);
			g.setColor(Color.GRAY);
			FontMetrics fm = g.getFontMetrics();
			int strW = fm.stringWidth(SWATCH_INSTR_STRING);
			// The text is centred but never starts left of x 1 when it is wider than the panel.
			// drawString takes a baseline, so the text sits about one line height above the bottom
			// edge.
			int start = (getWidth() - strW) / 2;
			start = Math.max(1, start);
			int bottom = getHeight() - fm.getHeight() - 2;
			g.drawString(SWATCH_INSTR_STRING, start, bottom);
			super.paint(g);
		}
	};
	private JScrollPane scroller = new JScrollPane(swatchPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	private javax.swing.JTextField nameTf = new javax.swing.JTextField();
	private JColorChooser colorChooser = new JColorChooser();
	/**
	 * The swatch currently selected. It is null before the first selection and right after a
	 * deletion.
	 */
	private ColorPane selectedColorPane;

	public CustomColorFrame() {
		this(NavMaker.getFrame());
	}
	
	/**
	 * Non-modal. The other constructors differ only in the modal flag and the owner type.
	 */
	public CustomColorFrame(javax.swing.JFrame f) {
		super(f, "Custom Colors", false);
		init();
		setLocationRelativeTo(f);
	}
	
	public CustomColorFrame(javax.swing.JFrame f, boolean modal) {
		super(f, "Custom Colors", modal);
		init();
		setLocationRelativeTo(f);
	}
	
	public CustomColorFrame(javax.swing.JDialog d) {
		super(d, "Custom Colors", false);
		init();
		setLocationRelativeTo(d);
	}
	
	public CustomColorFrame(javax.swing.JDialog d, boolean modal) {
		super(d, "Custom Colors", modal);
		init();
		setLocationRelativeTo(d);
	}
	
	/**
	 * Reading the selection may itself add a swatch; see ensureSelectedColorPane.
	 */
	private CustomColor getSelectedCustomColor() {
		ensureSelectedColorPane();
		return (CustomColor) selectedColorPane.getColor();
	}

	/**
	 * The selected entry's place in the list, found by identity: equal colors would match each
	 * other by value.
	 */
	private int indexOfSelectedCustomColor() {
		CustomColor selected = getSelectedCustomColor();
		for (int i = 0; i < colorList.size(); i++) {
			if (colorList.get(i) == selected) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Guarantees a selection before it is read. On an empty panel this adds a default color to the
	 * working list as a side effect.
	 */
	private void ensureSelectedColorPane() {
		if (selectedColorPane == null) {
			if (swatchPanel.getComponentCount() > 0) {
				selectFirstSwatch();
			} else {	// we have no swatches, so make one on the fly
				addCustomColor();
				selectFirstSwatch();
			}
		}
	}
	
	/**
	 * The event source is cast to ColorPane, so only swatch events belong here.
	 */
	public void colorChanged(ColorButton.ColorChangeEvent e) {
		ColorPane pane = (ColorPane) e.getSource();
		if (selectedColorPane != null && pane == selectedColorPane) {
			// the selected swatch was clicked again; only refocus the swatch panel
			swatchPanel.requestFocus();
			return;
		}
		CustomColor cc = (CustomColor) pane.getColor();
		Component[] comps = swatchPanel.getComponents();
		Component comp;
		ColorPane cp;
		// Only the reporting pane stays marked selected; every other ColorPane is cleared.
		for (int i = 0, numComps = comps.length; i < numComps; i++) {
			comp = comps[i];
			if (comp instanceof ColorPane) {
				cp = (ColorPane) comp;
				cp.setSelected(cp == pane);
			}
		}
		selectedColorPane = pane;
		
		// The listener is detached while the chooser is loaded. Otherwise setColor would fire it
		// and replace the entry with a new CustomColor just for being selected.
		colorChooser.getSelectionModel().removeChangeListener(colorChooserListener);
		colorChooser.setColor(cc);
		colorChooser.setEnabled(true);
		colorChooser.getSelectionModel().addChangeListener(colorChooserListener);
		// Both editors start disabled in init and are enabled on the first selection.
		nameTf.setText(cc.getName());
		nameTf.setEnabled(true);
	}
	
	/**
	 * Called by every constructor before setLocationRelativeTo, because placement needs the size
	 * that pack sets here.
	 */
	private void init() {
		WindowUtils.addCloseListeners(this);
		Insets pads = new Insets(2, 2, 1, 2);
		Insets noPads = new Insets(0, 0, 0, 0);
		
		// This sets the view's width and minimum height; getPreferredSize grows the height with
		// the number of swatches.
		swatchPanel.setPreferredSize(new Dimension(136, 200));
		swatchPanel.setOpaque(false);
		int numColors = colorList.size();
		ColorPane cp;
		// One swatch per working-list entry, in list order, so panel order and list order start
		// out equal.
		for (int i = 0; i < numColors; i++) {
			cp = new ColorPane(colorList.get(i));
			cp.addColorChangeListener(this);
			swatchPanel.add(cp);
		}
		
		// The popup trigger is checked on both press and release, because platforms differ on
		// which event carries it.
		scroller.getViewport().addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (GuiStatics.getInstance().isOsPopupTrigger(e)) {
					showSwatchPopup(e);
				}
			}
		
			public void mouseReleased(MouseEvent e) {
				if (GuiStatics.getInstance().isOsPopupTrigger(e)) {
					showSwatchPopup(e);
				}
			}
			
			// A plain double-click on the viewport appends a new default color.
			public void mouseClicked(MouseEvent e) {
				if (!GuiStatics.getInstance().isOsPopupTrigger(e)) {
					if (e.getClickCount() == 2) {
						addCustomColor();
					}
				}
			}

		});
		scroller.getHorizontalScrollBar().setUnitIncrement(15);
		scroller.getVerticalScrollBar().setUnitIncrement(15);

		nameTf.setEnabled(false);
		nameTf.setToolTipText("Name of custom color");
		// Each key release writes the whole field text into the selected entry's name, so the name
		// keeps up without pressing Enter.
		nameTf.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				getSelectedCustomColor().setName(nameTf.getText());
			}
		});
		
		JLabel nameLabel = new JLabel("Color name:");

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		// One column of four rows: the swatch label, the scroller, the name label and the name
		// field. gbc is reused, so weighty and insets are reset before each add.
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.weighty = 1.0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.BOTH;

		JPanel controlPanel = new JPanel(gbl);
		
		JLabel swatchesLabel = new JLabel("Custom color swatches:");
		gbc.weighty = 0.0;
		gbc.insets = pads;
		gbl.setConstraints(swatchesLabel, gbc);
		controlPanel.add(swatchesLabel);

		// Only the scroller row takes extra height.
		gbc.weighty = 1.0;
		gbc.gridy++;
		gbc.insets = noPads;
		scroller.setBorder(null);
		gbl.setConstraints(scroller, gbc);
		controlPanel.add(scroller);
		
		gbc.weighty = 0.0;
		gbc.insets = pads;
		gbc.gridy++;
		gbl.setConstraints(nameLabel, gbc);
		controlPanel.add(nameLabel);

		gbc.gridy++;
		gbl.setConstraints(nameTf, gbc);
		controlPanel.add(nameTf);
		
		controlPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		add(controlPanel, BorderLayout.CENTER);
		
		add(colorChooser, BorderLayout.EAST);
		colorChooser.getSelectionModel().addChangeListener(colorChooserListener);
		// An empty panel replaces the chooser's default preview.
		colorChooser.setPreviewPanel(new JPanel());

		// Rebuilds the chooser tabs. Every panel whose display name is not swatches, ignoring
		// case, keeps its order, and a CMYK panel is appended last.
		AbstractColorChooserPanel[] chooserPanels = colorChooser.getChooserPanels();
		AbstractColorChooserPanel p;
		boolean hasSwatches = false;
		for (int i = 0; i < chooserPanels.length && !hasSwatches; i++) {
			p = chooserPanels[i];
			if ("swatches".equals(p.getDisplayName().toLowerCase()))
				hasSwatches = true;
		}
		// One slot per default panel, less the dropped swatches panel, plus one for CMYK.
		int numSwatches = chooserPanels.length - (hasSwatches ? 1 : 0) + 1;
		// With four default panels, one of them Swatches, the array gets 4 - 1 + 1 = 4 slots and
		// the CMYK panel lands at index 3.
		AbstractColorChooserPanel[] chooserPanels2 = new AbstractColorChooserPanel[numSwatches];
		int count = 0;
		for (int i = 0; i < chooserPanels.length; i++) {
			p = chooserPanels[i];
			if (!("swatches".equals(p.getDisplayName().toLowerCase()))) {
				chooserPanels2[count++] = p;
			}
		}
		chooserPanels2[count] = new CmykColorChooserPanel();
		colorChooser.setChooserPanels(chooserPanels2);

		// Stays disabled until a swatch is selected; colorChanged enables it.
		colorChooser.setEnabled(false);
		
		JButton saveButton = new JButton(" OK ");
		saveButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				save();
			}
		});

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				cancel();
			}
		});

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(cancelButton);
		buttonPanel.add(saveButton);
		add(buttonPanel, BorderLayout.SOUTH);
		
		pack();
		// Selects the first swatch after pack to load its color and name. With no colors, nothing
		// is selected and both editors stay disabled.
		selectFirstSwatch();

		// Delete and Backspace remove the selected color only while the swatch panel has focus.
		// colorChanged requests that focus when the selected swatch is clicked again.
		swatchPanel.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				int kc = e.getKeyCode();
				if (kc == KeyEvent.VK_DELETE || kc == KeyEvent.VK_BACK_SPACE) {
					deleteSelectedCustomColor();
				}
			}
		});

	}

	/**
	 * The menu is built fresh on each trigger, so the delete item reflects the current selection.
	 * The first item appends a new default color, whatever its label says.
	 */
	private void showSwatchPopup(MouseEvent e) {
		JPopupMenu p = new JPopupMenu();
		
		JMenuItem addItem = new JMenuItem("Edit Custom Color");
		addItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				addCustomColor();
			}
		});

		JMenuItem delItem = new JMenuItem("Delete selected Color");
		delItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				deleteSelectedCustomColor();
			}
		});
		delItem.setEnabled(selectedColorPane != null);

		p.add(addItem);
		p.add(delItem);
		
		p.show(swatchPanel, e.getX(), e.getY());
	}

	/**
	 * Runs on every chooser color change. The old entry is swapped for a new CustomColor with the
	 * new RGB and the old name, rather than changed in place.
	 */
	private ChangeListener colorChooserListener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			ensureSelectedColorPane();
			Color newColor = colorChooser.getColor();
			String currName = getSelectedCustomColor().getName();
			CustomColor newCc = new CustomColor(newColor.getRGB());
			newCc.setName(currName);
			// The list is updated before the pane, because the index lookup compares against the
			// pane's current color object.
			colorList.set(indexOfSelectedCustomColor(), newCc);
			selectedColorPane.setColor(newCc);
		}
	};
	
	/**
	 * Returns false when the panel is empty, when its first component is not a ColorPane, or when
	 * that pane's click handler throws.
	 */
	private boolean selectFirstSwatch() {
		if (swatchPanel.getComponentCount() > 0) {
			try {
				ColorPane cp = (ColorPane) swatchPanel.getComponent(0);
				sendClick(cp);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	private void sendClick(ColorPane cp) {
		// Calls the pane's click handler directly with a synthetic single click at its origin, so
		// selection goes through the same handler as a real click.
		cp.mouseClicked(new MouseEvent(cp, 1, System.currentTimeMillis(), 0, 0, 0, 1, false));
	}

	public void bye() {
		setVisible(false);
		dispose();
		FrameTracker.getInstance().nullMe(this);
	}

	public void cancel() {
		bye();
	}

	/**
	 * Always true, so nothing is checked before save.
	 */
	public boolean canSave() {
		return true;
	}

	public void save() {
		// loadColors stores a copy of the working list, replacing the stored colors wholesale.
		UserCustomColors.getInstance().loadColors(colorList);
		bye();
	}

	/**
	 * Appends a default color to both the working list and the panel. It then revalidates, so the
	 * preferred height and the scrollbars update, and selects the new swatch.
	 */
	private void addCustomColor() {
		CustomColor cc = UserCustomColors.makeDefaultCustomColor();
		colorList.add(cc);
		ColorPane cp = new ColorPane(cc);
		cp.addColorChangeListener(this);
		swatchPanel.add(cp);
		swatchPanel.revalidate();
		sendClick(cp);
	}
	
	private void deleteSelectedCustomColor() {
		if (selectedColorPane != null) {
			int option = JOptionPane.showConfirmDialog(this, "<html>Really delete custom color <i>" + getSelectedCustomColor().getName() + "</i>?</html>", "Confirm delete",
				JOptionPane.YES_NO_CANCEL_OPTION
			);
			// Only an explicit Yes deletes. No, Cancel or closing the prompt leaves everything as
			// it was.
			if (option == JOptionPane.YES_OPTION) {			
				// The entry is removed from the list first, because the index lookup reads the
				// still-selected pane. If no swatch remains afterwards, nothing is selected.
				colorList.remove(indexOfSelectedCustomColor());
				swatchPanel.remove(selectedColorPane);
				selectedColorPane = null;
				selectFirstSwatch();
				swatchPanel.revalidate();
				// The repaint clears the area the removed swatch occupied.
				swatchPanel.repaint();
			}
		}
	}
	

}
