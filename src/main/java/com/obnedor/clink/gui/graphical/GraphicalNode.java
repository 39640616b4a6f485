/*
 * Contract for drawing one map node and returning a Point, plus a holder pairing label lines with
 * their widest width.
 */
package com.obnedor.clink.gui.graphical;

import com.obnedor.clink.document.Node;

import java.awt.Graphics2D;
import java.awt.Point;
import java.util.List;

public interface GraphicalNode
{

  Point drawNode(Node node, MapContext mapCtx, MapConfigs mapConfigs, Graphics2D g);

  public static class LabelLines
  {
    public int maxWidth;
    public List<String> lines;
  }
}
