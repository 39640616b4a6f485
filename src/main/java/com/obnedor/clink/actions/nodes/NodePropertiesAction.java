/*
 * Opens the PageEditor dialog for the selected node, which ActionNodeListener selection events
 * keep current. The action starts disabled and becomes enabled for any selection except the
 * model's virtual root.
 */
package com.obnedor.clink.actions.nodes;

import com.obnedor.clink.ActionNodeListener;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.gui.editor.PageEditor;

import java.awt.event.ActionEvent;

public class NodePropertiesAction extends OVAction implements NodeListener {
    private static NodePropertiesAction instance = new NodePropertiesAction();

    /**
     * Set by selectedNodeChanged and read by editNode; it is null until the first selection event.
     */
    private Node selectedNode = null;

    public static NodePropertiesAction getInstance() {
        return instance;
    }

    public NodePropertiesAction() {
        super("Edit Node Attributes");
        ActionNodeListener.getInstance().addNodeListener(this);
        setEnabled(false);

    }

    public void actionPerformed(ActionEvent e) {
        if (selectedNode != null)
            editNode();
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

    /**
     * The dialog is built from selectedNode as it stands at call time; actionPerformed calls this
     * only when that node is non-null.
     */
    protected void editNode() {
        PageEditor pe = new PageEditor(NavMaker.getFrame(), selectedNode);
        pe.setVisible(true);
    }
}
