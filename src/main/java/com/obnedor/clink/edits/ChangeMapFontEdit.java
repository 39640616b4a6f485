/*
 * Undoable change of the font used for pages or sections in a map configuration. A node type equal
 * to TYPE_PAGE targets the page font and every other type the section font. The constructor reads
 * the current font of that target as the old value, so it must be built before the new font is
 * applied.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.graphical.BaseMapConfigs;

import java.awt.Font;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

public class ChangeMapFontEdit extends AbstractUndoableEdit {
	
	private Font oldFont;
	private Font newFont;
	private BaseMapConfigs configs;
	private int nodeType;
	
	public ChangeMapFontEdit(Font font, BaseMapConfigs configs, int nodeType) {
		super();
		this.configs = configs;
		this.nodeType = nodeType;
		this.newFont = font;
		this.oldFont = (nodeType == Node.TYPE_PAGE) ? configs.getPageFont() : configs.getSectionFont();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.undo.AbstractUndoableEdit#undo()
	 */
	public void undo() throws CannotUndoException {
		if (nodeType == Node.TYPE_PAGE) {
			configs.setPageFont(oldFont);
		} else {
			configs.setSectionFont(oldFont);
		}
	}
	
	public void redo() throws CannotRedoException {
		if (nodeType == Node.TYPE_PAGE) {
			configs.setPageFont(newFont);
		} else {
			configs.setSectionFont(newFont);
		}
	}
	 
    /**
     * Refusing both kinds of merge keeps each font change as its own undo step.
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
	
	/**
	 * The label names Page or Section by the same type test used for the target.
	 */
	public String getPresentationName() {
		return "Change " + (nodeType == Node.TYPE_PAGE ? "Page" : "Section") + " Font";
	}
}
