/*
 * Base class for the paper-style map nodes: each subclass draws its own page or section outline in
 * drawNode and then calls these shared helpers for the common parts. drawProtected overlays a
 * padlock when a node is protected, and drawVertConnector draws a line down toward a node's
 * children. drawLabel writes the node's text right-aligned under the icon and returns where it
 * ended. drillDownForParentColor walks up the tree to find an inherited fill color. The helpers
 * change the Graphics2D color and stroke, so callers set their own before each later drawing step.
 */
package com.obnedor.clink.gui.graphical.formats.paper;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeMapColors;
import com.obnedor.clink.gui.graphical.GraphicalNode;
import com.obnedor.clink.gui.graphical.MapConfigs;
import com.obnedor.clink.gui.graphical.MapContext;
import com.obnedor.clink.prefs.Prefs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

/**
 * Class that manages the mapping to draw a given node
 */

public abstract class PaperGraphicalNode implements GraphicalNode {
   // set pointer to singleton instance of preferences
   protected Prefs navPrefs = Prefs.getInstance();
   /**
    * Plain one-pixel solid line, used by subclasses for nodes that are not selected.
    */
   protected Stroke normalStroke = new BasicStroke();
   /**
    * Dashed one-pixel line (2 on, 2 off, phase 2) that subclasses switch to when a node is the
    * selected one.
    */
   protected Stroke hiLitStroke = new BasicStroke(1.0f, //line width
        BasicStroke.CAP_ROUND, //cap style
        BasicStroke.JOIN_ROUND, //join style
        1.0f, //miter limit
        //dash pattern
        new float[] {2, 2},
        2.0f);

   //======================================
   //PUBLIC ABSTRACT
   //======================================
	
	// each subclass must provide its own nodedraw
	public abstract Point drawNode(Node n, MapContext ctx, MapConfigs configs, Graphics2D g);

   /**
    * Padlock size comes from the icon width: the lock is 7/8 of the width wide and as tall as the
    * full width. With pageW 32 that gives nodeW 28 and nodeH 32, so the shackle is 6 high and the
    * gold body starts 6 below the top, 11 wide and 6 high.
    */
   protected void drawProtected(Node n, MapContext ctx, PaperMapConfigs configs, Graphics2D g) {
      if (n.isProtected())
		{
         int pageW = configs.getPageW();
         int sectionW = configs.getSectionW();
         int currX = ctx.x;
         int currY = ctx.y;
			int nodeW = pageW * 7 /8;
         int nodeH = pageW;
         if (n.getType() == Node.TYPE_SECTION) {
            nodeW = sectionW * 7 /8;
            nodeH = sectionW;
         }
			g.setColor(configs.getLockGreyColor());
         Shape lockShape = getLockLoop(currX, currY, nodeW, nodeH);
			g.fill(lockShape);
			g.setColor(configs.getStdFgColor());
         g.draw(lockShape);

			g.setColor(configs.getLockGoldColor());
			g.fillRoundRect(currX-1,currY + nodeH / 5,nodeW / 3 +2,nodeH/5,3,3);
			g.setColor(configs.getStdFgColor());
			g.drawRoundRect(currX-1,currY + nodeH/5,nodeW / 3 +2,nodeH/5,3,3);
		}
   }

   /**
    * The line starts just inside the left edge, at the lower-left corner of the section outline.
    * Its length is the tallest of row, page and section height, plus the minimum vertical gap and
    * one section-font line, so it spans the label and the gap to the next row; it also resets the
    * stroke to the plain configured one.
    */
   protected void drawVertConnector(Node n, MapContext ctx, PaperMapConfigs configs, Graphics2D g) {
      int currX = ctx.x;
      int currY = ctx.y;
      int thisX = currX + 1;
      int thisY = currY + configs.getSectionH() - configs.getSectionSkewDiff();
      int sectionFontGap = g.getFontMetrics(configs.getSectionFont()).getHeight();
      g.setStroke(configs.getNormalStroke());
      g.setColor(configs.getStdFgColor());
      int xtraH = Math.max(configs.getRowH(), configs.getPageH());
      xtraH = Math.max(xtraH, configs.getSectionH());
		g.drawLine(thisX, thisY, thisX, thisY + xtraH + configs.getMinVertGap() + sectionFontGap);
   }

   /**
    * Builds the shackle as a closed band. The outer arc goes from (x, y+h) to (x+w, y+h), a short
    * line moves inward by girth, the inner arc comes back to startX+girth, and a line returns to
    * the start. Example: nodeW 28 and nodeH 32 give w 9, h 6 and girth 3, so the points run (0,6),
    * (9,6), (6,6), (3,6), (0,6), with the inner arc's control points halfway up.
    */
   private Shape getLockLoop(int x, int y, int nodeW, int nodeH) {
      GeneralPath path = new GeneralPath();
      {
         int startX = x;
         int h = nodeH/5;
         int w = nodeW/3;
         int girth = w/3;

         path.moveTo(x,y+h);
         {
            int ctrX = x;
            x += w;
            int ptX = x;
            int ptY = y+h;
            path.curveTo(ctrX,y,ptX,y,ptX,ptY);
         }
         {
            x -= girth;
            path.lineTo(x,y+h);
         }
         {
            int ctrX = x;
            x -= girth;
            int ptX = startX+girth;
            int ptY = y + h;
            path.curveTo(ctrX,y+h/2,x,y+h/2,ptX,ptY);
         }
         {
            x = startX;
            path.lineTo(x,y+h);
         }
      }
      return path;
   }

	/**
	 * Text is right-aligned to the icon's right edge and placed one ascent below the icon. A
	 * background rectangle 1 px wider on each side is painted first so the text stays readable
	 * over lines. The returned Point holds the widest line's width and the baseline y of the last
	 * line drawn.
	 */
	protected Point drawLabel(Node n, Graphics2D g, MapContext ctx, PaperMapConfigs configs) {
      int maxX=0;
      int maxY=0;
      int iconHeight = (n.getType() == Node.TYPE_SECTION ? configs.getSectionH() : configs.getPageH());
      int iconWidth = (n.getType() == Node.TYPE_SECTION ? configs.getSectionW() : configs.getPageW());
      int currX = ctx.x;
      int currY = ctx.y;

      FontMetrics fm = g.getFontMetrics();
      int fa = fm.getAscent();
      int fd = fm.getDescent();
      int currYPlus = currY + iconHeight + fa;
      
      // Splits the raw label at each break character and steps each line down by one ascent. For
      // example "A|B" with '|' draws "A", then "B" on the next line. "A|" draws only "A", because
      // the loop stops when the rest of the label is empty.
      if (navPrefs.useLineBreakChar()) {
         String fullLabel = n.getRawDisplayLabel();
         int fh = fa;
         char ch = navPrefs.getLineBreakChar();
         int count = 0;
         int chLoc = 0;
         do {
            chLoc = fullLabel.indexOf(ch);
            String drawLabel = fullLabel;
            if (chLoc != -1) {
               drawLabel = fullLabel.substring(0,chLoc);
               fullLabel = fullLabel.substring(chLoc+1);
            }
            int strWidth = fm.stringWidth(drawLabel);
            int lineFa = (int)(fm.getLineMetrics(fullLabel,g).getAscent());
            g.setColor(configs.getStdBgColor());
            g.fillRect(currX+iconWidth-strWidth-1,currYPlus+count*fh-lineFa,strWidth+2,lineFa+1);
            g.setColor(configs.getStdFgColor());
            g.drawString(drawLabel,currX+iconWidth-strWidth,currYPlus+count*fh);
            maxX = Math.max(maxX,strWidth);
            maxY = currYPlus + count*fh;
            count++;
         }
         while(chLoc != -1 && !"".equals(fullLabel));
      }
      else {
         // In this branch maxX is left at 0, so only the y of the returned Point is set.
         String fullLabel = n.getDisplayLabel();
         int strWidth = fm.stringWidth(fullLabel);
         int lineFa = (int)(fm.getLineMetrics(fullLabel,g).getAscent());
         g.setColor(configs.getStdBgColor());
         g.fillRect(currX+iconWidth-strWidth-1,currYPlus+fd-lineFa-1,strWidth+2,lineFa+2);
         g.setColor(configs.getStdFgColor());
         g.drawString(fullLabel,currX+iconWidth-strWidth,currYPlus);
         maxY = currYPlus;
      }
      return new Point(maxX,maxY);
	}

	/**
	 * Returns the nearest ancestor color that is explicitly set, following parents only while each
	 * one has inherit turned on. It returns null when the parent has no color settings or does not
	 * inherit. The node passed in needs a non-null parent because getMapColors is called on it
	 * directly.
	 */
	protected Color drillDownForParentColor(Node node) {
		Node parentNode = node.getParent();
		NodeMapColors parentColors = parentNode.getMapColors();
		if (parentColors == null) return null;
		if (!parentColors.useDefaultMapColor)
			return parentColors.mapColor;
		else {
			if (parentColors.inheritParentMapColor) 
				return drillDownForParentColor(parentNode);
			else 
				return null;
		}
	}

}
