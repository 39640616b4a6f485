/*
 * Holds a display name paired with the AWT component that edits it, plus two flags saying whether
 * that editor should stretch horizontally or vertically; values are stored through the constructor
 * or setters and returned unchanged.
 */
package com.obnedor.clink.gui.pagelayout;

import java.awt.Component;

/**
 * This class bundles labels and field editors together.
 */
public class PropertyEditorField {
	private String name;
	private Component editor;
	/**
	 * Both stretch flags start false, so an editor stretches in neither direction until a setter
	 * turns it on.
	 */
	private boolean stretchEditorVertically = false;
	private boolean stretchEditorHorizontally = false;

	/**
	 * Leaves name and editor null until setName and setEditor are called.
	 */
	public PropertyEditorField() {
		// default constructor
	}

	public PropertyEditorField(String name, Component editor) {
		this.name = name;
		this.editor = editor;
	}

	public Component getEditor() {
		return editor;
	}

	public void setEditor(Component editor) {
		this.editor = editor;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean stretchEditorHorizontally() {
		return stretchEditorHorizontally;
	}

	public void setStretchEditorHorizontally(boolean stretchEditorHorizontally) {
		this.stretchEditorHorizontally = stretchEditorHorizontally;
	}

	public boolean stretchEditorVertically() {
		return stretchEditorVertically;
	}

	public void setStretchEditorVertically(boolean stretchEditorVertically) {
		this.stretchEditorVertically = stretchEditorVertically;
	}
}
