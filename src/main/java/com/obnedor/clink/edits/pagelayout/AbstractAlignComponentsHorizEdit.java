/*
 * Base for edits that snap a list of components to a shared y value. Redo records each component's
 * current y by internal id and totals y and height over the whole list. It then asks the
 * subclass's calculateNewY for each component's new y and sets it. Undo writes the recorded y
 * values back, and both steps repaint the active page layout panel.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public abstract class AbstractAlignComponentsHorizEdit extends AbstractLayoutUndoableEdit {

	protected List<OvComponent> componentList;

	/**
	 * Keyed by internal id and filled only in doRedo, so undo needs a prior redo to have recorded
	 * an entry for every listed component.
	 */
	protected Map<Integer, Integer> originalYMap = new HashMap<Integer, Integer>();

	/**
	 *  Used by redo to determine the average y position
	 */
	private int componentCount = 0;
	private int ySum = 0;
	private int heightSum = 0;

	public AbstractAlignComponentsHorizEdit(List<OvComponent> components) {
		this.componentList = components;
	}

	@Override
	public void doDie() {
		componentList = null;
	}

	public void doUndo() throws CannotUndoException {
		Iterator<OvComponent> iter = componentList.iterator();
		while(iter.hasNext()) {
			OvComponent thisComponent = iter.next();
			int origY = originalYMap.get(thisComponent.getInternalId());
			thisComponent.setY(origY);
		}
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
	}

	public void doRedo() throws CannotRedoException {

		// Reset on each redo so that a repeated redo does not add onto the totals left by the
		// previous one.
		componentCount = 0;
		ySum = 0;
		heightSum = 0;

		Iterator<OvComponent> iter = componentList.iterator();
		while(iter.hasNext()) {
			OvComponent thisComponent = iter.next();
			// Recorded before anything moves; a later redo overwrites the entry with whatever y
			// the component has at that time.
			originalYMap.put(thisComponent.getInternalId(), thisComponent.getY());
			componentCount++;
			ySum += thisComponent.getY();
			heightSum += thisComponent.getHeight();
		}
		// An empty list leaves the count at zero, and clamping it to 1 keeps a subclass that
		// divides by componentCount from dividing by zero.
		componentCount = Math.max(componentCount, 1);

		// A separate pass is needed because every new y depends on totals over the whole list,
		// which are only complete once the first loop ends.
		iter = componentList.iterator();
		while(iter.hasNext()) {
			OvComponent thisComponent = iter.next();
			int newY = calculateNewY(componentCount, ySum, heightSum, thisComponent);
			thisComponent.setY(newY);
		}

		PageLayoutPanel.getActivePageLayoutPanel().repaint();

	}

	public abstract int calculateNewY(
			int componentCount,
			int ySum,
			int heightSum,
			OvComponent thisComponent);

	public boolean canUndo() {
		return true;
	}

	public boolean canRedo() {
		return true;
	}

	public String getPresentationName() {
		return "Align Horizontal";
	}

}
