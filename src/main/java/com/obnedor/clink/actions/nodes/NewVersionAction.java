/*
 * Opens the VersionCreator dialog for the selected node. ActionNodeListener selection events keep
 * node current and enable the action only when it is a page node. Version-change events are
 * ignored, because only the selected node matters here.
 */
package com.obnedor.clink.actions.nodes;

import com.obnedor.clink.ActionNodeListener;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.document.PageNode;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.editor.VersionCreator;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class NewVersionAction extends OVAction implements NodeListener {

    private static NewVersionAction instance = new NewVersionAction();
    /**
     * Last selected node from selectedNodeChanged; it is null before the first event.
     */
    private Node node;

    public static NewVersionAction getInstance() {
        return instance;
    }

    private NewVersionAction() {
        super("New Version...", new ImageIcon(ImageCan.newVersionImage));
        setShortDescription("Create a New Version of the Selected Node");
        ActionNodeListener.getInstance().addNodeListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        // Calls that come while node is null or not a page node return before any dialog is
        // created.
        if (!(node instanceof PageNode))
            return;
        VersionCreator vc = new VersionCreator(NavMaker.getFrame(), node);
        NavMaker.nagUser();

        vc.setVisible(true);
    }

    public void nodeChanged(Node n) {
    }

    public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode) {
        node = newSelectedNode;
        // Null and non-page selections disable the action; instanceof alone would already give
        // false for null.
        if (newSelectedNode == null)
            setEnabled(false);
        else
            setEnabled(node instanceof PageNode);

    }

    public void selectedNodeVersionChanged(Node n, LayoutVersion oldVersion, LayoutVersion newVersion) {
    }

}
