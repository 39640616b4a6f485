/*
 * Undoable change of the image key on an image component. Construction stores the current key and
 * the requested one; undo or redo sets one of them, after which the base class notifies listeners.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvImage;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class ImageKeyPropertyEdit extends AbstractComponentPropertyEdit
{
	private String originalImageKey;
	private String newImageKey;

	public ImageKeyPropertyEdit(OvComponent ovc, String key)
	{
		super(ovc);

		// For a non-image component both keys stay null, and undo and redo skip the change by the
		// same type check.
		if (ovc instanceof OvImage)
		{
			OvImage ovtc = (OvImage) ovc;

			this.originalImageKey = ovtc.getImageKey();
			this.newImageKey = key;
		}
	}

	public void doUndoSub() throws CannotUndoException {
		OvComponent comp = this.getComponent();
		if (comp instanceof OvImage)
		{
			OvImage ovtc = (OvImage) comp;
			ovtc.setImageKey(this.originalImageKey);
		}
	}

	public void doRedoSub() throws CannotRedoException {
		OvComponent comp = this.getComponent();
		if (comp instanceof OvImage)
		{
			OvImage ovtc = (OvImage) comp;
			ovtc.setImageKey(this.newImageKey);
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
		// Yields the labels 'Undo Edit Image' and 'Redo Edit Image' below.
		return "Edit Image";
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
