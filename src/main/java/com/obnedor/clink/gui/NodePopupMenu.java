/*
 * Builds a popup menu that lists every node under the model's virtual root in document order,
 * indenting via each node's type icon. Choosing an item selects that node in the document. The
 * optional node and nodeId record which node the menu was opened for; nodeId stays -1 when none
 * was given. setNode requires a non-null node because it reads its id.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.SectionNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class NodePopupMenu extends JPopupMenu {

	protected Node node;
	protected int nodeId = -1;
	
	public NodePopupMenu(){
		init();
	}
		
	public NodePopupMenu(Node n){
		setNode(n);
		init();
	}

	private void init(){
		loadNodes();
	}
	
	public void loadNodes(){
		Node topNode = NavMaker.getModel().VIRTUAL_ROOT_NODE.getFirstChild();
		// An empty model, with no first child under the virtual root, yields an empty menu.
		if (topNode == null) return;
		drillDown(topNode);
	}
	
	/**
	 * Recursive drill down.
	 * @param n
	 */
	private void drillDown(final Node n){
		if (n == null) return;
		JMenuItem item = new JMenuItem(n.getDisplayLabel(), n.getIndentedTypeImageIcon());
		item.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				NavMaker.getDocument().setSelectedNode(n);
			}
		});
		add(item);
		if (n instanceof SectionNode){
			SectionNode sn = (SectionNode)n;
			Node firstChild = sn.getFirstChild();
			drillDown(firstChild);
		}
		Node sib = n.getNextSibling();
		drillDown(sib);
	}
	
	/**
	 * @return Returns the node.
	 */
	public Node getNode() {
		return node;
	}
	/**
	 * @param node The node to set.
	 */
	public void setNode(Node node) {
		this.node = node;
		setNodeId(node.getId());
	}
	/**
	 * @return Returns the nodeId.
	 */
	public int getNodeId() {
		return nodeId;
	}
	/**
	 * @param nodeId The nodeId to set.
	 */
	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}
}
