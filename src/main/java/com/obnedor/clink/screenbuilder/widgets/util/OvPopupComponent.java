/*
 * Base for popup overlays: it contributes no HTML, image, cursor or peer, reports its type as
 * "popup", and keeps a popup parent and an offset. drawToScreen forwards to render(Graphics,
 * NodeGraphicsContext), which is empty here, not to the abstract render(Graphics). Subclasses must
 * supply that one-argument render and removeAndDestroy.
 */
package com.obnedor.clink.screenbuilder.widgets.util;

import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.PopuppableComponent;
import com.obnedor.clink.sitestructure.ExportStructureOptions;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public abstract class OvPopupComponent extends OvComponent implements
		MouseListener, MouseMotionListener {

	protected PopuppableComponent popupParent;
	protected Dimension offset; 

	/**
	 * Popups add no markup when the screen is exported.
	 */
	@Override
	public void appendHtml(StringBuilder sb, int indentLevel, int _x, int _y,
			Graphics g, NodeGraphicsContext ctx, ExportStructureOptions exportOpts) {
		return; // silently ignore this command
	}

	@Override
	public String getCursorImageName() {
		return null; // no image wanted
	}

	@Override
	public String getDescription() {
		return "Popup"; 
	}

	@Override
	public String getImageName() {
		return null; // no image wanted
	}

	@Override
	public Component getRenderedPeer() {
		return null; // no peer at screen generation
	}

	@Override
	public String getTypeId() {
		return "popup";
	}

	public void setPopupParent(PopuppableComponent parent) {
		popupParent = parent;
	}
	
	public abstract void removeAndDestroy();
	
	@Override
	public synchronized void drawToScreen(Graphics g, NodeGraphicsContext ctx) {
	    render(g, ctx);
	}

	protected abstract void render(Graphics g);
	
	@Override
	protected void render(Graphics g, NodeGraphicsContext ctx) {
		// Do nothing here
	}

	/**
	 * @return the offset
	 */
	public Dimension getOffset() {
		return offset;
	}

	/**
	 * @param offset
	 *            the offset to set
	 */
	public void setOffset(Dimension offset) {
		// The Dimension is stored as given, so later changes the caller makes to it show through;
		// null is accepted.
		this.offset = offset;
	}

}
