/*
 * Singleton delete action that hears selection changes through ActionNodeListener and is enabled
 * for any selection except the model's virtual root. Deleting asks for confirmation through
 * ConfirmMediator. A node with children first gets the with-children prompt, and a yes there that
 * the user actually saw replaces the plain prompt. On a final yes, selection moves to the parent
 * and the model removes the node.
 */
package com.obnedor.clink.actions.nodes;

import com.obnedor.clink.ActionNodeListener;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.confirm.ConfirmMediator;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class DeleteNodeAction extends OVAction implements NodeListener {
    private static DeleteNodeAction instance = new DeleteNodeAction();

    /**
     * Last node reported by selectedNodeChanged; it stays null until the first selection event.
     */
    private Node selectedNode = null;

        

    public static DeleteNodeAction getInstance() {
        return instance;
    }

    
    public DeleteNodeAction() {
        super("Delete Node");
        // Registering here lets the shared instance hear selection changes from construction on,
        // and it stays disabled until the first one arrives.
        ActionNodeListener.getInstance().addNodeListener(this);
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        if(selectedNode != null)
            delete(selectedNode);
    }

    public void nodeChanged(Node n) {
    }

    public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode) {
        selectedNode = newSelectedNode;
        // Only the virtual root turns the action off; any other selection enables it.
        setEnabled(newSelectedNode != NavMaker.getModel().VIRTUAL_ROOT_NODE);
    }

    public void selectedNodeVersionChanged(Node node, LayoutVersion oldVersion, LayoutVersion newVersion) {
    }
    
    public void delete(Node node) {
        //if there are children, the user first confirms deleting them as well
        Node child = node.getFirstChild();
        boolean doDelete = false;
        if(child != null) {
            ConfirmMediator confirmMediator = new ConfirmMediator();
            // Cancel and any answer other than yes both end the delete here, before the model is
            // touched.
            int val = confirmMediator.getChoice(ConfirmMediator.CONFIRM_KEY_DELETE_NODE_WITH_KIDS);
            if(val == ConfirmMediator.CANCEL_OPTION)
                return;
            doDelete = val == ConfirmMediator.YES_OPTION;
            if(doDelete == false)
                return;

            //without a shown prompt, ask for the plain delete confirmation instead
            if(! confirmMediator.userSawPrompt())
                doDelete = false;

        }
        // A confirmed children prompt counts as JOptionPane.YES_OPTION, so it skips the second dialog.
        int val;
        if(doDelete) {
            val = JOptionPane.YES_OPTION;
        }
        else {
            val = new ConfirmMediator().getChoice(ConfirmMediator.CONFIRM_KEY_DELETE_NODE, "Really delete " + node.getTitle() + "?");
        }
        if(val == JOptionPane.YES_OPTION) {
            // The parent is selected before the node is removed, so the selection does not stay on
            // the deleted node.
            NavMaker.getDocument().setSelectedNode(node.getParent());
            NavMaker.getModel().deleteNode(node);

        }

    }
    
}
