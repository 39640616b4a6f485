/*
 * Holds one selectable option for a control: a display label, the node and version it links to,
 * and an editable flag. Constructors without link arguments point at Node.NULL_NODE_ID and
 * LayoutVersion.DEFAULT_VERSION_ID. toString returns the label.
 */
package com.obnedor.clink.screenbuilder.widgets.util;

import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;

public class ControlOption {

	public String label;

	public int nodeIdHref;
	public int versionIdHref;
	public boolean editable = false;

	public ControlOption() {
		nodeIdHref = Node.NULL_NODE_ID;
		versionIdHref = LayoutVersion.DEFAULT_VERSION_ID;
	}
	
	public ControlOption(String label) {
		this.label = label;

		nodeIdHref = Node.NULL_NODE_ID;
		versionIdHref = LayoutVersion.DEFAULT_VERSION_ID;
	}

	public ControlOption(String label, int nodeIdHref, int versionIdHref) {
		this.label = label;
		
		this.nodeIdHref = nodeIdHref;
		this.versionIdHref = versionIdHref;
	}

	public String toString() {
		return label;
	}

	/**
	 * Copies every field, including editable, which no constructor sets.
	 */
	public ControlOption getClone() {
		ControlOption co = new ControlOption(label, nodeIdHref, versionIdHref);
		co.editable = editable;
		return co;
	}

}
