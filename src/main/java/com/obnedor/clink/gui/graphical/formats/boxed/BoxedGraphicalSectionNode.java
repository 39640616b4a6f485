/*
 * Draws one section node in the boxed map style and returns its bottom-right corner for layout. It
 * sizes a single box from the label lines in the section font and fills it with the section
 * painter in the node's own, inherited or default section color. It then outlines the box and adds
 * the lock for protected nodes. When the node has children it draws a short connector from the
 * bottom centre, and it draws the label last, on top.
 */
package com.obnedor.clink.gui.graphical.formats.boxed;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeMapColors;
import com.obnedor.clink.gui.graphical.BaseMapConfigs;
import com.obnedor.clink.gui.graphical.MapConfigs;
import com.obnedor.clink.gui.graphical.MapContext;
import com.obnedor.clink.prefs.Prefs;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.util.List;

public class BoxedGraphicalSectionNode extends BoxedGraphicalNode {
    
    public Point drawNode(Node n, MapContext ctx, MapConfigs c, Graphics2D g) {
        BaseMapConfigs configs = (BaseMapConfigs) c;

        int currX = ctx.x;
        int currY = ctx.y;
        // The section width serves as both paddings, as the page width does for pages.
        int padHoriz = configs.getSectionW();
        int padVert = configs.getSectionW();
        g.setFont(configs.getSectionFont());
        FontMetrics fm = g.getFontMetrics();
        String label = n.getRawDisplayLabel();
        int fontHeight = fm.getHeight();
        
        // get maximum line width and a list of the lines
        LabelLines labelLines = getLabelLines(g, label);
        int fontWidth = labelLines.maxWidth;
        List<String> lines = labelLines.lines;

        int boxWidth = fontWidth + padHoriz * 2;
        int boxHeight = fontHeight * Math.max(1, lines.size()) + padVert * 2;

        boolean isSelected = c.showSelected() && ( n == NavMaker.getDocument().getSelectedNode());
        Color baseColor = getBaseColor(n, configs);
        Color thisFgColor = isSelected ? Prefs.getInstance().getSelectionColor() : configs.getStdFgColor();

        Shape pageShape = new Rectangle(currX, currY, boxWidth, boxHeight);
        configs.getSectionPainter().paint(pageShape, ctx, configs, baseColor, n, g);
        Stroke stroke = isSelected ? hiLitStroke : normalStroke;
        g.setStroke(stroke);
        g.setColor(thisFgColor);
        g.draw(pageShape);

        drawProtected(n, ctx, configs, g);

        // vertical connector down to first child
        if ( n.getFirstChild() != null ) {

            // The connector drops from the middle of the bottom edge by half the minimum vertical
            // gap; a gap of 20 gives a 10-pixel line.
            int thisX = currX + boxWidth/2;
            int thisY = currY + boxHeight;

            g.setStroke(configs.getNormalStroke());
            g.setColor(configs.getStdFgColor());
            g.drawLine(thisX, thisY, thisX, currY + boxHeight + configs.getMinVertGap()/2);
        }

        // If the outline (not the 'hi-lit version'), draw that in 'standard color' (not black)
        g.setColor(configs.getStdFgColor());

        // if we have a multi-line label, we try to position it vertically within the node
        drawLabelLines(lines, g, currX, currY, boxWidth, boxHeight, padHoriz, padVert);

        Point pt = new Point(currX + boxWidth, currY + boxHeight);
        return pt;
    }

    /**
     * Same precedence as for pages, but the fallback is the configured section background.
     */
    private Color getBaseColor(Node n, BaseMapConfigs configs) {
        Color color = configs.getSectionBgColor();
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
}
