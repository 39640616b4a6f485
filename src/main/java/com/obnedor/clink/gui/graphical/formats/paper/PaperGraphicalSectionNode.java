package com.obnedor.clink.gui.graphical.formats.paper;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeMapColors;
import com.obnedor.clink.gui.graphical.MapConfigs;
import com.obnedor.clink.gui.graphical.MapContext;
import com.obnedor.clink.prefs.Prefs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Class that manages the mapping to draw a Section
 */

public class PaperGraphicalSectionNode extends PaperGraphicalNode {
		
	/**	
	 * The method that manages the mapping to draw a Section
	 * @param n   the node to draw
	 * @param ctx the current context for the drawing
	 * @param c   the navlet's page and section configuration object
	 * @param g   the 2d graphics
	 * @return Point with the extent of the drawn label
	 */
	@Override
	public Point drawNode(Node n, MapContext ctx, MapConfigs c, Graphics2D g)
	{
		// c must be a PaperMapConfigs; any other type throws ClassCastException.
		PaperMapConfigs configs = (PaperMapConfigs)c;
		
		boolean isSelected = c.showSelected() && (n == NavMaker.getDocument().getSelectedNode());
		
		Stroke stroke = isSelected ? hiLitStroke : normalStroke;
		g.setStroke(stroke);
		Color thisFgColor = isSelected ? Prefs.getInstance().getSelectionColor() : configs.getStdFgColor();
		//BEGIN DETERMINE SECTION SHAPE
		 Shape polyShape = getSectionPoly(ctx, configs);
		 Color baseColor = getBaseColor(n, configs);
		 //END
		  
		configs.getSectionPainter().paint(polyShape, ctx, configs, baseColor, n, g);
		 
		g.setColor(thisFgColor);
			g.draw(polyShape);
		//END SECTION DRAW
		 
		g.setFont(configs.getSectionFont());

		// The lock and connector come after the outline, and the label comes last so its
		// background box lies on top.
		drawProtected(n, ctx, configs, g);
	 	
	 	if (n.getFirstChild() != null) {
	 		drawVertConnector(n, ctx, configs, g);
	 	}
	 	
		Point pt = drawLabel(n, g, ctx, configs);
		return pt;
	}
	


	/**
	 * Seven points: a tab of width sectionTabW at the top left, then the body down to a sloped
	 * bottom edge that is skew minus 1 higher at the left. The start at x+1 and the final y+1
	 * leave a one-pixel bevel at the top-left corner.
	 */
	private Polygon getSectionPoly(MapContext ctx, PaperMapConfigs configs) {
		int x = ctx.x;
		int y = ctx.y;
		return new Polygon(new int[] {x + 1, 
												x + configs.sectionTabW, 
												x + configs.sectionTabW, 
												x + configs.getSectionW(), 
												x + configs.getSectionW(), 
												x, 
												x 
												}, 
								  	new int[] {y + 0, 
								  				y + configs.sectionTabEndH, 
								  				y + configs.sectionTabEndH + configs.sectionTabH, 
								  				y + configs.getSectionSkewDiff() + configs.sectionTabH, 
								  				y + configs.getSectionH(), 
								  				y + (configs.getSectionH() - configs.getSectionSkewDiff()) + 1, 
								  				y + 1
												}, 
	 								  			7);
	}
	
	/**
	 * An explicit map color wins. With the default color and inheritance on, the nearest
	 * ancestor's color is used; otherwise the section background.
	 */
	private Color getBaseColor(Node n, PaperMapConfigs configs) {
		Color color = configs.getSectionBgColor();
		NodeMapColors mapColors = n.getMapColors();
		if (!mapColors.useDefaultMapColor)
			color = mapColors.mapColor;				
		else {
			if (mapColors.inheritParentMapColor) {
			// if inherit is on, drill down to parent and collect first one, if found
			// otherwise, no color, default that is
				Color c = drillDownForParentColor(n);
				if (c != null) {
					color = c;
				}
			}
		}
		return color;
	}

}
