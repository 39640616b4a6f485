/*
 * Reads and writes the XML form of a format manager's shared settings. appendXml writes one
 * nav-prefixed element carrying the manager type, whether it is the panel's current manager, and
 * the basic gap, size, colour, font and painter attributes, then whatever the manager adds through
 * its attribute and body hooks. addBasicAttributesFromXml is the reverse for the basic attributes,
 * applying each one present to the manager's BaseMapConfigs. Tag and attribute names below are the
 * stored format, so renaming one stops existing files from loading those values.
 */
package com.obnedor.clink.gui.graphical.formats;

import com.obnedor.clink.gui.graphical.BaseMapConfigs;
import com.obnedor.clink.gui.graphical.GraphicalContainer;
import com.obnedor.clink.gui.graphical.paints.MapPainter;
import com.obnedor.clink.gui.graphical.paints.MapPainterManager;
import com.obnedor.util.DataToTextUtils;

import java.awt.Color;
import java.awt.Font;

import org.xml.sax.Attributes;

public class GraphicalFormatXmlUtil
{

  /**
   * Element names, written after the nav: prefix.
   */
  public static final String XML_TAG_GRAPHICAL_FORMAT_MANAGERS = "map_format_mgrs";
  public static final String XML_TAG_GRAPHICAL_FORMAT_MANAGER = "map_format_mgr";

  public static final String XML_TAG_DETACHED_NODE_IDS = "detached_nodes";
  public static final String XML_TAG_LINE_BREAK_NODE_IDS = "lb_nodes";
  public static final String XML_TAG_HORIZ_OFFSET_NODE_IDS = "h_off_nodes";
  public static final String XML_TAG_VERT_OFFSET_NODE_IDS = "v_off_nodes";

  public static final String XML_ATT_IDS = "ids";
  public static final String XML_ATT_ID_OFFSETS = "idoffs";

  /**
   * Shared-setting attribute names; appendBasicXmlAtts and addBasicAttributesFromXml use the gap,
   * size, colour, font and painter ones.
   */
  public static final String XML_ATT_SECTION_PAINTER = "scpaint";
  public static final String XML_ATT_SECTION_FONT = "scfont";
  public static final String XML_ATT_SECTION_BG_COLOR = "scbgclr";
  public static final String XML_ATT_PAGE_PAINTER = "pgpaint";
  public static final String XML_ATT_PAGE_FONT = "pgfont";
  public static final String XML_ATT_PAGE_BG_COLOR = "pgbgclr";
  public static final String XML_ATT_SECTION_SKEW = "scskw";
  public static final String XML_ATT_SECTION_SIZE = "scsz";
  public static final String XML_ATT_PAGE_SKEW = "pgskw";
  public static final String XML_ATT_PAGE_SIZE = "pgsz";
  public static final String XML_ATT_VGAP = "vgap";
  public static final String XML_ATT_HGAP = "hgap";

  public static final String XML_ATT_SKEW_ANGLE = "skwangl";

  public static final String XML_ATT_GRAPHICAL_FORMAT_MANAGER_TYPE = "type";
  public static final String XML_ATT_GRAPHICAL_FORMAT_MANAGER_DEFAULT = "def";

  public static final String LINE_BREAK = "\n";

  public static final String ID_SEP = "|";
  public static final String OFFSET_SEP = ",";

  /**
   * Example: a paper manager that is current, written at indentLevel 1, starts with a tab, then
   * <nav:map_format_mgr type="1" def="true" hgap=... followed by the hook attributes, a space and
   * >. A newline, the body hook, another newline and the closing tag follow, with no trailing
   * newline; GraphicalFormatFactory.appendXml adds that.
   */
  public static void appendXml(StringBuilder sb, int indentLevel, GraphicalFormatManager mgr)
  {
    for (int i = 0; i < indentLevel; i++)
      sb.append("\t");
    sb.append("<nav:" + XML_TAG_GRAPHICAL_FORMAT_MANAGER + " ");
    sb.append(XML_ATT_GRAPHICAL_FORMAT_MANAGER_TYPE);
    sb.append("=\"");
    sb.append(mgr.getType());
    sb.append("\" ");
    sb.append(XML_ATT_GRAPHICAL_FORMAT_MANAGER_DEFAULT);
    sb.append("=\"");
    // Identity comparison against the static graphical panel's manager, so only the instance in
    // use there is marked true.
    sb.append(GraphicalContainer.getStaticGraphicalPanel().getFormatManager() == mgr ? "true" : "false");
    sb.append("\"");
    // BEWARE OF COLLISONS
    appendBasicXmlAtts(sb, mgr);
    mgr.appendXmlAttsHook(sb);
    sb.append(" ");
    sb.append(">");
    sb.append(LINE_BREAK);
    // The body hook receives the deeper indent level and writes its own tabs; the newlines around
    // it are added here.
    mgr.appendXmlBodyHook(sb, indentLevel + 1);
    sb.append(LINE_BREAK);
    for (int i = 0; i < indentLevel; i++)
      sb.append("\t");
    sb.append("</nav:" + XML_TAG_GRAPHICAL_FORMAT_MANAGER + ">");
  }

  /**
   * Writes the gap, size, page and section attributes from the manager's BaseMapConfigs. Colours
   * and fonts go through DataToTextUtils text forms, and painters are stored by id, matching what
   * addBasicAttributesFromXml parses back.
   */
  private static void appendBasicXmlAtts(StringBuilder sb, GraphicalFormatManager mgr)
  {
    BaseMapConfigs configs = mgr.getMapConfigs();

    int minHgap = configs.getMinHorizGap();
    addAtt(sb, XML_ATT_HGAP, String.valueOf(minHgap));
    int minVgap = configs.getMinVertGap();
    addAtt(sb, XML_ATT_VGAP, String.valueOf(minVgap));

    int pageSize = configs.getPageGeneralSize();
    addAtt(sb, XML_ATT_PAGE_SIZE, String.valueOf(pageSize));
    int sectionSize = configs.getSectionGeneralSize();
    addAtt(sb, XML_ATT_SECTION_SIZE, String.valueOf(sectionSize));

    Color pageBgColor = configs.getPageBgColor();
    addAtt(sb, XML_ATT_PAGE_BG_COLOR, DataToTextUtils.toColorString(pageBgColor));
    Font pageFont = configs.getPageFont();
    addAtt(sb, XML_ATT_PAGE_FONT, DataToTextUtils.toFontString(pageFont));
    MapPainter pagePainter = configs.getPagePainter();
    addAtt(sb, XML_ATT_PAGE_PAINTER, String.valueOf(pagePainter.getId()));

    Color sectionBgColor = configs.getSectionBgColor();
    addAtt(sb, XML_ATT_SECTION_BG_COLOR, DataToTextUtils.toColorString(sectionBgColor));
    Font sectionFont = configs.getSectionFont();
    addAtt(sb, XML_ATT_SECTION_FONT, DataToTextUtils.toFontString(sectionFont));
    MapPainter sectionPainter = configs.getSectionPainter();
    addAtt(sb, XML_ATT_SECTION_PAINTER, String.valueOf(sectionPainter.getId()));

  }

  /**
   * Appends key="val" with a leading space; val is inserted as given, so it must not contain a
   * double quote or other XML-special characters.
   */
  public static void addAtt(StringBuilder sb, String key, String val)
  {
    sb.append(" " + key + "=\"" + val + "\"");
  }

  /**
   * Each attribute is optional: when it is missing, the setting keeps its current value. When
   * parsing or the setter throws, the exception is dropped and only that setting is skipped. For
   * example, hgap="abc" raises NumberFormatException, the minimum horizontal gap stays as it was,
   * and the remaining attributes are still applied.
   */
  public static void addBasicAttributesFromXml(Attributes atts, GraphicalFormatManager mgr)
  {
    BaseMapConfigs configs = mgr.getMapConfigs();

    String hgapStr = atts.getValue(XML_ATT_HGAP);
    if (hgapStr != null)
      try
      {
        configs.setMinHorizGap(Integer.parseInt(hgapStr));
      }
      catch (Exception e)
      {
      }

    String vgapStr = atts.getValue(XML_ATT_VGAP);
    if (vgapStr != null)
      try
      {
        configs.setMinVertGap(Integer.parseInt(vgapStr));
      }
      catch (Exception e)
      {
      }

    String pgSzStr = atts.getValue(XML_ATT_PAGE_SIZE);
    if (pgSzStr != null)
      try
      {
        configs.setPageGeneralSize(Integer.parseInt(pgSzStr));
      }
      catch (Exception e)
      {
      }
    String scSzStr = atts.getValue(XML_ATT_SECTION_SIZE);
    if (scSzStr != null)
      try
      {
        configs.setSectionGeneralSize(Integer.parseInt(scSzStr));
      }
      catch (Exception e)
      {
      }

    String pgBgClrStr = atts.getValue(XML_ATT_PAGE_BG_COLOR);
    if (pgBgClrStr != null)
      try
      {
        configs.setPageBgColor(DataToTextUtils.fromColorString(pgBgClrStr));
      }
      catch (Exception e)
      {
      }
    String pgFontStr = atts.getValue(XML_ATT_PAGE_FONT);
    if (pgFontStr != null)
      try
      {
        configs.setPageFont(DataToTextUtils.fromFontString(pgFontStr));
      }
      catch (Exception e)
      {

      }
    String pgPainterStr = atts.getValue(XML_ATT_PAGE_PAINTER);
    if (pgPainterStr != null)
      try
      {
        // Painters are looked up by the id string stored by appendBasicXmlAtts.
        configs.setPagePainter(MapPainterManager.getPainterById(pgPainterStr));
      }
      catch (Exception e)
      {

      }

    String scBgClrStr = atts.getValue(XML_ATT_SECTION_BG_COLOR);
    if (scBgClrStr != null)
      try
      {
        configs.setSectionBgColor(DataToTextUtils.fromColorString(scBgClrStr));
      }
      catch (Exception e)
      {
      }
    String scFontStr = atts.getValue(XML_ATT_SECTION_FONT);
    if (scFontStr != null)
      try
      {
        configs.setSectionFont(DataToTextUtils.fromFontString(scFontStr));
      }
      catch (Exception e)
      {

      }
    String scPainterStr = atts.getValue(XML_ATT_SECTION_PAINTER);
    if (scPainterStr != null)
      try
      {
        configs.setSectionPainter(MapPainterManager.getPainterById(scPainterStr));
      }
      catch (Exception e)
      {

      }

  }
}
