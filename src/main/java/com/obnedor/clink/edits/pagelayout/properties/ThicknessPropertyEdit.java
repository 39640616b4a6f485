/*
 * Records one change to a style bundle's thickness as an undoable step. The constructor keeps the
 * current thickness and the new one, doUndoSub restores the old value, and doRedoSub sets the new
 * one. The constructor only reads the bundle, so the change takes effect only when redo runs.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Edits the thickness of a style bundle.
 */
public class ThicknessPropertyEdit extends AbstractComponentPropertyEdit
{
	private int originalThickness;
	private int newThickness;

	public ThicknessPropertyEdit(StyleElementBundle seb, int thickness)
	{
		super(seb);

		// Read at construction, so the edit must be created before the new value is applied.
		this.originalThickness = seb.getThickness();
		// Stored without any range check, so a zero or negative value reaches the setter
		// unchanged.
		this.newThickness = thickness;
	}

	public void doUndoSub() throws CannotUndoException {
		this.getStyleElementBundle().setThickness(originalThickness);
	}

	public void doRedoSub() throws CannotRedoException {
		this.getStyleElementBundle().setThickness(newThickness);
	}

	/**
	 * Always true, so redo can apply the new thickness right after construction.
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
		return "Edit Thickness";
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
