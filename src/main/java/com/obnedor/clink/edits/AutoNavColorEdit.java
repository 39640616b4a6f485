/*
 * Undoable change of one entry in a shared array of colors. The constructor records the entry's
 * current color as the old value, so it must run before the array is written, and an index outside
 * the array fails at construction. undo and redo write the old or new color into the same slot and
 * tell the ClickThruContainer singleton that navigation appearance changed.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.gui.clickthru.ClickThruContainer;

import java.awt.Color;

import javax.swing.undo.AbstractUndoableEdit;

public class AutoNavColorEdit extends AbstractUndoableEdit {
	private Color[] colorArray;
	private int arrayIndex;
	
	private Color newColor;
	private Color oldColor;
		
	public AutoNavColorEdit(Color[] colorArray, int index, Color newColor) {
		this.colorArray = colorArray;
		this.arrayIndex = index;
		this.newColor = newColor;
		this.oldColor = colorArray[index];
	}
	
	public void redo() {
		colorArray[arrayIndex] = newColor;		
		ClickThruContainer.getInstance().navAppearanceChanged();
	}
	
	public void undo() {
		colorArray[arrayIndex] = oldColor;		
		ClickThruContainer.getInstance().navAppearanceChanged();
	}
	
	public boolean canUndo() {
		return true;
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#canRedo()
	 */
	public boolean canRedo() {
		return true;
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#getPresentationName()
	 */
	public String getPresentationName() {
		return "Set Auto navigation Color";
	}

}
