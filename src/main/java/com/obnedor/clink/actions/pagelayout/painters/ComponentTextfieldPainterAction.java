/*
 * Menu action that switches the page layout's textfield painter through an undoable edit. When it
 * is invoked and activated, it builds a ComponentTextfieldPainterEdit for its painter, applies it
 * by calling redo, and then posts it to the model's undo support.
 */
package com.obnedor.clink.actions.pagelayout.painters;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.edits.pagelayout.ComponentTextfieldPainterEdit;
import com.obnedor.clink.screenbuilder.widgets.paints.textfield.ComponentTextfieldPainter;

import java.awt.event.ActionEvent;

/**
 *	Action to change the page layout textfield painter.
 */
public class ComponentTextfieldPainterAction extends BaseComponentPainterAction {
	
	
	/**
	 *	Textfield painter to use.
	 */
	private ComponentTextfieldPainter textfieldPainter;
	
	
	/**
	 *	Constructor.
	 *	@param painter	Textfield painter to use
	 */
	public ComponentTextfieldPainterAction(ComponentTextfieldPainter painter) {
		
		// The painter's description serves both as the action's name and inside the tooltip text.
		super(painter.getDescription());
		setShortDescription("Change the textfield render style to " + painter.getDescription());
		
		textfieldPainter = painter;
		
	}
	
	
	public void actionPerformed(ActionEvent e) {
		
		// An inactive action returns before building any edit, so nothing is applied or added to
		// the undo history.
		if (!activated) return;
		
		ComponentTextfieldPainterEdit edit = new ComponentTextfieldPainterEdit(textfieldPainter);
		
		// Calling redo applies the new painter right away. The edit is posted afterwards even if
		// this throws.
		try { edit.redo(); }
		catch(Exception ex) { }
		
		// Posting hands the already-applied edit to the model's undo support so that it can be
		// undone later.
		NavMaker.getModel().getUndoSupport().postEdit(edit);
		
		
	}
	
	
	public ComponentTextfieldPainter getComponentTextfieldPainter() { return textfieldPainter; }
	
}
