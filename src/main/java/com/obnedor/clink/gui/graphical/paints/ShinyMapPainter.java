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
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * A shiny MapPainter.  It fills the node with its flat base color and lays
 * a white highlight gradient over its top half.
 */
public class ShinyMapPainter implements MapPainter {
	
	/**
	 * The highlight starts slightly translucent (alpha 235), so the base color shows faintly even
	 * at the top edge.
	 */
	private final Color hiliteColor = new Color(255, 255, 255, 235);
	private final Color hiliteColorTrans = new Color(255, 255, 255, 0);
	
	/**
	 * Constructs a new ShinyMapPainter.
	 */
	protected ShinyMapPainter() {
	}

	/**
	 * @see com.obnedor.clink.gui.graphical.paints.MapPainter#paint(java.awt.Shape, com.obnedor.clink.gui.graphical.MapContext, com.obnedor.clink.gui.graphical.BaseMapConfigs, java.awt.Color, com.obnedor.clink.document.Node, java.awt.Graphics2D)
	 */
	public void paint(Shape shape, MapContext ctx, BaseMapConfigs configs, Color baseColor, Node n, Graphics2D g) {
		int nodeType = n.getType();
		// Kept so the clip can be restored after the highlight; otherwise later drawing would stay
		// confined to glowClip.
		Shape origClip = g.getClip();

		Rectangle shapeBounds = shape.getBounds();
		int w = shapeBounds.width;
		int h = shapeBounds.height;
		
		// Type 1 takes the page skew and any other type the section skew. Halving uses integer
		// division, so an odd skew loses a pixel.
		int skew = nodeType == Node.TYPE_PAGE ? configs.getPageSkewDiff() : configs.getSectionSkewDiff();
		int skewHalf = skew / 2;
		
		// Upper half of the bounds, with its lower edge tilted by the skew
		Shape glowClip = new Polygon(
				new int[] { shapeBounds.x, shapeBounds.x + w, shapeBounds.x + w, shapeBounds.x },
				new int[] { shapeBounds.y, shapeBounds.y, shapeBounds.y + (h/2) + skewHalf, shapeBounds.y + (h/2) - skewHalf }, 
				4);
		
		// A flat base fill first, then the highlight over it; reversing the order would cover the
		// highlight.
		Paint paint = getFullPaint(shapeBounds.x, shapeBounds.y, w, h, skew, baseColor, nodeType);	
		g.setPaint(paint);
		g.fill(shape);

		paint = getGlowPaint(shapeBounds.x, shapeBounds.y, w, h, skew, baseColor, nodeType, configs);
		// clip() intersects with the caller's clip rather than replacing it.
		g.clip(glowClip);
		g.setPaint(paint);
		g.fill(shape);
		g.setClip(origClip);
	}
	
	/**
	 * Returns the base Paint used to fill the entire rectangle of the page or section.
	 * In this case, this style returns simply the baseColor, which is flat.
	 * @param x either the upper-left-hand corner of the page's rectangle, even
	 * though the page is really skewed, or the left-hand section's tab.
	 * @param y either the upper-left-hand corner of the page, even though
	 * the page is really skewed, or the variable <code>ly</code> which in the
	 * case of sections, is used to keep tracks of the multiple,
	 * vertical tabs of a section.
	 * @param w the width of the page or section
	 * @param h the height of the page or section
	 * @param skewDiff the number of pixels difference between the tops and bottoms of the rectangle
	 * @param baseColor the color of the page or section itself
	 * @param nodeType the type of the node
	 * @return the Paint object - in this case simply the baseColor, since it is flat.
	 */
	public  Paint getFullPaint(int x, int y, int w, int h, int skewDiff, Color baseColor, int nodeType) {
		return baseColor;
	}
	
	/**
	 * Returns the highlight Paint laid over the top half of the page or section,
	 * on top of the fill from <code>getFullPaint()</code>.
	 * @param x either the upper-left-hand corner of the page's rectangle, even
	 * though the page is really skewed, or the left-hand section's tab.
	 * @param y either the upper-left-hand corner of the page, even though
	 * the page is really skewed, or the variable <code>ly</code> which in the
	 * case of sections, is used to keep tracks of the multiple,
	 * vertical tabs of a section.
	 * @param w the width of the page or section
	 * @param h the height of the page or section
	 * @param skewDiff the number of pixels difference between the tops and bottoms of the rectangle
	 * @param baseColor the color of the page or section itself
	 * @param nodeType the type of the node
	 * @param configs the configs; in print mode the highlight fades to the baseColor
	 * @return the Paint object of this style
	 */
	public  Paint getGlowPaint(int x, int y, int w, int h, int skewDiff, Color baseColor, int nodeType, BaseMapConfigs configs) {
		Color secondColor = configs.isPrintMode() ? baseColor : hiliteColorTrans;
		// The gradient ends at a third of the height while glowClip reaches about half. Example:
		// for h 30 it fades by y + 10, and the rest of the clip shows secondColor. That is
		// invisible on screen and matches the fill in print mode.
		return new GradientPaint(x + skewDiff / 2, y, hiliteColor, x, y + (h / 3), secondColor);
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
	 * @return "Shiny"
	 */
	public String toString() { return "Shiny"; }
	/**
	 * Returns a short key used for serialization.
	 * @see com.obnedor.clink.gui.graphical.paints.MapPainter#getId()
	 * @return "shiny"
	 */
	public String getId() {
		return "shiny";
	}
	/**
	 * @see com.obnedor.clink.gui.graphical.paints.MapPainter#getPageIconImage()
	 */
	public Image getPageIconImage() {
		return ImageCan.pageShinyImage;
	}
	/**
	 * @see com.obnedor.clink.gui.graphical.paints.MapPainter#getSectionIconImage()
	 */
	public Image getSectionIconImage() {
		return ImageCan.sectionClosedShinyImage;
	}
}
