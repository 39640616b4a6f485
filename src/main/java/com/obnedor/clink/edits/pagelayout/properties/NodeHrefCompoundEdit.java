package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;

import javax.swing.undo.CompoundEdit;

/**
 * Collects the NodeHrefPropertyEdits of one link drag, one per selected component, so a single
 * undo unlinks them all.
 */
public class NodeHrefCompoundEdit extends CompoundEdit
{
	public void undo()
	{
		super.undo();
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
	}

	public void redo()
	{
		super.redo();
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
	}

	/**
	 * The edit is applied by calling redo() right after end(), while it still counts as done, so
	 * both are always allowed.
	 */
	public boolean canUndo()
	{
		return true;
	}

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
		return "Undo " + getPresentationName();
	}

	public String getRedoPresentationName()
	{
		return "Redo " + getPresentationName();
	}
}
