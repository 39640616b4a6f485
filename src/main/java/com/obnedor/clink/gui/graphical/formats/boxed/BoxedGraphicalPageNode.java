/*
 * Draws one page node in the boxed map style and returns its bottom-right corner for layout. The
 * box is sized from the label lines in the page font and filled by the configured page painter.
 * The fill color is taken from the node's own color, an inherited one, or the page default, and
 * the outline uses the selection color when the node is the document's selected node. Multi-page
 * templates become three overlapping offset boxes, entry forms get two oval-and-field pairs near
 * the bottom, and external-site content gets a small globe in the bottom-right corner. The lock,
 * the label and the child connector are drawn last, over the fill.
 */
package com.obnedor.clink.gui.graphical.formats.boxed;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeMapColors;
import com.obnedor.clink.document.PageNode;
import com.obnedor.clink.gui.graphical.BaseMapConfigs;
import com.obnedor.clink.gui.graphical.MapConfigs;
import com.obnedor.clink.gui.graphical.MapContext;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.util.ColorUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.List;

public class BoxedGraphicalPageNode extends BoxedGraphicalNode {
    
    /**
     * Globe colors: one for the ocean and one for the continent.
     */
    private Color earthBlueColor = new Color(51,51,204);
    private Color earthGreenColor = new Color(51,255,51);

    public Point drawNode(Node n, MapContext ctx, MapConfigs mc, Graphics2D g) {
        BoxedMapConfigs configs = (BoxedMapConfigs) mc;
        PageNode pageNode = (PageNode) n;

        int currX = ctx.x;
        int currY = ctx.y;
        int padHoriz = configs.getPageW();
        int padVert = configs.getPageW();
        // The font must be set before any measuring, since getLabelLines and drawLabelLines read
        // their metrics from g.
        g.setFont(configs.getPageFont());
        FontMetrics fm = g.getFontMetrics();
        String label = n.getRawDisplayLabel();
        int fontHeight = fm.getHeight();
        
        // get maximum line width and a list of the lines
        LabelLines labelLines = getLabelLines(g, label);
        int fontWidth = labelLines.maxWidth;
        List<String> lines = labelLines.lines;

        int boxWidth = fontWidth + padHoriz * 2;
        // One font height per line plus padding above and below; 3 lines of height 15 with padding
        // 10 give a box 65 high.
        int boxHeight = fontHeight * Math.max(1, lines.size()) + padVert * 2;

        // The node counts as selected only when the configs ask to show selection and it is the
        // very same object as the document's selected node.
        boolean isSelected = mc.showSelected() && ( n == NavMaker.getDocument().getSelectedNode());
        Color baseColor = getBaseColor(n, configs);
        Color thisFgColor = isSelected ? Prefs.getInstance().getSelectionColor() : configs.getStdFgColor();

        // multi page template: three offset, overlapping boxes
        if (pageNode.isMultiPageTemplate())
        {
            Stroke stroke = isSelected ? hiLitStroke : normalStroke;
            g.setStroke(stroke);
            // Offset between the stacked pages, at least 2; page width 10 gives 10/8 = 1, so 2.
            // Each rectangle is 2*diff smaller than the box and shifted by 0, diff and 2*diff, so
            // the last one ends exactly at the box's bottom-right corner. Drawing them back to
            // front lets each page cover the one behind it.
            int diff = Math.max(2, configs.getPageW()/8);
            Shape pageShapeMult = new Rectangle(currX, currY, boxWidth-diff*2, boxHeight-diff*2);
            configs.getPagePainter().paint(pageShapeMult, ctx, configs, baseColor, n, g);
            g.setColor(thisFgColor);
            g.draw(pageShapeMult);
            pageShapeMult = new Rectangle(currX + diff, currY + diff, boxWidth-diff*2, boxHeight-diff*2);
            configs.getPagePainter().paint(pageShapeMult, ctx, configs, baseColor, n, g);
            g.setColor(thisFgColor);
            g.draw(pageShapeMult);
            pageShapeMult = new Rectangle(currX + diff*2, currY + diff*2, boxWidth-diff*2, boxHeight-diff*2);
            configs.getPagePainter().paint(pageShapeMult, ctx, configs, baseColor, n, g);
            g.setColor(thisFgColor);
            g.draw(pageShapeMult);
        }

        // single page template
        else
        {
            // The painter fills first, so the outline drawn afterward stays visible.
            Shape pageShape = new Rectangle(currX, currY, boxWidth, boxHeight);
            configs.getPagePainter().paint(pageShape, ctx, configs, baseColor, n, g);
            Stroke stroke = isSelected ? hiLitStroke : normalStroke;
            g.setStroke(stroke);
            g.drawRect(currX, currY, boxWidth, boxHeight);
            g.setColor(thisFgColor);
            g.draw(pageShape);
        }


        if ( pageNode.isEntryForm() ) {

            // The ovals and fields are placed up from the box's bottom. The lower pair sits one
            // spacer above the bottom, and the upper pair one oval height plus one spacer above
            // that. With an 8 by 6 oval the spacer is 4 and the fields are 24 wide, and the rows
            // start at boxHeight-10 and boxHeight-20.
            int myOvalW = configs.getOvalW();
            int myOvalH = configs.getOvalH();
            int mySpacer = myOvalW/2;

            int myOval2Y  = boxHeight - myOvalH - mySpacer;
            int myOval1Y = myOval2Y - myOvalH - mySpacer;
            int myTxbxW = myOvalW * 3;
            int xAdjust = 0;

            // If multi page, shrink the ovals and shift them right to account for the offset pages

            if ( pageNode.isMultiPageTemplate() ) {
                // Scaled to three quarters, while the spacer and field width keep their unscaled
                // values. An 8 by 6 oval becomes 6 by 5, since Math.round(4.5f) is 5, and
                // everything shifts right by the new oval width to clear the offset pages.
                myOvalW = Math.round(configs.getOvalW() * 6F/8F);
                myOvalH = Math.round(configs.getOvalH() * 6F/8F);
                myOval2Y  = boxHeight - myOvalH - mySpacer;
                myOval1Y = myOval2Y - myOvalH - mySpacer;
                xAdjust += myOvalW;
            }

            // Shapes are filled first in a brighter base color, then outlined in the selection
            // color or a darker base color.
            g.setColor(ColorUtil.getBrighterColor(baseColor));
            
            g.fillOval(currX + mySpacer + xAdjust,
                            currY + myOval1Y,
                            myOvalW, myOvalH);
            g.fillOval(currX + mySpacer + xAdjust,
                            currY + myOval2Y,
                            myOvalW, myOvalH);
            g.fillRect(currX + configs.getOvalX() + mySpacer*2 + xAdjust,
                            currY + myOval1Y,
                            myTxbxW, myOvalH);
            g.fillRect(currX + configs.getOvalX() + mySpacer*2 + xAdjust,
                            currY + myOval2Y,
                            myTxbxW, myOvalH);
            if ( isSelected )
                g.setColor(Prefs.getInstance().getSelectionColor());
            else
                g.setColor(baseColor.darker());
            g.drawOval(currX + mySpacer + xAdjust,
                            currY + myOval1Y,
                            myOvalW, myOvalH);
            g.drawOval(currX + mySpacer + xAdjust,
                            currY + myOval2Y,
                            myOvalW, myOvalH);
            g.drawRect(currX + configs.getOvalX() + mySpacer*2 + xAdjust,
                            currY + myOval1Y,
                            myTxbxW, myOvalH);
            g.drawRect(currX + configs.getOvalX() + mySpacer*2 + xAdjust,
                            currY + myOval2Y,
                            myTxbxW, myOvalH);
            // Restores the standard foreground color for the drawing that follows.
            g.setColor(configs.getStdFgColor());
        }

        if ( pageNode.isExternalSiteContent() ) {
            g.setColor(earthBlueColor);
            // Globe diameter is three quarters of the page width, truncated (page width 10 gives
            // 7), and the globe sits flush with the box's bottom-right corner. getContinent uses
            // the same measure, so the land shape scales with the globe.
            int ovalW = (int)(configs.getPageW() * 0.75);
            int ovalH = ovalW;
            int ovalX = currX + (boxWidth - ovalW);
            int ovalY = currY + (boxHeight - ovalH);
            g.fillOval(ovalX, ovalY, ovalW, ovalH);
            g.setColor(earthGreenColor);
            g.fill(getContinent(ovalX, ovalY, ctx, configs));
            g.setColor(configs.getStdFgColor());
            g.drawOval(ovalX, ovalY, ovalW, ovalH);
        } // done drawing external-site

        // Drawn after the decorations so the lock appears on top of them.
        drawProtected(n, ctx, configs, g);

        // If the outline (not the 'hi-lit version'), draw that in 'standard color' (not black)
        g.setColor(configs.getStdFgColor());

        // if we have a multi-line label, we try to position it vertically within the node
        drawLabelLines(lines, g, currX, currY, boxWidth, boxHeight, padHoriz, padVert);

        // vertical connector down to first child
        if ( n.getFirstChild() != null ) {
            drawVertConnector(n, ctx, configs, g);
        }

        Point pt = new Point(currX + boxWidth, currY + boxHeight);
        return pt;
    }

    /**
     * Color precedence: the node's explicit map color, else an inherited ancestor color if one is
     * found, else the configured page background.
     */
    private Color getBaseColor(Node n, BaseMapConfigs configs) {
        Color color = configs.getPageBgColor();
        NodeMapColors mapColors = n.getMapColors();
        if ( ! mapColors.useDefaultMapColor ) {
            color = mapColors.mapColor;
        }
        else if ( mapColors.inheritParentMapColor ) {
            Color c = drillDownForParentColor(n);
            if ( c != null ) {
                color = c;
            }
        }
        return color;
    }

    // this is kind of blobby-jelly looking,
    // we really ought to put a little more
    // effort into it.

    private Shape getContinent(int x, int y, MapContext ctx, BaseMapConfigs configs) {

        // Builds a closed blob of six cubic curves inside the globe's square, starting a quarter
        // of the way across and a fifth of the way down and ending back at that point. Every
        // offset is an integer fraction of the globe size, so for a 7-pixel globe some steps
        // shrink to 1 pixel or to 0.
        GeneralPath path = new GeneralPath();

        int meaz = (int)(configs.getPageW() * 0.75);

        // move to start point right off upper left
        // the center is more centered than normally
        // so left side sticks out when we start generating
        // from the middle

        x = x + meaz/4;
        y = y + meaz/5;

        int ctrDist = meaz/4;
        int x2 = x;  // save for the drawing that comes back to start
        int y2 = y;
        path.moveTo(x,y);
        int ctrX = x;
        int ctrY = y;

        // right across top
        x += meaz/3;
        // Each segment bends from the previous end point, which is kept in ctrX and ctrY after
        // every curve.
        path.curveTo(ctrX + ctrDist*2, ctrY + ctrDist/2, x - ctrDist, y + ctrDist/3, x, y);
        ctrX = x;
        ctrY = y;

        // slide down top side to corner
        x += meaz/6;
        y += meaz/5;
        path.curveTo(ctrX, ctrY + ctrDist, x, y - ctrDist/4, x, y);
        ctrX = x;
        ctrY = y;

        // big scoop
        // in (a bit)
        y = (int)(y + Math.round(
                meaz*0.4
        ));
        x -= meaz/8;
        path.curveTo(ctrX - ctrDist/2, ctrY + ctrDist, x, y - ctrDist, x, y);
        ctrX = x;
        ctrY = y;

        // little bit out
        x -= meaz/6;
        path.curveTo(ctrX, ctrY + ctrDist/3, x , y + ctrDist/3, x, y);
        ctrX = x;
        ctrY = y;

        // little bit up
        y = (int)(y - Math.round(
                meaz*0.25
        ));
        x -= meaz/8;
        path.curveTo(ctrX - ctrDist/4, ctrY - ctrDist/2, x  - ctrDist/4, y + ctrDist/8, x, y);
        ctrX = x;
        ctrY = y;

        // big scoop back to start
        path.curveTo(ctrX - ctrDist, ctrY, x - ctrDist, y2 , x2, y2);

        return path;
    }
}
