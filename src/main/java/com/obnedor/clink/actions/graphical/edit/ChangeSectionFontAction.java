/*
 * Singleton menu action that opens the font picker of GraphicalContainer's format tools at the
 * section level. It is the section-level counterpart of ChangePageFontAction, which passes level
 * 1.
 */
package com.obnedor.clink.actions.graphical.edit;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.graphical.GraphicalContainer;

import java.awt.event.ActionEvent;

public class ChangeSectionFontAction extends OVAction {

    private static ChangeSectionFontAction instance = new ChangeSectionFontAction();
    
    public static ChangeSectionFontAction getInstance() {
        return instance;
    }
    
    private ChangeSectionFontAction() {
        super("Change Section Font...");
    }
    
    public void actionPerformed(ActionEvent e) {
        // 0 selects the section level
        GraphicalContainer.getInstance().getGraphicalFormatTools().showFontPicker(0);
    }
}
