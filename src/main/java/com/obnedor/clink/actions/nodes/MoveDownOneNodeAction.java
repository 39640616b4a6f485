/*
 * Moves the selection one node down, bound to the down arrow. It asks the node widget panel for
 * the widget after the selected one and selects that widget's node in the document.
 */
package com.obnedor.clink.actions.nodes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.widgets.nodes.NodeWidget;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class MoveDownOneNodeAction extends OVAction {

    private static MoveDownOneNodeAction instance = new MoveDownOneNodeAction();

    public static MoveDownOneNodeAction getInstance() {
        return instance;
    }

    public MoveDownOneNodeAction() {
        super("Down One Node");
        setAccelerator(KeyEvent.VK_DOWN);
    }

    public void actionPerformed(ActionEvent e) {
        NodeWidget nw = NavMaker.getEditorPanel().getNodeWidgetPanel().getNextNodeWidget(NavMaker.getDocument().getSelectedNodeWidget());
        // With no next widget the selection wraps to the first one; for example, down on the last
        // of three nodes selects the first.
        if (nw == null)
            nw = NavMaker.getEditorPanel().getNodeWidgetPanel().getFirstNodeWidget();

        NavMaker.getDocument().setSelectedNode(nw.getNode());
    }

}
