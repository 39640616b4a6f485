/*
 * Adds a grouping to a list of groupings for one layout version. Redo binds the grouping to the
 * version, sets its own visible flag false, inserts it at the front of the list and stores a
 * one-off change with true for the visible key. Undo only takes the grouping out of the list and
 * repaints.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;

import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class AddGroupingComponentToVersionEdit extends AbstractLayoutUndoableEdit {

	private List<OvGrouping> groupingComponentList;
	private OvGrouping grouping;
	private LayoutVersion version;
	private OneOffChange change;

	public void doDie() {
		groupingComponentList = null;
		grouping = null;
		version = null;
		change = null;
	}

	public AddGroupingComponentToVersionEdit(List<OvGrouping> componentList, OvGrouping component, LayoutVersion version) {
		this.groupingComponentList = componentList;
		this.grouping = component;
		this.version = version;
		// Built once in the constructor and put again on every redo.
		this.change = new OneOffChange(component.getInternalId(), OneOffChange.CHANGE_KEY_VISIBILE, new Boolean(true));
	}

	public void doUndo() throws CannotUndoException {
		// Only list membership is reversed here. The one-off change stored by redo stays in the
		// version's change list, and no listeners are notified.
		groupingComponentList.remove(grouping);
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
	}

	public void doRedo() throws CannotRedoException {
		grouping.setCurrVersion(version);
		grouping.setVisible(false);
		groupingComponentList.add(0, grouping);
		version.getChangeList().putOneOffChange(change);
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
		return "Create Border";
	}

}
