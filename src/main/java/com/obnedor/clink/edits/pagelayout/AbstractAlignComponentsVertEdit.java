/*
 * Base for edits that snap a list of components to a shared x value. Redo saves each component's x
 * under its internal id, sums x and width across the list, and then sets each x to what the
 * subclass's calculateNewX returns for those totals. Undo restores the saved x values. Both end by
 * repainting the active page layout panel.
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

public abstract class AbstractAlignComponentsVertEdit extends AbstractLayoutUndoableEdit {

	protected List<OvComponent> componentList;

	/**
	 * Written only by doRedo, so an undo relies on a preceding redo having stored an x for each
	 * component in the list.
	 */
	protected Map<Integer, Integer> originalXMap = new HashMap<Integer, Integer>();

	/**
	 *  Used by redo to determine the average x position
	 */
	private int componentCount = 0;
	private int xSum = 0;
	private int widthSum = 0;

	public AbstractAlignComponentsVertEdit(List<OvComponent> components) {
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
			int origX = originalXMap.get(thisComponent.getInternalId());
			thisComponent.setX(origX);
		}
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
	}

	public void doRedo() throws CannotRedoException {

		// Cleared at the start of every redo so that sums from an earlier redo do not carry over.
		componentCount = 0;
		xSum = 0;
		widthSum = 0;

		Iterator<OvComponent> iter = componentList.iterator();
		while(iter.hasNext()) {
			OvComponent thisComponent = iter.next();
			// The x is stored before any component moves, so undo returns to the position held
			// just before this redo.
			originalXMap.put(thisComponent.getInternalId(), thisComponent.getX());
			componentCount++;
			xSum += thisComponent.getX();
			widthSum += thisComponent.getWidth();
		}
		// For two components at x 10 and 30 with widths 20 and 40, the subclass receives count 2,
		// xSum 40 and widthSum 60. For an empty list it receives count 1 and both sums 0, so
		// dividing by the count stays valid.
		componentCount = Math.max(componentCount, 1);

		// The second loop moves components only after the totals cover the whole list, so every
		// component is placed from the same figures.
		iter = componentList.iterator();
		while(iter.hasNext()) {
			OvComponent thisComponent = iter.next();
			int newX = calculateNewX(componentCount, xSum, widthSum, thisComponent);
			thisComponent.setX(newX);
		}

		PageLayoutPanel.getActivePageLayoutPanel().repaint();

	}

	public abstract int calculateNewX(
			int componentCount,
			int xSum,
			int widthSum,
			OvComponent thisComponent);

	public boolean canUndo() {
		return true;
	}

	public boolean canRedo() {
		return true;
	}

	public String getPresentationName() {
		return "Align Vertical";
	}

}
