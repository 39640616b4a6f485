/*
 * A text component whose text is treated as HTML both on screen and on export. render paints the
 * background and border, then parses the text with Swing's ParserDelegator and lets
 * HTMLParserCallback draw it inside the component's box. appendHtml writes the text unescaped
 * inside a positioned div, styled inline or by CSS class, with a getloc onclick when a link target
 * is set. The link is edited through a node selector that prepareEditorsHook creates and
 * savePropertiesHook consumes and clears, so they must run in that order.
 */
package com.obnedor.clink.screenbuilder.widgets;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.properties.NodeHrefPropertyEdit;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.pagelayout.NodeSelector;
import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.widgets.util.HTMLParserCallback;
import com.obnedor.clink.sitestructure.ExportStructureOptions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.text.html.parser.ParserDelegator;
import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

public class OvHtml extends OvTextedComponent {
    private static final long serialVersionUID = 1520206948334912028L;

    private JTextArea peerTextArea;
    private NodeSelector hrefPropertyNodeSelector;

    public OvHtml() {
        super();
        init();
    }

    public OvHtml(String label) {
        super();
        setText(label);
        init();
    }

    /**
     * Skips init, so the size stays whatever the superclass constructor leaves.
     */
    public OvHtml(Integer id) {
        super(id);
    }

    /**
     * New components start at 100x100.
     */
    private void init() {
        setWidth(100);
        setHeight(100);
    }

    /**
     * Geometry and colours come from the graphics-aware getters, so one-offs for g can change what
     * is drawn. The stroke is swapped only for the border and then restored.
     */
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
        Stroke borderStroke = getDrawnBorderWidthStroke(g);

        g.setFont(font);

        g.setColor(fgColor);

        g.setColor(bgColor);
        g.fillRect(myX, myY, myW, myH);
        g.setColor(borderColor);

        Stroke st = g2d.getStroke();
        g2d.setStroke(borderStroke);

        g.drawRect(myX, myY, myW, myH);
        g2d.setStroke(st);

        g.setColor(fgColor);

        // Get the text with any replacements applied and render it as HTML

        String displayText = getTextWithReplacements(g, ctx);
        boolean repeats = isTextRepeats(g);

        Reader reader = new StringReader(displayText);

        // On an IOException the trace is printed and the rest of the text is not drawn, while the
        // background and border are already painted.
        try {
            new ParserDelegator().parse(reader, new HTMLParserCallback(myX,
                    myY, myW, myH, repeats, g2d), false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void prepareEditorsHook(List<PropertyEditorField> propertyEditorList) {
        super.prepareEditorsHook(propertyEditorList);

        hrefPropertyNodeSelector = OvComponentFactory.newNodeSelector();
        hrefPropertyNodeSelector.setNodeId(nodeIdHref);
        hrefPropertyNodeSelector.setLayoutVersionId(versionIdHref);
        hrefPropertyNodeSelector.loadNodes();

        propertyEditorList.add(new PropertyEditorField("Link to",
                hrefPropertyNodeSelector));
    }

    /**
     * The superclass edits are added to cEdit before the link edit, and the selector is cleared
     * afterwards.
     */
    protected void savePropertiesHook(CompoundEdit cEdit) {
        super.savePropertiesHook(cEdit);

        NodeHrefPropertyEdit nEdit = new NodeHrefPropertyEdit(this,
                hrefPropertyNodeSelector.getNodeId(), hrefPropertyNodeSelector
                        .getLayoutVersionId());

        cEdit.addEdit(nEdit);

        hrefPropertyNodeSelector = null;
    }

    /**
     * Text is written raw, so any markup in it becomes part of the exported page. Unlike a
     * grouping, a border is written whenever a border colour is emitted, with no check on width.
     */
    public void appendHtml(StringBuilder sb, int indentLevel, int xOffset,
            int yOffset, Graphics g, NodeGraphicsContext ctx,
            ExportStructureOptions exportOpts) {

        sb.append("<div style=\"");

        appendHtmlStylePositioning(sb, xOffset, yOffset, g, ctx);

        Style style = getAssignedStyle(g);

        if (style == null) {

            appendFontStyle(getDrawnFont(g), "font", sb);

            appendColorStyle(getDrawnBackgroundColor(g), "background-color", sb);

            appendColorStyle(getDrawnForegroundColor(g), "color", sb);

            if (isUnderlined(g)) {
                sb.append("text-decoration:underline;");
            }

            boolean doBorder = appendColorStyle(getDrawnBorderColor(g),
                    "border-color", sb);

            if (doBorder) {
                sb.append("border-style:solid;");
                sb.append("border-width:").append(getDrawnBorderWidth(g))
                        .append("px;");
            }
        } else {
            sb.append("\" ");

            appendStyleCssClass(sb, style);
        }

        // The href is looked up through the graphics-aware getters, so a one-off link for g takes
        // effect in the export.
        int nodeIdHref = getNodeIdHref(1, 1, g, ctx);

        if (nodeIdHref != Node.NULL_NODE_ID) {
            int verIdHref = getVersionIdHref(1, 1, g, ctx);

            sb.append("\" title=\"link\" onclick=\"getloc('").append(
                    makeHtmlHref(nodeIdHref, verIdHref, indentLevel)).append(
                    "');return true;\"");
        }

        sb.append("\" id=\"");
        sb.append(makeHtmlId());

        if (exportOpts.addToolTips()) {
            appendNotesToolTip(sb, xOffset, yOffset, g, ctx);
        }

        sb.append("\">");
        sb.append(getTextWithReplacements(g, ctx));
        sb.append("</div>");
    }

    /**
     * Creates the text area once, under a lock. Its text is copied only at creation, so later text
     * changes are not reflected in it.
     */
    public Component getRenderedPeer() {
        if (peerTextArea == null) {
            synchronized (this) {
                if (peerTextArea == null) {
                    peerTextArea = new JTextArea();
                    peerTextArea.setText(text);
                }
            }
        }

        return peerTextArea;
    }

    protected void appendXmlAttsHook(StringBuilder sb) {
        super.appendXmlAttsHook(sb);

    }

    public void addAttributesFromXml(Attributes atts) {
        super.addAttributesFromXml(atts);
    }

    public String getImageName() {
        return "tool_html.gif";
    }

    public String getCursorImageName() {
        return "cursor_html.gif";
    }

    public String getDescription() {
        return "HTML";
    }

    public String getTypeId() {
        return getStaticTypeId();
    }

    public static String getStaticTypeId() {
        return "html";
    }

    /**
     * Marks the text as multi-line.
     */
    public boolean isMultilineText() {
        return true;
    }
}
