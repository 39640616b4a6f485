/*
 * Undoable swap of a style's map from component class to style element bundle. The caller passes
 * the map from before the change, and the constructor reads the style's map at that moment as the
 * after state, so the edit must be built after the change has been applied to the style. undo and
 * redo set one map or the other back on the style.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class AdjustComponentsForStyleEdit extends AbstractUndoableEdit {

	private Style style;
	private Map<Class<? extends OvComponent>, StyleElementBundle> oldStyleElementForClassMap;
	private Map<Class<? extends OvComponent>, StyleElementBundle> newStyleElementForClassMap;
	
	public AdjustComponentsForStyleEdit(Style style, Map<Class<? extends OvComponent>, StyleElementBundle> oldStyleElementForClassMap) {
		this.style = style;
		this.oldStyleElementForClassMap = oldStyleElementForClassMap;
		this.newStyleElementForClassMap = style.getStyleElementForClassMap();
	}
	
	public void undo() throws CannotUndoException {
		style.setStyleElementForClassMap(oldStyleElementForClassMap);		
	}

	public void redo() throws CannotRedoException {		
		style.setStyleElementForClassMap(newStyleElementForClassMap);		
	}
	
	public boolean canUndo() {
		return true;
	}
			
	public boolean canRedo() {
		return true;
	}
	
	public String getPresentationName() {
		return "Modify components in style";
	}
}
