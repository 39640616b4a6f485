/*
 * Records a font change on a style bundle as one undoable step. It holds the bundle's old font and
 * the requested one, and the sub-step methods set one or the other on the bundle.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;

import java.awt.Font;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Edits the font of a style bundle. Underlining is a separate property, see
 * UnderlinedPropertyEdit.
 */
public class FontPropertyEdit extends AbstractComponentPropertyEdit
{
	private Font originalFont;
	private Font newFont;

	public FontPropertyEdit(StyleElementBundle seb, Font font)
	{
		super(seb);

		// The font is read at construction, so create the edit before applying the new font, or
		// both fields would hold it and undo would restore nothing.
		this.originalFont = seb.getFont();
		this.newFont = font;
	}

	public void doUndoSub() throws CannotUndoException {
		this.getStyleElementBundle().setFont(originalFont);
	}

	public void doRedoSub() throws CannotRedoException {
		this.getStyleElementBundle().setFont(newFont);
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
		return "Edit Font";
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
