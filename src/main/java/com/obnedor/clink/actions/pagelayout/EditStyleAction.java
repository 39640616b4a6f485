/*
 * Opens a StyleEditor for one style fixed at construction. The label starts as "Edit " plus the
 * style's display name, and refreshLabel can later reset it from the style.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.pagelayout.StyleEditor;
import com.obnedor.clink.screenbuilder.styles.Style;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class EditStyleAction extends OVAction {

    private Style style;

    public EditStyleAction(Style s) {
        super("Edit " + s.getDisplayName());
        style = s;
    }


    // from ActionListener
    public void actionPerformed(ActionEvent e) {
        showStyleEditor();
    }


    public void showStyleEditor() {
        new StyleEditor(style).setVisible(true);
    }


    public Style getStyle() {
        return style;
    }


    /**
     * Sets the bare display name without the "Edit " prefix; e.g. a style displayed as "Heading"
     * goes from "Edit Heading" to "Heading".
     */
    public void refreshLabel() {
        putValue(Action.NAME, style.getDisplayName());
    }


}
