/*
 * Holds one list entry: a label, whether it is the selected entry, the node and version it links
 * to, and an editable flag. Constructors without link arguments point at Node.NULL_NODE_ID and
 * LayoutVersion.DEFAULT_VERSION_ID; the linking constructor leaves the entry unselected.
 */
package com.obnedor.clink.screenbuilder.widgets.util;

import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;

public class ListOption {

	public String label;
	public boolean isTheSelectedOption;
	
	public int nodeIdHref;
	public int versionIdHref;
	public boolean editable = false;

	public ListOption() {
		nodeIdHref = Node.NULL_NODE_ID;
		versionIdHref = LayoutVersion.DEFAULT_VERSION_ID;
	}
	
	public ListOption(String label) {
		this.label = label;

		nodeIdHref = Node.NULL_NODE_ID;
		versionIdHref = LayoutVersion.DEFAULT_VERSION_ID;
	}

	public ListOption(String label, boolean isSelected) {
		this.label = label;
		this.isTheSelectedOption = isSelected;
		
		nodeIdHref = Node.NULL_NODE_ID;
		versionIdHref = LayoutVersion.DEFAULT_VERSION_ID;
	}

	public ListOption(String label, int nodeIdHref, int versionIdHref) {
		this.label = label;
		
		this.nodeIdHref = nodeIdHref;
		this.versionIdHref = versionIdHref;
	}

	public String toString() {
		return label;
	}

	/**
	 * The copy keeps the selected and editable flags, which the linking constructor leaves false.
	 */
	public ListOption getClone() {
		ListOption lo = new ListOption(label, nodeIdHref, versionIdHref);
		lo.isTheSelectedOption = isTheSelectedOption;
		lo.editable = editable;
		return lo;
	}

}
