/*
 * Undoable edit that switches the application-wide default button painter. The old painter is read
 * from the manager when the edit object is created, so the edit must be built before the new
 * painter is applied. Undo and redo each set the manager's default, repaint the main frame and
 * write the painter id into the document prefs.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.screenbuilder.widgets.paints.button.ComponentButtonPainter;
import com.obnedor.clink.screenbuilder.widgets.paints.button.ComponentButtonPainterManager;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

public class ComponentButtonPainterEdit extends AbstractUndoableEdit {
	private ComponentButtonPainter newButtonPainter;
	/**
	 * This initializer runs at construction and captures whichever default is current at that
	 * moment.
	 */
	private ComponentButtonPainter oldButtonPainter = ComponentButtonPainterManager.getDefaultPainter();
	
	@Override
	public void die() {
	}

	public ComponentButtonPainterEdit (ComponentButtonPainter mgr) {
		super();
		this.newButtonPainter = mgr;
	}
	
	@Override
	public void undo() throws CannotUndoException {
		ComponentButtonPainterManager.setDefaultPainter(oldButtonPainter);
		NavMaker.getFrame().repaint();
		// Storing the id in the document prefs keeps the saved setting in step with the painter
		// shown on screen.
		NavMaker.getDocumentPrefs().setWireframeButtonPainterId(oldButtonPainter.getId());
	}

	@Override
	public void redo() throws CannotRedoException {
		ComponentButtonPainterManager.setDefaultPainter(newButtonPainter);
		NavMaker.getFrame().repaint();
		NavMaker.getDocumentPrefs().setWireframeButtonPainterId(newButtonPainter.getId());
	}
	
	/**
	 * Returning false keeps each painter change as its own undo step instead of merging it with
	 * edits that follow.
	 */
	public boolean addEdit(UndoableEdit e){
		return false;
	}

	public boolean replaceEdit(UndoableEdit e) {
		return false;
	}

	/**
	 * Undo and redo are always reported as available, whatever the base class's state.
	 */
	public boolean canUndo() {
		return true;
	}

	public boolean canRedo() {
		return true;
	}

	public String getPresentationName() {
		return "Set button paint style to " + newButtonPainter.getDescription();
	}

	
}
