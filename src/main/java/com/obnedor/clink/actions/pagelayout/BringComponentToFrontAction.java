/*
 * Moves the selected components of the active page to the front. doArrange gathers the selected
 * components in iteration order, applies a bring-to-front edit with redo and posts that edit to
 * the panel's undo dispatcher.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.BringComponentToFrontEdit;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

public class BringComponentToFrontAction extends AbstractArrangeComponentAction {

    private static BringComponentToFrontAction instance =
        new BringComponentToFrontAction();

    public static BringComponentToFrontAction getInstance() {
        return instance;
    }

    private BringComponentToFrontAction() {
        super("Bring to Front",
                new ImageIcon(ImageCan.bringToFrontImage));
        setShortDescription("Bring component to front");
    }

    protected void doArrange() {
        Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
        Iterator<OvComponent> iter = node.getComponentIterator();
        List<OvComponent> componentList = new ArrayList<OvComponent>();
        while (iter.hasNext()) {
            OvComponent thisComponent = iter.next();
            if (thisComponent.isSelected()) {
                componentList.add(thisComponent);
            }
        }

        // With nothing selected, the list is empty and an edit is still built and posted.
        BringComponentToFrontEdit edit =
            new BringComponentToFrontEdit(componentList);
        // Any exception from applying the edit is dropped, and the edit is posted whether or not
        // redo succeeded.
        try {
            edit.redo();
        }
        catch (Exception e) {
        }
        PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher().
            postEdit(edit);
    }
}
