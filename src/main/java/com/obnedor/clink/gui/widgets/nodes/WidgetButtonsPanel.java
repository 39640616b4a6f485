package com.obnedor.clink.gui.widgets.nodes;

import javax.swing.JPanel;

/**
 * Row of per-node action buttons shown on a NodeWidget. Subclasses build the buttons for the
 * node's type and decide how edit and delete are switched off.
 */
public abstract class WidgetButtonsPanel extends JPanel {

	public WidgetButtonsPanel() {
		super();
	}

	public abstract void setEditEnabled(boolean enabled);

	public abstract void setDeleteEnabled(boolean enabled);

	/**
	 * Lets the buttons follow the selection state of their node. The standard buttons keep the
	 * same icons whether selected or not, so this does nothing unless a subclass overrides it.
	 */
	public void setSelectedState(boolean selected) {
	}
}
