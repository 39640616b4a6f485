/*
 * Undoable change of the clipart key on a clipart component. It holds the key read at construction
 * and the requested one; undo and redo set one or the other and let the base class notify
 * listeners.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.widgets.OvClipart;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class ClipartKeyPropertyEdit extends AbstractComponentPropertyEdit
{
	private String originalClipartKey;
	private String newClipartKey;

	public ClipartKeyPropertyEdit(OvComponent ovc, String key)
	{
		super(ovc);

		// If the component is not clipart, both keys stay null and the later type checks in undo
		// and redo skip the change.
		if (ovc instanceof OvClipart)
		{
			OvClipart ovtc = (OvClipart) ovc;

			this.originalClipartKey = ovtc.getClipartKey();
			this.newClipartKey = key;
		}
	}

	public void doUndoSub() throws CannotUndoException {
		OvComponent comp = this.getComponent();
		if (comp instanceof OvClipart)
		{
			OvClipart ovtc = (OvClipart) comp;
			ovtc.setClipartKey(this.originalClipartKey);
		}
	}

	/**
	 * Reapplies the requested key; construction only records it and does not set it on the
	 * component.
	 */
	public void doRedoSub() throws CannotRedoException {
		OvComponent comp = this.getComponent();
		if (comp instanceof OvClipart)
		{
			OvClipart ovtc = (OvClipart) comp;
			ovtc.setClipartKey(this.newClipartKey);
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

	public String getPresentationName()
	{
		return "Choose Clipart";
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
