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
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A glass MapPainter.  It fills the node with a dark-to-light gradient and
 * lays a white highlight gradient over its top half.
 */
public class GlassMapPainter implements MapPainter {
	/**
	 * These caches save calling darker() and brighter() on every paint. Entries keyed by a Color
	 * may vanish once nothing else references that Color; they are then simply recomputed.
	 */
	private Map<Color, Color> colorToDarkerMap = new WeakHashMap<Color, Color>();
	private Map<Color, Color> colorToLighterMap = new WeakHashMap<Color, Color>();
	
	/**
	 * The highlight fades from opaque white to fully transparent white. Because the RGB stays the
	 * same, only the alpha changes along the gradient.
	 */
	private final Color hiliteColor = new Color(255, 255, 255, 255);
	private final Color hiliteColorTrans = new Color(255, 255, 255, 0);
	
	/**
	 * Constructs a new GlassMapPainter.
	 */
	protected GlassMapPainter() {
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
		
		// Type 1 takes the page skew and any other type the section skew. With the PaperMapConfigs
		// defaults these are 0 and 6.
		int skew = nodeType == Node.TYPE_PAGE ? configs.getPageSkewDiff() : configs.getSectionSkewDiff();
		// Integer division, so an odd skew loses a pixel: 5 gives 2. Example: bounds (0,0,28,30)
		// with skew 6 puts the clip's lower edge at y 18 on the right and y 12 on the left.
		int skewHalf = skew / 2;
		
		// Upper half of the bounds, with its lower edge tilted by the skew
		Shape glowClip = new Polygon(
				new int[] { shapeBounds.x, shapeBounds.x + w, shapeBounds.x + w, shapeBounds.x },
				new int[] { shapeBounds.y, shapeBounds.y, shapeBounds.y + (h/2) + skewHalf, shapeBounds.y + (h/2) - skewHalf }, 
				4);
		
		// The full fill must come first, because the highlight is painted over it.
		Paint paint = getFullPaint(shapeBounds.x, shapeBounds.y, w, h, skew, baseColor, nodeType);	
		g.setPaint(paint);
		g.fill(shape);

		paint = getGlowPaint(shapeBounds.x, shapeBounds.y, w, h, skew, baseColor, nodeType, configs);
		// clip() intersects with the current clip, so the highlight never spills outside the
		// caller's clip.
		g.clip(glowClip);
		g.setPaint(paint);
		g.fill(shape);
		g.setClip(origClip);
	}
	
	/**
	 * Returns the base Paint used to fill the entire rectangle of the page or section.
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
	 * @return the Paint object of this style
	 */
	public  Paint getFullPaint(int x, int y, int w, int h, int skewDiff, Color baseColor, int nodeType) {
		Color darkerColor = colorToDarkerMap.get(baseColor);
		if(darkerColor == null) {
			darkerColor = baseColor.darker();
			colorToDarkerMap.put(baseColor, darkerColor);
		}
		Color lighterColor = colorToLighterMap.get(baseColor);
		if(lighterColor == null) {
			lighterColor = baseColor.brighter();
			colorToLighterMap.put(baseColor, lighterColor);
		}
		// The gradient runs from darker at (x + skew, y) to lighter at (x, y + h), so its
		// direction leans by the skew. Being acyclic, it holds the end colors beyond those points.
		return new GradientPaint(x + skewDiff, y, darkerColor, x, y+h, lighterColor);
	}
	
	/**
	 * Returns the highlight Paint laid over the top half of the page or section.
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
		// In print mode the highlight ends in the opaque baseColor instead of transparent white.
		Color secondColor = configs.isPrintMode() ? baseColor : hiliteColorTrans;
		// The gradient ends at half height, matching the lower edge of glowClip.
		return new GradientPaint(x + skewDiff / 2, y, hiliteColor, x, y + (h / 2), secondColor);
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
	 * @return "Glass"
	 */
	public String toString() { return "Glass"; }
	/**
	 * Returns a short key used for serialization.
	 * @see com.obnedor.clink.gui.graphical.paints.MapPainter#getId()
	 * @return "glass"
	 */
	public String getId() {
		return "glass";
	}
	/**
	 * @see com.obnedor.clink.gui.graphical.paints.MapPainter#getPageIconImage()
	 */
	public Image getPageIconImage() {
		return ImageCan.pageGlassImage;
	}
	/**
	 * @see com.obnedor.clink.gui.graphical.paints.MapPainter#getSectionIconImage()
	 */
	public Image getSectionIconImage() {
		return ImageCan.sectionClosedGlassImage;
	}
}
