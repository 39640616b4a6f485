/*
 * Undoable change of the checked state of a checkable layout component: the old state is captured
 * at construction, and undo or redo set the old or new state back.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.widgets.OvCheckable;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class CheckedPropertyEdit extends AbstractComponentPropertyEdit
{
	private boolean originalChecked;
	private boolean newChecked;

	public CheckedPropertyEdit(OvComponent ovc, boolean selected)
	{
		super(ovc);

		// For a component that is not checkable, both fields stay false, and undo and redo do
		// nothing because they repeat the same type test.
		if (ovc instanceof OvCheckable)
		{
			OvCheckable ovck = (OvCheckable) ovc;

			this.originalChecked = ovck.isChecked();
			this.newChecked = selected;
		}
	}

	public void doUndoSub() throws CannotUndoException {
		OvComponent ovc = getComponent();
		if (ovc instanceof OvCheckable)
		{
			OvCheckable ovck = (OvCheckable) ovc;
			ovck.setChecked(this.originalChecked);
		}
	}

	public void doRedoSub() throws CannotRedoException {
		OvComponent ovc = getComponent();
		if (ovc instanceof OvCheckable)
		{
			OvCheckable ovck = (OvCheckable) ovc;
			ovck.setChecked(this.newChecked);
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
	 * Base text for the undo and redo labels, which prefix it with 'Undo ' or 'Redo '.
	 */
	public String getPresentationName()
	{
		return "Edit Checked";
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
