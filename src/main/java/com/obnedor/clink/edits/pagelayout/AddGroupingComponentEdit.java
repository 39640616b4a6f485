/*
 * Adds a grouping to a list of groupings. Redo inserts it at the front of the list and undo
 * removes it. Each step repaints the active panel and tells layout listeners of the addition or
 * removal.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.document.LayoutComponentListenerManager;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;

import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class AddGroupingComponentEdit extends AbstractLayoutUndoableEdit {

	private List<OvGrouping> groupingComponentList;
	private OvGrouping grouping;

	public void doDie() {
		groupingComponentList = null;
		grouping = null;
	}

	public AddGroupingComponentEdit(List<OvGrouping> componentList, OvGrouping component) {
		this.groupingComponentList = componentList;
		this.grouping = component;
	}

	public void doUndo() throws CannotUndoException {
		groupingComponentList.remove(grouping);
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
		LayoutComponentListenerManager.notifyListenersComponentRemoved(grouping);
	}

	public void doRedo() throws CannotRedoException {
		// Index 0 puts the grouping at the front of the list rather than the end, so a redo always
		// returns it to that first position.
		groupingComponentList.add(0, grouping);
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
		LayoutComponentListenerManager.notifyListenersComponentAdded(grouping);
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
