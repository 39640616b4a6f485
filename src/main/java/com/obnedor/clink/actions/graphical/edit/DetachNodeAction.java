/*
 * Singleton menu action that detaches the selected top-level node from the graphical layout. It
 * follows selection via ActionNodeListener and enables itself only for depth-1 nodes that are not
 * already detached. After confirmation it applies a DetachNodeEdit through redo, posts it for
 * undo, and then replays the current selection so this and related actions recompute their enabled
 * state.
 */
package com.obnedor.clink.actions.graphical.edit;

import com.obnedor.clink.ActionNodeListener;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.edits.DetachNodeEdit;
import com.obnedor.clink.gui.graphical.GraphicalContainer;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class DetachNodeAction extends OVAction implements NodeListener {

	private static DetachNodeAction instance = new DetachNodeAction();
	
	public static DetachNodeAction getInstance() {
		return instance;
	}
	
	private Node selectedNode = null;
	
	private DetachNodeAction() {
		super("Detach Selected Node");
		ActionNodeListener.getInstance().addNodeListener(this);
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		int choice = JOptionPane.showConfirmDialog(NavMaker.getFrame(),
				"Really detach " + selectedNode.getTitle() + "?");
		
		if(choice == JOptionPane.YES_OPTION) {
			//Detach the node
			GraphicalFormatManager fm = GraphicalContainer.getStaticGraphicalPanel().getFormatManager();
			
			DetachNodeEdit edit = new DetachNodeEdit(selectedNode, fm);
			// The edit is applied before it is posted, so the undo stack receives a change that
			// has already taken effect.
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
		
		// Detaching is limited to nodes at depth 1. A deeper node leaves the action disabled,
		// whatever its detached state.
		boolean doEnable = selectedNode.getDeepness() == 1;
		doEnable = doEnable && (!fm.isNodeDetached(selectedNode));
		
		setEnabled(doEnable);
	}
	
	public void selectedNodeVersionChanged(Node node, LayoutVersion oldVersion, LayoutVersion newVersion) {
		//Do nothing
	}
}
