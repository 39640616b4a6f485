/*
 * Singleton menu action that opens the color picker of GraphicalContainer's format tools for the
 * page level, letting the user change the page background color.
 */
package com.obnedor.clink.actions.graphical.edit;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.graphical.GraphicalContainer;

import java.awt.event.ActionEvent;

public class ChangePageBgColorAction extends OVAction {

	private static ChangePageBgColorAction instance = new ChangePageBgColorAction();
	
	public static ChangePageBgColorAction getInstance() {
		return instance;
	}
	
	private ChangePageBgColorAction() {
		super("Change Page Color...");
	}
	
	public void actionPerformed(ActionEvent e) {
		// 1 selects the page level
		GraphicalContainer.getInstance().getGraphicalFormatTools().showColorPicker(1);
	}
}
