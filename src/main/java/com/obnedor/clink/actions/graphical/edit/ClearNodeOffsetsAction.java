/*
 * Singleton menu action that removes the horizontal and vertical offsets of the selected node. It
 * listens to selection through ActionNodeListener, keeps the newly selected node in a field, and
 * enables itself only when that node has a nonzero horizontal or vertical offset. On confirmation
 * it applies a ClearNodeOffsetEdit, posts it for undo, and repaints the graphical panel.
 */
package com.obnedor.clink.actions.graphical.edit;

import com.obnedor.clink.ActionNodeListener;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.edits.ClearNodeOffsetEdit;
import com.obnedor.clink.gui.graphical.GraphicalContainer;
import com.obnedor.clink.gui.graphical.GraphicalPanel;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class ClearNodeOffsetsAction extends OVAction implements NodeListener {

	private static ClearNodeOffsetsAction instance = new ClearNodeOffsetsAction();
	
	public static ClearNodeOffsetsAction getInstance() {
		return instance;
	}
	
	private Node selectedNode = null;
	
	private ClearNodeOffsetsAction() {
		super("Clear Selected Node Offsets");
		ActionNodeListener.getInstance().addNodeListener(this);
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {		
		// With no selected node the action does nothing, so no dialog is shown.
		if(selectedNode != null) {
			GraphicalPanel gp = GraphicalContainer.getStaticGraphicalPanel();
			// The confirmation dialog is parented to the graphical panel rather than the main
			// frame, and it offers Yes, No and Cancel. Only Yes proceeds.
			int choice = JOptionPane.showConfirmDialog(gp, 
					"Really clear offsets for " + selectedNode.getTitle() + "?");
			
			if(choice == JOptionPane.YES_OPTION) {
				//Clear the offset
				ClearNodeOffsetEdit edit = new ClearNodeOffsetEdit(selectedNode, gp.getFormatManager());
				edit.redo();
				
				NavMaker.getModel().getUndoDispatcher().postEdit(edit);
				
				// The panel is repainted explicitly so the node is redrawn at its cleared
				// position.
				gp.repaint();
			}				
		}
	}
	
	public void nodeChanged(Node n) {
		//Do nothing
	}
	
	public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode) {
		selectedNode = newSelectedNode;
		GraphicalFormatManager fm = GraphicalContainer.getStaticGraphicalPanel().getFormatManager();
		// Example: horizontal 0 and vertical 5 enables the action; both 0 disables it.
		boolean doEnable = (fm.getHorizOffset(selectedNode) != 0) || (fm.getVertOffset(selectedNode) != 0);
		setEnabled(doEnable);
	}
	
	public void selectedNodeVersionChanged(Node node, LayoutVersion oldVersion, LayoutVersion newVersion) {
		//Do nothing
	}

}
