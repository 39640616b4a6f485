/*
 * Draws a paragraph's text inside a filled box with an optional round-cornered border, exports it
 * as an HTML span, and saves and loads a link target through XML attributes. render paints the
 * background and border, splits the text at line breaks, and passes each piece to
 * calcAndDrawOneChunk. That method wraps the piece with breakLines and draws each wrapped line
 * below the previous one. If repeating is on, the pieces already drawn are cycled until the box is
 * full. The link target is held in nodeIdHref and versionIdHref, fields inherited from the
 * superclass, and shared by the property editor, HTML export and XML. prepareEditorsHook must run
 * before savePropertiesHook, because the save hook reads the selector that the editor hook
 * creates.
 */
package com.obnedor.clink.screenbuilder.widgets;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.properties.NodeHrefPropertyEdit;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.pagelayout.NodeSelector;
import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.sitestructure.ExportStructureOptions;
import com.obnedor.util.CharraySub;
import com.obnedor.util.XmlEntityEncoder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

public class OvParagraph extends OvTextedComponent {

  private static final long serialVersionUID = 1430774156669687481L;

  /**
   * Created lazily by getRenderedPeer and then reused.
   */
  private JEditorPane peerTextArea;

  /**
   * Non-null only between prepareEditorsHook and savePropertiesHook; the save hook reads it and
   * then clears it.
   */
  private NodeSelector hrefPropertyNodeSelector = null;

  protected int padding = 1;

  public OvParagraph() {
    super();
    init();
  }

  public OvParagraph(String label) {
    super();
    setText(label);
    init();
  }

  /**
   * Unlike the other constructors, this one skips init, so the 100 by 100 default size is not
   * applied.
   */
  public OvParagraph(Integer id) {
    super(id);
  }

  private void init() {
    setWidth(100);
    setHeight(100);
  }

  @Override
  public void render(Graphics g, NodeGraphicsContext ctx) {
    Graphics2D g2d = (Graphics2D) g;
    Font font = getDrawnFont(g);
    int myX = getX(g);
    int myY = getY(g);
    int myW = getWidth(g, ctx);
    int myH = getHeight(g, ctx);
    Color fgColor = getDrawnForegroundColor(g);
    Color bgColor = getDrawnBackgroundColor(g);
    Color borderColor = getDrawnBorderColor(g);
    boolean roundCorners = getDrawnRoundCorners(g);
    int horizontalRadius = getDrawnRoundCornersHorizontalRadius(g);
    int verticalRadius = getDrawnRoundCornersVerticalRadius(g);
    Stroke borderStroke = getDrawnBorderWidthStroke(g);
    g.setFont(font);
    g.setColor(fgColor);
    FontMetrics fm = g.getFontMetrics(font);
    // fill the background
    g.setColor(bgColor);
    // The background is filled before the border is drawn, so the border stays on top of it.
    if (roundCorners) {
      g.fillRoundRect(myX, myY, myW, myH, horizontalRadius, verticalRadius);
    } else {
      g.fillRect(myX, myY, myW, myH);
    }
    // draw the border
    g.setColor(borderColor);
    // The current stroke is saved here and restored after the border, so the border width does not
    // change how the text and underline are drawn.
    final Stroke stroke = g2d.getStroke();
    g2d.setStroke(borderStroke);
    if (roundCorners) {
      g.drawRoundRect(myX, myY, myW, myH, horizontalRadius, verticalRadius);
    } else {
      g.drawRect(myX, myY, myW, myH);
    }
    g2d.setStroke(stroke);
    g.setColor(fgColor);

    String displayText = getTextWithReplacements(g, ctx);

    /* if border is rounded, we need some extra padding */
    int oneSidePad = getDrawnBorderWidth(g) / 2 + //
            (roundCorners == false ? getPadding(g) : getPadding(g) + (int) (((float) horizontalRadius + verticalRadius) / 8.0f));

    // oneSidePad is half the border width plus padding, plus an eighth of the two radii when
    // corners are rounded. For example, border 2, padding 1 and radii 8 and 8 give 1 + 1 + 2 = 4.
    // The clip keeps text off the bottom pad and outside the box; the original clip is restored at
    // the end.
    Rectangle origClip = g2d.getClipBounds();
    g2d.clipRect(myX, myY, myW, myH - oneSidePad);

    // now draw as many lines as we can
    int lineHeight = fm.getHeight();
    // lineY is the baseline of the next line, so the first baseline sits one line height below the
    // top plus the pad.
    int lineY = lineHeight + myY + oneSidePad;

    // TODO: clean this
    List<String> lines = new ArrayList<String>();
    // The tokenizer returns the delimiters too, so repeated breaks can be seen. A single break
    // only separates pieces, because each drawn piece already advances lineY. A break that follows
    // another break adds a blank " " line, so "a\n\nb" draws a, a blank line, then b. Drawing
    // stops once the next line's descent would pass the bottom of the box.
    StringTokenizer tok = new StringTokenizer(displayText, "\n", true);
    boolean lastWasLb = false;
    while (tok.hasMoreTokens() && (lineY + fm.getDescent()) <= (myY + myH)) {
      String line = tok.nextToken();
      if ("\n".equals(line)) {
        if (lastWasLb) {
          lineY += lineHeight;
          lines.add(" ");
        }
        lastWasLb = true;
      } else {
        lastWasLb = false;
        lineY = calcAndDrawOneChunk(g, ctx, g2d, myX, myY, myW, lineHeight, lineY, fm, line, oneSidePad);
        lines.add(line);
      }
    }

    // now start repeating
    boolean repeats = isTextRepeats(g);
    // Replays the stored pieces from the first one, wrapping i back to 0. Because repeats is true
    // inside this branch, only running out of vertical space ends the loop. Blank entries take up
    // one line each on every pass.
    if (repeats && !lines.isEmpty() && (lineY + fm.getDescent()) <= (myY + myH)) {
      int numLines = lines.size();
      // loop
      int i = 0;
      while ((repeats || i < numLines) && (lineY + fm.getDescent()) <= (myY + myH)) {
        if (i >= numLines) {
          i = 0;
        }
        String line = lines.get(i);
        lineY = calcAndDrawOneChunk(g, ctx, g2d, myX, myY, myW, lineHeight, lineY, fm, line, oneSidePad);
        i++;
      }
    }

    g2d.setClip(origClip);

  }

  /**
   * Returns the baseline after the last wrapped line, so the caller can continue from there. Lines
   * that run past the box are still drawn here, and the clip hides them.
   */
  private int calcAndDrawOneChunk(Graphics g, NodeGraphicsContext ctx, Graphics2D g2d, int myX, int myY, int myW,
          int textHeight, int top, FontMetrics fm, String displayText, int oneSidePad) {
    List<TextLayout> layouts = breakLines(fm, displayText, oneSidePad * 2, g2d, ctx);
    for (TextLayout layout : layouts) {
      int linewidth = (int) layout.getBounds().getWidth();
      int startX = findTextStartX(myX, myW, linewidth, oneSidePad, g);

      layout.draw(g2d, startX, top);
      // The underline is drawn 2 pixels below the baseline and spans the measured width of the
      // line.
      if (isUnderlined(g)) {
        // TODO: will need a ctx for this
        g.drawLine(startX, top + 2, startX + linewidth, top + 2);
      }

      top += textHeight;
    }
    return top;
  }

  /**
   * Wraps text to the component width minus totalHorizPad, using the font taken from fm. For
   * example, width 100 and oneSidePad 4 give 100 - 8 = 92. An empty string returns an empty list,
   * so nothing is drawn and lineY does not advance.
   */
  public List<TextLayout> breakLines(FontMetrics fm, String displayText, int totalHorizPad, Graphics g,
          NodeGraphicsContext ctx) {
    List<TextLayout> layouts = new ArrayList<TextLayout>();
    int maxWidth = getWidth(g, ctx) - totalHorizPad;
    maxWidth = Math.max(maxWidth, 1); // if scaled down to zero size, still need
                                      // to have a break point
    // TODO: handle spacing
    Font font = fm.getFont();

    if (0 < displayText.length()) {
      AttributedString attStr = new AttributedString(displayText);
      attStr.addAttribute(TextAttribute.FONT, font);
      // The FontRenderContext uses an identity transform with antialiasing and fractional metrics.
      LineBreakMeasurer measurer = new LineBreakMeasurer(attStr.getIterator(), new FontRenderContext(null // transform
              , true // antialias
              , true // metrics
              ));
      TextLayout layout = measurer.nextLayout(maxWidth);
      do {
        layouts.add(layout);

        layout = measurer.nextLayout(maxWidth);
      } while (null != layout);
    }

    return layouts;
  }

  @Override
  protected void appendHtmlStylePositioning(StringBuilder sb, int xOffset, int yOffset, Graphics g, NodeGraphicsContext ctx) {
    // No extra vertical offset is added, so yOffset is passed through unchanged.
    int addedYOffset = 0;
    super.appendHtmlStylePositioning(sb, xOffset, addedYOffset + yOffset, g, ctx);
  }

  @Override
  protected void prepareEditorsHook(List<PropertyEditorField> propertyEditorList) {
    super.prepareEditorsHook(propertyEditorList);

    // The selector starts at the current link target and loads the nodes it can choose from.
    hrefPropertyNodeSelector = OvComponentFactory.newNodeSelector();
    hrefPropertyNodeSelector.setNodeId(nodeIdHref);
    hrefPropertyNodeSelector.setLayoutVersionId(versionIdHref);
    hrefPropertyNodeSelector.loadNodes();
    propertyEditorList.add(new PropertyEditorField("Link to", hrefPropertyNodeSelector));

  }

  @Override
  protected void savePropertiesHook(CompoundEdit cEdit) {
    super.savePropertiesHook(cEdit);

    // The link change is added to the compound edit together with the other property edits, so
    // they are undone as one step.
    NodeHrefPropertyEdit nEdit = new NodeHrefPropertyEdit(this, hrefPropertyNodeSelector.getNodeId(),
            hrefPropertyNodeSelector.getLayoutVersionId());
    cEdit.addEdit(nEdit);

    hrefPropertyNodeSelector = null; // for gc
  }

  @Override
  public void appendHtml(StringBuilder sb, int indentLevel, int xOffset, int yOffset, Graphics g, NodeGraphicsContext ctx,
          ExportStructureOptions exportOpts) {
    // Writes the position and padding as inline style. With no assigned style, it also writes the
    // font, colors and underline inline; otherwise it closes the style attribute and adds the
    // style's CSS class.
    sb.append("<span style=\"");
    appendHtmlStylePositioning(sb, xOffset, yOffset, g, ctx);
    int pad = getPadding(g);
    sb.append("padding-top:").append(pad).append("px;");
    sb.append("padding-left:").append(pad).append("px;");
    sb.append("padding-right:").append(pad).append("px;");
    sb.append("overflow:hidden;");

    Style style = getAssignedStyle(g);
    if (style == null) {
      appendFontStyle(getDrawnFont(g), "font", sb);
      appendColorStyle(getDrawnBackgroundColor(g), "background-color", sb);
      appendColorStyle(getDrawnForegroundColor(g), "color", sb);
      if (isUnderlined(g)) {
        sb.append("text-decoration:underline;");
      }

      // Border style and width are added only when appendColorStyle reports that it wrote the
      // border color.
      boolean doBorder = appendColorStyle(getDrawnBorderColor(g), "border-color", sb);
      if (doBorder) {
        sb.append("border-style:solid;");
        sb.append("border-width:").append(getDrawnBorderWidth(g)).append("px;");
      }

    } else {
      sb.append("\" ");
      appendStyleCssClass(sb, style);
    }

    // A link is written only when the target is not Node.NULL_NODE_ID. The onclick calls getloc
    // with an href built from indentLevel.
    int nodeIdHref = getNodeIdHref(1, 1, g, ctx);
    if (nodeIdHref != Node.NULL_NODE_ID) {
      int verIdHref = getVersionIdHref(1, 1, g, ctx);
      // TODO: link hover color: a:hover{color:#FF00FF;}
      sb.append("\" title=\"link\" onclick=\"getloc('").append(makeHtmlHref(nodeIdHref, verIdHref, indentLevel))
              .append("');return true;\"");
    }

    sb.append("\" id=\"");
    sb.append(makeHtmlId());

    if (exportOpts.addToolTips()) {
      appendNotesToolTip(sb, xOffset, yOffset, g, ctx);
    }

    sb.append("\">");

    // The text, after its replacements, is encoded for HTML before being placed in the span.
    sb.append(XmlEntityEncoder.encodeForHtml(getTextWithReplacements(g, ctx)));

    sb.append("</span>");

  }

  @Override
  public Component getRenderedPeer() {
    // The pane is built on the first call with an HTML editor kit and the text at that moment.
    // Later calls return the same pane, and text set later is not pushed into it.
    if (null == peerTextArea) {
      synchronized (this) {
        if (null == peerTextArea) {
          peerTextArea = new JEditorPane();
          peerTextArea.setEditorKit(new HTMLEditorKit());
          peerTextArea.setText(text);
        }
      }
    }
    return peerTextArea;
  }

  @Override
  protected void appendXmlAttsHook(StringBuilder sb) {
    super.appendXmlAttsHook(sb);
    // Link attributes are written only when they differ from their defaults, so a file without
    // them loads with the defaults.
    if (nodeIdHref != Node.NULL_NODE_ID) {
      sb.append("href=\"").append(nodeIdHref);
      sb.append("\" ");
    }

    if (versionIdHref != LayoutVersion.DEFAULT_VERSION_ID) {
      sb.append("vhref=\"").append(versionIdHref);
      sb.append("\" ");
    }

  }

  @Override
  public void addAttributesFromXml(Attributes atts) {
    super.addAttributesFromXml(atts);

    String hrefStr = atts.getValue("href");
    if (hrefStr != null) {
      // A value that does not parse leaves nodeIdHref unchanged.
      try {
        nodeIdHref = Integer.parseInt(hrefStr);
      } catch (Exception e) {
        // ignore error
      }
    }

    String vhrefStr = atts.getValue("vhref");
    if (vhrefStr != null) {
      // A value that does not parse leaves versionIdHref unchanged.
      try {
        versionIdHref = Integer.parseInt(vhrefStr);
      } catch (Exception e) {
        // ignore error
      }
    }

  }

  @Override
  public String getImageName() {
    return "tool_paragraph.gif";
  }

  @Override
  public String getCursorImageName() {
    return "cursor_paragraph.gif";
  }

  @Override
  public String getDescription() {
    return "Text paragraph";
  }

  @Override
  public String getTypeId() {
    return getStaticTypeId();
  }

  public static String getStaticTypeId() {
    return "para";
  }

  @Override
  public int adjustForSnapX(int xLoc) {
    // With a visible border (alpha above 0), the position is used as it is. Otherwise it is
    // shifted by padding plus border width, so padding 1 and border 2 turn 50 into 47.
    if (getDrawnBorderColor().getAlpha() > 0) {
      return xLoc;
    } else {
      return xLoc - (getPadding() + getDrawnBorderWidth());
    }
  }

  @Override
  public int adjustForSnapY(int yLoc) {
    if (getDrawnBorderColor().getAlpha() > 0) {
      return yLoc;
    } else {
      return yLoc - (getPadding() + getDrawnBorderWidth());
    }
  }

  @Override
  public boolean isMultilineText() {
    return true;
  }

  /**
   * for testing
   * @param args ignored
   */
  public static void main(String[] args) {
    // to initialize
    NavMaker.main(args);

    // Checks CharraySub's indexOf, lastIndexOf and subArray on sixteen characters where i to l
    // appear twice, printing the expected index next to some of the results.
    char cc[] = {'a','b','c','d','e','f','g','h','i','j','k','l','i','j','k','l'};
    String ccStr = new String(cc);
    CharraySub chs = new CharraySub(0, cc.length, cc);
    int idxOfA = chs.indexOf('a');
    System.out.println("Index of 'a' in " + ccStr + " is " + idxOfA);
    
    int idxOfB = chs.indexOf('b');
    System.out.println("Index of 'b' in " + ccStr + " is " + idxOfB);
    
    int idxOfL = chs.indexOf('l');
    System.out.println("Index of 'l' in " + ccStr + " is " + idxOfL + "; should be 11");
    
    int lastIdxOfJ = chs.lastIndexOf('j');
    System.out.println("Index of 'j' in " + ccStr + " is " + lastIdxOfJ + "; should be 13");
    
    lastIdxOfJ = chs.lastIndexOf('j', 11);
    System.out.println("Index of 'j' in " + ccStr + " is " + lastIdxOfJ + "; should be 9");
    
    CharraySub subCc = chs.subArray(0, 2);
    System.out.println("Subarray 0,2 of " + ccStr + " is " + subCc);
    
    subCc = chs.subArray(5,8);
    System.out.println("Subarray 5,8 of " + ccStr + " is " + subCc);
    
    subCc = chs.subArray(0,cc.length);
    System.out.println("Subarray 0,len of " + ccStr + " is " + subCc);
    
    
    System.exit(0);
  }

}
