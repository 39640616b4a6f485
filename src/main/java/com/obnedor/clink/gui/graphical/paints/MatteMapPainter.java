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
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A matte MapPainter.  It fades from a lighter shade to a darker shade from
 * top to bottom.
 */
public class MatteMapPainter implements MapPainter {
	/**
	 * Per-painter caches of the brighter and darker shades. Entries can drop once their key Color
	 * is unreferenced elsewhere, and are then recomputed.
	 */
	private Map<Color, Color> colorToDarkerMap = new WeakHashMap<Color, Color>();
	private Map<Color, Color> colorToLighterMap = new WeakHashMap<Color, Color>();

	/**
	 * Constructs a new MatteMapPainter.
	 */
	protected MatteMapPainter() {
	}

	/**
	 * @see com.obnedor.clink.gui.graphical.paints.MapPainter#paint(java.awt.Shape, com.obnedor.clink.gui.graphical.MapContext, com.obnedor.clink.gui.graphical.BaseMapConfigs, java.awt.Color, com.obnedor.clink.document.Node, java.awt.Graphics2D)
	 */
	public void paint(Shape shape, MapContext ctx, BaseMapConfigs configs, Color baseColor, Node n,
			Graphics2D g) {
		
		int nodeType = n.getType();
		// Both halves are clipped separately, so the original clip is needed to reset between and
		// after them.
		Shape origClip = g.getClip();

		Rectangle shapeBounds = shape.getBounds();
		int w = shapeBounds.width;
		int h = shapeBounds.height;
		
		// The two rectangles split at h / 2 with no gap or overlap: for h 31 the top covers 15
		// rows and the bottom starts at row 15. The bottom rectangle reaches past the bounds, but
		// the fill stays within shape.
		Shape topClip = new Rectangle(shapeBounds.x, shapeBounds.y, w, h / 2); 
		Shape bottomClip = new Rectangle(shapeBounds.x, shapeBounds.y + (h / 2), w, h); 
		
		Paint paint = getTopPaint(shapeBounds.x, shapeBounds.y, w, h, baseColor, nodeType);	
		g.clip(topClip);
		g.setPaint(paint);
		g.fill(shape);
		// Restoring here is required: clipping bottomClip on top of topClip would intersect to
		// nothing, and the bottom half would never be drawn.
		g.setClip(origClip);
		
		paint = getBottomPaint(shapeBounds.x, shapeBounds.y, w, h, baseColor, nodeType);	
		g.clip(bottomClip);
		g.setPaint(paint);
		g.fill(shape);
		g.setClip(origClip);
	}
	
	/**
	 * Returns the Paint used for the top half of the page or section.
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
	 * @return a gradient from a lighter shade to the baseColor
	 */
	public  Paint getTopPaint(int x, int y, int w, int h, Color baseColor, int nodeType) {
		Color lighterColor = colorToLighterMap.get(baseColor);
		if(lighterColor == null) {
			lighterColor = baseColor.brighter();
			colorToLighterMap.put(baseColor, lighterColor);
		}
		// The top ends in baseColor at y + h / 2, where the bottom gradient starts, so the two
		// halves meet without a seam.
		return new GradientPaint(x, y, lighterColor, x, y + (h / 2), baseColor);

	}

	/**
	 * Returns the Paint used for the bottom half of the page or section.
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
	 * @return a gradient from the baseColor to a darker shade
	 */
	public  Paint getBottomPaint(int x, int y, int w, int h, Color baseColor, int nodeType) {
		Color darkerColor = colorToDarkerMap.get(baseColor);
		if(darkerColor == null) {
			darkerColor = baseColor.darker();
			colorToDarkerMap.put(baseColor, darkerColor);
		}
		// The gradient runs from baseColor at mid-height to the darker shade at the bottom edge.
		// The skew is not used, so both gradients are vertical.
		return new GradientPaint(x, y + (h / 2), baseColor, x, y + h, darkerColor);
		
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
	 * @return "Matte"
	 */
	public String toString() { return "Matte"; }
	/**
	 * Returns a short key used for serialization.
	 * @see com.obnedor.clink.gui.graphical.paints.MapPainter#getId()
	 * @return "matte"
	 */
	public String getId() {
		return "matte";
	}
	/**
	 * @see com.obnedor.clink.gui.graphical.paints.MapPainter#getPageIconImage()
	 */
	public Image getPageIconImage() {
		return ImageCan.pageMatteImage;
	}
	/**
	 * @see com.obnedor.clink.gui.graphical.paints.MapPainter#getSectionIconImage()
	 */
	public Image getSectionIconImage() {
		return ImageCan.sectionClosedMatteImage;
	}
}
