/*
 * Lays out and draws a tree of section and page nodes in a skewed "paper" style. It walks the tree
 * recursively and keeps a running cursor in the shared static GraphicalValues fields.
 * drawNodeAndChildren starts the walk; drillDown moves the cursor for manual offsets, line breaks,
 * children and siblings, draws the connector lines, and hands each node's shape to a section or
 * page GraphicalNode. Each drawn node's bounds go into a NodePlotter so that later siblings can be
 * placed from them. Per-node offsets, detached ids and line-break ids are kept by node id, written
 * out by appendXmlBodyHook and cleared by resetEverything. initRepaint clears the plotter and
 * derives the oval and textbox geometry from the page size, so it belongs before a walk.
 */
package com.obnedor.clink.gui.graphical.formats.paper;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.NodePlotter;
import com.obnedor.clink.gui.graphical.BaseMapConfigs;
import com.obnedor.clink.gui.graphical.GraphicalNode;
import com.obnedor.clink.gui.graphical.GraphicalValues;
import com.obnedor.clink.gui.graphical.MapConfigs;
import com.obnedor.clink.gui.graphical.MapContext;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatManager;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatTools;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatUtilities;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatXmlUtil;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;

/**
 * Handles all the translation of Nodes to their graphical representation, based on the "Paper" layout.  There is
 * only one GraphicalFormatManager allowed, including subclasses, in a running Java process.
 */
public class PaperGraphicalFormatManager implements GraphicalFormatManager
{
    public static final String DESCRIPTION = "Paper";

    /**
     * Set by the constructor and never reset here, so it stays true for the life of the class once
     * any instance exists.
     */
    private static boolean INITIALIZED = false;

    /**
     * Holds the rectangle of every node drawn since the last initRepaint, keyed by node id;
     * drillDown reads it back to place siblings.
     */
    private NodePlotter plotter = new NodePlotter();

    private PaperMapConfigs configs;
    /**
     * One drawer is shared by all nodes of each type; drawNode picks between the two by node type.
     */
    private GraphicalNode sectionGraphicalNode = new PaperGraphicalSectionNode();
    private GraphicalNode pageGraphicalNode = new PaperGraphicalPageNode();

    private final PaperGraphicalFormatTools gfTools;

    /**
     * A node id with no entry has an offset of 0.
     */
    private Map<Integer, Integer> nodeIdToHorizOffsetMap = new HashMap<Integer, Integer>();
    private Map<Integer, Integer> nodeIdToVertOffsetMap = new HashMap<Integer, Integer>();

    /**
     * Detached ids are skipped by a normal walk and queued instead; line-break ids start a new row
     * below everything drawn so far.
     */
    private Set<Integer> detachedNodeIds = new HashSet<Integer>();
    private Set<Integer> lineBreakNodeIds = new HashSet<Integer>();

    /**
     * Only one instance of any GraphicalFormatManager is allowed; building a second one throws an
     * IllegalStateException.
     */
    public PaperGraphicalFormatManager()
    {
        if (INITIALIZED)
            throw new IllegalStateException("Only have one instance of any GraphicalFormatManager allowed");

        configs = new PaperMapConfigs();
        // The tools get the same configs object, so later changes to configs are visible to them.
        gfTools = new PaperGraphicalFormatTools(configs);

        INITIALIZED = true;
    }

    /**
     * Derives the inner geometry of a page shape from the page size; it must run after the page
     * size is set. For example, pageW 60 gives ovalW round(10.0) = 10, txbxStartX 15 and txbxEndX
     * 57. Math.max keeps each oval at least 1 pixel on tiny pages.
     */
    public void initRepaint()
    {
        plotter.clear();

        // for upper box in nodes element:
        configs.setOvalW(Math.max(1, Math.round(configs.getPageW() / 6.0f)));
        configs.setOvalH(Math.max(1, Math.round(configs.getPageH() / 6.0f)));
        configs.setOvalX(2);
        configs.setOval1Y((configs.getPageSkewDiff() + configs.getPageCornerWH()) - 1);
        configs.setOval2Y(configs.getPageSkewDiff() + configs.getPageCornerWH() + configs.getOvalH() + 2);

        // for upper textbox in nodes element:
        configs.setTxbxStartX(5 + Math.round(configs.getPageW() / 6.0f));
        configs.setTxbxEndX(configs.getPageW() - 3);
        configs.setTxbxY1(configs.getPageSkewDiff() + configs.getPageCornerWH());
        // The top edge of the textbox drops by skewDiff scaled by (pageW - txbxStartX) / (pageW -
        // 3). With pageW 60 and skewDiff 10 that is round(10 * 45/57) = 8, so Y2 = Y1 + 8.
        configs.setTxbxY2(configs.getPageSkewDiff() + configs.getPageCornerWH() +
                          Math.round(configs.getPageSkewDiff() *
                          ((float)(configs.getPageW() - (5 + Math.round(configs.getPageW() / 6.0f))) /
                          (float)(configs.getPageW() - 3))));
        // Y3 is Y2 moved down one oval height, so the right edge of the textbox matches the oval
        // height.
        configs.setTxbxY3(configs.getPageSkewDiff() + configs.getPageCornerWH() +
                          Math.round(configs.getPageSkewDiff() *
                          ((float)(configs.getPageW() - (5 + Math.round(configs.getPageW() / 6.0f))) /
                          (float)(configs.getPageW() - 3))) + configs.getOvalH());
        configs.setTxbxY4(configs.getPageSkewDiff() + configs.getPageCornerWH() + configs.getOvalH());

        // lower textbox in nodes element sits below the upper one
        configs.setTxbx2Y1(configs.getTxbxY1() + configs.getOvalH() + 2);
        configs.setTxbx2Y2(configs.getTxbxY2() + configs.getOvalH() + 2);
        configs.setTxbx2Y3(configs.getTxbxY3() + configs.getOvalH() + 2);
        configs.setTxbx2Y4(configs.getTxbxY4() + configs.getOvalH() + 2);
    }

    public String getDescription() { return DESCRIPTION; }

    public int getType() { return TYPE_PAPER; }

    public BaseMapConfigs getMapConfigs() { return configs; }

    /**
     * Casts configs to PaperMapConfigs, so any other config type throws ClassCastException. A node
     * type other than section or page draws nothing and is recorded with zero size at (0, 0).
     */
    public Point drawNode(Node n, MapContext ctx, MapConfigs configs, Graphics2D g)
    {
        PaperMapConfigs mci = (PaperMapConfigs)configs;
        int type = n.getType();

        Point pt = new Point (0, 0);
        int w = 0;
        int h = 0;

        if (type == Node.TYPE_SECTION)
        {
            pt = sectionGraphicalNode.drawNode(n, ctx, configs, g);
            w = mci.getSectionW();
            h = mci.getSectionH();
        }

        else if (type == Node.TYPE_PAGE)
        {
            pt = pageGraphicalNode.drawNode(n, ctx, configs, g);
            w = mci.getPageW();
            h = mci.getPageH();
        }

        // Every node is recorded, including zero-size ones, so getBoundsForNode finds a position
        // for any node drawn this pass.
        plotter.add(n.getId(), ctx.x, ctx.y, w, h);

        return pt;
    }

    public Rectangle getBoundsForNode(Node n)
    {
        // Null for a node not drawn since the plotter was last cleared; drillDown checks for this.
        Rectangle r = plotter.getBounds(n.getId());
        return r;
    }

    /**
     * Returns width of label connected to node minus the width of a column (never below zero),
     * plus the minimum horizontal gap.
     */
    public int getXFontDiff(Node n, Graphics2D g)
    {
        // For example, a 130px label with colW 100 and gap 10 gives 40, and an 80px label gives 0
        // + 10.
        return Math.max(0, g.getFontMetrics().stringWidth(n.getDisplayLabel()) - GraphicalValues.colW) + configs.getMinHorizGap();
    }

    public void drawNodeAndChildren(Graphics2D g, Node currNode)
    {
        if (currNode != null)
        {
            // Pushes the start right by the first label's overflow past a column.
            GraphicalValues.currX += getXFontDiff(currNode, g);
            drillDown(currNode, g);
        }
    }

    /**
     * Recursive utility method - draws connecting lines between siblings and calls drawNode() to draw
     * individual nodes, then descends into children and following siblings.
     */
    private void drillDown(Node n, Graphics2D g)
    {
        // A negative startingY means no row has started yet, so the first node visited fixes it,
        // and currMaxY starts again from there on each pass.
        if (GraphicalValues.startingY < 0)
        {
            GraphicalValues.startingY = GraphicalValues.currY;
            GraphicalValues.currMaxY = GraphicalValues.currY;
        }

        if (isNodeLineBreak(n))
        {
            // A line break resets x to the left buffer plus the label overflow and starts a new
            // row buffY below the lowest node so far. startingY is updated too, so later top-level
            // nodes in the row align to it.
            GraphicalValues.currX = GraphicalValues.buffX + getXFontDiff(n, g);
            GraphicalValues.currY = GraphicalValues.startingY = GraphicalValues.currMaxY + GraphicalValues.buffY;
        }

        // In a normal pass a detached node is queued with its whole subtree and the walk moves on
        // to its next sibling without moving currX. When shouldBeDetached is set, detached nodes
        // are drawn like any other.
        if (!GraphicalValues.shouldBeDetached && isNodeDetached(n))
        {
            GraphicalValues.detachedNodeList.add(n);

            Node sib = n.getNextSibling();
            if (sib != null)
                drillDown(sib, g);

            return;
        }
        else if (GraphicalValues.shouldBeDetached)
        {
        }

        Node prevSib = n.getPreviousSibling();

        // apply manual offsets
        GraphicalValues.currX += getHorizOffset(n);
        // currX is never restored afterward, so a horizontal offset also moves every node drawn
        // later in the walk.
        GraphicalValues.currY += getVertOffset(n);

        // if sibling exists and deepness is above 1, then adjust currY based on previous sibling's location
        if (prevSib != null && n.getDeepness() > 1)
        {
            // A nested node with a drawn previous sibling follows the skew slope from it. For
            // example, a sibling at (100, 50), currX 160 and tan 0.25 give |60 * 0.25| = 15, so
            // currY = 65. This replaces the vertical offset added above.
            Rectangle rect = getBoundsForNode(prevSib);
            if (rect != null)
            {
                int sibX = rect.x;
                int sibY = rect.y;

                int thisWidth = GraphicalValues.currX - sibX;
                int thisHeight = (int)(Math.abs(thisWidth * configs.getSkewAngleTan()));
                GraphicalValues.currY = sibY + thisHeight;
            }
        }

        // top-level nodes start at the row's starting Y
        else if (n.getDeepness() == 1)
        {
            // A top-level node snaps back to the row's starting Y. Its own vertical offset is
            // added again here because the reset discards the one added above.
            GraphicalValues.currY = GraphicalValues.startingY;
            GraphicalValues.currY += getVertOffset(n);
        }

        // draw vertical connector line for nested nodes
        int halfway = Math.max(1, (configs.getMinVertGap() + GraphicalValues.sectionFontGap) / 2);
        int connStartX = GraphicalValues.currX + 1;
        int connStartY = GraphicalValues.currY - halfway;

        if (n.getDeepness() > 1)
        {
            g.setStroke(GraphicalValues.normalStroke);

            g.setColor(configs.getStdFgColor());
            // The connector runs from halfway up the gap above the node down to half a page height
            // into it.
            g.drawLine(connStartX, connStartY, connStartX, GraphicalValues.currY + (configs.getPageH() / 2));
        }

        // draw node 'n'
        drawNode(n, g);

        // connect to previous sibling's connector
        if (prevSib != null && n.getDeepness() > 1)
        {
            // Looked up again after drawNode. The slanted line joins the top of the previous
            // sibling's connector to the top of this one.
            Rectangle rect = getBoundsForNode(prevSib);
            if (rect != null)
            {
                int connStartX2 = rect.x + 1;
                int connStartY2 = rect.y - halfway;

                g.setStroke(GraphicalValues.normalStroke);
                g.setColor(configs.getStdFgColor());
                g.drawLine(connStartX2, connStartY2, connStartX, connStartY);
            }
        }

        // if n has a child
        Node firstChild = n.getFirstChild();
        // The drop to the child row depends on the parent's type, because sections and pages leave
        // different label gaps.
        int fontGap = GraphicalValues.pageFontGap;
        if (n.getType() == Node.TYPE_SECTION)
            fontGap = GraphicalValues.sectionFontGap;

        if (firstChild != null)
        {
            // The child row sits one row plus gaps lower, and the same amount is subtracted after
            // the recursion returns.
            GraphicalValues.currY += GraphicalValues.rowH + configs.getMinVertGap() + fontGap;
            drillDown(firstChild, g);   // recursive call
            GraphicalValues.currY -= GraphicalValues.rowH + configs.getMinVertGap() + fontGap;
        }

        // determine how many children this node has
        int numChildren = n.countChildren();
        // A node with no children still counts as one space. For example, with 3 children the next
        // nested sibling is placed 3 * (pageH / 2) lower before recursing.
        int spacesH = Math.max(1, numChildren);
        int spacesV = spacesH;

        // this screens detached nodes off
        if (GraphicalValues.shouldBeDetached && n.getParent() == NavMaker.getModel().VIRTUAL_ROOT_NODE)
            return;

        Node sib = n.getNextSibling();
        if (sib != null)
        {
            // set the font used to measure the sibling's label
            if (sib.getType() == Node.TYPE_SECTION)
                g.setFont(configs.getSectionFont());
            else
                g.setFont(configs.getPageFont());

            // Top-level siblings default to a step of the wider of a column and the sibling's
            // widest label line, plus the gap.
            int toTheRight = Math.max(GraphicalValues.colW, GraphicalFormatUtilities.getWidestWidthOfLabel(sib.getRawDisplayLabel(), g)) + configs.getMinHorizGap();
            if (n.getDeepness() > 1)
            {
                GraphicalValues.currY += (configs.getPageH() / 2) * spacesV;
                // Nested siblings always step by one column plus the gap, whatever their label
                // width.
                toTheRight = GraphicalValues.colW + configs.getMinHorizGap();
            }
            else
            {
                // After a top-level node with several children, a leaf sibling moves only by the
                // gap. After one with a single child, a sibling with children steps by its first
                // child's label width, at least one column.
                if (numChildren > 1 && sib.countChildren() == 0)
                    toTheRight = configs.getMinHorizGap();
                else if (numChildren == 1 && sib.countChildren() >= 1)
                {
                    Node sfch = sib.getFirstChild();
                    if (sfch.getType() == Node.TYPE_SECTION)
                        g.setFont(configs.getSectionFont());
                    else
                        g.setFont(configs.getPageFont());

                    toTheRight = Math.max(GraphicalValues.colW, g.getFontMetrics().stringWidth(sfch.getDisplayLabel())) + configs.getMinHorizGap();
                }
            }

            // currX is not subtracted after the sibling's recursion, so the cursor keeps moving
            // right through the whole walk.
            GraphicalValues.currX += toTheRight;

            // go down sibling, there's a recursive call:
            drillDown(sib, g);

            // back up where we started
            GraphicalValues.currY -= (configs.getPageH() / 2) * spacesV;
        }
    }

    private void drawNode(Node n, Graphics2D g)
    {
        MapContext ctx = new MapContext(GraphicalValues.currX, GraphicalValues.currY);
        // Each node is drawn at the current cursor. The returned y feeds currMaxY, which line
        // breaks use to start the next row.
        Point pt = drawNode(n, ctx, configs, g);
        // currMaxY holds the largest y returned by any drawn node, so it tracks the lowest node.
        GraphicalValues.currMaxY = Math.max(GraphicalValues.currMaxY, pt.y);
    }

    /**
     * Adds to any stored offset. For example, a stored 5 plus -2 leaves 3. A null node is ignored.
     */
    public void addNodeHorizOffset(Node node, int offset)
    {
        if (node != null)
        {
            Integer existing = nodeIdToHorizOffsetMap.get(new Integer(node.getId()));
            if (existing != null)
            {
                int oldOffset = existing;
                offset += oldOffset;
            }
            nodeIdToHorizOffsetMap.put(new Integer(node.getId()), new Integer(offset));
        }
    }

    /**
     * Replaces any stored offset; a null node is ignored.
     */
    public void setNodeHorizOffset(Node node, int offset)
    {
        if (node != null)
            nodeIdToHorizOffsetMap.put(new Integer(node.getId()), new Integer(offset));
    }

    /**
     * Takes an id directly, so an offset can be stored for a node that has no object yet.
     */
    public void setNodeIdHorizOffset(int id, int offset)
    {
        nodeIdToHorizOffsetMap.put(new Integer(id), new Integer(offset));
    }

    public void clearNodeHorizOffset(Node node)
    {
        if (node != null)
            nodeIdToHorizOffsetMap.remove(new Integer(node.getId()));
    }

    public void clearNodeHorizOffsets() { nodeIdToHorizOffsetMap.clear(); }

    /**
     * The node must be non-null, since its id is read without a check.
     */
    public int getHorizOffset(Node node)
    {
        Integer offset = nodeIdToHorizOffsetMap.get(new Integer(node.getId()));
        if (offset == null)
            return 0;

        return offset;
    }

    /**
     * Accumulates like addNodeHorizOffset; a null node is ignored.
     */
    public void addNodeVertOffset(Node node, int offset)
    {
        if (node != null)
        {
            Integer existing = nodeIdToVertOffsetMap.get(new Integer(node.getId()));
            if (existing != null)
            {
                int oldOffset = existing;
                offset += oldOffset;
            }
            nodeIdToVertOffsetMap.put(new Integer(node.getId()), new Integer(offset));
        }
    }

    public void setNodeVertOffset(Node node, int offset)
    {
        if (node != null)
            nodeIdToVertOffsetMap.put(node.getId(), offset);
    }

    public void setNodeIdVertOffset(int id, int offset)
    {
        nodeIdToVertOffsetMap.put(id, offset);
    }

    public void clearNodeVertOffset(Node node)
    {
        if (node != null)
            nodeIdToVertOffsetMap.remove(Integer.valueOf(node.getId()));
    }

    public void clearNodeVertOffsets()
    {
        nodeIdToVertOffsetMap.clear();
    }

    /**
     * Returns 0 for a node with no entry; the node must be non-null.
     */
    public int getVertOffset(Node node)
    {
        Integer offset = nodeIdToVertOffsetMap.get(node.getId());
        if (offset == null)
            return 0;

        return offset;
    }

    public void clearDetachedNodes() { detachedNodeIds.clear(); }

    public void clearLineBreakNodes() { lineBreakNodeIds.clear(); }

    public boolean isNodeDetached(Node node)
    {
        return detachedNodeIds.contains(node.getId());
    }

    public boolean isNodeLineBreak(Node node)
    {
        return lineBreakNodeIds.contains(node.getId());
    }

    /**
     * Adding an id twice or removing an absent one leaves the set unchanged.
     */
    public void setNodeDetached(Node node, boolean detatched)
    {
        if (detatched)
            detachedNodeIds.add(node.getId());
        else
            detachedNodeIds.remove(node.getId());
    }

    public void setNodeLineBreak(Node node, boolean lineBreak)
    {
        if (lineBreak)
            lineBreakNodeIds.add(node.getId());
        else
            lineBreakNodeIds.remove(node.getId());
    }

    /**
     * Takes raw ids, so state can be restored before the nodes exist.
     */
    public void addDetachedNodeId(int id)
    {
        detachedNodeIds.add(id);
    }

    public void addLineBreakNodeId(int id)
    {
        lineBreakNodeIds.add(id);
    }

    public void appendXml(StringBuilder sb, int indentLevel)
    {
        GraphicalFormatXmlUtil.appendXml(sb, indentLevel, this);
    }

    /**
     * The skew angle is the only attribute this format adds to the shared ones.
     */
    public void appendXmlAttsHook(StringBuilder sb)
    {
        int skewAngle = configs.getSkewAngle();
        GraphicalFormatXmlUtil.addAtt(sb, GraphicalFormatXmlUtil.XML_ATT_SKEW_ANGLE, String.valueOf(skewAngle));
    }

    /**
     * Writes four empty elements with the detached ids, the line-break ids, and the id/offset
     * pairs for horizontal and vertical offsets. Items are joined by ID_SEP and each pair by
     * OFFSET_SEP. Order follows hash iteration, not id order. An empty collection gives an empty
     * attribute value.
     */
    public void appendXmlBodyHook(StringBuilder sb, int indentLevel)
    {
        for (int i = 0; i < indentLevel; i++)
            sb.append("\t");
        sb.append("<nav:").append(GraphicalFormatXmlUtil.XML_TAG_DETACHED_NODE_IDS).append(" ");
        sb.append(GraphicalFormatXmlUtil.XML_ATT_IDS);
        sb.append("=\"");
        int count = 0;
        Iterator<Integer> iter = detachedNodeIds.iterator();
        while (iter.hasNext())
        {
            if (count++ > 0)
                sb.append(GraphicalFormatXmlUtil.ID_SEP);
            sb.append(iter.next().intValue());
        }
        sb.append("\"/>");
        sb.append(GraphicalFormatXmlUtil.LINE_BREAK);

        for (int i = 0; i < indentLevel; i++)
            sb.append("\t");
        sb.append("<nav:").append(GraphicalFormatXmlUtil.XML_TAG_LINE_BREAK_NODE_IDS).append(" ");
        sb.append(GraphicalFormatXmlUtil.XML_ATT_IDS);
        sb.append("=\"");
        count = 0;
        iter = lineBreakNodeIds.iterator();
        while (iter.hasNext())
        {
            if (count++ > 0)
                sb.append(GraphicalFormatXmlUtil.ID_SEP);
            sb.append(iter.next().intValue());
        }
        sb.append("\"/>");
        sb.append(GraphicalFormatXmlUtil.LINE_BREAK);

        for (int i = 0; i < indentLevel; i++)
            sb.append("\t");
        sb.append("<nav:").append(GraphicalFormatXmlUtil.XML_TAG_HORIZ_OFFSET_NODE_IDS).append(" ");
        sb.append(GraphicalFormatXmlUtil.XML_ATT_ID_OFFSETS);
        sb.append("=\"");
        count = 0;

        iter = nodeIdToHorizOffsetMap.keySet().iterator();
        while (iter.hasNext())
        {
            if (count++ > 0)
                sb.append(GraphicalFormatXmlUtil.ID_SEP);
            Integer thisNodeId = iter.next();
            sb.append(thisNodeId.intValue());
            sb.append(GraphicalFormatXmlUtil.OFFSET_SEP);
            sb.append(nodeIdToHorizOffsetMap.get(thisNodeId).intValue());
        }
        sb.append("\"/>");
        sb.append(GraphicalFormatXmlUtil.LINE_BREAK);

        for (int i = 0; i < indentLevel; i++)
            sb.append("\t");
        sb.append("<nav:").append(GraphicalFormatXmlUtil.XML_TAG_VERT_OFFSET_NODE_IDS).append(" ");
        sb.append(GraphicalFormatXmlUtil.XML_ATT_ID_OFFSETS);
        sb.append("=\"");
        count = 0;

        iter = nodeIdToVertOffsetMap.keySet().iterator();
        while (iter.hasNext())
        {
            if (count++ > 0)
                sb.append(GraphicalFormatXmlUtil.ID_SEP);
            Integer thisNodeId = iter.next();
            sb.append(thisNodeId.intValue());
            sb.append(GraphicalFormatXmlUtil.OFFSET_SEP);
            sb.append(nodeIdToVertOffsetMap.get(thisNodeId).intValue());
        }
        // Unlike the other three, the last element is not followed by LINE_BREAK.
        sb.append("\"/>");
    }

    public void addAttributesFromXml(Attributes atts)
    {
        GraphicalFormatXmlUtil.addBasicAttributesFromXml(atts, this);

        // A missing or unparsable skew angle is ignored, so the config keeps its current value.
        String s = atts.getValue(GraphicalFormatXmlUtil.XML_ATT_SKEW_ANGLE);
        if (s != null)
        {
            try
            {
                configs.setSkewAngle(Integer.parseInt(s));
            }
            catch (Exception e){};
        }
    }

    public GraphicalFormatTools getGraphicalFormatTools()
    {
        return gfTools;
    }

    /**
     * Clears all per-node state, then resets configs. setValues runs after that reset on tools
     * that share the same configs object. The plotter is left for initRepaint to clear.
     */
    public void resetEverything()
    {
        nodeIdToHorizOffsetMap.clear();
        nodeIdToVertOffsetMap.clear();

        lineBreakNodeIds.clear();
        detachedNodeIds.clear();
        configs.resetEverything();
        gfTools.setValues();
    }
}
