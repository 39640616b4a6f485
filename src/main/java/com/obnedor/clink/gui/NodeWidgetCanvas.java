/*
 * Paints a node and its chain of ancestors onto a Swing panel, and records the clickable
 * rectangles its components report. Each paint resets the offsets and the three lookup
 * collections, then walks from the node up through getParent to the root. It then paints from the
 * root down, first backgrounds and then groupings and components. Section nodes shift the Graphics
 * origin by their content offset, and xPoint/yPoint carry the same running shift so that recorded
 * rectangles line up with what was drawn.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.PageNode;
import com.obnedor.clink.document.SectionNode;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChangeList;
import com.obnedor.clink.screenbuilder.oneoff.OneOffUtils;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvCompositeComponent;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public class NodeWidgetCanvas extends JPanel {
  private Node currNode = null;
  /**
   * drawNode sets x to the width of the last node drawn and y to the tallest canvas height seen so
   * far in this paint.
   */
  private Point currentCanvasOrigin = new Point(0, 0);
  private Point currentCenterHeight = new Point(0, 0);
  /**
   * Running sum of the section content offsets applied to the Graphics. It is passed to
   * addHrefRectangles so hit rectangles match the painted position.
   */
  private int xPoint = 0;
  private int yPoint = 0;
  private int width;
  private int height;
  /**
   * These three collections are filled by each component's addHrefRectangles and cleared at the
   * start of every paint.
   */
  private Map<Rectangle, OvComponent> rectToComponentMap = new HashMap<>();
  private List<Rectangle> rectList = new ArrayList<>();
  private Map<Rectangle, NodeVersionHref> rectToHrefMap = new HashMap<>();
  private Color backgroundColor;

  public NodeWidgetCanvas(Node node, int canvasWidth, int canvasHeight) {
    currNode = node;
    this.width = canvasWidth;
    this.height = canvasHeight;
  }

  @Override
  public void paint(Graphics g) {
    // Everything is reset before drawing so offsets and hit regions describe only this pass;
    // otherwise rectangles from earlier paints would pile up.
    currentCanvasOrigin = new Point(0, 0);
    currentCenterHeight = new Point(0, 0);
    yPoint = 0;
    xPoint = 0;
    rectList.clear();
    rectToHrefMap.clear();
    rectToComponentMap.clear();
    drawCurrentPage(g);

  }

  private void drawCurrentPage(Graphics g) {
    Node node = currNode;
    NodeGraphicsContext ctx = new NodeGraphicsContext(currNode, false);
    ctx.setEntireImageExportMode(true);
    List<Node> nodeList = new ArrayList<Node>();
    Node nodeWithBg = null;
    // Collects the node and then its ancestors, so index 0 is the current node and the last index
    // is the root. The nearest node whose layout colours the entire background supplies the canvas
    // colour.
    while (node != null) {
      LayoutComponents lc = node.getLayoutComponents();
      if (backgroundColor == null && lc.specifyBackgroundColor() && lc.isColorEntireBackground()) {
        backgroundColor = lc.getBackgroundColor();
        nodeWithBg = node;
      }
      nodeList.add(node);
      node = node.getParent();
    }

    backgroundColor = backgroundColor == null ? Color.white : backgroundColor;
    g.setColor(backgroundColor);
    g.fillRect(0, 0, width, height);

    //
    // Draw backgrounds first
    //
    boolean canPaintCanvasBg = nodeWithBg == null;
    int len = nodeList.size();

    // Walks from the root down. Example: for a chain R, S, P where S colours the whole background,
    // nodeList is [P, S, R]. R is skipped, and S and P paint their backgrounds, so nothing above S
    // paints over the colour it set.
    for (int i = len - 1; i >= 0; i--) {
      node = nodeList.get(i);
      canPaintCanvasBg = canPaintCanvasBg || node == nodeWithBg;
      if (canPaintCanvasBg) {
        paintNodeBackground(node, g);
      }
      // type 0: section node
      if (node.getType() == Node.TYPE_SECTION) {
        int offX = ((SectionNode) node).getContentOffsetX();
        int offY = ((SectionNode) node).getContentOffsetY();
        // Translating here places each descendant's background inside the section's content area.
        g.translate(offX, offY);
        xPoint = xPoint + offX;
        yPoint = yPoint + offY;
      }
    }
    // Undoes all accumulated translations so the component pass starts again at the root's origin,
    // with xPoint/yPoint reset to match.
    g.translate(-xPoint, -yPoint);
    yPoint = 0;
    xPoint = 0;

    //
    // Then draw components
    //
    for (int i = len - 1; i >= 0; i--) {
      node = nodeList.get(i);
      // type 1: page node, type 0: section node
      if (node.getType() == Node.TYPE_PAGE) {
        drawNode((PageNode) node, g, ctx);
      }
      else if (node.getType() == Node.TYPE_SECTION) {
        // A section's own components are drawn before its offset is applied; only its descendants
        // are shifted.
        drawNode(node, g, ctx);
        int offX = ((SectionNode) node).getContentOffsetX();
        int offY = ((SectionNode) node).getContentOffsetY();
        g.translate(offX, offY);
        xPoint = xPoint + offX;
        yPoint = yPoint + offY;
      }
    }
  }

  /**
   * Fills the node's component canvas size at the current origin, and only when its layout
   * specifies a colour.
   */
  private void paintNodeBackground(Node node, Graphics g) {
    Dimension dim = node.getComponentCanvasSize();
    LayoutComponents lc = node.getLayoutComponents();
    if (lc.specifyBackgroundColor()) {
      g.setColor(lc.getBackgroundColor());
      g.fillRect(0, 0, dim.width, dim.height);
    }
  }

  /**
   * Loads the node's current layout version, then puts each plain component's one-offs into the
   * Graphics before any drawing. Groupings are drawn and mapped before plain components, so
   * components are painted on top of them.
   */
  private void drawNode(Node node, Graphics g, NodeGraphicsContext ctx) {
    Dimension dim = node.getComponentCanvasSize();
    Iterator<OvComponent> iter2;
    node.loadCurrentLayoutVersion(g);
    iter2 = node.getComponentIterator();
    while (iter2.hasNext()) {
      OvComponent component = iter2.next();
      // Draw "one-off" effects for this component:
      Map<String, Object> m = OneOffUtils.collapseOneOffChanges(component, currNode);
      component.putOneOffsToGraphics(g, m);
    }
    Iterator<OvGrouping> iter = node.getGroupingIterator();
    while (iter.hasNext()) {
      OvComponent component = iter.next();
      // Draw "one-off" effects for this component:
      Map<String, Object> m = OneOffUtils.collapseOneOffChanges(component, currNode);
      component.putOneOffsToGraphics(g, m);
      component.drawToScreen(g, ctx);
      addToMap(component,g, ctx);
    }
    iter2 = node.getComponentIterator();
    while (iter2.hasNext()) {
      OvComponent component = iter2.next();
      component.drawToScreen(g, ctx);
      addToMap(component,g, ctx);
    }
    currentCenterHeight.y = Math.max((int) dim.getHeight(), this.currentCenterHeight.y);
    this.currentCanvasOrigin.x = (int) dim.getWidth();
  }

  /**
   * Rectangles are recorded at the current xPoint/yPoint offset.
   */
  private void addToMap(OvComponent c, Graphics g, NodeGraphicsContext ctx) {
    c.addHrefRectangles(rectList, rectToHrefMap, rectToComponentMap, xPoint, yPoint, g, ctx);
  }

  /**
   * Temporarily adds the offset, maps every grouping and then every component of the blueprint
   * composite's layout for its version id, and clears each one's one-offs. It then restores the
   * offset so the caller's xPoint/yPoint are unchanged.
   */
  private void addCompositedComponentsToMap(OvCompositeComponent ovcc, int offsetX, int offsetY, Graphics g, NodeGraphicsContext ctx) {
    // A null Graphics selects the no-argument lookup of the blueprint composite.
    Composite blueprintComposite = (g == null) ? ovcc.getBlueprintComposite() : ovcc.getBlueprintComposite(g);
    xPoint = xPoint + offsetX;
    yPoint = yPoint + offsetY;
    int versionId = ovcc.getBlueprintCompositeVersionId(g);
    LayoutComponents lc = blueprintComposite.getLayoutComponentsCloneForVersionId(versionId);
    Iterator<OvGrouping> iter = lc.getGroupingIterator();
    while (iter.hasNext()) {
      OvComponent component = iter.next();
      addToMap(component,g, ctx);
      component.clearOneOffsToGraphics(g);
    }
    Iterator<OvComponent> iter2 = lc.getComponentIterator();
    while (iter2.hasNext()) {
      OvComponent component = iter2.next();
      addToMap(component,g, ctx);
      component.clearOneOffsToGraphics(g);
    }
    xPoint = xPoint - offsetX;
    yPoint = yPoint - offsetY;
  }

  /**
   * The getters return the live collections, which are refilled on the next paint.
   */
  public Map<Rectangle, NodeVersionHref> getRectToHrefMap() {
    return rectToHrefMap;
  }

  public Map<Rectangle, OvComponent> getRectToComponentMap() {
    return rectToComponentMap;
  }

  public List<Rectangle> getRectList() {
    return rectList;
  }

  /**
   * When the node's current layout version is present and not the default, gathers every change
   * key's value for this component's internal id and puts them into the Graphics. The component's
   * own collapsed one-offs are then put after them.
   */
  public void loadComponentCurrLayoutVersion(Node currNode, OvComponent component, Graphics g) {
  	LayoutVersion lv = currNode.getCurrentLayoutVersion();
  	if ((lv != null) && (lv != LayoutVersion.DEFAULT_LAYOUT_VERSION)) {
  		OneOffChangeList changeList = lv.getChangeList();
  		Map<String, Object> m = new HashMap<>();
  		String[] allKeys = OneOffChange.ALL_CHANGE_KEYS;
  		for (String key : allKeys) {
  			Object o = changeList.getChangeFor(component.getInternalId(), key);
  			// Only keys with a recorded change go into the map.
  			if (o != null) {
  				m.put(key, o);
  			}
  		}
  		component.putOneOffsToGraphics(g, m);
  	}
  	// Allow the component to access any oneoff's for itself: (IF any for this component!)
  	Map<String, Object> m = OneOffUtils.collapseOneOffChanges(component);
  	component.putOneOffsToGraphics(g, m);
  }

  /**
   * Pairs a node href with a version href; it is the value type of rectToHrefMap.
   */
  public static class NodeVersionHref {
    public int nodeHref;
    public int vesionHref;

    public NodeVersionHref(int nodeHrefValue, int versionHrefValue) {
      nodeHref = nodeHrefValue;
      vesionHref = versionHrefValue;
    }
  }

  /**
   * Null before the first paint; afterwards the resolved colour or white.
   */
  public Color getBackgroundColor() {
    return backgroundColor;
  }
}
