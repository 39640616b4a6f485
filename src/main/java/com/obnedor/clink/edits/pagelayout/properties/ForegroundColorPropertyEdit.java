/*
 * Records one change to a style bundle's foreground color as an undoable step. The constructor
 * keeps the bundle's current color and the new one, doUndoSub writes back the old color, and
 * doRedoSub writes the new one. Building the edit changes nothing, so the caller applies it with
 * redo.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;

import java.awt.Color;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Edits the foreground color of a style bundle.
 */
public class ForegroundColorPropertyEdit extends AbstractComponentPropertyEdit
{
	private Color originalForegroundColor;
	private Color newForegroundColor;

	public ForegroundColorPropertyEdit(StyleElementBundle seb, Color color)
	{
		super(seb);

		// Read at construction, so the edit must be created before the new value is applied.
		this.originalForegroundColor = seb.getForegroundColor();
		// Kept exactly as given, null included, and passed unchanged to the setter.
		this.newForegroundColor = color;
	}

	public void doUndoSub() throws CannotUndoException {
		this.getStyleElementBundle().setForegroundColor(originalForegroundColor);
	}

	public void doRedoSub() throws CannotRedoException {
		this.getStyleElementBundle().setForegroundColor(newForegroundColor);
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
		return "Edit Foreground Color";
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
