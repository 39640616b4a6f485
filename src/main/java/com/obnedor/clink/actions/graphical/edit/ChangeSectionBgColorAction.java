/*
 * Singleton menu action that opens the color picker of GraphicalContainer's format tools for the
 * section level, letting the user change the section background color.
 */
package com.obnedor.clink.actions.graphical.edit;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.graphical.GraphicalContainer;

import java.awt.event.ActionEvent;

public class ChangeSectionBgColorAction extends OVAction {

	private static ChangeSectionBgColorAction instance = new ChangeSectionBgColorAction();
	
	public static ChangeSectionBgColorAction getInstance() {
		return instance;
	}
	
	private ChangeSectionBgColorAction() {
		super("Change Section Color...");
	}
	
	public void actionPerformed(ActionEvent e) {
		// 0 selects the section level
		GraphicalContainer.getInstance().getGraphicalFormatTools().showColorPicker(0);
	}
}
