/*
 * Makes a grouping contain a component within one layout version by storing a one-off change on
 * that version instead of changing the grouping itself. The constructor works out the new contains
 * list and the one it replaces. Redo puts the new change into the version's change list. Undo puts
 * the old one back, or removes the new one when there was none.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class AddComponentToGroupingInVersionEdit extends AbstractLayoutUndoableEdit {

	private int componentId;
	private OvGrouping grouping;
	private LayoutVersion version;
	private OneOffChange change;
	private OneOffChange previousChange;

	public void doDie() {
		grouping = null;
		version = null;
		change = null;
		previousChange = null;
	}

	public AddComponentToGroupingInVersionEdit(OvGrouping grouping, OvComponent component, LayoutVersion lv) {
		componentId = component.getInternalId();
		this.grouping = grouping;
		version = lv;
		createChange();
	}

	public AddComponentToGroupingInVersionEdit(OvGrouping grouping, int componentId, LayoutVersion lv) {
		this.componentId = componentId;
		this.grouping = grouping;
		version = lv;
		createChange();
	}

	/**
	 * Reads the version's current contains entry once, at construction. Later changes to that
	 * entry are not seen by this edit.
	 */
	private void createChange() {
		Object o = version.getChangeList().getChangeFor(grouping.getInternalId(), OneOffChange.CHANGE_KEY_GROUPING_CONTAINS);
		if (o != null) {
			// The stored value must be an int array, or this cast throws.
			int[] existingContains = (int[]) o;
			int len = existingContains.length;
			boolean doAdd = true;
			for (int i = 0; i < len; i++) {
				if (existingContains[i] == componentId) {
					doAdd = false;
					break;
				}
			}
			// For an existing entry of 4 and 7 with component 9, change holds 4, 7, 9 and
			// previousChange holds 4, 7. If 9 is already present, change stays null and undo and
			// redo do nothing.
			if (doAdd) {
				int[] newContains = new int[len + 1];
				System.arraycopy(existingContains, 0, newContains, 0, len);
				newContains[len] = componentId;
				change = new OneOffChange(grouping.getInternalId(), OneOffChange.CHANGE_KEY_GROUPING_CONTAINS, newContains);
				previousChange = new OneOffChange(grouping.getInternalId(), OneOffChange.CHANGE_KEY_GROUPING_CONTAINS, existingContains);
			}
		} else {
			// With no existing entry there is nothing to restore, so previousChange stays null and
			// undo removes this change instead.
			change = new OneOffChange(grouping.getInternalId(), OneOffChange.CHANGE_KEY_GROUPING_CONTAINS, new int[] { componentId });
		}
	}

	public void doUndo() throws CannotUndoException {
		// A null change means the component was already in the list, so neither the change list
		// nor the panel is touched.
		if (change != null) {
			if (previousChange != null)
				version.getChangeList().putOneOffChange(previousChange);
			else
				version.getChangeList().removeOneOffChange(change);
			PageLayoutPanel.getActivePageLayoutPanel().repaint();
		}
	}

	public void doRedo() throws CannotRedoException {
		if (change != null) {
			version.getChangeList().putOneOffChange(change);
			PageLayoutPanel.getActivePageLayoutPanel().repaint();
		}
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
		return "Add to Border";
	}

}
