package com.obnedor.clink.screenbuilder;

import com.obnedor.clink.document.LayoutComponents;

import java.awt.Dimension;
import java.awt.Point;

/**
 * setOn(false) releases the canvas in both implementations, so the sizing calls need setOn(true)
 * first.
 */
public interface LayoutComponentEditor {

	// description:
	// this is an editor for editing the contents of the LayoutComponents
	public void setCanvasSize(Dimension dim);

	public void setSize(Dimension dim);

	public LayoutComponents getLayoutComponents();

	public void setLayoutComponents(LayoutComponents layoutComponents);

	public void setTargetLocation(Point p);

	// turns this editor on ( show it ) or off (and dispose of
	// the elements within it)
	public void setOn(boolean on);

}
