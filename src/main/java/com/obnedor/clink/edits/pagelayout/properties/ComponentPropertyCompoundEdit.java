package com.obnedor.clink.edits.pagelayout.properties;

/**
 * Collects the property edits saved from one component's property or notes dialog, so a single
 * undo reverts them all.
 */
public class ComponentPropertyCompoundEdit extends MultiComponentPropertyEdit
{
	public ComponentPropertyCompoundEdit()
	{
		setLabel("Edit Properties");
	}
}
