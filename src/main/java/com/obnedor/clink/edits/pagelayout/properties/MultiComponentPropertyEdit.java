package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;

import javax.swing.undo.CompoundEdit;

/**
 * One undoable step over the property edits of every selected component, as built by the
 * combined edit listeners. Its name is the label they set, taken from one of the edits it holds.
 */
public class MultiComponentPropertyEdit extends CompoundEdit
{
	private String label = "Edit";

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

	public void setLabel(String label)
	{
		this.label = label;
	}

	public String getPresentationName()
	{
		return label;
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
