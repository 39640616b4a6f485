package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.styles.DialogStyleElementBundle;

import java.awt.Color;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Edits the title bar text and background colors of a dialog style bundle together.
 */
public class TitleBarColorEdit extends AbstractComponentPropertyEdit
{
	private Color originalForegroundColor;
	private Color originalBackgroundColor;
	private Color newForegroundColor;
	private Color newBackgroundColor;

	/**
	 * The text (foreground) color comes before the background color.
	 */
	public TitleBarColorEdit(DialogStyleElementBundle seb, Color foregroundColor, Color backgroundColor)
	{
		super(seb);

		// Read at construction, so the edit must be created before the new colors are applied.
		this.originalForegroundColor = seb.getTitleBarForegroundColor();
		this.originalBackgroundColor = seb.getTitleBarBackgroundColor();
		this.newForegroundColor = foregroundColor;
		this.newBackgroundColor = backgroundColor;
	}

	public void doUndoSub() throws CannotUndoException {
		this.getStyleElementBundle().setTitleBarForegroundColor(originalForegroundColor);
		this.getStyleElementBundle().setTitleBarBackgroundColor(originalBackgroundColor);
	}

	public void doRedoSub() throws CannotRedoException {
		this.getStyleElementBundle().setTitleBarForegroundColor(newForegroundColor);
		this.getStyleElementBundle().setTitleBarBackgroundColor(newBackgroundColor);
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
		return "Edit Titlebar Color";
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
