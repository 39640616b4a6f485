/*
 * Singleton menu action that reattaches the selected detached node. It tracks selection through
 * ActionNodeListener and enables itself exactly when the format manager reports the node as
 * detached. After a Yes in the confirmation dialog, it builds a ReattachNodeEdit, applies it
 * immediately with redo, and posts it to the model's undo dispatcher. Whatever the answer, it then
 * resends the current selection so the menu entries re-evaluate their enabled state.
 */
package com.obnedor.clink.actions.graphical.edit;

import com.obnedor.clink.ActionNodeListener;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.edits.ReattachNodeEdit;
import com.obnedor.clink.gui.graphical.GraphicalContainer;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class ReattachNodeAction extends OVAction implements NodeListener {

    private static ReattachNodeAction instance = new ReattachNodeAction();
    
    public static ReattachNodeAction getInstance() {
        return instance;
    }
    
    private Node selectedNode = null;
    
    private ReattachNodeAction() {
        super("Reattach Selected Node");
        ActionNodeListener.getInstance().addNodeListener(this);
        setEnabled(false);
    }
    
    public void actionPerformed(ActionEvent e) {
        int choice = JOptionPane.showConfirmDialog(NavMaker.getFrame(),
                "Really reattach " + selectedNode.getTitle() + "?");
        
        if(choice == JOptionPane.YES_OPTION) {
            //Reattach the node
            GraphicalFormatManager fm = GraphicalContainer.getStaticGraphicalPanel().getFormatManager();
            
            ReattachNodeEdit edit = new ReattachNodeEdit(selectedNode, fm);
            // Calling redo performs the reattachment now, and posting afterwards lets undo restore
            // the detached state.
            edit.redo();
            NavMaker.getModel().getUndoDispatcher().postEdit(edit);
        }
        
        //Make sure menus are up to date
        ActionNodeListener.getInstance().selectedNodeChanged(selectedNode, selectedNode);
    }
    
    public void nodeChanged(Node n) {
        //Do nothing
    }
    
    public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode) {
        selectedNode = newSelectedNode;
        GraphicalFormatManager fm = GraphicalContainer.getStaticGraphicalPanel().getFormatManager();
        
        // Unlike DetachNodeAction, there is no depth check: any node reported as detached enables
        // the action, at any depth.
        boolean doEnable = fm.isNodeDetached(selectedNode);
        
        setEnabled(doEnable);
    }
    
    public void selectedNodeVersionChanged(Node node, LayoutVersion oldVersion, LayoutVersion newVersion) {
        //Do nothing
    }
}
