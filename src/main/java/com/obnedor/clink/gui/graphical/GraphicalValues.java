/*
 * Shared static drawing state for the map: margins, page and section size multipliers, strokes,
 * the current drawing cursor and detached-node bookkeeping, all of it mutable except the
 * multipliers.
 */
package com.obnedor.clink.gui.graphical;

import com.obnedor.clink.document.Node;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.util.List;

public class GraphicalValues
{

  public static int buffX = 10;
  public static int buffY = 10;

  public static final float pageWmult = (float) 1.0;
  public static final float pageHmult = (float) 1.7;
  public static final float sectionWmult = (float) 1.4;
  public static final float sectionHmult = (float) 1.5;

  public static int rowH;
  public static int colW;

  public static int sectionFontGap = 0;
  public static int pageFontGap = 0;

  public static Stroke normalStroke = new BasicStroke();
  /**
   * Dashed outline with 2-pixel dashes, 2-pixel gaps, and round caps and joins.
   */
  public static Stroke hiLitStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[]
  {
      2f, 2f}, 2f);

  /**
   * Static fields initialise in textual order, so currX and currY start at the margins, 10 and 10.
   */
  public static int currX = buffX;
  public static int currY = buffY;

  public static int startingY = -1;

  public static int currMaxY = 200 * 1;
  public static int availableWidth = 0;
  public static int availableHeight = 0;

  public static boolean shouldBeDetached = false;

  public static List<Node> detachedNodeList;

}
