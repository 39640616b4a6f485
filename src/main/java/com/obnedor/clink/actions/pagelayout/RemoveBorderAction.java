/*
 * Removes the grouping held in the inherited currentGrouping from the active panel's current node,
 * then returns keyboard focus to the panel.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class RemoveBorderAction extends AbstractModifyBorderAction {

	private static RemoveBorderAction instance = new RemoveBorderAction();

	public static RemoveBorderAction getInstance() {
		return instance;
	}

	private RemoveBorderAction() {
		super("Remove Border", new ImageIcon(ImageCan.removeBorderImage));
		setShortDescription("Remove the selected component border");
	}

	public void actionPerformed(ActionEvent e) {
		Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
		// The grouping component itself is removed through the node; currentGrouping must already
		// be set by the inherited code before firing.
		node.removeGroupingComponent(currentGrouping);
		// Moves focus back to the layout panel after the menu or toolbar use.
		PageLayoutPanel.getActivePageLayoutPanel().requestFocus();
	}
}
