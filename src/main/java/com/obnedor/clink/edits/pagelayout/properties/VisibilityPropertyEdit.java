/*
 * Records a change of a component's visibility as one undoable step. The constructor snapshots the
 * current visible flag, doUndoSub restores it and doRedoSub applies the requested one.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Edits the visibility of a component. There is no type check, so the component must be
 * non-null.
 */
public class VisibilityPropertyEdit extends AbstractComponentPropertyEdit
{
	private boolean originalVisible;
	private boolean newVisible;

	public VisibilityPropertyEdit(OvComponent ovc, boolean visible)
	{
		super(ovc);

		// Read here, so the edit must be built before setVisible is called with the new value;
		// built after, both fields match and undo has no effect.
		this.originalVisible = ovc.isVisible();
		this.newVisible = visible;
	}

	public void doUndoSub() throws CannotUndoException {
		this.getComponent().setVisible(this.originalVisible);
	}

	public void doRedoSub() throws CannotRedoException {
		this.getComponent().setVisible(this.newVisible);
	}

	/**
	 * Returns true in every state, so repeated undo calls are not refused by this class.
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
		return "Edit Visibility";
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
