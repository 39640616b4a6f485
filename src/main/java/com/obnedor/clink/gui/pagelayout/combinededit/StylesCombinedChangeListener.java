package com.obnedor.clink.gui.pagelayout.combinededit;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.OneOffChangeEdit;
import com.obnedor.clink.edits.pagelayout.properties.AssignedStyleEdit;
import com.obnedor.clink.edits.pagelayout.properties.MultiComponentPropertyEdit;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * Processes selection events from the styles combo box in the
 * PageLayoutCombinedComponentControlsPanel.  This modifies both
 * default-version and custom-version components.
 *
 * Each selection adds one edit per component to the MultiComponentPropertyEdit
 * passed in by the parent class: an AssignedStyleEdit for default-version
 * components, a OneOffChangeEdit for custom-version components.
 */
public class StylesCombinedChangeListener extends CombinedEditChangeListener implements ItemListener {
    private Style selectedStyle;

    public StylesCombinedChangeListener(CombinedEditable ce) {
        super(ce);
    }

    public void itemStateChanged(java.awt.event.ItemEvent e) {
        // A combo selection change fires DESELECTED for the old item and SELECTED for the new one.
        // Acting only on SELECTED runs execute() once per change.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            JComboBox stylesCombo = (JComboBox) e.getSource();
            Object o = stylesCombo.getSelectedItem();
            // An item that is neither the null-style marker nor a Style leaves selectedStyle as it
            // was. execute() still runs, reapplying the previous choice.
            if ((o == PageLayoutCombinedComponentControlsPanel.nullStyle) || Style.class.isInstance(o)) {
                // The null-style marker maps to null, meaning no style is assigned.
                selectedStyle = o == PageLayoutCombinedComponentControlsPanel.nullStyle ? null :(Style) o;
            }
            execute();
        }
    }

    protected void handleDefaultVersionComponent(MultiComponentPropertyEdit cEdit, OvComponent ovc) {
        // selectedStyle may be null here, which comes from the null-style marker.
        AssignedStyleEdit asEdit = new AssignedStyleEdit(ovc, selectedStyle);
        cEdit.setLabel(asEdit.getPresentationName());
        cEdit.addEdit(asEdit);
    }

    protected void handleCustomVersionComponent(MultiComponentPropertyEdit cEdit, OvComponent ovc) {
        Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
        // -99 stands for "no style"
        Integer newStyleVal = new Integer(selectedStyle == null ? Style.NULL_STYLE_ID : selectedStyle.getId());
        OneOffChangeEdit nce = new OneOffChangeEdit(node, ovc.getInternalId(), OneOffChange.CHANGE_KEY_STYLE_ID, newStyleVal);
        nce.setPresentationName("Style");
        cEdit.setLabel(nce.getPresentationName());
        cEdit.addEdit(nce);
    }

}
