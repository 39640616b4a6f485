package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.document.LayoutComponentListenerManager;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Adds a component to a component list for one layout version. Redo ties the component to the
 * version, sets its own visible flag false and appends it to the list. It also puts a one-off
 * change into the version's change list that carries true for the visible key under the
 * component's id. Undo reverses each of these steps and updates the selection and layout
 * listeners.
 */
public class AddComponentToVersionEdit extends AbstractLayoutUndoableEdit {

	private List<OvComponent> componentList;
	private OvComponent component;
	private LayoutVersion version;
	private OneOffChange change;

	public void doDie() {
		componentList = null;
		component = null;
		version = null;
		change = null;
	}

	public AddComponentToVersionEdit(List<OvComponent> componentList, OvComponent component, LayoutVersion version) {
		this.componentList = componentList;
		this.component = component;
		this.version = version;
		// The change is built once and reused, so each redo puts the same object and undo can
		// remove exactly that object.
		this.change = new OneOffChange(component.getInternalId(), OneOffChange.CHANGE_KEY_VISIBILE, new Boolean(true));
	}

	public void doUndo() throws CannotUndoException {
		// Removal is by equality and takes the first match. Redo appends, so undoing right after a
		// redo removes the entry it added.
		componentList.remove(component);
		version.getChangeList().removeOneOffChange(change);
		// The component is dropped from the active selection so that the selection does not keep a
		// component that is no longer in the list.
		PageLayoutSelectionModel.getActiveInstance().removeSelectedComponent(component);
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
		LayoutComponentListenerManager.notifyListenersComponentRemoved(component);
	}

	public void doRedo() throws CannotRedoException {
		// The version is set before the component joins the list and the change is stored, so
		// listeners told of the addition see it bound to this version.
		component.setCurrVersion(version);
		component.setVisible(false);
		componentList.add(component);
		version.getChangeList().putOneOffChange(change);
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
		LayoutComponentListenerManager.notifyListenersComponentAdded(component);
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
		return "Add";
	}

	@Override
	public String getUndoPresentationName() {
		// Gives "Undo Add" and "Redo Add".
		return "Undo " + getPresentationName();
	}

	@Override
	public String getRedoPresentationName() {
		return "Redo " + getPresentationName();
	}

}
