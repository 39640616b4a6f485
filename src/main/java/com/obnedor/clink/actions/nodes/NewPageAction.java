/*
 * Opens the PageCreator dialog for a new page node, bound to shift plus N. The dialog receives a
 * parent and an after-node: by default the virtual root and its last child, or, when a usable node
 * is selected, that node's parent and the node itself.
 */
package com.obnedor.clink.actions.nodes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.NavDocument;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.editor.NodeCreator;
import com.obnedor.clink.gui.editor.PageCreator;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

public class NewPageAction extends OVAction {

    private static NewPageAction instance = new NewPageAction();

    public static NewPageAction getInstance() {
        return instance;
    }

    private NewPageAction() {
        super("New Page...", new ImageIcon(GuiStatics.isMacFullLnf?ImageCan.newPageImageMac:ImageCan.newPageImage));
        setShiftAccelerator(KeyEvent.VK_N);
        setShortDescription("Create a New Page Node");
    }

    public void actionPerformed(ActionEvent e) {
        // Default placement is under the virtual root after its current last child, used when
        // nothing usable is selected.
        Node parentNode = NavMaker.getModel().VIRTUAL_ROOT_NODE;
        Node afterNode = NavMaker.getModel().VIRTUAL_ROOT_NODE.getLastChild();
        NavDocument doc = NavMaker.getDocument();
        Node selectedNode = doc.getSelectedNode();
        // A null selection, NULL_NODE or a node without a parent keeps the default; otherwise the
        // new page goes under the selection's parent after the selection.
        if (selectedNode != null && selectedNode != NavDocument.NULL_NODE && selectedNode.getParent() != null) {
            parentNode = selectedNode.getParent();
            afterNode = selectedNode;
        }

        NodeCreator ne = new PageCreator(NavMaker.getFrame(), parentNode, afterNode);
        // nagUser runs on every invocation, before the dialog becomes visible.
        NavMaker.nagUser();

        ne.setVisible(true);
    }
}
