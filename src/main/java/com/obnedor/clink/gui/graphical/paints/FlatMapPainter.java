package com.obnedor.clink.gui.graphical.paints;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.graphical.BaseMapConfigs;
import com.obnedor.clink.gui.graphical.MapContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Shape;

/**
 * A flat MapPainter.  It is absolutely one color. 
 */
public class FlatMapPainter implements MapPainter {
	
	/**
	 * Constructs a new FlatMapPainter.
	 */
	protected FlatMapPainter() {
	}

	/**
	 * @see com.obnedor.clink.gui.graphical.paints.MapPainter#paint(java.awt.Shape, com.obnedor.clink.gui.graphical.MapContext, com.obnedor.clink.gui.graphical.BaseMapConfigs, java.awt.Color, com.obnedor.clink.document.Node, java.awt.Graphics2D)
	 */
	public void paint(Shape shape, MapContext ctx, BaseMapConfigs configs, Color baseColor, Node n,
			Graphics2D g) {
		// Only baseColor affects the result, so the page sizes and the fixed node type passed here
		// make no difference, including for sections.
		Paint paint= getPaint(ctx.x, ctx.y, configs.getPageW(), configs.getPageH(), baseColor, Node.TYPE_PAGE);
		g.setPaint(paint);
		g.fill(shape);
	}
	
	/**
	 * Returns the main Paint used.  This is absolutely flat.  This will be
	 * the same paint for all page or sections which use the same baseColor.
	 * @param x either the upper-left-hand corner of the page's rectangle, even
	 * though the page is really skewed, or the left-hand section's tab.
	 * @param y either the upper-left-hand corner of the page, even though
	 * the page is really skewed, or the variable <code>ly</code> which in the
	 * case of sections, is used to keep tracks of the multiple,
	 * vertical tabs of a section.
	 * @param w the width of the page or section
	 * @param h the height of the page or section
	 * @param baseColor the color of the page or section itself
	 * @param nodeType the type of the node
	 * @return just the Color itself, since it is flat.
	 */
	public Paint getPaint(int x, int y, int w, int h, Color baseColor, int nodeType) {
		// A Color is itself a Paint, so every call with the same baseColor returns that same
		// object and needs no cache.
		return baseColor;
	}
	
	/**
	 * Always returns the same.
	 * @see com.obnedor.clink.gui.graphical.paints.MapPainter#getDescription()
	 */
	public String getDescription() {
		return toString();
	}
	
	/**
	 * @see java.lang.Object#toString()
	 * @return "Flat"
	 */
	public String toString() { return "Flat"; }
	/**
	 * Returns a short key used for serialization.
	 * @see com.obnedor.clink.gui.graphical.paints.MapPainter#getId()
	 * @return "flat"
	 */
	public String getId() {
		// MapPainterManager.getPainterById matches on this value, so changing it stops stored ids
		// from finding this painter. Such ids then fall back to the default painter.
		return "flat";
	}
	/**
	 * @see com.obnedor.clink.gui.graphical.paints.MapPainter#getPageIconImage()
	 */
	public Image getPageIconImage() {
		return ImageCan.pageNoshadeImage;
	}
	/**
	 * @see com.obnedor.clink.gui.graphical.paints.MapPainter#getSectionIconImage()
	 */
	public Image getSectionIconImage() {
		return ImageCan.sectionClosedNoshadeImage;
	}
}
