/*
 * Holds, in one static field shared across the program, the node currently being dragged.
 */
package com.obnedor.clink.gui.widgets.dnd;

import com.obnedor.clink.document.Node;

public class NodeDragWatcher {

	private NodeDragWatcher() {}
	
	public static Node movingNode = null;
	
	public static void setMovingNode(Node n) {
		movingNode = n;
	}
}
