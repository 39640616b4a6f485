/*
 * Menu action that switches the page layout's button painter through an undoable edit. When it is
 * invoked and activated, it builds a ComponentButtonPainterEdit for its painter, applies it by
 * calling redo, and then posts it to the model's undo support.
 */
package com.obnedor.clink.actions.pagelayout.painters;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.edits.pagelayout.ComponentButtonPainterEdit;
import com.obnedor.clink.screenbuilder.widgets.paints.button.ComponentButtonPainter;

import java.awt.event.ActionEvent;

/**
 *	Action to change the page layout button painter.
 */
public class ComponentButtonPainterAction extends BaseComponentPainterAction {
	
	
	/**
	 *	Button painter to use.
	 */
	private ComponentButtonPainter buttonPainter;
	
	
	/**
	 *	Constructor.
	 *	@param painter	Button painter to use
	 */
	public ComponentButtonPainterAction(ComponentButtonPainter painter) {
		
		// The painter's description serves both as the action's name and inside the tooltip text.
		super(painter.getDescription());
		setShortDescription("Change the button render style to " + painter.getDescription());
		
		buttonPainter = painter;
		
	}
	
	
	public void actionPerformed(ActionEvent e) {
		
		// An inactive action does nothing, so no edit reaches the undo history.
		if (!activated) return;
		
		ComponentButtonPainterEdit edit = new ComponentButtonPainterEdit(buttonPainter);
		
		// Calling redo applies the new painter right away. The edit is posted afterwards even if
		// this throws.
		try { edit.redo(); }
		catch(Exception ex) { }
		
		// Posting hands the already-applied edit to the model's undo support so that it can be
		// undone later.
		NavMaker.getModel().getUndoSupport().postEdit(edit);
		
		
	}
	
	
	public ComponentButtonPainter getComponentButtonPainter() { return buttonPainter; }
	
}
