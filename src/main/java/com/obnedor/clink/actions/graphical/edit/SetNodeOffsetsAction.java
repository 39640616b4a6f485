/*
 * Singleton menu action that opens a NodeOffsetDialog for the selected node, passing the graphical
 * panel's format manager so the dialog can read and change that node's offsets. It listens to
 * selection through ActionNodeListener and is enabled for every node except the model's virtual
 * root.
 */
package com.obnedor.clink.actions.graphical.edit;

import com.obnedor.clink.ActionNodeListener;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.gui.NodeOffsetDialog;
import com.obnedor.clink.gui.graphical.GraphicalContainer;

import java.awt.event.ActionEvent;

public class SetNodeOffsetsAction extends OVAction implements NodeListener {

	private static SetNodeOffsetsAction instance = new SetNodeOffsetsAction();
	
	public static SetNodeOffsetsAction getInstance() {
		return instance;
	}
	
	private Node selectedNode = null;
	
	private SetNodeOffsetsAction() {
		super("Set Offsets for Selected Node...");
		ActionNodeListener.getInstance().addNodeListener(this);
		setEnabled(false);
	}
	
	/**
	 * A new dialog is created on every invocation for the node held in selectedNode.
	 */
	public void actionPerformed(ActionEvent e) {
			(new NodeOffsetDialog(selectedNode, 
					GraphicalContainer.getStaticGraphicalPanel().getFormatManager()))
					.setVisible(true);
		
	}
	
	public void nodeChanged(Node n) {
		//Do nothing
	}
	
	public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode) {
		selectedNode = newSelectedNode;
		// The check is an equals comparison against VIRTUAL_ROOT_NODE, so selecting the root
		// disables the action and selecting any other node enables it.
		boolean doEnable = !NavMaker.getModel().VIRTUAL_ROOT_NODE.equals(selectedNode);
		setEnabled(doEnable);
	}
	
	public void selectedNodeVersionChanged(Node node, LayoutVersion oldVersion, LayoutVersion newVersion) {
		//Do nothing
	}

}
