package com.obnedor.clink.gui.graphical.paints;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.graphical.BaseMapConfigs;
import com.obnedor.clink.gui.graphical.MapContext;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Shape;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A shaded MapPainter.  It fills the node with a gradient between the
 * base color and a darker shade of it.
 */
public class ShadedMapPainter implements MapPainter {
	/**
	 * Caches darker() per base color. An entry may drop once its key Color is no longer
	 * referenced, and is then recomputed.
	 */
	private Map<Color, Color> colorToDarkerMap = new WeakHashMap<Color, Color>();

	/**
	 * Constructs a new ShadedMapPainter.
	 */
	protected ShadedMapPainter() {
	}

	/**
	 * @see com.obnedor.clink.gui.graphical.paints.MapPainter#paint(java.awt.Shape, com.obnedor.clink.gui.graphical.MapContext, com.obnedor.clink.gui.graphical.BaseMapConfigs, java.awt.Color, com.obnedor.clink.document.Node, java.awt.Graphics2D)
	 */
	public void paint(Shape shape, MapContext ctx, BaseMapConfigs configs, Color baseColor, Node n,
			Graphics2D g) {
		int nodeType = n.getType();
		// Position comes from ctx and size from configs, not from the shape's bounds. The section
		// skew is passed for pages too, but getPaint ignores it for type 1.
		Paint paint= getPaint(ctx.x, ctx.y, nodeType == Node.TYPE_PAGE ? configs.getPageW() : configs.getSectionW(), nodeType == Node.TYPE_PAGE ? configs.getPageH() : configs.getSectionH(), configs.getSectionSkewDiff(), baseColor, n.getType());
		g.setPaint(paint);
		g.fill(shape);
	}
	
	/**
	 * Returns the Paint used to fill this page or section.
	 * @param x either the upper-left-hand corner of the page's rectangle, even
	 * though the page is really skewed, or the left-hand section's tab.
	 * @param y either the upper-left-hand corner of the page, even though
	 * the page is really skewed, or the variable <code>ly</code> which in the
	 * case of sections, is used to keep tracks of the multiple,
	 * vertical tabs of a section.
	 * @param w the width of the page or section
	 * @param h the height of the page or section
	 * @param sectionSkewDiff how skewed this node is
	 * @param baseColor the color of the page or section itself
	 * @param nodeType the type of the node
	 * @return a gradient between the baseColor and a darker shade of it
	 */
	public  Paint getPaint(int x, int y, int w, int h, int sectionSkewDiff, Color baseColor, int nodeType) {
		Color darkerColor = colorToDarkerMap.get(baseColor);
		if(darkerColor == null) {
			darkerColor = baseColor.darker();
			colorToDarkerMap.put(baseColor, darkerColor);
		}
		// For pages the gradient is centered on y: with y 100 and h 34, it runs from darker at 83
		// to baseColor at 117. For sections it runs from baseColor at y + h / 2 to darker at y +
		// h, starting skew / 2 to the right. Being acyclic, it shows solid baseColor above y + h /
		// 2.
		return nodeType == Node.TYPE_PAGE ? new GradientPaint(x, y - h / 2, darkerColor, x, y + h / 2, baseColor) : new GradientPaint(x + sectionSkewDiff / 2, y + h / 2, baseColor, x, y + h, darkerColor);
		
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
	 * @return "Shaded"
	 */
	public String toString() { return "Shaded"; }
	/**
	 * Returns a short key used for serialization.
	 * @see com.obnedor.clink.gui.graphical.paints.MapPainter#getId()
	 * @return "shaded"
	 */
	public String getId() {
		return "shaded";
	}
	/**
	 * @see com.obnedor.clink.gui.graphical.paints.MapPainter#getPageIconImage()
	 */
	public Image getPageIconImage() {
		return ImageCan.pageImage;
	}
	/**
	 * @see com.obnedor.clink.gui.graphical.paints.MapPainter#getSectionIconImage()
	 */
	public Image getSectionIconImage() {
		return ImageCan.sectionClosedImage;
	}
}
