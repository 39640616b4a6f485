/*
 * Singleton menu action that marks the selected top-level node as a line break in the graphical
 * layout. It registers with ActionNodeListener to follow selection changes, stores the newly
 * selected node, and enables itself only for nodes at depth 1 that are not already line breaks.
 * When the user confirms, it builds a LineBreakNodeEdit with the flag true, applies it, and posts
 * it for undo. It then replays the same selection so the enabled state of the menu entries is
 * recomputed.
 */
package com.obnedor.clink.actions.graphical.edit;

import com.obnedor.clink.ActionNodeListener;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.edits.LineBreakNodeEdit;
import com.obnedor.clink.gui.graphical.GraphicalContainer;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class AddLineBreakNodeAction extends OVAction implements NodeListener {

	private static AddLineBreakNodeAction instance = new AddLineBreakNodeAction();
	
	public static AddLineBreakNodeAction getInstance() {
		return instance;
	}
	
	private Node selectedNode = null;
	
	private AddLineBreakNodeAction() {
		super("Add Line Break at Selected Node");
		ActionNodeListener.getInstance().addNodeListener(this);
		setEnabled(false);
	}
	
	public void nodeChanged(Node n) {
		//Do nothing
	}
	
	public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode) {
		selectedNode = newSelectedNode;
		GraphicalFormatManager fm = GraphicalContainer.getStaticGraphicalPanel().getFormatManager();
		
		// For example, a node at depth 2 yields false here, and the result stays false whatever
		// the format manager reports.
		boolean doEnable = selectedNode.getDeepness() == 1;
		doEnable = doEnable && (!fm.isNodeLineBreak(selectedNode));
		
		setEnabled(doEnable);
	}
	
	public void selectedNodeVersionChanged(Node node, LayoutVersion oldVersion, LayoutVersion newVersion) {
		//Do nothing
	}

	public void actionPerformed(ActionEvent e) {
		GraphicalFormatManager fm = GraphicalContainer.getStaticGraphicalPanel().getFormatManager();
		
		int choice = JOptionPane.showConfirmDialog(NavMaker.getFrame(),
				"Really add a line break at " + selectedNode.getTitle() + "?");
		
		if(choice == JOptionPane.YES_OPTION) {
			//Add the line break
			LineBreakNodeEdit edit = new LineBreakNodeEdit(selectedNode, true, fm);
			// redo() applies the line break immediately, and posting the already-applied edit
			// afterwards lets a later undo reverse it.
			edit.redo();
			
			NavMaker.getModel().getUndoDispatcher().postEdit(edit);
		}
		
		//Make sure menus are up to date
		ActionNodeListener.getInstance().selectedNodeChanged(selectedNode, selectedNode);
	}
}
