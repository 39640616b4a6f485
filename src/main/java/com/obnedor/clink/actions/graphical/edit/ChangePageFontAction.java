/*
 * Singleton menu action that opens the font picker of GraphicalContainer's format tools for the
 * page level, letting the user choose the page font.
 */
package com.obnedor.clink.actions.graphical.edit;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.graphical.GraphicalContainer;

import java.awt.event.ActionEvent;

public class ChangePageFontAction extends OVAction {

	
	private static ChangePageFontAction instance = new ChangePageFontAction();
	
	public static ChangePageFontAction getInstance() {
		return instance;
	}
	
	private ChangePageFontAction() {
		super("Change Page Font...");
	}

	public void actionPerformed(ActionEvent e) {
		// 1 selects the page level
		GraphicalContainer.getInstance().getGraphicalFormatTools().showFontPicker(1);
	}
}
