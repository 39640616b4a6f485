/*
 * Lays out and draws a tree of section and page nodes as a boxed map, then saves and restores the
 * per-node layout choices as XML. drillDown walks the tree depth first, moving a shared cursor
 * held in static GraphicalValues fields (currX, currY, startingY, currMaxY): each node is drawn at
 * the cursor, its children go below it, and its next sibling goes to its right. Per-node
 * horizontal and vertical offsets, detached ids and line-break ids are kept by node id and read
 * during the walk. Each drawn node's bounds go into the NodePlotter, which initRepaint empties, so
 * later siblings can draw connectors back to earlier ones.
 */
package com.obnedor.clink.gui.graphical.formats.boxed;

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

public class BoxedGraphicalFormatManager implements GraphicalFormatManager {
	public static final String DESCRIPTION = "Boxed";

	/**
	 * Set by the constructor so that a second construction throws IllegalStateException; nothing
	 * in this class sets it back to false.
	 */
	private static boolean INITIALIZED = false;

	/**
	 * Holds the bounds of each node drawn since the last initRepaint, keyed by node id;
	 * getBoundsForNode reads it when joining siblings.
	 */
	private NodePlotter plotter = new NodePlotter();

	private BoxedMapConfigs configs;

	private GraphicalNode sectionGraphicalNode = new BoxedGraphicalSectionNode();
	private GraphicalNode pageGraphicalNode = new BoxedGraphicalPageNode();
	private final BoxedGraphicalFormatTools gfTools;

	/**
	 * Offsets are keyed by node id, and an id with no entry counts as offset 0.
	 */
	private Map<Integer, Integer> nodeIdToHorizOffsetMap = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> nodeIdToVertOffsetMap = new HashMap<Integer, Integer>();
	/**
	 * Ids whose nodes drillDown puts on GraphicalValues.detachedNodeList instead of drawing,
	 * unless shouldBeDetached is set.
	 */
	private Set<Integer> detachedNodeIds = new HashSet<Integer>();
	/**
	 * Ids of nodes that start a new row of the map.
	 */
	private Set<Integer> lineBreakNodeIds = new HashSet<Integer>();

	public BoxedGraphicalFormatManager() {
		if (INITIALIZED) {
			throw new IllegalStateException("Only have one instance of any GraphicalFormatManager allowed");
		}
		configs = new BoxedMapConfigs();

		gfTools = new BoxedGraphicalFormatTools(configs);

		INITIALIZED = true;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	public int getType() {
		return TYPE_BOXED;
	}

	public void initRepaint() {
		// Emptied so that connectors are not drawn to bounds left over from the previous paint.
		plotter.clear();
		// With a page width of 100, the oval width is (int)(100/2.5) = 40; Math.max keeps it at
		// least 1 on tiny pages.
		configs.setOvalW(Math.max(1, (int)(configs.getPageW()/2.5f)));
		configs.setOvalH(Math.max(1, (int)(configs.getPageH()/2.5f)));
		configs.setOvalX(configs.getOvalW());

	}

	public BaseMapConfigs getMapConfigs() {
		return configs;
	}

	/**
	 * Picks the drawer by node type and returns the bottom-right corner it reports; any other type
	 * draws nothing and returns (0,0).
	 */
	public Point drawNode(Node n, MapContext ctx, MapConfigs configs, Graphics2D g) {
		final int type = n.getType();
		Point dim = new Point(0, 0);

		// Type 0 is a section node, type 1 a page node.
		if (type == Node.TYPE_SECTION) {
			dim = sectionGraphicalNode.drawNode(n, ctx, configs, g);

		} else if (type == Node.TYPE_PAGE) {
			dim = pageGraphicalNode.drawNode(n, ctx, configs, g);
		}

		// Stores width and height relative to the drawing origin: a context at (10,20) and a
		// corner at (60,50) give a 50 by 30 box.
		plotter.add(n.getId(), ctx.x, ctx.y, dim.x - ctx.x, dim.y - ctx.y);
		return dim;
	}

	public Rectangle getBoundsForNode(Node n) {
		final Rectangle r = plotter.getBounds(n.getId());
		return r;
	}

	/*
	 * If the font is wider than the standard node width, this method will increase
	 * the horizontal spacing to account for the difference.
	 */
	public int getXFontDiff(Node n, Graphics2D g) {
		// With a label 120 wide, colW 100 and minHorizGap 10 this gives 20 + 10 = 30; a narrower
		// label gives just the gap.
		return Math.max(0, (g.getFontMetrics().stringWidth(n.getDisplayLabel())-GraphicalValues.colW)) + configs.getMinHorizGap();
	}

	public void drawNodeAndChildren(Graphics2D g, Node currNode) {
		if (currNode != null) {
			//Increase X for fonts wider than the 'standard' node width.
			GraphicalValues.currX += getXFontDiff(currNode, g);
			drillDown(currNode, g);

		}
	}

	private void drillDown(Node n, Graphics2D g) {
		// A negative startingY means no row has started yet, so the first node fixes the top of
		// the first row, and currMaxY starts again from there on each pass.
		if (GraphicalValues.startingY < 0) {
			GraphicalValues.startingY = GraphicalValues.currY;
			GraphicalValues.currMaxY = GraphicalValues.currY;
		}

		// A line break starts a new row, below everything drawn so far, before this node.
		if (isNodeLineBreak(n)) {
			// The new row restarts at the left buffer plus this node's font extra, and its top is
			// one buffY below the lowest node so far.
			GraphicalValues.currX = GraphicalValues.buffX + getXFontDiff(n, g);
			// currMaxY holds the lowest bottom edge of any node drawn so far, as set by drawNode.
			GraphicalValues.currY = GraphicalValues.startingY = GraphicalValues.currMaxY + GraphicalValues.buffY;
		}

		/*
		 * Detached nodes are collected instead of drawn, unless the
		 * shouldBeDetached flag is set.
		 */
		if (!GraphicalValues.shouldBeDetached && isNodeDetached(n)) {
			// The whole subtree is skipped here, because the return below comes before the
			// children are visited.
			GraphicalValues.detachedNodeList.add(n);

			//We still have to follow this node's siblings.
			final Node sib = n.getNextSibling();
			if (sib != null) {
				drillDown(sib, g);
			}
			return;

		} else if (GraphicalValues.shouldBeDetached) {

		}

		final Node prevSib = n.getPreviousSibling();

		// Neither offset is undone after the node, so both also shift the siblings drawn after it.
		GraphicalValues.currX += getHorizOffset(n);
		GraphicalValues.currY += getVertOffset(n);
		if (prevSib != null && n.getDeepness() > 1) {

		} else if (n.getDeepness() == 1) {
			// A top-level node always starts at the row top, so only its own vertical offset
			// applies, not those of earlier top-level siblings.
			GraphicalValues.currY = GraphicalValues.startingY;
			GraphicalValues.currY += getVertOffset(n);
		}

		// With minVertGap 12 the connector starts 6 above the node; a gap of 0 or 1 still gives 1.
		final int halfway = Math.max(1, configs.getMinVertGap()/2);
		final int connStartX = (GraphicalValues.currX + 1);
		final int connStartY = (GraphicalValues.currY - halfway);

		if (n.getDeepness() > 1) {
			g.setStroke(GraphicalValues.normalStroke);
			g.setColor(configs.getStdFgColor());
			// Vertical stem from half a gap above this node down to half a page height into it.
			g.drawLine(connStartX, connStartY, connStartX, (GraphicalValues.currY + (configs.getPageH()/2)));
		}

		final Point maxXandYpt = drawNode(n, g);

		final int maxX = maxXandYpt.x;
		final int maxY = maxXandYpt.y;

		// Joins the top of the previous sibling's stem to the top of this node's stem, using the
		// bounds stored when that sibling was drawn; with no stored bounds no joining line is
		// drawn.
		if (prevSib != null && n.getDeepness() > 1) {
			Rectangle rect = getBoundsForNode(prevSib);

			if (rect != null) {
				int connStartX2 = (rect.x + 1);
				int connStartY2 = (rect.y - halfway);

				g.setStroke(GraphicalValues.normalStroke);
				g.setColor(configs.getStdFgColor());
				g.drawLine(connStartX2, connStartY2, connStartX, connStartY);
			}
		}

		final Node firstChild = n.getFirstChild();

		if (firstChild != null) {

			// Children start one minVertGap below this node's bottom: currY 100, maxY 140, gap 12
			// puts them at 152, and the subtraction after the call puts the cursor back to 100 for
			// the siblings.
			final int yDiff = Math.max(0, ((maxY - GraphicalValues.currY)));
			GraphicalValues.currY += yDiff + configs.getMinVertGap();

			drillDown(firstChild, g);
			GraphicalValues.currY -= yDiff + configs.getMinVertGap();
		}

		/*
		 * When the shouldBeDetached flag is set, stop after a top-level node
		 * instead of following its siblings.
		 */
		if (GraphicalValues.shouldBeDetached && n.getParent() == NavMaker.getModel().VIRTUAL_ROOT_NODE) {
			return;
		}

		// The next sibling starts one gap right of this node, unless the children already pushed
		// the cursor further: currX 50, maxX 90, gap 10 moves it to 100, but if the children left
		// currX at 200, max(0, 90-200+10) is 0 and it stays at 200.
		final int toTheRight = Math.max(0, (maxX - GraphicalValues.currX + configs.getMinHorizGap()));
		GraphicalValues.currX += toTheRight;

		final Node sib = n.getNextSibling();
		if (sib != null) {
			drillDown(sib, g);
		}
	}

	private Point drawNode(Node n, Graphics2D g) {
		MapContext ctx = new MapContext(GraphicalValues.currX, GraphicalValues.currY);
		final Point pt = drawNode(n, ctx, configs, g);
		// currMaxY is the lowest bottom edge drawn so far, which a line break uses to place the
		// next row.
		GraphicalValues.currMaxY = Math.max(GraphicalValues.currMaxY, pt.y);
		return pt;
	}

	/**
	 * Adds to any stored offset: an existing 5 plus 3 stores 8; a null node is ignored.
	 */
	public void addNodeHorizOffset(Node node, int offset) {
		if (node != null) {
			Integer existing = nodeIdToHorizOffsetMap.get(node.getId());
			if (existing != null) {
				int oldOffset = existing.intValue();
				offset += oldOffset;
			}
			nodeIdToHorizOffsetMap.put(node.getId(), offset);
		}
	}

	public void setNodeHorizOffset(Node node, int offset) {
		if (node != null) {
			nodeIdToHorizOffsetMap.put(node.getId(), offset);
		}
	}

	/**
	 * Takes a raw id, so no node lookup or null check is involved.
	 */
	public void setNodeIdHorizOffset(int id, int offset) {
		nodeIdToHorizOffsetMap.put(id, offset);
	}

	public void clearNodeHorizOffset(Node node) {
		if (node != null) {
			nodeIdToHorizOffsetMap.remove(node.getId());
		}
	}

	public void clearNodeHorizOffsets() {
		nodeIdToHorizOffsetMap.clear();
	}

	public int getHorizOffset(Node node) {
		// The node must not be null, since its id is read straight away.
		Integer existing = nodeIdToHorizOffsetMap.get(node.getId());
		if (existing == null) {
			return 0;
		} else {
			return existing.intValue();
		}
	}

	public void addNodeVertOffset(Node node, int offset) {
		if (node != null) {
			Integer existing = nodeIdToVertOffsetMap.get(node.getId());
			if (existing != null) {
				int oldOffset = existing.intValue();
				offset += oldOffset;
			}
			nodeIdToVertOffsetMap.put(node.getId(), offset);
		}
	}

	public void setNodeVertOffset(Node node, int offset) {
		if (node != null) {
			nodeIdToVertOffsetMap.put(node.getId(), offset);
		}
	}

	public void setNodeIdVertOffset(int id, int offset) {
		nodeIdToVertOffsetMap.put(id, offset);
	}

	public void clearNodeVertOffset(Node node) {
		if (node != null) {
			nodeIdToVertOffsetMap.remove(node.getId());
		}
	}

	public void clearNodeVertOffsets() {
		nodeIdToVertOffsetMap.clear();
	}

	public int getVertOffset(Node node) {
		Integer existing = nodeIdToVertOffsetMap.get(node.getId());
		if (existing == null) {
			return 0;
		} else {
			return existing.intValue();
		}
	}

	public void clearDetachedNodes() {
		detachedNodeIds.clear();
	}

	public void clearLineBreakNodes() {
		lineBreakNodeIds.clear();
	}

	public boolean isNodeDetached(Node node) {
		return detachedNodeIds.contains(node.getId());
	}

	public boolean isNodeLineBreak(Node node) {
		return lineBreakNodeIds.contains(node.getId());
	}

	/**
	 * A set is used, so marking a node twice or clearing an unmarked one changes nothing.
	 */
	public void setNodeDetached(Node node, boolean detatched) {
		if (detatched) {
			detachedNodeIds.add(node.getId());
		} else {
			detachedNodeIds.remove(node.getId());
		}
	}

	public void setNodeLineBreak(Node node, boolean lineBreak) {
		if (lineBreak) {
			lineBreakNodeIds.add(node.getId());
		} else {
			lineBreakNodeIds.remove(node.getId());
		}
	}

	public void addDetachedNodeId(int id) {
		detachedNodeIds.add(id);
	}

	public void addLineBreakNodeId(int id) {
		lineBreakNodeIds.add(id);
	}

	public void appendXml(StringBuilder sb, int indentLevel) {
		GraphicalFormatXmlUtil.appendXml(sb, indentLevel, this);
	}

	public void appendXmlAttsHook(StringBuilder sb) {
	}

	/**
	 * Writes four empty nav elements: detached ids, line-break ids, then horizontal and vertical
	 * offsets written as id, OFFSET_SEP, value; ids come out in hash iteration order, and an empty
	 * collection gives an empty attribute.
	 */
	public void appendXmlBodyHook(StringBuilder sb, int indentLevel) {
		for (int i = 0; i < indentLevel; i++) {
			sb.append("\t");
		}
		sb.append("<nav:").append(GraphicalFormatXmlUtil.XML_TAG_DETACHED_NODE_IDS).append(" ");
		sb.append(GraphicalFormatXmlUtil.XML_ATT_IDS);
		sb.append("=\"");
		int count = 0;
		for (Iterator<Integer> iter = detachedNodeIds.iterator(); iter.hasNext();) {
			// The post-increment puts a separator before every id except the first.
			if (count++ > 0) {
				sb.append(GraphicalFormatXmlUtil.ID_SEP);
			}
			sb.append(iter.next().intValue());
		}
		sb.append("\"/>");
		sb.append(GraphicalFormatXmlUtil.LINE_BREAK);

		for (int i = 0; i < indentLevel; i++) {
			sb.append("\t");
		}
		sb.append("<nav:").append(GraphicalFormatXmlUtil.XML_TAG_LINE_BREAK_NODE_IDS).append(" ");
		sb.append(GraphicalFormatXmlUtil.XML_ATT_IDS);
		sb.append("=\"");
		count = 0;
		for (Iterator<Integer> iter = lineBreakNodeIds.iterator(); iter.hasNext();) {
			if (count++ > 0) {
				sb.append(GraphicalFormatXmlUtil.ID_SEP);
			}
			sb.append(iter.next().intValue());
		}
		sb.append("\"/>");
		sb.append(GraphicalFormatXmlUtil.LINE_BREAK);

		for (int i = 0; i < indentLevel; i++) {
			sb.append("\t");
		}
		sb.append("<nav:").append(GraphicalFormatXmlUtil.XML_TAG_HORIZ_OFFSET_NODE_IDS).append(" ");
		sb.append(GraphicalFormatXmlUtil.XML_ATT_ID_OFFSETS);
		sb.append("=\"");
		count = 0;
		for (Iterator<Integer> iter = nodeIdToHorizOffsetMap.keySet().iterator(); iter.hasNext();) {
			if (count++ > 0) {
				sb.append(GraphicalFormatXmlUtil.ID_SEP);
			}
			final Integer thisNodeId = iter.next();
			sb.append(thisNodeId.intValue());
			sb.append(GraphicalFormatXmlUtil.OFFSET_SEP);
			sb.append(nodeIdToHorizOffsetMap.get(thisNodeId).intValue());
		}
		sb.append("\"/>");
		sb.append(GraphicalFormatXmlUtil.LINE_BREAK);

		for (int i = 0; i < indentLevel; i++) {
			sb.append("\t");
		}
		sb.append("<nav:").append(GraphicalFormatXmlUtil.XML_TAG_VERT_OFFSET_NODE_IDS).append(" ");
		sb.append(GraphicalFormatXmlUtil.XML_ATT_ID_OFFSETS);
		sb.append("=\"");
		count = 0;
		for (Iterator<Integer> iter = nodeIdToVertOffsetMap.keySet().iterator(); iter.hasNext();) {
			if (count++ > 0) {
				sb.append(GraphicalFormatXmlUtil.ID_SEP);
			}
			final Integer thisNodeId = iter.next();
			sb.append(thisNodeId.intValue());
			sb.append(GraphicalFormatXmlUtil.OFFSET_SEP);
			sb.append(nodeIdToVertOffsetMap.get(thisNodeId).intValue());
		}
		sb.append("\"/>");
	}

	public void addAttributesFromXml(Attributes atts) {
		GraphicalFormatXmlUtil.addBasicAttributesFromXml(atts, this);
	}

	public GraphicalFormatTools getGraphicalFormatTools() {
		return gfTools;
	}

	public void resetEverything() {
		// Drops every per-node layout choice, then resets the configs and the tools built on them
		// in the constructor.
		nodeIdToHorizOffsetMap.clear();
		nodeIdToVertOffsetMap.clear();
		lineBreakNodeIds.clear();
		detachedNodeIds.clear();

		configs.resetEverything();
		gfTools.setValues();
	}


}
