/*
 * Records the on-screen rectangle of each plotted node by id and looks it up again, for example
 * for hit-testing or placement. Entries go into a list, so lookup is a linear scan. If an id was
 * added more than once, the first entry wins. clear() drops everything, and getBounds returns null
 * for an id with no entry.
 */
package com.obnedor.clink.gui;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class NodePlotter {
	
	private Collection<Entry> entryCollection = new ArrayList<Entry>();
	
	public void clear(){
		entryCollection.clear();
	}
	
	public void add(int nodeId, int x, int y, int w, int h){
		entryCollection.add(new Entry(nodeId, x, y, w, h));
	}
	
	public Rectangle getBounds(int nodeId){
		Entry thisEntry;
		Iterator<Entry> iter = entryCollection.iterator();
		while (iter.hasNext()){
			thisEntry = iter.next();
			if (thisEntry.nodeId == nodeId) {
				// A new Rectangle each call, so callers can modify the result without changing the
				// stored entry.
				return new Rectangle(thisEntry.xCoord, thisEntry.yCoord, thisEntry.width, thisEntry.height);
			}
		}
		return null;
	}
	
	/**
	 * Bounds of one plotted node.
	 */
	private class Entry {
		
		protected int nodeId;
		protected int xCoord;
		protected int yCoord;
		protected int width;
		protected int height;

		protected Entry(int nid, int x, int y, int w, int h) {
			nodeId = nid;
			xCoord = x;
			yCoord = y;
			width = w;
			height = h;
		}
		
	}

}
