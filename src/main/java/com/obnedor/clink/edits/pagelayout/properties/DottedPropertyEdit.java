/*
 * Undoable switch of a divider's dotted flag. The flag read at construction and the requested one
 * are stored, and undo or redo sets the old or new one, followed by listener notification from the
 * base class.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvDivider;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class DottedPropertyEdit extends AbstractComponentPropertyEdit
{
	private boolean originalDotted;
	private boolean newDotted;

	public DottedPropertyEdit(OvComponent ovc, boolean dotted)
	{
		super(ovc);

		// Components other than dividers leave both flags false; undo and redo repeat the type
		// test and then change nothing.
		if (ovc instanceof OvDivider)
		{
			OvDivider ovd = (OvDivider) ovc;
			this.originalDotted = ovd.isDotted();

			this.newDotted = dotted;
		}
	}

	public void doUndoSub() throws CannotUndoException {
		OvComponent ovc = getComponent();
		if (ovc instanceof OvDivider)
		{
			OvDivider ovd = (OvDivider) ovc;
			ovd.setDotted(this.originalDotted);
		}
	}

	public void doRedoSub() throws CannotRedoException {
		OvComponent ovc = getComponent();
		if (ovc instanceof OvDivider)
		{
			OvDivider ovd = (OvDivider) ovc;
			ovd.setDotted(this.newDotted);
		}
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

	/**
	 * Used as the stem of the undo and redo labels, giving 'Undo Edit Dotted' and 'Redo Edit
	 * Dotted'.
	 */
	public String getPresentationName()
	{
		return "Edit Dotted";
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
