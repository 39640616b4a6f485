package com.obnedor.clink.gui;

/**
 * The row stack of the editor panels (node widgets, component lists, field panels). It lays out
 * exactly as RowLayout: one visible component per row, top to bottom, with the given gap between
 * rows, stretched to the container's width when stretch is on.
 */
public class MainEditorLayout extends RowLayout {

	public MainEditorLayout() {
		super();
	}

	public MainEditorLayout(boolean stretch) {
		super(stretch);
	}

	public MainEditorLayout(int gap) {
		super(gap);
	}

	public MainEditorLayout(int gap, boolean stretch) {
		super(gap, stretch);
	}
}
