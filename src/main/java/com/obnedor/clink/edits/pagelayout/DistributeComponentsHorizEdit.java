/*
 * Undoable edit that spaces components evenly along x between the leftmost x and the furthest
 * right edge, keeping both extremes in place. The constructor sorts the caller's list in place by
 * x and keeps it, so placement follows left-to-right order. Redo records each original x by
 * internal id, measures the span and the total width, then lays the components out with equal
 * gaps. Undo reads those recorded x values back, so it needs a prior redo.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class DistributeComponentsHorizEdit extends AbstractLayoutUndoableEdit {

	private static final int NULL_COORD = -1;
	protected List<OvComponent> componentList;
	protected Map<Integer, Integer> originalXMap = new HashMap<Integer, Integer>();
	
	private int componentCount = 0;
	private int combinedComponentWidth = 0;
	/**
	 * Both extremes restart at NULL_COORD on each redo, meaning no component has been seen yet.
	 */
	private int leftMostX = NULL_COORD;
	private int rightMostXplusWidth = NULL_COORD;

	public DistributeComponentsHorizEdit(List<OvComponent> components) {
		sortListByX(components);
		componentList = components;
	}
	
	public void doDie() {
		componentList = null;
	}

	public void doUndo() throws CannotUndoException {
		Iterator<OvComponent> iter = componentList.iterator();
		while (iter.hasNext()) {
			OvComponent thisComponent = iter.next();
			// Relies on doRedo having stored an x for every component in the list.
			int origX = originalXMap.get(thisComponent.getInternalId()).intValue();
			thisComponent.setX(origX);
		}
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
	}

	public void doRedo() throws CannotRedoException {
		componentCount = 0;
		combinedComponentWidth = 0;
		leftMostX = NULL_COORD;
		rightMostXplusWidth = NULL_COORD;

		Iterator<OvComponent> iter = componentList.iterator();
		while (iter.hasNext()) {
			OvComponent thisComponent = iter.next();
			int thisX = thisComponent.getX();
			int thisW = thisComponent.getDrawnRegion().width;
			// The x values are recorded here, before any component is moved.
			originalXMap.put(new Integer(thisComponent.getInternalId()), new Integer(thisX));
			componentCount++;
			combinedComponentWidth += thisW;
			if (leftMostX == NULL_COORD  ||  thisX < leftMostX )
				leftMostX = thisX;
			if (rightMostXplusWidth == NULL_COORD  ||  thisX + thisW > rightMostXplusWidth)
				rightMostXplusWidth = thisX + thisW;
		}
		
		// An empty list leaves both extremes at NULL_COORD, so totalWidth is 0 and the layout loop
		// does nothing.
		componentCount = Math.max(componentCount, 1); // just in case
		int totalWidth = rightMostXplusWidth - leftMostX; 
		int totalGap = totalWidth - combinedComponentWidth;
		// For example, x 0 w 10, x 30 w 10 and x 100 w 20 give a span of 120, widths of 40 and a
		// total gap of 80, so eachGap is 40 and the components go to 0, 50 and 100. Any remainder
		// of the division is not placed.
		int eachGap = totalGap / Math.max(componentCount - 1, 1) ;  // n components have n - 1 gaps between them
		
		int currX = leftMostX;
		iter = componentList.iterator();
		while (iter.hasNext()) {
			OvComponent thisComponent = iter.next();
			thisComponent.setX(currX);
			// Each next x is this component's right edge plus one gap.
			currX += thisComponent.getDrawnRegion().width;
			currX += eachGap;
		}

		PageLayoutPanel.getActivePageLayoutPanel().repaint();
	}

	/**
	 * Sorts the given list itself, so the caller's list order changes too.
	 */
	private void sortListByX(List<OvComponent>components){
		Comparator<OvComponent> cmpr = new Comparator<OvComponent>(){
			public int compare(OvComponent ovc1, OvComponent ovc2){
				return ovc1.getX() - ovc2.getX();
			}	
		};
		Collections.sort(components, cmpr);
	}
	
	public boolean canUndo() {
		return true;
	}

	public boolean canRedo() {
		return true;
	}

	@Override
	public String getPresentationName(){
		return "Distribute Horizontal";
	}
	
}
