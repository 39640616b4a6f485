/*
 * Duplicates the selected page node. Selection events from ActionNodeListener update selectedNode
 * and enable the action only for page nodes other than the virtual root. Running it copies the
 * page and adds the copy to the model under the original's parent.
 */
package com.obnedor.clink.actions.nodes;

import com.obnedor.clink.ActionNodeListener;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.document.PageNode;

import java.awt.event.ActionEvent;

public class DuplicateNodeAction extends OVAction implements NodeListener {
    private static DuplicateNodeAction instance = new DuplicateNodeAction();
    private Node selectedNode = null;

    public static DuplicateNodeAction getInstance() {
        return instance;
    }

    public DuplicateNodeAction() {
        super("Duplicate Node");
        ActionNodeListener.getInstance().addNodeListener(this);
        setEnabled(false);
    }

    public void nodeChanged(Node n) {
    }

    public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode) {
        selectedNode = newSelectedNode;
        // instanceof yields false for null, so an empty selection also disables the action.
        setEnabled(newSelectedNode instanceof PageNode && newSelectedNode != NavMaker.getModel().VIRTUAL_ROOT_NODE);
    }

    public void selectedNodeVersionChanged(Node node, LayoutVersion oldVersion, LayoutVersion newVersion) {
    }

    public void actionPerformed(ActionEvent e) {
        if(selectedNode != null && selectedNode instanceof PageNode)
            duplicate((PageNode) selectedNode);
    }

    /**
     * pn.copy() builds the duplicate, which goes under the same parent; the original is passed to
     * addNode as the reference node for placing it.
     */
    public void duplicate(PageNode pn) {
        PageNode pnCopy = pn.copy();
        NavMaker.getModel().addNode(pnCopy, pn.getParent(), pn);
    }
}
