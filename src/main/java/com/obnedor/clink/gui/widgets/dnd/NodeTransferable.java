/*
 * Carries one Node through drag and drop under a single flavor whose representation class is Node;
 * getTransferData returns the stored node object for that flavor and throws for any other.
 */
package com.obnedor.clink.gui.widgets.dnd;

import com.obnedor.clink.document.Node;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NodeTransferable implements Transferable {
	
	/**
	 * NodeTransferHandler copies this static instance, so both sides compare against the same
	 * flavor.
	 */
	public static DataFlavor nodeFlavor = new DataFlavor(Node.class, "Node");
	public static DataFlavor flavors[] = { nodeFlavor };
	
	private static List<DataFlavor> flavorList = new ArrayList<DataFlavor>();
	
	private Node node;
	

	public NodeTransferable(Node n) {
		
		node = n;
		// The list is static and shared. nodeFlavor is appended only once, by the first construction.
		if (!flavorList.contains(flavors[0])) {
			flavorList.add(flavors[0]);
		}
	}
	
	/**
	 * Returns the shared static array itself, so a caller that changes it changes it for every
	 * transferable.
	 */
	public synchronized DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}
	
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavorList.contains(flavor);
	}

	public Object getTransferData(DataFlavor flavor)
		throws UnsupportedFlavorException, IOException {
		
		if (flavorList.contains(flavor)) {
			return node;
		} else throw new UnsupportedFlavorException(flavor);
	}

}
