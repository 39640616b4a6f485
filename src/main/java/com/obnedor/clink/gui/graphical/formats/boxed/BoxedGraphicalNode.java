/*
 * Supplies the drawing routines that the boxed page and section renderers share. It splits a label
 * into lines at the break character chosen in the preferences and measures the widest line. It
 * also centres those lines inside a box, draws a padlock for protected nodes, draws a vertical
 * connector under a node, and resolves a map color inherited from ancestors. Subclasses size their
 * box from the result of getLabelLines, paint it, and then call drawProtected and drawLabelLines
 * on the same Graphics2D. That Graphics2D must already have the right font set, because every
 * measurement reads g.getFontMetrics().
 */
package com.obnedor.clink.gui.graphical.formats.boxed;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeMapColors;
import com.obnedor.clink.gui.graphical.BaseMapConfigs;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Base for other BoxedGraphicalNodes, with methods common to all.
 */
public abstract class BoxedGraphicalNode implements GraphicalNode {
	
	// for obtaining various prefs values
	protected Prefs navPrefs = Prefs.getInstance();
    
    protected Stroke normalStroke = new BasicStroke();
    /**
     * Dashed outline for the selected node: 1 pixel wide, 2-pixel dashes separated by 2-pixel
     * gaps, with round caps and joins.
     */
    protected Stroke hiLitStroke = new BasicStroke(1f,BasicStroke.CAP_ROUND,
            BasicStroke.JOIN_ROUND,1f,
            new float[] {2f,2f},2f);

    protected int padHoriz = 10;
    protected int padVert = 10;

    /**
     * Draws a plain box around the label on a single line, using the configured page width as both
     * the horizontal and the vertical padding, and returns the box's bottom-right corner. With
     * page width 10, a label 50 pixels wide and a font 15 pixels high, the box is 70 by 35.
     */
    public Point drawNode(Node n, MapContext ctx, MapConfigs mc, Graphics2D g) {
        BaseMapConfigs configs = (BaseMapConfigs) mc;
        int padHoriz = configs.getPageW();
        int padVert = configs.getPageW();
        FontMetrics fm = g.getFontMetrics();
        String label = n.getRawDisplayLabel();
        int fontHeight = fm.getHeight();
        // Baseline offset from the top of the text line: the full line height minus the descent.
        int baseline = fontHeight - fm.getDescent();
        int fontWidth = fm.stringWidth(label);
        int boxWidth = fontWidth + padHoriz * 2;
        int boxHeight = fontHeight + padVert * 2;
        g.drawRect(ctx.x, ctx.y, boxWidth, boxHeight);
        g.drawString(label, ctx.x + padHoriz, ctx.y + padVert + baseline);
        Point pt = new Point(ctx.x + boxWidth, ctx.y + boxHeight);
        return pt;
    }
    
    /**
     * Splits the label into lines and records the pixel width of the widest one, measured with the
     * current font of g. When no break character is in use, the whole label is one line. The
     * result always holds at least one line, which may be empty.
     */
    protected LabelLines getLabelLines(Graphics2D g, String label) {

    	FontMetrics fm = g.getFontMetrics();
    	List<String> labelLines = new ArrayList<String>();
    	LabelLines retVal = new LabelLines();
    	int maxLength = 0;
    	
    	// if Lines are to be read off of line breaks . . .
    	if (navPrefs.useLineBreakChar()) {
    		String fullLabel = label;
    		char ch = navPrefs.getLineBreakChar();
    		int count = 0;
    		int chLoc = 0;
    		// Each pass takes off the text before the next break character. The loop ends when no
    		// break is left or the remainder is empty. So with '|' as the break, 'A|B|' yields A
    		// and B with no trailing empty line, while 'A||B' yields A, an empty line, and B.
    		do {
    			chLoc = fullLabel.indexOf(ch);
    			String drawLabel = fullLabel;
    			if (chLoc != -1) {
	    			drawLabel = fullLabel.substring(0, chLoc);
	    			fullLabel = fullLabel.substring(chLoc + 1);
    			}
    			labelLines.add(drawLabel);
    			maxLength = Math.max(maxLength, fm.stringWidth(drawLabel));
    			count++;
    		} while (( chLoc != -1 ) && ( !"".equals(fullLabel) ));
    	}
    	
    	// there is no line break char
    	else {
    		labelLines.add(label);
    		maxLength = fm.stringWidth(label);
    	}
    	retVal.lines = labelLines;
    	retVal.maxWidth = maxLength;
    	return retVal;
    }
    
    /**
     * Draws the lines left-aligned at padHoriz and centres the block vertically in the box height
     * minus both vertical paddings. Example: height 40, padVert 10, one line of height 15, ascent
     * 12 and leading 1 give a baseline of (20-15)/2+12+1 = 15, so the text sits 25 pixels below
     * currY. A block taller than the available room makes the first term negative and moves the
     * text upward.
     */
    protected void drawLabelLines(List<String> labelLines, Graphics2D g, 
    		int currX, int currY, int width, int height, int padHoriz, int padVert) {
    	// if we have a multi-line label, we try to position it vertically within the node
		FontMetrics fm = g.getFontMetrics();
		int fa = fm.getAscent();
		int lineHeight = fm.getHeight();
		int leading = fm.getLeading();
		int numLines = labelLines.size();
		int vertRoomAvailable = height - padVert * 2;
		int vertRoomNeeded = lineHeight * numLines;
		int baseline = (((vertRoomAvailable - vertRoomNeeded)/2) + fa 
			+ ((numLines > 1) ? leading : leading));
		
		if (numLines == 1) {
			String drawLabel = labelLines.get(0);
			g.drawString(drawLabel, currX + padHoriz, currY + padVert + baseline);
			return;
		}
		
		// Each later line is stepped down by the ascent plus half the leading, not by the full
		// line height that the callers use to size the box.
		int count = 0;
		for (String drawLabel : labelLines ) {
			g.drawString(drawLabel, currX + padHoriz, currY + padVert + baseline + count * (fa + leading/2));
			count++;
		}
    }    
    
    protected void drawLabelLine(Graphics2D g, int currX, int currY, int padHoriz, int padVert, String label, int baseline) {
		g.drawString(label, currX + padHoriz, currY + padVert + baseline);
    }

    /**
     * Only for protected nodes: draws a padlock at the node's top-left corner, made of a grey
     * outlined shackle from getLockLoop and a gold rounded body over its lower end. The size comes
     * from the page width, or from the section width for section-type nodes; a width of 10 gives a
     * lock area of 13 by 20.
     */
    protected void drawProtected(Node n, MapContext ctx, BaseMapConfigs configs, Graphics2D g) {
        if ( n.isProtected() ) {
            int pageW = configs.getPageW();
            int sectionW = configs.getSectionW();
            int currX = ctx.x;
            int currY = ctx.y;
            int nodeW = pageW * 4/3;
            int nodeH = pageW * 2;
            // type 0: section node
            if (n.getType() == Node.TYPE_SECTION)
            {
                nodeW = sectionW * 4/3;
                nodeH = sectionW * 2;
            }
            g.setColor(configs.getLockGreyColor());
            Shape lockShape = getLockLoop(currX, currY, nodeW, nodeH);
            g.fill(lockShape);
            g.setColor(configs.getStdFgColor());
            g.draw(lockShape);
            g.setColor(configs.getLockGoldColor());
            // The body starts one fifth of the lock height down, where the shackle's feet end. It
            // is two pixels wider than the shackle, so it overhangs by one pixel on each side.
            g.fillRoundRect(currX - 1, currY + nodeH/5, 
                    	    nodeW/3 + 2,
                    	    nodeH/5, 
                    	    3, 3);
            g.setColor(configs.getStdFgColor());
            g.drawRoundRect(currX - 1, currY + nodeH/5, 
                    	    nodeW/3 + 2,
                    	    nodeH/5, 
                	    3, 3);
        }
    }

    /**
     * Joins a node to its first child with a line one pixel in from the left edge. The line starts
     * at the section height minus the skew difference and runs down past the row height and the
     * minimum vertical gap.
     */
    protected void drawVertConnector(Node n, MapContext ctx, BaseMapConfigs configs, Graphics2D g) {
        int currX = ctx.x;
        int currY = ctx.y;
        int thisX = currX + 1;
        int thisY = currY + configs.getSectionH() - configs.getSectionSkewDiff();

        // we draw down a smidge to allow for the height of the next section's words

        int sectionFontGap = g.getFontMetrics(configs.getSectionFont()).getHeight();
        g.setStroke(configs.getNormalStroke());
        g.setColor(configs.getStdFgColor());
        g.drawLine(thisX, thisY, thisX, currY +
            configs.getRowH() + configs.getMinVertGap() + sectionFontGap);
    }

    /**
     * Builds the shackle as a path: an outer arc rising from (x, y+h) to (x+w, y+h), a step inward
     * by the girth, an inner arc back to x+girth, and a line to the start. The integer divisions
     * already truncate, so Math.round changes nothing; for nodeW 13 and nodeH 20 this gives h 4, w
     * 4 and girth 1.
     */
    private Shape getLockLoop(int x, int y, int nodeW, int nodeH) {

        GeneralPath path = new GeneralPath();

        int startX = x;
        int h = Math.round(nodeH/5);
        int w = Math.round(nodeW/3);
        int girth = Math.round(w/3);

        path.moveTo(x, y + h);
        int ctrX = x;
        x += w;
        path.curveTo(ctrX, y, x, y, x, y + h);

        x -= girth;
        path.lineTo(x, y + h);
        ctrX = x;
        x -= girth;
        path.curveTo(ctrX, y + h/2, x, y + h/2, startX+girth, y + h);

        x = startX;
        path.lineTo(x, y + h);

        return path;
    }
    
    /**
     * Walks up the ancestors and returns the first explicitly set map color, recursing while each
     * parent is marked to inherit. It returns null when a parent has no map colors, or when a
     * parent uses the default color without inheriting. The node needs a parent, since the result
     * of getParent is used without a check.
     */
    protected Color drillDownForParentColor(Node node) {
    	Node parentNode = node.getParent();
        NodeMapColors parentColors = parentNode.getMapColors();
        if ( parentColors == null ) {
            return null;
        }
        // color was explicitly set on parent node
        if ( ! parentColors.useDefaultMapColor ) {
            return parentColors.mapColor;
        }
        // color was "inherited" - pass the buck
        if ( parentColors.inheritParentMapColor ) {
            return drillDownForParentColor(parentNode);
        }
        // didn't find a parent color .  .  .
        // parent must be using default color, so return null
        return null;
    }

}
