/*
 * Records one change to a style bundle's underline flag as an undoable step. The constructor keeps
 * the current flag and the new one, doUndoSub restores the old flag, and doRedoSub sets the new
 * one. The constructor only reads the bundle, so the change takes effect only when redo runs.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Edits the underline flag of a style bundle.
 */
public class UnderlinedPropertyEdit extends AbstractComponentPropertyEdit
{
	private boolean originalUnderlined;
	private boolean newUnderlined;

	public UnderlinedPropertyEdit(StyleElementBundle seb, boolean underlined)
	{
		super(seb);

		// Read at construction, so the edit must be created before the new value is applied.
		this.originalUnderlined = seb.isUnderlined();
		this.newUnderlined = underlined;
	}

	public void doUndoSub() throws CannotUndoException {
		this.getStyleElementBundle().setUnderlined(originalUnderlined);
	}

	public void doRedoSub() throws CannotRedoException {
		this.getStyleElementBundle().setUnderlined(newUnderlined);
	}

	/**
	 * Always true, so redo can apply the new flag right after construction.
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

	/**
	 * Uses the same label as FontPropertyEdit, so the undo and redo entries read the same for a
	 * font change and an underline change.
	 */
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
