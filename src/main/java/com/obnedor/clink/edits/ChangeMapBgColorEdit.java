/*
 * Undoable change of the background color for either pages or sections in a map configuration. The
 * node type picks the target: TYPE_PAGE selects the page color and any other value the section
 * color. The same test is used when the constructor reads the old color, when undo or redo writes
 * a value, and in the label.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.graphical.BaseMapConfigs;

import java.awt.Color;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

public class ChangeMapBgColorEdit extends AbstractUndoableEdit {
	
	
	private Color oldBgColor;
	private Color newBgColor;
	private BaseMapConfigs configs;
	private int nodeType;
	
	
	public ChangeMapBgColorEdit(Color font, BaseMapConfigs configs, int nodeType) {
		super();
		this.configs = configs;
		this.nodeType = nodeType;
		this.newBgColor = font;
		this.oldBgColor = (nodeType == Node.TYPE_PAGE) ? configs.getPageBgColor() : configs.getSectionBgColor();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#undo()
	 */
	public void undo() throws CannotUndoException {
		if (nodeType == Node.TYPE_PAGE) {
			configs.setPageBgColor(oldBgColor);
		} else {
			configs.setSectionBgColor(oldBgColor);
		}		
	}
	
	public void redo() throws CannotRedoException {
		if (nodeType == Node.TYPE_PAGE) {
			configs.setPageBgColor(newBgColor);
		} else {
			configs.setSectionBgColor(newBgColor);
		}
	}
	 
    
    /**
     * Returning false from addEdit and replaceEdit keeps each color change a separate step, so
     * consecutive changes are not merged into one undo.
     */
    public boolean addEdit(UndoableEdit e) {
		return false;
	}
	
	public boolean replaceEdit(UndoableEdit e) {
		return false;		
	}
	 	
	
	
	public boolean canUndo() {
		return true;
	}
	
	public boolean canRedo() {
		return true;
	}
	
	public String getPresentationName() {
		return "Change " + (nodeType == Node.TYPE_PAGE ? "Page" : "Section") + " Background Color";
	}
}
