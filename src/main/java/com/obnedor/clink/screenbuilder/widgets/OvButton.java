/*
 * Button widget for the screen builder. It paints a filled rectangle, rounded or square, with a
 * border and its text. It holds an optional link to a node and layout version, which is edited
 * through a node selector in the property editors. The link is saved as href/vhref XML attributes
 * and exported to HTML as an input button with an onclick handler. In autosize mode its size is
 * the text bounds plus padding and border on each side; the last computed size is cached for calls
 * made without a Graphics. A JButton peer is created on first request and kept in step with the
 * text.
 */
package com.obnedor.clink.screenbuilder.widgets;

import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.properties.NodeHrefPropertyEdit;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.pagelayout.NodeSelector;
import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.widgets.paints.button.ComponentButtonPainterManager;
import com.obnedor.clink.sitestructure.ExportStructureOptions;
import com.obnedor.util.XmlEntityEncoder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.JButton;
import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

public class OvButton extends OvTextedComponent implements AutosizableComponent {

  /** serial version uid for object serialization (not xml) */
  private static final long serialVersionUID = 3532445546180663631L;

  public OvButton() {
    super();
    init();
  }
  
  public OvButton(String label) {
    super();
    setText(label);
    init();
  }
  
  public OvButton(Integer internalId) {
    super(internalId);
    init();
  } 
  
  /**
   * Every constructor runs this after super: alignment is centered and autosize follows the user
   * preference. In the String constructor setText runs before init while the peer is still null,
   * so no peer is touched.
   */
  private void init() {
    setAlign(ALIGN_CENTER);
    setAutosize(Prefs.getInstance().autoSizeComponentsDefaultToAuto());
  }

  /**
   * Once the peer exists, its label is kept in step with the component text.
   */
  public void setText(String s) {
    super.setText(s);
    if (peerButton!=null) {
      this.peerButton.setText(s);
    }
  }

  /**
   * Builds a fresh selector preloaded with the current link node and version. savePropertiesHook
   * needs this to have run first, because it reads the selector and then clears it.
   */
  protected void prepareEditorsHook(List<PropertyEditorField> propertyEditorList) {
    super.prepareEditorsHook(propertyEditorList);
    hrefPropertyNodeSelector = OvComponentFactory.newNodeSelector();
    hrefPropertyNodeSelector.setNodeId(nodeIdHref);
    hrefPropertyNodeSelector.setLayoutVersionId(versionIdHref);
    hrefPropertyNodeSelector.loadNodes();
    propertyEditorList.add((new PropertyEditorField("Link to", hrefPropertyNodeSelector)));
  }

  protected void savePropertiesHook(CompoundEdit cEdit) {
    super.savePropertiesHook(cEdit);
    // The link change goes into the same compound edit as the other property changes, so one undo
    // reverts them all.
    NodeHrefPropertyEdit nEdit = new NodeHrefPropertyEdit(this, hrefPropertyNodeSelector.getNodeId(), hrefPropertyNodeSelector.getLayoutVersionId());
    cEdit.addEdit(nEdit);
    hrefPropertyNodeSelector = null;
  }

  /**
   * the peer JButton is transient; for serialization
   * only the data of the component is saved, not the
   * peer component itself
   */
  private transient JButton peerButton = null;
  
  /**
   * Lives only between prepareEditorsHook and savePropertiesHook.
   */
  private transient NodeSelector hrefPropertyNodeSelector;
  
  public boolean containsPoint(final int x, final int y, Graphics g, NodeGraphicsContext ctx) {
    return super.containsPoint(x, y, g, ctx);
  }

  /**
   * Size comes from autosize or the fixed width and height. The fill is painted by the default
   * button painter, then the border is drawn with the component's stroke. The text is drawn last
   * so it sits on top.
   */
  public void render(Graphics g, NodeGraphicsContext ctx) {
    final boolean roundCorners = getDrawnRoundCorners(g);
    final int horizontalRadius = getDrawnRoundCornersHorizontalRadius(g);
    final int verticalRadius = getDrawnRoundCornersVerticalRadius(g);
    int myX = getX(g);
    int myY = getY(g);
    int myW = 0;
    int myH = 0;
    if (isAutosize(g)) {
      Dimension d = getAutosize(g, ctx);
      myW = d.width;
      myH = d.height;
    } else {
      myW = getWidth(g, ctx);
      myH = getHeight(g, ctx);
    }
    Stroke borderStroke = getDrawnBorderWidthStroke(g);
    Color bgColor = getDrawnBackgroundColor(g);
    Color borderColor = getDrawnBorderColor(g);
    Graphics2D g2d = (Graphics2D) g;
    g.setColor(bgColor);
    if (roundCorners) {
      ComponentButtonPainterManager.getDefaultPainter().paintRoundRect(
        myX, myY, myW, myH, horizontalRadius, verticalRadius, bgColor,
        this, g2d, ctx
      );
    } else {
      Rectangle rect = new Rectangle(myX, myY, myW, myH);
      ComponentButtonPainterManager.getDefaultPainter().paint(
        rect, bgColor, this, g2d, ctx
      );
    }
    // The caller's stroke is saved and restored after the border, so later drawing on this
    // Graphics is unaffected.
    Stroke stroke = g2d.getStroke();
    g2d.setStroke(borderStroke);
    if (roundCorners) {
      g.setColor(borderColor);
      g.drawRoundRect(myX, myY, myW, myH, horizontalRadius, verticalRadius);
    } else {
      g.setColor(borderColor);
      g.drawRect(myX, myY, myW, myH);
    }
    g2d.setStroke(stroke);

    // now render text:
    if (text!=null && !text.equals("")) {
      renderText(g, ctx);
    }
  }

  /**
   * Works out the size the same way render does, so the text fits the box that was painted.
   */
  private void renderText(Graphics g, NodeGraphicsContext ctx) {
    int myX = getX(g);
    int myY = getY(g);
    int myW = 0;
    int myH = 0;
    if (isAutosize(g)) {
      Dimension d = getAutosize(g, ctx);
      myW = d.width;
      myH = d.height;
    } else {
      myW = getWidth(g, ctx);
      myH = getHeight(g, ctx);
    }

    Color fgColor = getDrawnForegroundColor(g);
    Font font = getDrawnFont(g);
    
    int buttonWidth = myW;

    g.setFont(font);
    g.setColor(fgColor);
    FontMetrics fm = g.getFontMetrics(font);
    String textTmp = getTextWithReplacements(g, ctx);
    int textWidth = fm.stringWidth(textTmp);
    // pad is counted on each side: with width 80, padding 4 and border 1, maxWidth is 80 - 2*5 =
    // 70.
    int pad = getPadding(g) + getDrawnBorderWidth(g);
    int maxWidth = buttonWidth - 2*pad;

    // if the text is too wide, shorten it and end it
    // with an ellipsis until it fits
    while ((!isAutosize(g)) && (textWidth > maxWidth) && (textTmp.length() >= 2)) {
      textTmp = textTmp.substring(0, textTmp.length() - 2) + '\u2026';
      textWidth = fm.stringWidth(textTmp);
    }

    int startX = findTextStartX(myX, buttonWidth, textWidth, pad, g);
    // Centers the baseline roughly on the box: myY 10, height 30 and ascent 12 give 10 + 15 + 6 =
    // 31.
    int startY = myY + (myH / 2 + fm.getAscent() / 2);
    g.drawString(textTmp, startX, startY);
     
    if (isUnderlined(g)) {
      // The underline sits 2 px below the baseline and spans the text as drawn, shortened or not.
      g.drawLine(startX, startY + 2,
               startX + fm.stringWidth(textTmp), startY + 2);
    }

  }

  /**
   * href and vhref are written only when they differ from the null node and the default version,
   * so default links leave no attributes.
   */
  protected void appendXmlAttsHook(StringBuilder sb) {
    super.appendXmlAttsHook(sb);
    if (nodeIdHref!=Node.NULL_NODE_ID) {
      sb.append("href=\"");
      sb.append(nodeIdHref);
      sb.append("\" ");
    }
    if (versionIdHref!=LayoutVersion.DEFAULT_VERSION_ID) {
      sb.append("vhref=\"");
      sb.append(versionIdHref);
      sb.append("\" ");
    }
  }
  
  /**
   * A missing or non-integer href or vhref leaves the current field value unchanged.
   */
  public void addAttributesFromXml(Attributes atts) {
    super.addAttributesFromXml(atts);
    String hrefStr = atts.getValue("href");
    if (hrefStr!=null) {
      try {
        nodeIdHref = Integer.parseInt(hrefStr);
      } catch (Exception e) {
      }
    }
    String vhrefStr = atts.getValue("vhref");
    if (vhrefStr!=null) {
      try {
        versionIdHref = Integer.parseInt(vhrefStr);
      } catch (Exception e) {
      }
    }
  }
  
  public void appendHtml(
    StringBuilder sb, 
    int indentLevel, 
    int xOffset, 
    int yOffset, 
    Graphics g, 
    NodeGraphicsContext ctx,
    ExportStructureOptions exportOpts   		) {
    // create html:
    sb.append("<input type=\"button\" value=\"");
    sb.append(XmlEntityEncoder.encodeForHtml(getTextWithReplacements(g, ctx)));
    sb.append("\" ");
    sb.append("style=\"");
    appendHtmlStylePositioning(sb, xOffset, yOffset, g, ctx);
    Style style = getAssignedStyle(g);
    // With no assigned style, the drawn font, colors and border go inline; border style and width
    // are added only when appendColorStyle reports that a border color was written.
    if (style==null) {
      appendFontStyle(getDrawnFont(g), "font", sb);
      appendColorStyle(getDrawnBackgroundColor(g), "background-color", sb);
      appendColorStyle(getDrawnForegroundColor(g), "color", sb);
      boolean doBorder = appendColorStyle(getDrawnBorderColor(g), "border-color", sb);
      if (doBorder) {
        sb.append("border-style:solid;");
        sb.append("border-width:").append(getDrawnBorderWidth(g)).append("px;");
      }
      if (isUnderlined(g)) {
        sb.append("text-decoration:underline;");
      }
    } else {
      // With an assigned style, the style attribute is closed and a CSS class is added instead.
      sb.append("\" ");
      appendStyleCssClass(sb, style);
    }
    // The link is looked up through getNodeIdHref rather than the field, and the version is
    // fetched only when a node is linked.
    int nodeIdHref = getNodeIdHref(1, 1, g, ctx);
    if (nodeIdHref!=Node.NULL_NODE_ID) {
      int verIdHref = getVersionIdHref(1, 1, g, ctx);
      sb.append("\" title=\"link\" onclick=\"getloc('");
      sb.append(makeHtmlHref(nodeIdHref, verIdHref, indentLevel));
      sb.append("');return true;\"");
    }
    // tack on id:
    sb.append("\" id=\"");
    sb.append(makeHtmlId());
    // Note tool tips are added only when the export options ask for them.
    if (exportOpts.addToolTips()) {
      appendNotesToolTip(sb, xOffset, yOffset, g, ctx);
    }
    sb.append("\">");
  }

  public Component getRenderedPeer() {
    // lazily create the peer, with double-checked locking
    if (peerButton==null) {
      synchronized (this) {
        if (peerButton==null) {
          // The peer starts with the text current at creation; later changes reach it through
          // setText.
          peerButton = new JButton(this.text);
        }
      }
    }
    return peerButton;
  }

  public String getImageName() {
    return "tool_button.gif";
  }

  public String getCursorImageName() {
    return "cursor_button.gif";
  }

  public String getDescription() {
    return "Button";
  }

  public String getTypeId() {
    return getStaticTypeId();
  }
  
  /**
   * Static so the type id is available without an instance; getTypeId returns the same value.
   */
  public static String getStaticTypeId() {
    return "button";
  }
  
  protected void copyProperties(OvComponent copy) {
    super.copyProperties(copy);
  }

  // ********   AutosizableComponent implementations  *********************
  
  public Dimension getAutosize(Graphics g, NodeGraphicsContext ctx) {
    // With no Graphics to measure with, the size from the last measured call is returned.
    if (g==null) {
      return new Dimension(lastKnownAutoWidth, lastKnownAutoHeight);
    }
    FontMetrics fm = g.getFontMetrics(getDrawnFont(g));
    String txt = getTextWithReplacements(g, ctx);
    Rectangle2D rect2 = fm.getStringBounds(txt, (Graphics2D) g);
    int aw = (int) rect2.getWidth();
    int ah = (int) rect2.getHeight();
    // Padding and border are added on both sides: text bounds of 50x14 with padding 4 and border 1
    // give 60x24.
    aw += (getPadding(g) + getDrawnBorderWidth(g)) * 2;
    ah += (getPadding(g) + getDrawnBorderWidth(g)) * 2;
    // Cached so a later call without a Graphics can answer.
    lastKnownAutoWidth = aw;
    lastKnownAutoHeight = ah;
    return new Dimension(aw, ah);
  }
  // ********  end AutosizableComponent implementations  *****************
  

  
}
