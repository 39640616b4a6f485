/*
 * Records that a component's internal id joins a grouping. Redo adds the id to the grouping and
 * undo removes it, each followed by a repaint. Construction changes nothing, so the change first
 * takes effect on a redo.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class AddComponentToGroupingEdit extends AbstractLayoutUndoableEdit {

	/**
	 * Only the id is stored, so both constructors end in the same state whether given a component
	 * or its id.
	 */
	private int componentId;
	private OvGrouping grouping;

	public void doDie() {
		grouping = null;
	}

	public AddComponentToGroupingEdit(OvGrouping grouping, OvComponent component) {
		componentId = component.getInternalId();
		this.grouping = grouping;
	}

	public AddComponentToGroupingEdit(OvGrouping grouping, int componentId) {
		this.componentId = componentId;
		this.grouping = grouping;
	}

	public void doUndo() throws CannotUndoException {
		grouping.removeComponentId(componentId);
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
	}

	public void doRedo() throws CannotRedoException {
		grouping.addComponentId(componentId);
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

	public String getPresentationName() {
		return "Add to Border";
	}

}
