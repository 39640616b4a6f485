/*
 * Records a change of a component's assigned style as one undoable step. The constructor snapshots
 * the component's current style, and the two sub-step methods write either that snapshot or the
 * requested style back onto the component.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Edits the style assigned to a component. A null style means no style is assigned.
 */
public class AssignedStyleEdit extends AbstractComponentPropertyEdit
{
	private Style originalStyle;
	private Style newStyle;

	public AssignedStyleEdit(OvComponent ovc, Style style)
	{
		super(ovc);

		// The original is read here, so the edit must be built before the new style is set; built
		// after, both fields would hold the new style and undo would change nothing.
		this.originalStyle = ovc.getAssignedStyle();
		this.newStyle = style;
	}

	public void doUndoSub() throws CannotUndoException {
		this.getComponent().setAssignedStyle(this.originalStyle);
	}

	public void doRedoSub() throws CannotRedoException {
		this.getComponent().setAssignedStyle(this.newStyle);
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
		return "Style";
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
