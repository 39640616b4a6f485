package com.obnedor.clink.gui.graphical.paints;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.graphical.BaseMapConfigs;
import com.obnedor.clink.gui.graphical.MapContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;

/**
 * This is the interface used to paint a node on the graphical view.
 */
public interface MapPainter {

	/**
	 * Paints the given page or section.
	 * @param shape the shape of the page or section
	 * @param ctx the MapContext which contains the x and y coordinates of this
	 * node
	 * @param configs the BaseMapConfigs which contains the size and look of pages
	 * and sections on the graphical view
	 * @param baseColor the color of this page or section
	 * @param n the Node being painted;
	 * this lets us know if we're drawing a page or a section
	 * @param g the Graphics2D instance to use to do the drawing 
	 */
	public void paint(Shape shape, MapContext ctx, BaseMapConfigs configs, Color baseColor, Node n, Graphics2D g);

	/**
	 * Returns a short description of this painter.
	 * @return a short description of this painter
	 */
	public String getDescription();

	/**
	 * Returns a short key used for serialization.
	 * @return a short key identifying this painter
	 */
	public String getId();
	
	/**
	 * Returns the page icon image
	 * @return the page icon image
	 */
	public Image getPageIconImage();
	
	/**
	 * Returns the section icon image
	 * @return the section icon image
	 */
	public Image getSectionIconImage();
}
