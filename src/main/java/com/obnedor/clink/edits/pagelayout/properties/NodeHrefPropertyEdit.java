package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.NodeHref;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvTextedComponent;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Changes a component's link target as a node id plus version id. It applies either to the default
 * link or as a one-off for one LayoutVersion, and can optionally relabel the component.
 */
public class NodeHrefPropertyEdit extends AbstractComponentPropertyEdit
{
	private LayoutVersion version;
	private int originalNodeIdHref;
	private int originalVersionIdHref;
	private NodeHref originalNodeHref;
	private int newNodeIdHref;
	private int newVersionIdHref;
	private NodeHref newNodeHref;
	
	private boolean doLinkLabel;
	private String oldLabel;
	private String newLabel;
	private int clickX;
	private int clickY;
	
	public NodeHrefPropertyEdit(OvComponent ovc, int nodeIdHref, int versionIdHref)
	{
		// Without a version, the edit targets the default layout version.
		this(ovc, LayoutVersion.DEFAULT_LAYOUT_VERSION, nodeIdHref, versionIdHref);
	}
	
	public NodeHrefPropertyEdit(OvComponent ovc, LayoutVersion lv, int nodeIdHref, int versionIdHref)
	{
		super(ovc);
		this.version = lv;
		// The original link is read at the linking click, in the component's own coordinates, so a
		// spreadsheet gives the link of the clicked cell, where undo writes it back.
		this.originalNodeIdHref = ovc.getNodeIdHref(ovc.getCurrentLinkingClickX() - ovc.getX(), ovc.getCurrentLinkingClickY() - ovc.getY());
		this.originalVersionIdHref = ovc.getVersionIdHref(ovc.getCurrentLinkingClickX() - ovc.getX(), ovc.getCurrentLinkingClickY() - ovc.getY());
		this.newNodeIdHref = nodeIdHref;
		this.newVersionIdHref = versionIdHref;
		// The click position is captured once and passed unchanged on every undo and redo.
		this.clickX = ovc.getCurrentLinkingClickX();
		this.clickY = ovc.getCurrentLinkingClickY();
		
		// The NodeHref forms serve the per-version path, and the raw ids serve the default path.
		this.originalNodeHref = new NodeHref(this.originalNodeIdHref, this.originalVersionIdHref);
		this.newNodeHref = new NodeHref(this.newNodeIdHref, this.newVersionIdHref);
	}

	/**
	 * The version check is by identity, so only the DEFAULT_LAYOUT_VERSION instance itself takes
	 * the default path.
	 */
	public void doUndoSub() throws CannotUndoException {
		// If this NodeHrefPropertyEdit is for the DEFAULT version, just set the default link
		if (this.version == LayoutVersion.DEFAULT_LAYOUT_VERSION)
		{
			this.getComponent().setNodeAndVersionIdHref(this.originalNodeIdHref, this.originalVersionIdHref, clickX, clickY);
		}
		// Else, set it only for this edit's layout version
		else
		{
			this.getComponent().setNodeAndVersionIdHrefOneOffForMyVersion(this.originalNodeHref, this.version, clickX, clickY);
		}
		// Runs only after setDoLinkLabel(true). oldLabel and newLabel must then be set by the
		// caller, otherwise null is passed to setText.
		if (this.doLinkLabel)
		{
			changeLabelTo(this.oldLabel);
		}
	}

	public void doRedoSub() throws CannotRedoException {
		// If this NodeHrefPropertyEdit is for the DEFAULT version, just set the default link
		if (this.version == LayoutVersion.DEFAULT_LAYOUT_VERSION)
		{
			this.getComponent().setNodeAndVersionIdHref(this.newNodeIdHref, this.newVersionIdHref, clickX, clickY);
		}
		// Else, set it only for this edit's layout version
		else
		{
			this.getComponent().setNodeAndVersionIdHrefOneOffForMyVersion(this.newNodeHref, this.version, clickX, clickY);
		}

		if (this.doLinkLabel)
		{
			changeLabelTo(this.newLabel);
		}
	}
	
	/**
	 * Does nothing for components that are not OvTextedComponent.
	 */
	private void changeLabelTo(String s)
	{
		OvComponent ovc = this.getComponent();
		if (ovc instanceof OvTextedComponent)
		{
			OvTextedComponent ovt = (OvTextedComponent) ovc;
			ovt.setText(s);
		}		
	}

	@Override
	public boolean canUndo()
	{
		return true;
	}

	@Override
	public boolean canRedo()
	{
		return true;
	}

	public String getPresentationName()
	{
		return "Edit Link";
	}

	public String getUndoPresentationName()
	{
		return "Undo " + this.getPresentationName();
	}

	public String getRedoPresentationName()
	{
		return "Redo " + this.getPresentationName();
	}
	
	/**
	 * False unless set, so by default the label is left alone.
	 */
	public boolean isDoLinkLabel() {
		return doLinkLabel;
	}

	public void setDoLinkLabel(boolean doLinkLabel) {
		this.doLinkLabel = doLinkLabel;
	}

	public String getNewLabel() {
		return newLabel;
	}

	public void setNewLabel(String newLabel) {
		this.newLabel = newLabel;
	}

	public String getOldLabel() {
		return oldLabel;
	}

	public void setOldLabel(String oldLabel) {
		this.oldLabel = oldLabel;
	}
	
}
