package com.obnedor.clink.gui.color;

import com.obnedor.clink.actions.tools.CustomColorsAction;
import com.obnedor.clink.gui.RowLayout;
import com.obnedor.clink.gui.widgets.BorderButton;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

/**
 * Menu used to pick a custom color.  Contains a grid of different colors,
 * and a button to popup a dialog to edit custom colors:
 *
 * ---------------------------------
 * Color picker
 * Edit custom colors...
 *
 * The class works on its own.  For convenience, clients can add themselves as listeners
 * to the menu directly.  They will hear a Java standard action
 * event when the user makes a selection.
 */
public class ColorMenu extends JMenu 
	implements ColorButton.ColorChangeListener {
	protected Border unselectedBorder;
	protected Border selectedBorder;
	protected Border activeBorder;
	protected Map<Color, ColorPane> colorPanes;
	protected ColorPane selectedColorPane;
	protected BorderButton manageCustomColorsButton = new BorderButton("Edit custom colors");
	protected Color selectedColor;

	public ColorMenu (String name) {
		super(name);
		// Uses the menu's background at construction time, so unselected panes blend in.
		unselectedBorder = new MatteBorder(1, 1, 1, 1, getBackground());
		selectedBorder = new MatteBorder (1, 1, 1, 1, Color.red);
		activeBorder = new MatteBorder (1, 1, 1, 1, Color.blue);

		// Color panes
		JPanel colorPanesPanel = new JPanel();
		colorPanesPanel.setBorder(new EmptyBorder(1, 1, 1, 1));
		// GridLayout keeps 8 rows and adds columns as needed. The 64 generated colors plus 3
		// custom colors make 67 panes, which need 9 columns.
		colorPanesPanel.setLayout(new GridLayout(8,8));
		colorPanes = new HashMap<Color, ColorPane>();
		ColorPane pn;
		Iterator<CustomColor> customColorIter = UserCustomColors.getInstance().iterator();
		while (customColorIter.hasNext()) {
			CustomColor c = customColorIter.next();
			pn = new ColorPane(c);
			pn.addColorChangeListener(this);
			colorPanesPanel.add(pn);
			// Panes are looked up by color equality. A later pane with an equal color replaces the
			// earlier one in the map, but both stay visible.
			colorPanes.put(c, pn);
		}
		Color c;
		// Four levels per channel give 4 * 4 * 4 = 64 colors, e.g. (0, 128, 255).
		int values[] = new int[] {0, 128, 192, 255};
		for (int r = 0; r < values.length; r++)
			for (int g = 0; g < values.length; g++)
				for (int b = 0; b < values.length; b++) {
					c = new Color (values[r], values[g], values[b]);
					pn = new ColorPane(c);
					pn.addColorChangeListener(this);
					colorPanesPanel.add (pn);
					colorPanes.put(c, pn);
				}

		// Manage custom colors button
		manageCustomColorsButton.addActionListener(CustomColorsAction.getInstance());

		// Create main panel to hold stuff
		JPanel mainPanel = new JPanel();
		RowLayout l = new RowLayout(2, true);
		mainPanel.setLayout(l);
		mainPanel.add(colorPanesPanel);
		mainPanel.add(manageCustomColorsButton);
		add(mainPanel);
	}

	/**
	 * The color is recorded even when no pane matches. In that case the previously selected pane
	 * keeps its highlight.
	 */
	public void setColor(Color c) {
		selectedColor = c;
		Object obj = colorPanes.get(c);
		if (obj == null) return;
		if (selectedColorPane != null) selectedColorPane.setSelected(false);
		selectedColorPane = (ColorPane) obj;
		selectedColorPane.setSelected(true);
	}

	public Color getColor() {
		return selectedColor;
	}

	/**
	 * A pane click stores its color and fires an action event carrying this menu's action command.
	 */
	public void colorChanged(ColorButton.ColorChangeEvent e) {
		selectedColor = e.getColor();
		doSelection();
	}

	public void doSelection () {
		fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
	}
}
