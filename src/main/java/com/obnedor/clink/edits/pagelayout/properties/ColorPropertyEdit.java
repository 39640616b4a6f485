/*
 * Records a color change on a style bundle as one undoable step. It holds the bundle's old color
 * and the requested one, and the sub-step methods write one or the other through
 * getStyleElementBundle.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;

import java.awt.Color;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Edits the color of a style bundle, as used by lines and dividers.
 */
public class ColorPropertyEdit extends AbstractComponentPropertyEdit
{
	private Color originalColor;
	private Color newColor;

	public ColorPropertyEdit(StyleElementBundle seb, Color color)
	{
		super(seb);

		// The snapshot is taken now, so the edit must exist before the new color is applied, or
		// undo would set the same color again.
		this.originalColor = seb.getColor();
		this.newColor = color;
	}

	public void doUndoSub() throws CannotUndoException {
		this.getStyleElementBundle().setColor(originalColor);
	}

	public void doRedoSub() throws CannotRedoException {
		this.getStyleElementBundle().setColor(newColor);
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
		return "Edit Color";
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
