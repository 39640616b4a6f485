/*
 * Turns one pick in the rounded-corner picker into corner edits for every component the combined
 * editor touches. newRoundedCornerPicked stores the flag and both radii in fields, then calls the
 * inherited execute(); the two handle methods read those fields. Default-version components get a
 * RoundCornerPropertyEdit only if they are self-drawn. Custom-version components get one-off edits
 * for the radius and for the rounding flag, keyed to the active page layout's current node.
 */
package com.obnedor.clink.gui.pagelayout.combinededit;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.OneOffChangeEdit;
import com.obnedor.clink.edits.pagelayout.properties.MultiComponentPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.RoundCornerPropertyEdit;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.gui.pagelayout.RoundedCornerPicker;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvSelfDrawnComponent;

import java.awt.Dimension;

/**
 * Processes events from the RoundedCornerPicker in the PageLayoutCombinedComponentControlsPanel.
 *
 * Each pick adds edits per component to the MultiComponentPropertyEdit passed in by the
 * parent class: a RoundCornerPropertyEdit for self-drawn default-version components, and
 * two OneOffChangeEdits (radius and rounding flag) for custom-version components.
 */
public class RoundedCornerPickerCombinedListener extends CombinedEditChangeListener implements RoundedCornerPicker.RoundedCornerPickerListener {
    /**
     * A null radius means the pick leaves that axis alone, so each component keeps the value from
     * its own style bundle.
     */
    private Integer selectedHorizRadius;
    private Integer selectedVertRadius;
    private boolean selectedDoRound;

    public RoundedCornerPickerCombinedListener(CombinedEditable ce) {
        super(ce);
    }

    /**
     * All three fields are set before execute(), because the handlers read them rather than taking
     * arguments.
     */
    public void newRoundedCornerPicked(boolean doRound, Integer horizRadiusIgr, Integer vertRadiusIgr) {
        selectedHorizRadius = horizRadiusIgr;
        selectedVertRadius = vertRadiusIgr;
        selectedDoRound = doRound;
        execute();
    }

    protected void handleDefaultVersionComponent(MultiComponentPropertyEdit cEdit, OvComponent ovc) {
        // Default-version components that are not self-drawn get no edit from this pick.
        if (ovc instanceof OvSelfDrawnComponent) {
            StyleElementBundle seb = ovc.getOwnStyleElementBundle();
            // With no picked horizontal radius and a bundle radius of 8, hr becomes 8 and only the
            // vertical radius or flag changes.
            int hr = selectedHorizRadius == null ? seb.getHorizontalRadius() : selectedHorizRadius.intValue();
            int vr = selectedVertRadius == null ? seb.getVerticalRadius() : selectedVertRadius.intValue();
            RoundCornerPropertyEdit rcpe = new RoundCornerPropertyEdit(seb, hr, vr, selectedDoRound);
            cEdit.setLabel(rcpe.getPresentationName());
            cEdit.addEdit(rcpe);
        }
    }

    protected void handleCustomVersionComponent(MultiComponentPropertyEdit cEdit, OvComponent ovc) {
        Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
        StyleElementBundle seb = ovc.getOwnStyleElementBundle();
        int hr = selectedHorizRadius == null ? seb.getHorizontalRadius() : selectedHorizRadius.intValue();
        int vr = selectedVertRadius == null ? seb.getVerticalRadius() : selectedVertRadius.intValue();
        // Width carries the horizontal radius and height the vertical one.
        Dimension newRadius = new Dimension(hr, vr);
        OneOffChangeEdit nce = new OneOffChangeEdit(node, ovc.getInternalId(), OneOffChange.CHANGE_KEY_ROUNDCORNER_RADIUS, newRadius);
        nce.setPresentationName("Edit Corners");
        cEdit.setLabel(nce.getPresentationName());
        cEdit.addEdit(nce);

        // Second edit for the same component; the combined label stays "Edit Corners" from the
        // radius edit.
        nce = new OneOffChangeEdit(node, ovc.getInternalId(), OneOffChange.CHANGE_KEY_ROUNDCORNERS, new Boolean(selectedDoRound));
        nce.setPresentationName("Edit Corners");
        cEdit.addEdit(nce);
    }

}
