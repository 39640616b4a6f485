/*
 * Declares what a page-layout surface must provide to the editor: holding OvComponent widgets and
 * OvGrouping groups, painting them onto a Graphics, reporting the canvas size, and moving a
 * component up or down the stacking order. It also ties the surface to its document Node, its
 * LayoutComponents, an undo dispatcher and a display label, and lets it read attributes from XML.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.UndoDispatcher;
import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;

public interface Layoutable {
	void addComponent(OvComponent comp);
	void restoreComponent(OvComponent comp);
	
	Iterator<OvComponent> getReverseAllComponentIterator();
	Iterator<OvComponent> getAllComponentIterator();
	
	Iterator<OvComponent> getComponentIterator();
	void drawComponents(Graphics g);
	Dimension getComponentCanvasSize();
	
	LayoutComponents getCurrentLayoutComponents();
	
	void removeGroupingComponent(OvGrouping grouping);
	void removeComponents(List<OvComponent> components);
	int sendComponentBackward(OvComponent comp);
	int sendComponentToBack(OvComponent comp);
	int bringComponentForward(OvComponent comp);
	int bringComponentToFront(OvComponent comp);
	void addAttributesFromXml(Attributes attrs);

	void putLayoutComponents(LayoutComponents lComp);
	void addGroupingComponent(OvGrouping gComp);
	UndoDispatcher getUndoDispatcher();
	Iterator<OvGrouping> getGroupingIterator();
	
	Node getParent();
	
	String getDisplayLabel();
}
