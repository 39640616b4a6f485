/*
 * Hands out one lazily created, cached manager per known format type and drives operations across
 * all of them. The types array fixes which managers exist and the order in which appendXml
 * serialises them and resetEverything resets them. Both of those go through
 * getGraphicalFormatManagerInstance, so calling either one creates any manager not yet built. The
 * default format is the paper one.
 */
package com.obnedor.clink.gui.graphical.formats;

import com.obnedor.clink.gui.graphical.formats.boxed.BoxedGraphicalFormatManager;
import com.obnedor.clink.gui.graphical.formats.paper.PaperGraphicalFormatManager;

public class GraphicalFormatFactory
{

  private static BoxedGraphicalFormatManager boxedManager;
  private static PaperGraphicalFormatManager paperManager;

  public static final int[] types =
  {
      GraphicalFormatManager.TYPE_BOXED, GraphicalFormatManager.TYPE_PAPER
  };

  /**
   * Returns the cached manager for the type, building it on first request; any value other than
   * TYPE_BOXED or TYPE_PAPER yields null.
   */
  public static GraphicalFormatManager getGraphicalFormatManagerInstance(int type)
  {
    switch (type)
    {
    case GraphicalFormatManager.TYPE_BOXED:
      if (boxedManager == null)
      {
        boxedManager = new BoxedGraphicalFormatManager();
      }
      return boxedManager;
    case GraphicalFormatManager.TYPE_PAPER:
      if (paperManager == null)
      {
        paperManager = new PaperGraphicalFormatManager();
      }
      return paperManager;
    default:
    {
      return null;
    }
    }
  }

  public static GraphicalFormatManager getDefaultGraphicalFormatManagerInstance()
  {
    return getGraphicalFormatManagerInstance(GraphicalFormatManager.TYPE_PAPER);
  }

  /**
   * Writes a wrapper element whose children are each manager's own element, indented one tab
   * deeper and each preceded by a newline.
   */
  public static void appendXml(StringBuilder sb, int indentLevel)
  {
    for (int i = 0; i < indentLevel; i++)
      sb.append("\t");
    sb.append("<nav:" + GraphicalFormatXmlUtil.XML_TAG_GRAPHICAL_FORMAT_MANAGERS + ">");
    final int newIndentLevel = indentLevel + 1;
    for (int i = 0; i < types.length; i++)
    {
      int type = types[i];
      sb.append(GraphicalFormatXmlUtil.LINE_BREAK);
      GraphicalFormatManager gfm = getGraphicalFormatManagerInstance(type);
      gfm.appendXml(sb, newIndentLevel);
    }
    sb.append(GraphicalFormatXmlUtil.LINE_BREAK);
    for (int i = 0; i < indentLevel; i++)
      sb.append("\t");
    sb.append("</nav:" + GraphicalFormatXmlUtil.XML_TAG_GRAPHICAL_FORMAT_MANAGERS + ">");
    sb.append(GraphicalFormatXmlUtil.LINE_BREAK);
  }

  public static void resetEverything()
  {
    for (int i = 0; i < types.length; i++)
    {
      int type = types[i];
      GraphicalFormatManager gfm = getGraphicalFormatManagerInstance(type);
      gfm.resetEverything();
    }
  }

}
