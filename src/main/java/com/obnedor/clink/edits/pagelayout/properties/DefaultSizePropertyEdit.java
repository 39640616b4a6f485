/*
 * Undoable resize of a component to a given width and height, keeping the size read at
 * construction so undo can restore it. Both directions repaint the active page layout panel after
 * setting the size.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class DefaultSizePropertyEdit extends AbstractComponentPropertyEdit
{

	private int origWidth;
	private int origHeight;
	private int newWidth;
	private int newHeight;

	/**
	 * Unlike the other component edits there is no type check, so any component kind is sized, and
	 * its current size is read directly.
	 */
	public DefaultSizePropertyEdit(OvComponent component, int newWidth, int newHeight) {
		super(component);
		this.origWidth = component.getWidth();
		this.origHeight = component.getHeight();
		this.newWidth = newWidth;
		this.newHeight = newHeight;
	}

	@Override
	public void doUndoSub() throws CannotUndoException {
		getComponent().setWidthAndHeight(origWidth, origHeight);
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
	}

	@Override
	public void doRedoSub() throws CannotRedoException {
		getComponent().setWidthAndHeight(newWidth, newHeight);
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
	}

	@Override
	public boolean canUndo() {
		return true;
	}

	@Override
	public boolean canRedo() {
		return true;
	}

	@Override
	public String getPresentationName() {
		return "Set to Default Size";
	}
}
