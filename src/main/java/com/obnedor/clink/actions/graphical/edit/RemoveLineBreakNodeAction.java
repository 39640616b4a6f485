/*
 * Singleton menu action that removes the line break at the selected top-level node. It mirrors
 * AddLineBreakNodeAction: it follows selection through ActionNodeListener and enables itself only
 * for depth-1 nodes that currently are line breaks. On confirmation it applies a LineBreakNodeEdit
 * with the flag false, posts it for undo, and replays the selection so menu states refresh.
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

public class RemoveLineBreakNodeAction extends OVAction implements NodeListener {

	private static RemoveLineBreakNodeAction instance = new RemoveLineBreakNodeAction();
	
	public static RemoveLineBreakNodeAction getInstance() {
		return instance;
	}
	
	private Node selectedNode = null;
	
	private RemoveLineBreakNodeAction() {
		super("Remove Line Break at Selected Node");
		ActionNodeListener.getInstance().addNodeListener(this);
		setEnabled(false);
	}
	
	public void nodeChanged(Node n) {
		//Do nothing
	}
	
	public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode) {
		selectedNode = newSelectedNode;
		GraphicalFormatManager fm = GraphicalContainer.getStaticGraphicalPanel().getFormatManager();
		
		boolean doEnable = selectedNode.getDeepness() == 1;
		// This is the inverse of the add action's test, so for a given depth-1 node exactly one of
		// the two line-break actions is enabled.
		doEnable = doEnable && (fm.isNodeLineBreak(selectedNode));
		
		setEnabled(doEnable);
	}
	
	public void selectedNodeVersionChanged(Node node, LayoutVersion oldVersion, LayoutVersion newVersion) {
		//Do nothing
	}

	public void actionPerformed(ActionEvent e) {
		GraphicalFormatManager fm = GraphicalContainer.getStaticGraphicalPanel().getFormatManager();
		
		int choice = JOptionPane.showConfirmDialog(NavMaker.getFrame(),
				"Really remove the line break at " + selectedNode.getTitle() + "?");
		
		if(choice == JOptionPane.YES_OPTION) {
			//Remove the line break
			LineBreakNodeEdit edit = new LineBreakNodeEdit(selectedNode, false, fm);
			// The edit is applied first and then posted, so the undo stack can later restore the
			// line break.
			edit.redo();
			
			NavMaker.getModel().getUndoDispatcher().postEdit(edit);
		}
		
		//Make sure menus are up to date
		ActionNodeListener.getInstance().selectedNodeChanged(selectedNode, selectedNode);
	}
}
