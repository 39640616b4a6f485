/*
 * Starts removing a component from the inherited currentGrouping without removing anything itself.
 * It installs a RemoveFromGroupingTool built for that grouping as the active panel's current tool,
 * so the removal is carried out by that tool. It then returns focus to the panel.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.tools.RemoveFromGroupingTool;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class RemoveFromGroupingAction extends AbstractModifyBorderAction {

	private static RemoveFromGroupingAction instance = new RemoveFromGroupingAction();

	public static RemoveFromGroupingAction getInstance() {
		return instance;
	}

	public RemoveFromGroupingAction() {
		super("Remove from Border", new ImageIcon(ImageCan.removeFromBorderImage));
		setShortDescription("Remove a component from the selected border");
	}

	public void actionPerformed(ActionEvent e) {
		PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
		// The tool gets the grouping object current at firing time; later reassignment of
		// currentGrouping does not change which grouping this tool uses.
		RemoveFromGroupingTool tool = new RemoveFromGroupingTool(currentGrouping);
		plp.setCurrTool(tool);
		PageLayoutPanel.getActivePageLayoutPanel().requestFocus();
	}
}
