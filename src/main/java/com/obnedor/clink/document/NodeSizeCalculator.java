package com.obnedor.clink.document;

import com.obnedor.clink.gui.NodeGraphicsContext;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Computes the entire height and width of a NodeMap from a Node's (the currNode) coordinates,
 * taking the content offsets of all enclosing SectionNodes into account.
 */
public class NodeSizeCalculator {

	private Node currNode;
	/**
	 * Accumulated across calls and never reset, so it only grows. Repeated calls give the same
	 * result, because each pass restarts at offset (0,0) and takes the same maxima.
	 */
	Dimension dimensn = new Dimension();  //Width and height.
	
	/**
	* Create a NodeSizeCalculator for the passed in "currNode." 
	*/
	public NodeSizeCalculator(Node currNode) {
		this.currNode = currNode;
	}
	
	public Dimension getEntireNodeSize() {
		return getEntireNodeSize(null, null);
	}
	
	public Dimension getEntireNodeSize(Graphics g, NodeGraphicsContext ngc) {
		drawCurrentPage(g, ngc);
		// Returns the field itself, not a copy, so a caller that changes it changes later results.
		return dimensn;
	}
	
	/**
	* Compute the entire size of the currNode passed in during construction.  This
	* basically means building out dimensn.
	*/
	private void drawCurrentPage(Graphics graphics, NodeGraphicsContext ngc) {
		
		Point pt = new Point();
		
		// Build the tmpNodeList.  This is currNode plus structure section containers all the 
		// way back up to the root of the tree. 
		Node tmpNode = currNode;
		List<Node> tmpNodeList = new LinkedList<Node>();
		while (tmpNode != null) {
			tmpNodeList.add(tmpNode);
			tmpNode = tmpNode.getParent();
		}
		
		// Reverse the list so that it's built from root to current node.
		Collections.reverse(tmpNodeList);
		
		// Walks root first so that, when each node is measured, pt holds the summed content
		// offsets of all its ancestors.
		Iterator<Node> iter = tmpNodeList.iterator();
		while (iter.hasNext()) {
			Node nextNode = iter.next();
			buildSize(pt, nextNode);
		}
		
	}
	
	/**
	* Actually compute the size
	*/
	private void buildSize(Point pt, Node n) {
		// Each node's canvas is placed at the accumulated offset. For example, a root of 800x600
		// with offset (10,20) and a child of 900x500 give a width of max(800, 10+900)=910 and a
		// height of max(600, 20+500)=600.
		dimensn.width = Math.max(dimensn.width, pt.x + n.getLayoutComponents().getCanvasWidth());
		dimensn.height = Math.max(dimensn.height, pt.y + n.getLayoutComponents().getCanvasHeight());
		// Only section offsets shift the nodes after it. The last node's own offset, if it is a
		// section, affects nothing.
		if (n instanceof SectionNode) {
			SectionNode sn = (SectionNode)n;
			pt.x += sn.getContentOffsetX();
			pt.y += sn.getContentOffsetY();
		}
	}
	
}
