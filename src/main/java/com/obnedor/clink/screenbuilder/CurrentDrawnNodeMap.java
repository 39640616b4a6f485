/*
 * Process-wide registry, made once in a static initializer, that pairs a Graphics object with the
 * Node drawn through it and a NodeGraphicsContext built from that node. Both maps are updated
 * together in every method, so a lookup by one Graphics key finds either value until remove or
 * clear.
 */
package com.obnedor.clink.screenbuilder;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.NodeGraphicsContext;

import java.awt.Graphics;
import java.util.HashMap;
import java.util.Map;

public class CurrentDrawnNodeMap {
	private Map<Graphics,Node> graphicsToNodeMap;
	private Map<Graphics,NodeGraphicsContext> graphicsToNodeContextMap;
	private static CurrentDrawnNodeMap instance;
	
	public static CurrentDrawnNodeMap getInstance() {
		return instance;
	}
	
	private CurrentDrawnNodeMap() {
		graphicsToNodeMap = new HashMap<Graphics,Node>();
		graphicsToNodeContextMap = new HashMap<Graphics,NodeGraphicsContext>();
	}
	
	public void putNode(Graphics g, Node n) {
		graphicsToNodeMap.put(g, n);
		// A new context is made on each put and replaces any earlier one for that Graphics.
		graphicsToNodeContextMap.put(g, new NodeGraphicsContext(n));
	}
	
	public Node getNode(Graphics g) {
		return graphicsToNodeMap.get(g);
	}
	
	public NodeGraphicsContext getNodeGraphicsContext(Graphics g) {
		return graphicsToNodeContextMap.get(g);
	}
	
	public void remove(Graphics g) {
		graphicsToNodeMap.remove(g);
		graphicsToNodeContextMap.remove(g);
	}
	
	public void clear() {
		graphicsToNodeMap.clear();
		graphicsToNodeContextMap.clear();
	}
	
	static {
		instance = new CurrentDrawnNodeMap();
	}
}
