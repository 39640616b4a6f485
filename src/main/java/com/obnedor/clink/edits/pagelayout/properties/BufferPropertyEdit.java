/*
 * Records a style bundle's four buffer values at construction together with the requested new
 * values. Undo writes back the recorded set and redo writes the new set, each through the base
 * class, which then notifies listeners.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class BufferPropertyEdit extends AbstractComponentPropertyEdit
{
	private int originalTopBuffer;
	private int originalBottomBuffer;
	private int originalLeftBuffer;
	private int originalRightBuffer;
	private int newTopBuffer;
	private int newBottomBuffer;
	private int newLeftBuffer;
	private int newRightBuffer;

	/**
	 * Reads the bundle's current buffers here, so it must be built before the new values are
	 * applied; the constructor only records the new values and does not set them.
	 */
	public BufferPropertyEdit(StyleElementBundle seb, int topBuffer, int bottomBuffer, int leftBuffer, int rightBuffer)
	{
		super(seb);

		this.originalTopBuffer = seb.getTopBuffer();
		this.originalBottomBuffer = seb.getBottomBuffer();
		this.originalLeftBuffer = seb.getLeftBuffer();
		this.originalRightBuffer = seb.getRightBuffer();
		this.newTopBuffer = topBuffer;
		this.newBottomBuffer = bottomBuffer;
		this.newLeftBuffer = leftBuffer;
		this.newRightBuffer = rightBuffer;

	}

	/**
	 * Sets all four sides in turn; only the bundle is touched, and the base class passes a null
	 * component to listeners for this edit.
	 */
	public void doUndoSub() throws CannotUndoException {
		this.getStyleElementBundle().setTopBuffer(originalTopBuffer);
		this.getStyleElementBundle().setBottomBuffer(originalBottomBuffer);
		this.getStyleElementBundle().setLeftBuffer(originalLeftBuffer);
		this.getStyleElementBundle().setRightBuffer(originalRightBuffer);
	}

	public void doRedoSub() throws CannotRedoException {
		this.getStyleElementBundle().setTopBuffer(newTopBuffer);
		this.getStyleElementBundle().setBottomBuffer(newBottomBuffer);
		this.getStyleElementBundle().setLeftBuffer(newLeftBuffer);
		this.getStyleElementBundle().setRightBuffer(newRightBuffer);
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
	 * Also the stem of the undo and redo labels below, giving 'Undo Edit Buffer' and 'Redo Edit
	 * Buffer'.
	 */
	public String getPresentationName()
	{
		return "Edit Buffer";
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
