/*
 * Records a change of a component's autosize flag as one undoable step. The constructor snapshots
 * the current flag, doUndoSub writes it back and doRedoSub writes the requested one.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Edits the autosize flag of a component. There is no type check, so the component must be
 * non-null.
 */
public class AutosizePropertyEdit extends AbstractComponentPropertyEdit
{
	private boolean originalAutosize;
	private boolean newAutosize;

	public AutosizePropertyEdit(OvComponent ovc, boolean autosize)
	{
		super(ovc);

		// Captured at construction, so build the edit before calling setAutosize; otherwise both
		// fields hold the new value and undo is a no-op.
		this.originalAutosize = ovc.isAutosize();
		this.newAutosize = autosize;
	}

	public void doUndoSub() throws CannotUndoException {
		this.getComponent().setAutosize(this.originalAutosize);
	}

	public void doRedoSub() throws CannotRedoException {
		this.getComponent().setAutosize(this.newAutosize);
	}

	/**
	 * Returns true in every state, so this class never refuses a repeated undo or redo.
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
		return "Autosize";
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
