/*
 * Records one change to a style bundle's background color as an undoable step. The constructor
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
 * Edits the background color of a style bundle.
 */
public class BackgroundColorPropertyEdit extends AbstractComponentPropertyEdit
{
	private Color originalBackgroundColor;
	private Color newBackgroundColor;

	public BackgroundColorPropertyEdit(StyleElementBundle seb, Color color)
	{
		super(seb);

		// Read at construction, so the edit must be created before the new value is applied.
		this.originalBackgroundColor = seb.getBackgroundColor();
		// Kept exactly as given, null included, and passed unchanged to the setter.
		this.newBackgroundColor = color;
	}

	public void doUndoSub() throws CannotUndoException {
		this.getStyleElementBundle().setBackgroundColor(originalBackgroundColor);
	}

	public void doRedoSub() throws CannotRedoException {
		this.getStyleElementBundle().setBackgroundColor(newBackgroundColor);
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
		return "Edit Background Color";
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
