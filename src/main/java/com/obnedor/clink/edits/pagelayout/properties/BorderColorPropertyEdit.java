/*
 * Records one change to a style bundle's border color as an undoable step. The constructor keeps
 * the current color and the new one, doUndoSub restores the old color, and doRedoSub sets the new
 * one. The constructor only reads the bundle, so the change takes effect only when redo runs.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;

import java.awt.Color;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Edits the border color of a style bundle.
 */
public class BorderColorPropertyEdit extends AbstractComponentPropertyEdit
{
	private Color originalBorderColor;
	private Color newBorderColor;

	public BorderColorPropertyEdit(StyleElementBundle seb, Color color)
	{
		super(seb);

		// Read at construction, so the edit must be created before the new value is applied.
		this.originalBorderColor = seb.getBorderColor();
		// Kept exactly as given, null included, and passed unchanged to the setter.
		this.newBorderColor = color;
	}

	public void doUndoSub() throws CannotUndoException {
		this.getStyleElementBundle().setBorderColor(originalBorderColor);
	}

	public void doRedoSub() throws CannotRedoException {
		this.getStyleElementBundle().setBorderColor(newBorderColor);
	}

	/**
	 * Always true, so redo can apply the new color right after construction.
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
		return "Edit Border Color";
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
