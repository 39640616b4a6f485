/*
 * Records one change to a style bundle's border width as an undoable step. The constructor keeps
 * the current width and the new one, doUndoSub restores the old width, and doRedoSub sets the new
 * one. The constructor only reads the bundle, so the change takes effect only when redo runs.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Edits the border width of a style bundle.
 */
public class BorderWidthPropertyEdit extends AbstractComponentPropertyEdit
{
	private int originalBorderWidth;
	private int newBorderWidth;

	public BorderWidthPropertyEdit(StyleElementBundle seb, int borderWidth)
	{
		super(seb);

		// Read at construction, so the edit must be created before the new value is applied.
		this.originalBorderWidth = seb.getBorderWidth();
		// Stored without any range check, so a zero or negative width reaches the setter
		// unchanged.
		this.newBorderWidth = borderWidth;
	}

	public void doUndoSub() throws CannotUndoException {
		this.getStyleElementBundle().setBorderWidth(originalBorderWidth);
	}

	public void doRedoSub() throws CannotRedoException {
		this.getStyleElementBundle().setBorderWidth(newBorderWidth);
	}

	/**
	 * Always true, so redo can apply the new width right after construction.
	 */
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
		return "Edit Border Size";
	}

	public String getUndoPresentationName()
	{
		return "Undo " + this.getPresentationName();
	}

	public String getRedoPresentationName()
	{
		return "Redo " + this.getPresentationName();
	}
}
