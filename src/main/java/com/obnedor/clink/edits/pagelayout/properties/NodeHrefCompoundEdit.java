package com.obnedor.clink.edits.pagelayout.properties;

/**
 * Collects the NodeHrefPropertyEdits of one link drag, one per selected component, so a single
 * undo unlinks them all.
 */
public class NodeHrefCompoundEdit extends MultiComponentPropertyEdit
{
	public NodeHrefCompoundEdit()
	{
		setLabel("Edit Link");
	}
}
