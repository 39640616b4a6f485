/*
 * Draws one page node in the paper map style, stepping through the layers in order. It picks the
 * stroke and outline color from the selection state and the fill color from the node's own or an
 * inherited color. It then paints the page outline, either once or as three stacked smaller sheets
 * for multi-page templates. Next it adds optional overlays: form fields for entry forms and a
 * globe for external content. It finishes with the shared lock, the child connector and the label.
 * The label's extent Point is returned to the caller.
 */
package com.obnedor.clink.gui.graphical.formats.paper;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeMapColors;
import com.obnedor.clink.document.PageNode;
import com.obnedor.clink.gui.graphical.MapConfigs;
import com.obnedor.clink.gui.graphical.MapContext;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.util.ColorUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

/**
 * Class that manages the mapping to draw a Page
 */

public class PaperGraphicalPageNode extends PaperGraphicalNode {
	/**
	 * These two colors are used only for the globe marker shown on external-content pages.
	 */
	private Color earthBlueColor = new Color(51,51,204);//btw pastel blue and pastel turquiose
	private Color earthGreenColor = new Color(51,153,51);//kinda kelly green

	/**	
	 * The method that manages the mapping to draw a Page
	 * @param n   the node to draw
	 * @param ctx the current context for the drawing
	 * @param mc  the navlet's page and section configuration object
	 * @param g   the 2d graphics
	 * @return Point with the extent of the drawn label
	 */
	@Override
	public Point drawNode(Node n, MapContext ctx, MapConfigs mc, Graphics2D g)
	{
		// The cast requires the paper-format configs; any other MapConfigs type throws
		// ClassCastException here.
		PaperMapConfigs configs = (PaperMapConfigs)mc;
		int currX = ctx.x;
		int currY = ctx.y;

		// A node counts as selected only if the configs allow showing selection and it is the very
		// same object as the document's selected node.
		boolean isSelected = mc.showSelected() && (n == NavMaker.getDocument().getSelectedNode());
		Stroke stroke = isSelected ? hiLitStroke : normalStroke;
		g.setStroke(stroke); 
		Color thisFgColor = isSelected ? Prefs.getInstance().getSelectionColor() : configs.getStdFgColor();
		//BEGIN PAGE DRAW
		Color baseColor = getBaseColor(n, configs);
		PageNode pageNode = (PageNode)n;
		// The three sheets are painted back to front, so each nearer sheet covers the one behind
		// it. With pageW 32 the offset is 4, so the sheets sit at offsets 8, 4 and 0. Each sheet
		// is 24 wide, so the back one reaches x+32, the full page width.
		if (pageNode.isMultiPageTemplate()) {
			//back parallel one
			int diff = Math.max(2,configs.getPageW()/8);
			Shape pageShapeMult = getMultiPagePoly(ctx, configs, 2*diff);
			configs.getPagePainter().paint(pageShapeMult, ctx, configs, baseColor, n, g);
			g.setColor(thisFgColor);
			g.draw(pageShapeMult);
			//middle parallel one
			pageShapeMult = getMultiPagePoly(ctx, configs, diff);
			configs.getPagePainter().paint(pageShapeMult, ctx, configs, baseColor, n, g);
			g.setColor(thisFgColor);
			g.draw(pageShapeMult);
			//top
			pageShapeMult = getMultiPagePoly(ctx, configs, 0);
			configs.getPagePainter().paint(pageShapeMult, ctx, configs, baseColor, n, g);
			g.setColor(thisFgColor);
			g.draw(pageShapeMult);
		}
		else {
			Shape pageShape = getPagePoly(ctx, configs);
			configs.getPagePainter().paint(pageShape, ctx, configs, baseColor, n, g);
			g.setColor(thisFgColor);
			g.draw(pageShape);
		}
		//END PAGE DRAW
		g.setFont(configs.getPageFont());
		// Entry forms get two ovals and two slanted text boxes, filled with a brighter base color
		// and outlined in a darker base color, or in the selection color when selected.
		if (pageNode.isEntryForm()) {
			g.setColor(thisFgColor);
			int myOvalW = configs.getOvalW();
			int myOvalH = configs.getOvalH();
			int myOval1Y = configs.getOval1Y();
			int myOval2Y = configs.getOval2Y();
			int myTxbxEndX = configs.getTxbxEndX();
			int myTxbxY1 = configs.getTxbxY1();
			int myTxbxY2 = configs.getTxbxY2();
			int myTxbxY3 = configs.getTxbxY3();
			int myTxbxY4 = configs.getTxbxY4();
			int myTxbx2Y1 = configs.getTxbx2Y1();
			int myTxbx2Y2 = configs.getTxbx2Y2();
			int myTxbx2Y3 = configs.getTxbx2Y3();
			int myTxbx2Y4 = configs.getTxbx2Y4();
			// Multi-page sheets are drawn at 6/8 size, so the form's sizes and y positions shrink
			// by the same factor. The x offsets from getOvalX and getTxbxStartX are used unscaled.
			if (pageNode.isMultiPageTemplate()) {
				myOvalW = Math.round(configs.getOvalW() * 6f/8f);
				myOvalH = Math.round(configs.getOvalH() * 6f/8f);
				myOval1Y = Math.round(configs.getOval1Y() * 6f/8f);
				myOval2Y = Math.round(configs.getOval2Y() * 6f/8f);
				myTxbxEndX = Math.round(configs.getTxbxEndX() * 6f/8f);
				myTxbxY1 = Math.round(configs.getTxbxY1() * 6f/8f);
				myTxbxY2 = Math.round(configs.getTxbxY2() * 6f/8f);
				myTxbxY3 = Math.round(configs.getTxbxY3() * 6f/8f);
				myTxbxY4 = Math.round(configs.getTxbxY4() * 6f/8f);
				myTxbx2Y1 = Math.round(configs.getTxbx2Y1() * 6f/8f);
				myTxbx2Y2 = Math.round(configs.getTxbx2Y2() * 6f/8f);
				myTxbx2Y3 = Math.round(configs.getTxbx2Y3() * 6f/8f);
				myTxbx2Y4 = Math.round(configs.getTxbx2Y4() * 6f/8f);
			}
			g.setColor(ColorUtil.getBrighterColor(baseColor));
			g.fillOval(currX+configs.getOvalX(),currY+myOval1Y, myOvalW, myOvalH);
			g.fillOval(currX+configs.getOvalX(),currY+myOval2Y, myOvalW, myOvalH);
			g.fillPolygon(new int[]{currX+configs.getTxbxStartX(),currX+myTxbxEndX,currX+myTxbxEndX,currX+configs.getTxbxStartX()},
							  new int[]{currY+myTxbxY1,currY+myTxbxY2,currY+myTxbxY3,currY+myTxbxY4},
							  4
			);
			g.fillPolygon(new int[]{currX+configs.getTxbxStartX(),currX+myTxbxEndX,currX+myTxbxEndX,currX+configs.getTxbxStartX()},
							  new int[]{currY+myTxbx2Y1,currY+myTxbx2Y2,currY+myTxbx2Y3,currY+myTxbx2Y4},
							  4
			);
			if (isSelected) {
				g.setColor(Prefs.getInstance().getSelectionColor());
			}
			else 
				g.setColor(baseColor.darker());
			g.drawOval(currX+configs.getOvalX(),currY+myOval1Y, myOvalW, myOvalH);
			g.drawOval(currX+configs.getOvalX(),currY+myOval2Y, myOvalW, myOvalH);
			g.drawPolygon(new int[]{currX+configs.getTxbxStartX(),currX+myTxbxEndX,currX+myTxbxEndX,currX+configs.getTxbxStartX()},
							  new int[]{currY+myTxbxY1,currY+myTxbxY2,currY+myTxbxY3,currY+myTxbxY4},
							  4
			);
			g.drawPolygon(new int[]{currX+configs.getTxbxStartX(),currX+myTxbxEndX,currX+myTxbxEndX,currX+configs.getTxbxStartX()},
							  new int[]{currY+myTxbx2Y1,currY+myTxbx2Y2,currY+myTxbx2Y3,currY+myTxbx2Y4},
							  4
			);
			// Restores the standard foreground before the later overlays.
			g.setColor(configs.getStdFgColor());
		}
		
		//=========================
		//DRAW EXTERNAL CONTENT MARKER
		//=========================
		if (pageNode.isExternalSiteContent()) {
			g.setColor(earthBlueColor);
			// The globe is half the page width across and sits in the lower-right corner, lifted
			// by half the skew. With pageW 32, pageH 40 and skew 8 it is 16 wide, at x+16 and
			// y+20. The order is fill, continent, then outline, so the outline stays on top.
			int ovalW = (int)(configs.getPageW() * 0.5);
			int ovalH = ovalW;
			int ovalX = currX + (((configs.getPageW()) - ovalW));
			int ovalY = currY + ((configs.getPageH()) - ovalH) - (int)(configs.getPageSkewDiff() * .5);
			g.fillOval(ovalX, ovalY, ovalW, ovalH);
			g.setColor(earthGreenColor);
			g.fill(getContinent(ovalX, ovalY, ctx, configs));
			g.setColor(configs.getStdFgColor());
			g.drawOval(ovalX, ovalY, ovalW, ovalH);
		}
	
		// The lock, connector and label come after the body so they sit on top of it; the label
		// goes last so its background patch covers anything beneath.
		drawProtected(n, ctx, configs, g);
	 	
	 	if (n.getFirstChild() != null) {
	 		drawVertConnector(n, ctx, configs, g);
	 	}
	 	
		Point pt = drawLabel(n, g, ctx, configs);
		return pt;
	}

	// from top point clock wise
	private Polygon getPagePoly(MapContext ctx, PaperMapConfigs configs) {
		// Five points, clockwise from top-left. The top edge slopes down by the skew and is cut by
		// a folded corner, the right edge drops to the bottom-right, and the bottom-left is raised
		// by the skew, which gives the page its slant.
		int pageCornerY = ctx.y + Math.round(configs.getPageSkewDiff() * 0.75f);
		return new Polygon(new int[] {ctx.x + 0, 
												ctx.x + configs.getPageW() - configs.pageCornerWH, 
												ctx.x + configs.getPageW(), 
												ctx.x + configs.getPageW(), 
												ctx.x + 0
												},
							  	new int[] {ctx.y + 0, 
							  				pageCornerY,
							  				ctx.y + configs.getPageSkewDiff() + configs.pageCornerWH, 
							  				ctx.y + configs.getPageH(), 
							  				ctx.y + (configs.getPageH() - configs.getPageSkewDiff())
							  				}, 
							  				5);
								
	}

	/**
	 * Same five-point outline at 6/8 of the page size, shifted by offset on both axes. Skew is a
	 * third of the width and the corner a quarter. With pageW 32 and pageH 40 the sheet is 24 by
	 * 30 with skew 8 and corner 6, so the points are (0,0), (18,6), (24,14), (24,30), (0,22) plus
	 * the offset.
	 */
	private Polygon getMultiPagePoly(MapContext ctx, PaperMapConfigs configs, int offset) {
		int x = ctx.x + offset;
		int y = ctx.y + offset;
		int multiPageW = configs.getPageW() * 6/8;
		int multiPageH = configs.getPageH() * 6/8;
		int multiPageSkewDiff = Math.round(multiPageW/3f);
		int multiPageCornerY = y + Math.round(multiPageSkewDiff * 0.75f);
		int multiPageCornerWH = Math.round(multiPageW/4f);
		return new Polygon(new int[] {x + 0, 
												x + multiPageW - multiPageCornerWH, 
												x + multiPageW, 
												x + multiPageW, 
												x + 0
											  },
									  new int[] {y + 0, 
									  				multiPageCornerY,
									  				y + multiPageSkewDiff + multiPageCornerWH, 
									  				y + multiPageH, 
									  				y + (multiPageH - multiPageSkewDiff)
									  			}, 
									  			5);
								
	}
	
	/**
	 * An explicit node color wins. Otherwise, if inherit is on and an ancestor supplies one, that
	 * color is used. Otherwise the configured page background is used. The node's map colors must
	 * be non-null here.
	 */
	private Color getBaseColor(Node n, PaperMapConfigs configs) {
		Color color = configs.getPageBgColor();
		NodeMapColors mapColors = n.getMapColors();
		if (!mapColors.useDefaultMapColor)
			color = mapColors.mapColor;				
		else {
			if (mapColors.inheritParentMapColor) {
				Color c = drillDownForParentColor(n);
				if (c != null) {
					color = c;
				}
			}
		}
		return color;
	}
	
	/**
	 * A closed continent shape scaled by half the page width (the globe's diameter), starting a
	 * fifth down and a quarter in from the globe's corner. With pageW 32, meaz is 16 and ctrDist
	 * 4. The curve ends then run, relative to the start, through (5,0), (7,3), (5,9), (3,9), (1,5)
	 * and back to (0,0).
	 */
	private Shape getContinent(int x, int y, MapContext ctx, PaperMapConfigs configs) {
		GeneralPath path = new GeneralPath();
		int meaz = configs.getPageW()/2; //'m e a s u r e'
		x = x + meaz/4;
		y = y + meaz/5;
		int ctrDist = meaz/4;
		int x2 = x;
		int y2 = y;
		{
			path.moveTo(x,y);//top 
			{
				int ctrX = x;
				int ctrY = y;
				x = x + meaz/3;
				int ptX = x;
				int ptY = y;
				path.curveTo(ctrX+(2*ctrDist),ctrY+ctrDist/2,ctrX+meaz/3-ctrDist,y+ctrDist/3,ptX,ptY);
			}
			{
				int ctrX = x;
				int ctrY = y;
				x = x + meaz/6;//up right side 
				y = y + meaz/5;
				int ptX = x;
				int ptY = y;
				path.curveTo(ctrX,ctrY+ctrDist,x,y-ctrDist/4,ptX,ptY);
			}
			{
				int ctrX = x;
				int ctrY = y;
				// Math.round on a double yields a long, so the sum is cast back to int.
				y = (int)(y + Math.round(meaz * 0.4));//down right side
				x = x - meaz/8;;
				int ptX = x;
				int ptY = y;
				path.curveTo(ctrX-ctrDist/2,ctrY+ctrDist,x,y-ctrDist,ptX,ptY);
			}
			
			{
				int ctrX = x;
				int ctrY = y;
				x = x - meaz/6;//southern california
				int ptX = x;
				int ptY = y;
				path.curveTo(ctrX,ctrY + ctrDist/3,x,y+ctrDist/3,ptX,ptY);
			}
			
			{
				int ctrX = x;
				int ctrY = y;
				y = (int)(y - Math.round(meaz * 0.25));// up west side
				x = x - meaz/8;;
				int ptX = x;
				int ptY = y;
				path.curveTo(ctrX-ctrDist/4,ctrY - ctrDist/2,x-ctrDist/4,y+ctrDist/8,ptX,ptY);
			}
			{
				int ctrX = x;
				int ctrY = y;
				int ptX = x2;
				int ptY = y2;
				// The last curve ends on the saved start point, which closes the outline for fill.
				path.curveTo(ctrX-ctrDist,ctrY,ctrX-ctrDist,ptY,ptX,ptY);
			}
			
			
		}
		return path;
	}
}
