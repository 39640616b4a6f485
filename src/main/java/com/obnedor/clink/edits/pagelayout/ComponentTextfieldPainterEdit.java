/*
 * Undoable edit that switches the application-wide default textfield painter. The old painter is
 * read from the manager when the edit object is created, so the edit must be built before the new
 * painter is applied. Undo and redo each set the manager's default, repaint the main frame and
 * write the painter id into the document prefs.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.screenbuilder.widgets.paints.textfield.ComponentTextfieldPainter;
import com.obnedor.clink.screenbuilder.widgets.paints.textfield.ComponentTextfieldPainterManager;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

public class ComponentTextfieldPainterEdit extends AbstractUndoableEdit {
	private ComponentTextfieldPainter newTextfieldPainter;
	/**
	 * This initializer runs at construction and captures whichever default is current at that
	 * moment.
	 */
	private ComponentTextfieldPainter oldTextfieldPainter = ComponentTextfieldPainterManager.getDefaultPainter();
	
	@Override
	public void die() {
	}

	public ComponentTextfieldPainterEdit (ComponentTextfieldPainter mgr) {
		super();
		this.newTextfieldPainter = mgr;
	}
	
	@Override
	public void undo() throws CannotUndoException {
		ComponentTextfieldPainterManager.setDefaultPainter(oldTextfieldPainter);
		NavMaker.getFrame().repaint();
		// Storing the id in the document prefs keeps the saved setting in step with the painter
		// shown on screen.
		NavMaker.getDocumentPrefs().setWireframeTextfieldPainterId(oldTextfieldPainter.getId());
	}

	@Override
	public void redo() throws CannotRedoException {
		ComponentTextfieldPainterManager.setDefaultPainter(newTextfieldPainter);
		NavMaker.getFrame().repaint();
		NavMaker.getDocumentPrefs().setWireframeTextfieldPainterId(newTextfieldPainter.getId());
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
		return "Set textfield paint style to " + newTextfieldPainter.getDescription();
	}

	
}
