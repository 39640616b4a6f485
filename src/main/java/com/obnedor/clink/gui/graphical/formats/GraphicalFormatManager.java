/*
 * Contract for one map layout format: drawing nodes and computing their bounds, exposing its
 * configs and tool panel, keeping per-node horizontal and vertical offsets and detached and
 * line-break flags, and round-tripping all of it through XML. Offsets and flags can be set either
 * by Node or by integer id.
 */
package com.obnedor.clink.gui.graphical.formats;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.graphical.BaseMapConfigs;
import com.obnedor.clink.gui.graphical.MapConfigs;
import com.obnedor.clink.gui.graphical.MapContext;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import org.xml.sax.Attributes;

public interface GraphicalFormatManager
{

  /**
   * These numbers are written as the type attribute of the saved XML, so changing them would stop
   * saved documents from matching their managers.
   */
  public static final int TYPE_BOXED = 0; // do not change values
  public static final int TYPE_PAPER = 1;

  void initRepaint();

  Point drawNode(Node node, MapContext mapCtx, MapConfigs mapConfigs, Graphics2D g);

  Rectangle getBoundsForNode(Node node);

  void drawNodeAndChildren(Graphics2D g, Node ctx);

  String getDescription();

  int getType();

  BaseMapConfigs getMapConfigs();

  GraphicalFormatTools getGraphicalFormatTools();

  void addNodeHorizOffset(Node node, int offset);

  void setNodeHorizOffset(Node node, int offset);

  void setNodeIdHorizOffset(int id, int offset);

  void clearNodeHorizOffset(Node node);

  void clearNodeHorizOffsets();

  int getHorizOffset(Node node);

  void addNodeVertOffset(Node node, int offset);

  void setNodeVertOffset(Node node, int offset);

  void setNodeIdVertOffset(int id, int offset);

  void clearNodeVertOffset(Node node);

  void clearNodeVertOffsets();

  int getVertOffset(Node node);

  void setNodeDetached(Node node, boolean detached);

  void setNodeLineBreak(Node node, boolean lineBreak);

  void addDetachedNodeId(int key);

  void addLineBreakNodeId(int key);

  boolean isNodeDetached(Node node);

  boolean isNodeLineBreak(Node node);

  void clearDetachedNodes();

  void clearLineBreakNodes();

  void appendXml(StringBuilder sb, int indentLevel);

  /**
   * GraphicalFormatXmlUtil.appendXml calls this after writing the shared attributes, then calls
   * appendXmlBodyHook inside the element one level deeper.
   */
  void appendXmlAttsHook(StringBuilder sb);

  void appendXmlBodyHook(StringBuilder sb, int indentLevel);

  void addAttributesFromXml(Attributes atts);

  void resetEverything();

}
