/*
 * Records adding one component to a component list as an undoable step. Building the edit changes
 * nothing, so the caller applies it with redo, which appends the component, repaints the active
 * layout panel and tells the listeners it was added. Undo reverses those steps and also deselects
 * the component.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.document.LayoutComponentListenerManager;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Adds a component to the end of a component list, for the whole node. Creating it adds nothing;
 * redo does the add.
 */
public class AddComponentEdit extends AbstractLayoutUndoableEdit {

	/**
	 * The caller's own list is kept, not a copy, so add and remove act directly on it.
	 */
	private List<OvComponent> componentList;
	private OvComponent component;

	/**
	 * Drops both references once the edit is discarded; undo or redo must not run after this.
	 */
	public void doDie() {
		componentList = null;
		component = null;
	}

	public AddComponentEdit(List<OvComponent> componentList, OvComponent component) {
		this.componentList = componentList;
		this.component = component;
	}

	public void doUndo() throws CannotUndoException {
		// List.remove(Object) takes out the first entry equal to the component; if none is found
		// the list stays as it is, but listeners are still told of a removal.
		componentList.remove(component);
		// Deselected so the active selection does not keep a component that is no longer in the
		// list.
		PageLayoutSelectionModel.getActiveInstance().removeSelectedComponent(component);
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
		LayoutComponentListenerManager.notifyListenersComponentRemoved(component);
	}

	public void doRedo() throws CannotRedoException {
		// Appended at the end; the selection is not changed.
		componentList.add(component);
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
		LayoutComponentListenerManager.notifyListenersComponentAdded(component);
	}

	/**
	 * Always true, so redo can apply the edit right after it is built.
	 */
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
		return "Add";
	}

	@Override
	public String getUndoPresentationName() {
		return "Undo " + getPresentationName();
	}

	@Override
	public String getRedoPresentationName() {
		return "Redo " + getPresentationName();
	}

}
