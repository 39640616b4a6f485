/*
 * Opens a composite editor window for one composite fixed at construction. The label is "Edit "
 * plus that composite's name. Firing wraps the composite in a CompositeNode and shows a
 * CompositeEditFrame for it.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.CompositeEditFrame;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.composites.CompositeNode;

import java.awt.event.ActionEvent;

public class EditCompositeAction extends OVAction {

    private Composite composite;

    public EditCompositeAction(Composite s) {
        // The name is read only here, so renaming the composite later does not change this
        // action's label.
        super("Edit " + s.getName());
        composite = s;
    }


    // from ActionListener
    public void actionPerformed(ActionEvent e) {
        showCompositeEditor();
    }


    public void showCompositeEditor() {
        // A new node and frame are built on every call, so firing twice opens two windows.
        CompositeNode cn = new CompositeNode(composite);
        new CompositeEditFrame(cn).setVisible(true);
    }

}
