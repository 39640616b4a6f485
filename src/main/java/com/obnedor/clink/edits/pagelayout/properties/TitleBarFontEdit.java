package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.styles.DialogStyleElementBundle;

import java.awt.Font;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Edits the title bar font of a dialog style bundle.
 */
public class TitleBarFontEdit extends AbstractComponentPropertyEdit
{
	private Font originalFont;
	private Font newFont;

	public TitleBarFontEdit(DialogStyleElementBundle seb, Font font)
	{
		super(seb);

		// Read at construction, so the edit must be created before the new font is applied.
		this.originalFont = seb.getTitleBarFont();
		this.newFont = font;
	}

	public void doUndoSub() throws CannotUndoException {
		this.getStyleElementBundle().setTitleBarFont(originalFont);
	}

	public void doRedoSub() throws CannotRedoException {
		this.getStyleElementBundle().setTitleBarFont(newFont);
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
		return "Edit Titlebar Font";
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
