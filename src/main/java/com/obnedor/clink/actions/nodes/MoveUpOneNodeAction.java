/*
 * Moves the selection one node up, bound to the up arrow. It asks the node widget panel for the
 * widget before the selected one and selects that widget's node in the document.
 */
package com.obnedor.clink.actions.nodes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.widgets.nodes.NodeWidget;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class MoveUpOneNodeAction extends OVAction {

    private static MoveUpOneNodeAction instance = new MoveUpOneNodeAction();

    public static MoveUpOneNodeAction getInstance() {
        return instance;
    }

    public MoveUpOneNodeAction() {
        super("Up One Node");
        setAccelerator(KeyEvent.VK_UP);
    }

    public void actionPerformed(ActionEvent e) {
        NodeWidget nw = NavMaker.getEditorPanel().getNodeWidgetPanel().getPreviousNodeWidget(NavMaker.getDocument().getSelectedNodeWidget());
        // With no previous widget the selection wraps to the last one; for example, up on the
        // first of three nodes selects the third.
        if (nw == null)
            nw = NavMaker.getEditorPanel().getNodeWidgetPanel().getLastNodeWidget();

        NavMaker.getDocument().setSelectedNode(nw.getNode());
    }

}
