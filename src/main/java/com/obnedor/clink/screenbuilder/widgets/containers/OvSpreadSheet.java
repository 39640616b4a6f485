/*
 * Draws a grid of text cells held in a SpreadSheetModel, writes it out as an HTML table, maps
 * clicks to cells for selection, links and inline editing, and reads and writes its cells as XML.
 * Each per-cell property (text, colours, font, underline, alignment, style, link) is resolved in
 * layers. First comes a one-off tied to the Graphics being drawn, then the model's cell styling,
 * then a one-off in the current layout version, and these one-off keys use virtual row and column
 * indexes mapped from the visible ones. calcMaxDimensions refills the shared columnWidthMaximums
 * and rowHeightMaximums lists, which render, getCellAt, getCellBoundsAtPoint, getCellBounds and
 * addHrefRectangles all read for geometry, so those lists must be filled before any hit-testing
 * happens. Inline editing lays a DynamicTextField over cellInEdit and commits through an undoable
 * edit: a model edit in the default version, otherwise a one-off in the current version's change
 * list.
 */
package com.obnedor.clink.screenbuilder.widgets.containers;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.confirm.ConfirmMediator;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeHref;
import com.obnedor.clink.edits.pagelayout.ComponentChangeListEdit;
import com.obnedor.clink.edits.pagelayout.properties.SpreadSheetModelEdit;
import com.obnedor.clink.edits.pagelayout.properties.TableCellTextPropertyEdit;
import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.NodeWidgetCanvas;
import com.obnedor.clink.gui.TableCellPopupMenu;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.gui.pagelayout.TextReplacementsChooser;
import com.obnedor.clink.gui.pagelayout.table.SpreadSheetComponent;
import com.obnedor.clink.gui.widgets.DynamicTextField;
import com.obnedor.clink.gui.widgets.LinkDragGlassPane;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.CurrentDrawnNodeMap;
import com.obnedor.clink.screenbuilder.TextReplacements;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChangeList;
import com.obnedor.clink.screenbuilder.styles.NullStyle;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.StyleManager;
import com.obnedor.clink.screenbuilder.tools.PointerTool;
import com.obnedor.clink.screenbuilder.widgets.AutosizableComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvTextedComponent;
import com.obnedor.clink.sitestructure.ExportStructureOptions;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.util.DataToTextUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

/*******************
 *
 * A spreadsheet widget.
 * It has an underlying SpreadSheetModel.
 *
 */

public class OvSpreadSheet extends OvTextedComponent implements AutosizableComponent {

    /**
     * Holds cell values, per-cell styling, per-cell links and the visible-to-virtual row and
     * column mapping. setModel swaps it out wholesale, and copyProperties gives a copy its own
     * clone rather than this instance.
     */
    private SpreadSheetModel model = new SpreadSheetModel();

    /**
     * Written into every cell by numCellsInitialized, and written back by getText when the model
     * holds a null cell value.
     */
    public static final String DEFAULT_CELL_VALUE = "";

    public OvSpreadSheet() {
        // The inline editor is wired here in both constructors, because each constructor needs the
        // text field and its key listener before any editing starts.
        init();
    }

    public OvSpreadSheet(Integer internalId) {
        super(internalId);
        init();
    }

    public boolean hasSingleText() {
        return false;
    }

    private void init() {
        // labelEditTextFieldKeyListener is an instance field initializer, so it has already run by
        // the time this constructor-called method adds it to the field.
        labelEditTextField = new DynamicTextField();
        labelEditTextField.setParentFrame(NavMaker.getFrame());
        labelEditTextField.addKeyListener(labelEditTextFieldKeyListener);
    }

    @Override
    public Map<String, ? extends JComponent> getCustomEditPanels() {
        // Builds a one-tab "Cells" panel around a fresh SpreadSheetComponent over the live model.
        // The component is kept in a field because savePropertiesHook reads the edited model back
        // from it.
        JPanel p = new JPanel();
        p.setLayout(new GridLayout(1, 1));
        spreadSheetComponent = new SpreadSheetComponent(model);
        p.add(spreadSheetComponent);
        Map<String, JPanel> m = new HashMap<String, JPanel>();
        m.put("Cells", p);
        return m;
    }

    //--------------------
    // custom stuff in edit panel

    private SpreadSheetComponent spreadSheetComponent;

    protected void prepareEditorsHook(List<PropertyEditorField> propertyEditorList) {
        super.prepareEditorsHook(propertyEditorList);
    }

    @Override
    protected void savePropertiesHook(CompoundEdit cEdit) {
        // Needs getCustomEditPanels to have run first, because it reads the component that call
        // stored. The edited model is wrapped in a SpreadSheetModelEdit inside the caller's
        // compound edit, so applying and undoing go through the edit rather than through a direct
        // assignment here.
        SpreadSheetModel ssMdl = spreadSheetComponent.getSpreadSheetModel();
        SpreadSheetModelEdit ssmEdit = new SpreadSheetModelEdit(this, ssMdl);
        cEdit.addEdit(ssmEdit);
        // Drops the panel's component, so a later save has to follow a new getCustomEditPanels
        // call.
        spreadSheetComponent = null;
    }

    //--------------------
    // export to html
    //--------------------

    public void appendHtml(StringBuilder sb, int indentLevel, int xOffset, int yOffset,
                           Graphics g, NodeGraphicsContext ctx, ExportStructureOptions exportOpts) {
        // Builds one HTML table in which each model row becomes a tr and each column a td.
        // Table-wide settings go on the table element, and per-cell overrides go on each td.
        sb.append("<table");

        // width
        if (!isAutosize(g)) {
            // An explicit size is written only when the widget is not autosized. Math.abs makes
            // sure a negative stored width or height still yields a positive attribute.
            sb.append(" width=\"");
            sb.append(Math.abs(getWidth(g, ctx)));
            sb.append("\"");

            sb.append(" height=\"");
            sb.append(Math.abs(getHeight(g, ctx)));
            sb.append("\"");
        }

        // start style
        sb.append(" style=\"");

        // Opens the inline style attribute with the positioning declarations, using the same
        // offsets the caller passes for nested export.
        appendHtmlStylePositioning(sb, xOffset, yOffset, g, ctx);

        // borders and stuff we'll want to splash on all sub-cells

        sb.append("border-collapse:collapse;");
        sb.append("border-spacing:0px;");

        // With no assigned style, the table's font, colours, border and underline are written
        // inline. With a style, a CSS class is emitted instead.
        Style style = getAssignedStyle(g);

        boolean doBorder = false;

        if (style == null) {
            appendFontStyle(getDrawnFont(g), "font", sb);
            appendColorStyle(getDrawnBackgroundColor(g), "background-color", sb);
            appendColorStyle(getDrawnForegroundColor(g), "color", sb);
            // appendColorStyle reports whether it wrote a border colour, and only then are a solid
            // border style and the drawn border width added.
            doBorder = appendColorStyle(getDrawnBorderColor(g), "border-color", sb);
            if (doBorder) {
                sb.append("border-style:solid;");
                sb.append("border-width:").append(getDrawnBorderWidth(g)).append("px;");
            }
            if (isUnderlined(g)) {
                sb.append("text-decoration:underline;");
            }

        } else {
            // Closes the style attribute early so that the CSS class attribute can follow it.
            sb.append("\" ");
            appendStyleCssClass(sb, style);
        }

        // cellpadding
        sb.append("\" cellpadding=\"").append(getPadding(g)).append("\"");

        // html ID
        sb.append(" id=\"");
        // The id attribute is closed after the optional tooltip, at the '">' that ends the start
        // tag.
        sb.append(makeHtmlId());

        // tool tips
        if (exportOpts.addToolTips()) {
            appendNotesToolTip(sb,xOffset, yOffset, g, ctx);
        }

        sb.append("\">");

        // Iterates visible rows and columns in model order, so the HTML grid matches the model's
        // shape rather than the measured width lists.
        int numCols = model.getNumColumns();
        int numRows = model.getNumRows();
        for (int r = 0; r < numRows; r++) {
            // Each row's align comes from the table-level alignment, and a cell-specific alignment
            // is then layered on through text-align in that cell's style.
            sb.append("\n <tr align=\"");
            int align = getAlign(g);
            // 0 = left, 2 = right, anything else = center
            if (align == ALIGN_LEFT) {
                sb.append("left");
            } else if (align == ALIGN_RIGHT) {
                sb.append("right");
            } else {
                sb.append("center");
            }
            sb.append("\">");
            for (int c = 0; c < numCols; c++) {
                // Cell text follows the same lookup as drawing, graphics one-off first and then
                // model or version one-off, and it then gets text replacements for the current
                // node.
                String val = this.getText(r, c, g);
                String textTmp = new String(getTextWithReplacements(val, g, ctx));

                // ugly hack to force html table cells to draw when the text is empty
                String tdExtra = "";
                boolean openStyle =false;
                // An empty cell gets a non-breaking space so the browser still gives the td its
                // size and borders; the style attribute is opened here with a text-decoration
                // reset.
                if (textTmp == null || textTmp.equals("")) {
                    textTmp = "&nbsp;";
                    tdExtra = " style=\"text-decoration:none;;";
                    openStyle = true;
                } else {
                    // Non-empty text is escaped so that characters such as '<' or '&' in a cell
                    // show as text instead of being read as markup.
                    textTmp = escapeHtmlText(textTmp);
                }

                //----- custom formatting

                if (!openStyle) {
                    // Both branches leave a style attribute open, so the per-cell declarations
                    // below can be appended, and the quote is closed after them.
                    tdExtra = tdExtra + " style=\"";
                    openStyle = true;
                }

                // Every td repeats the border style and width because a table-level border does
                // not reach cells under border-collapse.
                StringBuilder tdxSb = new StringBuilder();

                // defaults
                tdxSb.append("overflow:hidden;");
                tdxSb.append("border-style:solid;");
                tdxSb.append("border-width:");
                tdxSb.append(this.getDrawnBorderWidth(g));
                tdxSb.append("px;");
                tdxSb.append("border-collapse:collapse;");

                // cell-specific overrides
                Font f = this.getCellSpecificFont(r, c, g);
                // Only a cell-specific font adds font declarations here, with explicit italic and
                // bold values so the cell does not inherit those from the table.
                if (f != null) {
                    appendFontStyle(f, "font", tdxSb);
                    if (f.isItalic()) {
                        tdxSb.append(" font-style:italic;");
                    } else {
                        tdxSb.append(" font-style:plain;");
                    }
                    if (f.isBold()) {
                        tdxSb.append(" font-weight:bold;");
                    } else {
                        tdxSb.append(" font-weight:normal;");
                    }
                }
                Color bgc = this.getCellSpecificBackgroundColor(r, c, g);
                if (bgc != null) {
                    appendColorStyle(bgc, "background-color", tdxSb);
                }
                Color fgc = this.getCellSpecificForegroundColor(r, c, g);
                if (fgc != null) {
                    appendColorStyle(fgc, "color", tdxSb);
                }
                // A cell-specific underline setting of false writes "none", which switches off an
                // underline set at table level.
                Boolean undln = this.getCellSpecificUnderlined(r, c, g);
                if (undln != null) {
                    String uval = (undln.booleanValue()) ? "underline" : "none";
                    tdxSb.append(" text-decoration: ")
                            .append(uval)
                            .append(";");
                }
                // Alignment values map the same way as the row align above: ALIGN_LEFT to left,
                // ALIGN_RIGHT to right, and any other value to center.
                Integer alignIgr = this.getCellSpecificAlignment(r, c, g);
                if (alignIgr != null) {
                    tdxSb.append(" text-align:");
                    if (alignIgr.intValue() == ALIGN_LEFT) {
                        tdxSb.append("left");
                    } else if (alignIgr.intValue() == ALIGN_RIGHT) {
                        tdxSb.append("right");
                    } else {
                        tdxSb.append("center");
                    }
                    tdxSb.append(";");
                }

                // border colors
                doBorder = appendColorStyle(getDrawnBorderColor(g), "border-color", tdxSb);

                tdExtra = tdExtra + tdxSb.toString();
                if (openStyle) {
                    tdExtra = tdExtra + "\"";
                }

                //----- links

                sb.append("<td");
                // Uses the graphics-aware lookup, so a link one-off registered for this Graphics
                // comes before the version one-off or the model link. Node.NULL_NODE_ID means the
                // cell has no link.
                int nodeHref = getNodeIdHrefForRowCol(r,c,g,ctx);
                if (nodeHref != Node.NULL_NODE_ID) {
                    int verIdHref = getVersionIdHrefForRowCol(r, c, g, ctx);
                    // No onclick is written when makeHtmlHref returns null, so the cell is left
                    // without a link even though a node ID was found.
                    String hr = makeHtmlHref(nodeHref, verIdHref, indentLevel);
                    if (hr != null) {
                        sb.append(" title=\"link\" onclick=\"getloc('")
                          .append(hr)
                          .append("');return true;\"");
                    }

                }

                // wrap text in <nobr> to keep it on one line
                sb.append(tdExtra).append("><nobr>").append(textTmp).append("</nobr></td>");
            }
            sb.append("</tr>");
        }
        sb.append("</table>");
    }

    //--------------------
    // read-only props
    //--------------------

    public String getCursorImageName() {
        return "cursor_spreadsheet.gif";
    }

    public String getDescription() {
        return "Spreadsheet";
    }

    public String getImageName() {
        return "tool_spreadsheet.gif";
    }

    public String getTypeId() {
        return getStaticTypeId();
    }

    public static String getStaticTypeId() {
        return "spreadsheet";
    }

    //--------------------
    // auto size
    //--------------------

    public void setAutosize(boolean autosize) {
        super.setAutosize(autosize);
    }

    public Dimension getAutosize(Graphics g, NodeGraphicsContext ctx) {
        // Returns the size last computed by calcMaxDimensions; it has no cost of its own, but its
        // value depends on that earlier pass.
        return getPreferredSize();
    }

    /**
     * Stays null until calcMaxDimensions has run once; copyProperties hands the same Dimension to
     * a copy.
     */
    private Dimension preferredSize;
    private Dimension getPreferredSize() {
        return preferredSize;
    }


    //--------------------
    // hrefs
    //--------------------

    public void setNodeAndVersionIdHref(int nodeHref, int versionHref, int clickX, int clickY) {
        // set href for whatever cell is being clicked
        CellLocation cellLoc = getCellAt(clickX - getX(), clickY - getY());
        // The click is made relative to the component, and getCellAt then undoes the zoom before
        // finding the cell. The link is stored in the model, so every version shares it.
        model.setNodeAndVersionIdHrefAt(cellLoc.row, cellLoc.col, nodeHref, versionHref);
    }

    public void setNodeAndVersionIdHrefOneOffForMyVersion(NodeHref nodeHref, LayoutVersion myVersion,
                                                          int clickX, int clickY) {

        // Same hit-test as setNodeAndVersionIdHref, but the link becomes a one-off for a single
        // version instead of a model change.
        CellLocation cellLoc = getCellAt(clickX - getX(), clickY - getY());

        // One-off keys use virtual indexes, while model lookups elsewhere use visible indexes.
        int virtualRow = model.getVirtualRowForVisibleRow(cellLoc.row);
        int virtualCol = model.getVirtualColForVisibleCol(cellLoc.col);

        String oocNodeHrefKey = MultiTextUtils.makeMultiTextNodeHrefOneOffKey(virtualRow, virtualCol);
        OneOffChange oocNodeHref = new OneOffChange(getInternalId(), oocNodeHrefKey, nodeHref);
        // The link is written into currVersion's change list.
        currVersion.getChangeList().putOneOffChange(oocNodeHref);
    }

    //--------------------
    // rendering
    //--------------------

    protected void render(Graphics g, NodeGraphicsContext ctx) {
        // Draws background, outer border, grid lines and then each cell's background, text and
        // underline. All geometry comes from the width and height lists that the call below
        // refills.
        Graphics2D g2 = (Graphics2D)g;
        Stroke origStroke = g2.getStroke();

        // recalc, just in case
        calcMaxDimensionsIfNeeded(g, ctx);

        // The outer size is the preferred size when autosized, otherwise the user-set width and
        // height; both the background and the grid lines span that box.
        int myWidth = 0;
        int myHeight = 0;
        if (isAutosize(g)) {
            Dimension d = getAutosize(g, ctx);
            myWidth = d.width;
            myHeight = d.height;
        } else {
            myWidth = getWidth(g, ctx);
            myHeight = getHeight(g, ctx);
        }

        //--------------------
        // background
        //--------------------

        int myBorderWidth = getDrawnStyleElementBundle(g).getBorderWidth();
        // The border stroke is used for the outer rectangle and the grid lines, and is put back
        // before any cell content is drawn.
        Stroke borderStroke = getDrawnBorderWidthStroke(g);

        g2.setStroke(borderStroke);
        g.setColor(this.getDrawnBackgroundColor(g));
        // The background is filled before the border is drawn, so the border lies on top of the
        // fill.
        g.fillRect(this.getX(g), this.getY(g), myWidth, myHeight);

        g.setColor(this.getDrawnBorderColor(g));
        g.drawRect(this.getX(g), this.getY(g), myWidth, myHeight);

        Font tableFont = this.getDrawnFont(g);
        FontMetrics tableFm = g.getFontMetrics(tableFont);

        //--------------------
        // lines
        //--------------------

        int myX = this.getX(g);
        int myY = this.getY(g);

        // Only numCols - 1 interior lines are drawn because the outer rectangle supplies the
        // edges. With x = 10, padding 2 and widths 40 and 60, the single line falls at 10 + 44 =
        // 54.
        int numCols = columnWidthMaximums.size();
        int linePos = myX;
        for (int currColIdx = 0; currColIdx < numCols - 1; currColIdx++) {
            Integer colWidth = columnWidthMaximums.get(currColIdx);
            int cellSpan = colWidth.intValue() + padding * 2;
            linePos += cellSpan;
            g.drawLine(linePos, myY, linePos, myY + myHeight);
        }

        // Horizontal lines follow the same rule using row heights plus twice the padding.
        int numRows = rowHeightMaximums.size();
        linePos = myY;
        for (int currRowIdx = 0; currRowIdx < numRows - 1; currRowIdx++) {
            Integer rowHeight = rowHeightMaximums.get(currRowIdx);
            int cellSpan = rowHeight.intValue() + padding * 2;
            linePos += cellSpan;
            g.drawLine(myX, linePos, myX + myWidth, linePos);
        }

        // Restoring the stroke here means underlines and any later drawing by the caller use the
        // original stroke.
        g2.setStroke(origStroke);

        //--------------------
        // defaults
        //--------------------

        myX += padding;
        // Both origins move inside the cell padding; these shifted values are the starting points
        // for text placement below.
        myY += padding;

        // Table-level defaults are read once and reused for every cell that has no override of its
        // own.
        int tableAlignment = this.getAlign(g2);
        Color tableFgColor = this.getDrawnForegroundColor(g);
        boolean tableUnderlined = this.isUnderlined(g);

        //--------------------
        // cells
        //--------------------

        int growingWidthOfCols = myX;
        // Cells are visited column by column; growingWidthOfCols marks the left edge of the
        // current column's content and growingHeightOfRows the top of the current row.
        for (int c = 0; c < numCols; c++) {

            int growingHeightOfRows = myY;

            for (int r = 0; r < numRows; r++) {

                // The bounds are relative to the component and cover the content area without
                // padding; the position is added where they are used.
                Rectangle thisCellBounds = getCellBoundsAtPoint(c,r);

                //------------------------------------
                // cell-specific style stuff
                //------------------------------------

                // style

                Style cellStyle = getCellSpecificStyle(r, c, g);
                // A cell style gives a per-class element bundle, which is used only as a
                // background fallback below.
                StyleElementBundle cellSeb = (cellStyle == null)
                        ? null
                        : cellStyle.getStyleElementBundleForClass(OvSpreadSheet.class);

                // background color redux

                Color cellBgColor = getCellSpecificBackgroundColor(r, c, g);
                // Background lookup order is cell-specific colour first, then the cell style's
                // bundle. With neither, nothing is painted, so the table background shows through.
                if (cellBgColor == null && cellSeb != null) {
                    cellBgColor = cellSeb.getBackgroundColor();
                }
                if (cellBgColor != null) {
                    g.setColor(cellBgColor);

                    // The fill is inset by half the border width plus one pixel on each side so it
                    // does not paint over the grid lines.
                    int x = thisCellBounds.x + getX(g) + getDrawnBorderWidth(g) / 2 + 1;
                    int y = thisCellBounds.y + getY(g) + getDrawnBorderWidth(g) / 2 + 1;
                    int w = thisCellBounds.width + (padding * 2) - getDrawnBorderWidth(g);
                    int h = thisCellBounds.height + (padding * 2) - getDrawnBorderWidth(g);
                    g.fillRect(x, y, w, h);
                }

                Color cellFgColor = getCellSpecificForegroundColor(r, c, g);
                // The text colour is set now, so the text and the underline drawn later share it.
                g.setColor((cellFgColor == null) ? tableFgColor : cellFgColor);

                //------------------------------------
                // text
                //------------------------------------

                String val = this.getText(r, c, g);
                // This is the same text and replacement lookup used in HTML export, so the screen
                // and the export show the same characters.
                String textTmp = new String(getTextWithReplacements(val, g, ctx));

                Font cellFont = this.getCellSpecificFont(r, c, g);
                // Metrics come from the cell font when there is one, so measuring, truncation and
                // alignment all match the font actually drawn.
                FontMetrics cellFm = (cellFont == null) ? tableFm : g.getFontMetrics(cellFont);
                int stringWidth = cellFm.stringWidth(textTmp);

                int fontDescent = cellFm.getDescent();
                int fontHeight = cellFm.getHeight();

                // textY is the baseline: the row top plus the font height minus the descent. For
                // example, a row top of 12, a height of 15 and a descent of 3 give a baseline of
                // 24.
                int textX = growingWidthOfCols + myBorderWidth / 2;
                int textY = growingHeightOfRows + fontHeight - fontDescent;

                // The space available for text is the cell content width minus twice the padding.
                int maxWidth = thisCellBounds.width - (2 * padding);

                // shorten text that is too long (not when autosizing)
                while (!isAutosize(g) && stringWidth > maxWidth && textTmp.length() >= 2) {
                    // Each pass drops two characters and adds one ellipsis, so the text shrinks by
                    // one character per pass. "Hello" becomes "Hel…" and then "He…" until the text
                    // fits or is down to one character.
                    textTmp = textTmp.substring(0, textTmp.length() - 2) + '\u2026';
                    stringWidth = cellFm.stringWidth(textTmp);
                }

                // clip

                Shape origClip = g2.getClip();
                // The clip is narrowed to the cell's content rectangle, so text that still
                // overflows after truncation is cut at the cell edge; the earlier clip is restored
                // after drawing.
                Rectangle newClip = new Rectangle(thisCellBounds);
                newClip.x += getX(g) + padding;
                newClip.y += getY(g) + padding;
                g2.clip(newClip);

                // adjust for alignment (1 = center, 2 = right)

                Integer cellAlignment = getCellSpecificAlignment(r,c,g);
                // A cell-specific alignment overrides the table alignment; left alignment keeps
                // textX unchanged.
                int alignment = (cellAlignment == null)
                        ? tableAlignment
                        : cellAlignment.intValue();

                // Centering uses the column width from the list, not the cell bounds. A column 60
                // wide with text 20 wide moves textX right by 30 - 10 = 20.
                if (alignment == ALIGN_CENTER) {
                    textX = textX + columnWidthMaximums.get(c).intValue() / 2 - stringWidth / 2;
                } else if (alignment == ALIGN_RIGHT) {
                    textX = textX + columnWidthMaximums.get(c).intValue() - stringWidth;
                }

                // draw text

                g.setFont((cellFont != null) ? cellFont : tableFont);
                // The font is set just before drawing because each cell may use a different one.
                g.drawString(textTmp,textX,textY);

                // underlined

                Boolean cellUnderlined = getCellSpecificUnderlined(r,c,g);
                // The cell underline setting, when present, overrides the table's setting in
                // either direction.
                boolean isUnderlined = (cellUnderlined == null)
                        ? tableUnderlined
                        : cellUnderlined.booleanValue();

                // The underline is drawn 2 pixels below the baseline, spans the measured text
                // width, and is skipped for empty text.
                if (isUnderlined && !textTmp.equals("")) {
                    g.drawLine(textX, textY + 2, textX + stringWidth, textY + 2);
                }

                // unclip
                g2.setClip(origClip);

                //------------------------------------

                growingHeightOfRows = growingHeightOfRows + padding * 2 + rowHeightMaximums.get(r).intValue();
            }

            // Moves to the next column's left edge using the same width plus twice the padding
            // that the grid lines used.
            growingWidthOfCols = growingWidthOfCols + padding * 2 + columnWidthMaximums.get(c).intValue();
        }
    }

    //--------------------
    // app-specific rendering
    //--------------------

    protected void renderSelected(Graphics g, NodeGraphicsContext ctx) {
        // Adds a dotted outline around selectedCell on top of the base selection drawing; nothing
        // extra is drawn when no cell is selected.
        super.renderSelected(g, ctx);

        if (selectedCell != null) {
            Color color = Prefs.getInstance().getSelectionColor();
            g.setColor(color);

            // create dotted line stroke
            Graphics2D g2 = (Graphics2D)g;
            Stroke stroke = g2.getStroke();
            // The dot size follows zoom but is capped at 2, with equal dash and gap lengths of
            // twice the dot size.
            float dotSize = (float)Math.min(2.0, ctx.getZoomFactor());
            Stroke dotted = new BasicStroke(dotSize, BasicStroke.CAP_ROUND,
                                           BasicStroke.JOIN_MITER, 5, new float[] { dotSize * 2, dotSize * 2}, 5);
            g2.setStroke(dotted);

            Rectangle thisCellBounds = getCellBoundsAtPoint(selectedCell.col, selectedCell.row);

            // The outline is inset by half the border width plus 2, so it sits inside the grid
            // lines; the padding is added back to the width and height.
            int offset = getDrawnBorderWidth() / 2 + 2;

            g.drawRect(thisCellBounds.x + offset + this.getX(),
                       thisCellBounds.y + offset + this.getY(),
                       thisCellBounds.width - offset * 2 + padding * 2,
                       thisCellBounds.height - offset * 2 + padding * 2);
            g2.setStroke(stroke);
        }
    }

    /**
     * While a link is being dragged, the cell under the current linking point is outlined and then
     * given a translucent fill.
     */
    protected void renderLinking(Graphics g, NodeGraphicsContext ctx) {

        // render rounded rect around the current cell

        CellLocation cellLoc = getCellAt(getCurrentLinkingClickX() - getX(),
                getCurrentLinkingClickY() - getY());

        // The rectangle takes its position from the cell bounds plus the component position, and
        // its size from the content size plus twice the padding.
        Rectangle thisCellBounds = getCellBoundsAtPoint(cellLoc.col, cellLoc.row);

        g.setColor(LinkDragGlassPane.dragColor);

        int rrX = thisCellBounds.x + getX();
        int rrY = thisCellBounds.y + getY();
        int rrW = thisCellBounds.width + padding * 2;
        int rrH = thisCellBounds.height + padding * 2;
        g.drawRoundRect(rrX, rrY, rrW, rrH, 2, 2);

        Graphics2D g2 = (Graphics2D)g;
        Composite origComposite = g2.getComposite();
        // The composite is restored right after the fill so that later drawing is not translucent.
        g2.setComposite(LINKING_FILL_COMPOSITE);
        g2.fillRoundRect(rrX, rrY, rrW, rrH, 2, 2);
        g2.setComposite(origComposite);
    }

    //--------------------
    // text stuff
    //--------------------

    public String getTextWithReplacements(String s, Graphics g, NodeGraphicsContext ctx) {

        // non-standard nodes use the node registered for this graphics, if any
        Node n = ctx.getCurrentlyDrawnNode();
        // When the node being drawn is not a standard node, the node registered for this Graphics
        // in CurrentDrawnNodeMap supplies the replacement values, if one is registered.
        if (!n.isStandardNode()) {
            Node n2 = CurrentDrawnNodeMap.getInstance().getNode(g);
            if (n2 != null) {
                n = n2;
            }
        }

        return TextReplacements.doAllReplacements(s, n, this);
    }

    public String getText(int row, int col) {

        // Text for the default layout, without Graphics one-offs: the model value, replaced by a
        // version one-off when one exists.
        String s = model.getValue(row, col);

        // layout version
        int virtualRow = model.getVirtualRowForVisibleRow(row);
        int virtualCol = model.getVirtualColForVisibleCol(col);
        // A version one-off wins over the model value, and when one exists the null-repair step
        // below does not run.
        Object o = getVersionOneOffForKey(MultiTextUtils.makeMultiTextOneOffKey(virtualRow, virtualCol));
        if (o != null) {
            s = (String) o;
        } else {
            // A null cell is written back into the model as DEFAULT_CELL_VALUE and logged, so
            // later reads find a non-null value.
            if (s == null) {
                s = DEFAULT_CELL_VALUE;
                model.setValueAt(row, col, s);
                ExceptionManager.writeToLogFile("SpreadSheet found a null String at row/col" +row+"/"+col + "; setting to \""+DEFAULT_CELL_VALUE+"\"");
            }
        }

        return s;
    }

    /**
     * Return text, checking for a one-off, and using the graphics
     * override if it exists.
     */
    public String getText(int row, int col, Graphics g) {

        // see if there's a graphics-specific one
        int virtualRow = model.getVirtualRowForVisibleRow(row);
        // A text one-off registered for this Graphics comes before everything else; otherwise the
        // call falls back to getText(row, col).
        int virtualCol = model.getVirtualColForVisibleCol(col);
        String txt = (String) getOneOffObjectForGraphics(MultiTextUtils.makeMultiTextOneOffKey(virtualRow, virtualCol), g);
        if (txt == null) {
            // go with the non-graphics-dependent stuff
            return getText(row,  col);
        } else {
            return txt;
        }
    }

    /**
     * Get cell-specific value if it exists, otherwise the overall default.
     */
    public Color getDrawnForegroundColor(int row, int col, Graphics g) {
        // Used where a concrete colour is needed: the cell-specific foreground colour, or else the
        // table's drawn foreground colour.
        Color color = this.getCellSpecificForegroundColor(row, col, g);
        if (color == null) {
            color = getDrawnForegroundColor(g);
        }
        return color;
    }

    /**
     * Return cell-specific foreground color if there is one.
     *
     * @return null if there isn't one.
     */
    private Color getCellSpecificForegroundColor(int row, int col, Graphics g) {
        // get the cell-specific color
        int virtualRow = model.getVirtualRowForVisibleRow(row);
        // Lookup order is a Graphics one-off, then the model cell styling, and finally a version
        // one-off that replaces whatever was found before it.
        int virtualCol = model.getVirtualColForVisibleCol(col);
        String fgOneOffKey = MultiTextUtils.makeMultiTextFgColorOneOffKey(virtualRow, virtualCol);
        Color color = (Color) getOneOffObjectForGraphics(fgOneOffKey, g);

        // go to model (this won't fall through on styles with no bundle)
        if (color == null) {
            // Model styling counts only when customStyling is set. The NullStyle uses the raw
            // colour stored on the cell, while any other style contributes its OvSpreadSheet
            // element bundle's foreground, if that bundle exists.
            CellStyling styling = model.getCellStyling(row, col);
            if (styling.customStyling) {
                // check whether the style is the null style
                if (styling.style == NullStyle.getInstance()) {
                    Color c = styling.foreground;
                    color = c;
                } else {
                    // style
                    Style style = styling.style;
                    StyleElementBundle seb = style.getStyleElementBundleForClass(OvSpreadSheet.class);
                    if (seb != null) {
                        color = seb.getForegroundColor();
                    }
                }
            }
        }

        // go to layout version
        Object o = getVersionOneOffForKey(fgOneOffKey);
        // The version one-off is checked unconditionally, so it overrides a Graphics one-off as
        // well as model styling.
        if (o != null) {
            color = (Color) o;
        }

        return color;
    }

    public Color getDrawnBackgroundColor(int row, int col, Graphics g) {
        // Fallback to the table-wide drawn background when no cell-specific colour resolves.
        Color color = this.getCellSpecificBackgroundColor(row, col, g);
        if (color == null) {
            color = getDrawnBackgroundColor(g);
        }
        return color;
    }

    private Color getCellSpecificBackgroundColor(int row, int col, Graphics g) {
        // get the cell-specific color
        int virtualRow = model.getVirtualRowForVisibleRow(row);
        // Background colour uses the same three-layer order as the foreground lookup, with the
        // stored background or the bundle's background colour.
        int virtualCol = model.getVirtualColForVisibleCol(col);
        String bgOneOffKey = MultiTextUtils.makeMultiTextBgColorOneOffKey(virtualRow, virtualCol);
        Color color = (Color) getOneOffObjectForGraphics(bgOneOffKey, g);

        // go to model (this won't fall through on styles with no bundle)
        if (color == null) {
            CellStyling styling = model.getCellStyling(row, col);
            if (styling.customStyling) {
                // check whether the style is the null style
                if (styling.style == NullStyle.getInstance()) {
                    Color c = styling.background;
                    color = c;
                } else {
                    // style
                    Style style = styling.style;
                    StyleElementBundle seb = style.getStyleElementBundleForClass(OvSpreadSheet.class);
                    if (seb != null) {
                        color = seb.getBackgroundColor();
                    }
                }
            }
        }

        // go to layout version
        Object o = getVersionOneOffForKey(bgOneOffKey);
        if (o != null) {
            color = (Color) o;
        }

        return color;
    }

    public Font getDrawnFont(int row, int col, Graphics g) {
        // Fallback to the table-wide drawn font when no cell-specific font resolves.
        Font font = getCellSpecificFont(row, col, g);
        if (font == null) {
            font = getDrawnFont(g);
        }
        return font;
    }

    private Font getCellSpecificFont(int row, int col, Graphics g) {
        // get the cell-specific font
        int virtualRow = model.getVirtualRowForVisibleRow(row);
        // Font uses the same three-layer order: a Graphics one-off, then model styling (stored
        // font or bundle font), then a version one-off.
        int virtualCol = model.getVirtualColForVisibleCol(col);
        String fontOneOffKey = MultiTextUtils.makeMultiTextFontOneOffKey(virtualRow, virtualCol);
        Font font = (Font) getOneOffObjectForGraphics(fontOneOffKey, g);

        // go to model (this won't fall through on styles with no bundle)
        if (font == null) {
            CellStyling styling = model.getCellStyling(row, col);
            if (styling.customStyling) {
                // check whether the style is the null style
                if (styling.style == NullStyle.getInstance()) {
                    Font f = styling.font;
                    font = f;
                } else {
                    // style
                    Style style = styling.style;
                    StyleElementBundle seb = style.getStyleElementBundleForClass(OvSpreadSheet.class);
                    if (seb != null) {
                        font = seb.getFont();
                    }
                }
            }
        }

        // go to layout version
        Object o = getVersionOneOffForKey(fontOneOffKey);
        if (o != null) {
            font = (Font) o;
        }

        return font;
    }

    /**
     * Get cell-specific value if it exists, otherwise the overall default.
     */
    public boolean getDrawnUnderlined(int row, int col, Graphics g) {
        // Combines the cell-specific underline setting with the table's isUnderlined; the Boolean
        // is unboxed on return.
        Boolean b = this.getCellSpecificUnderlined(row, col, g);
        if (b == null) {
            b = isUnderlined(g);
        }
        return b;
    }

    /**
     * Return cell-specific underlined setting if there is one.
     *
     * @return null if there isn't one.
     */
    private Boolean getCellSpecificUnderlined(int row, int col, Graphics g) {
        // get the cell-specific underlined setting
        int virtualRow = model.getVirtualRowForVisibleRow(row);
        // Underline uses the same three-layer order, with the stored underlined flag or the
        // bundle's isUnderlined.
        int virtualCol = model.getVirtualColForVisibleCol(col);
        String undOneOffKey = MultiTextUtils.makeMultiTextUnderlinedOneOffKey(virtualRow, virtualCol);
        Boolean bool = (Boolean) getOneOffObjectForGraphics(undOneOffKey, g);

        // go to model (this won't fall through on styles with no bundle)
        if (bool == null) {
            CellStyling styling = model.getCellStyling(row, col);
            if (styling.customStyling) {
                // check whether the style is the null style
                if (styling.style == NullStyle.getInstance()) {
                    bool = styling.underlined;
                } else {
                   // style
                    Style style = styling.style;
                    StyleElementBundle seb = style.getStyleElementBundleForClass(OvSpreadSheet.class);
                    if (seb != null) {
                        bool = seb.isUnderlined();
                    }
                }
            }
        }

        // go to layout version
        Object o = getVersionOneOffForKey(undOneOffKey);
        if (o != null) {
            bool = (Boolean) o;
        }

        return bool;
    }

    /**
     * Get cell-specific value if it exists, otherwise the overall default.
     */
    public int getDrawnAlignment(int row, int col, Graphics g) {
        // Falls back to the table alignment from getAlign when no cell-specific alignment
        // resolves.
        Integer alignment = this.getCellSpecificAlignment(row, col, g);
        if (alignment == null) {
            alignment = getAlign(g);
        }
        return alignment;
    }

    private Integer getCellSpecificAlignment(int row, int col, Graphics g) {
        // get the cell-specific alignment
        int virtualRow = model.getVirtualRowForVisibleRow(row);
        // Alignment uses a Graphics one-off, then the alignment stored in the model cell styling
        // with no style bundle involved, then a version one-off.
        int virtualCol = model.getVirtualColForVisibleCol(col);
        String alignOneOffKey = MultiTextUtils.makeMultiTextAlignmentOneOffKey(virtualRow, virtualCol);
        Integer alignment = (Integer) getOneOffObjectForGraphics(alignOneOffKey, g);

        // get the model
        if (alignment == null) {
            CellStyling styling = model.getCellStyling(row, col);
            if (styling.customStyling) {
                alignment = styling.alignment;
            }
        }

        // go to layout version
        Object o = getVersionOneOffForKey(alignOneOffKey);
        if (o != null) {
            alignment = (Integer) o;
        }

        return alignment;
    }

    /**
     * Get cell-specific value if it exists, otherwise the overall default.
     */
    public Style getDrawnStyle(int row, int col, Graphics g) {
        // Falls back to the table's assigned style, which may itself be null.
        Style style = this.getCellSpecificStyle(row, col, g);
        if (style == null) {
            style = getAssignedStyle(g);
        }
        return style;
    }

    private Style getCellSpecificStyle(int row, int col, Graphics g) {
        // get the cell-specific style
        int virtualRow = model.getVirtualRowForVisibleRow(row);
        // One-offs store a style ID, which StyleManager turns into a Style. The model cell styling
        // stores the Style object itself.
        int virtualCol = model.getVirtualColForVisibleCol(col);
        String alignOneOffKey = MultiTextUtils.makeMultiStyleOneOffKey(virtualRow, virtualCol);
        Integer styleId = (Integer) getOneOffObjectForGraphics(alignOneOffKey, g);

        Style style = (styleId == null) ? null : StyleManager.getInstance().getStyleForId(styleId);

        // The model is consulted only when there is no Graphics one-off ID at all.
        if (styleId == null) {
            CellStyling styling = model.getCellStyling(row, col);
            if (styling.customStyling) {
                style = styling.style;
            }
        }

        // go to layout version
        Object o = getVersionOneOffForKey(alignOneOffKey);
        // A version one-off ID replaces any style found so far.
        if (o != null) {
            styleId = (Integer) o;
            style = StyleManager.getInstance().getStyleForId(styleId);
        }

        return style;
    }

    //--------------------
    // cell dimensions
    //--------------------

    private void calcMaxDimensionsIfNeeded(Graphics g, NodeGraphicsContext ctx) {
        // Recalculates on every call, so each render and each href pass remeasures every cell.
        calcMaxDimensions(g, ctx);
    }

    /**
     * Lower bounds applied in getCellAutosize to each cell's measured text size, before the border
     * width is added.
     */
    private int minimumCellHeight = 0;
    private int minimumCellWidth = 30;

    /**
     * Per-column content widths and per-row content heights, without padding. Index i matches
     * visible column or row i; render, hit-testing and bounds lookups all read these lists.
     */
    private List<Integer> columnWidthMaximums = new LinkedList<Integer>();
    private List<Integer> rowHeightMaximums = new LinkedList<Integer>();

    /**
     * Find dimension of html table this should represent.
     */
    private void calcMaxDimensions(Graphics g, NodeGraphicsContext ctx) {

        // clear the old definition
        columnWidthMaximums.clear();
        // Both lists are emptied first so that a model with fewer rows or columns leaves no stale
        // entries.
        rowHeightMaximums.clear();

        int numCols = model.getNumColumns();
        int numRows = model.getNumRows();

        // get max dims for each col/row
        for (int c = 0; c < numCols; c++) {
            // During the first column each row's entry is appended, and later columns only raise
            // it; a column's width is set by its first row and raised by later rows.
            for (int r = 0; r < numRows; r++) {

                // get raw dims
                String val = getText(r, c, g);
                // Measures the cell's replaced text in its resolved font; see getCellAutosize for
                // the minimums and border.
                Dimension dim = getCellAutosize(r, c, val, g, ctx);

                // defined col value?
                Integer colObj = safeGet(columnWidthMaximums, c);
                // safeGet returns null past the end of the list, so add(c, ...) at c == size
                // appends the first width for a new column.
                if (colObj == null) {
                    columnWidthMaximums.add(c, new Integer(dim.width));

                    // defined value for col exists, set it if larger
                } else {
                    int oldInt = colObj.intValue();
                    if (dim.width > oldInt) {
                        columnWidthMaximums.set(c, new Integer(dim.width));
                    }
                }

                // defined row value?
                Integer rowObj = safeGet(rowHeightMaximums, r);
                // Row heights follow the same append-then-maximum rule as column widths.
                if (rowObj == null) {
                    rowHeightMaximums.add(r, Integer.valueOf(dim.height));
                    // defined value for row exists, set it if larger
                } else {
                    int oldInt = rowObj.intValue();
                    if (dim.height > oldInt) {
                        rowHeightMaximums.set(r, dim.height);
                    }
                }
            }
        }

        // set pref size
        preferredSize = calculatePreferredSize();

        // proportionate vacated, or added width space
        if (!isAutosize(g)) {

            // width
            int userWidth = getWidth(g, ctx) - padding * 2 * numCols;
            // When a fixed size differs from the measured total, the slots are scaled so they fill
            // the user width. With padding 2 and widths 40 and 60, the preferred width is 108. A
            // set width of 224 gives userWidth = 224 - 8 = 216 and a ratio of 2, so column 0
            // becomes round(44 × 2) = 88.
            if (userWidth != preferredSize.width) {
                // The ratio is taken against the preferred width, which includes padding, while
                // userWidth has the padding removed.
                float diff = (float) userWidth / preferredSize.width;
                int widthTally = 0;
                for (int i = 0; i < numCols; i++) {

                    // calc unrounded width
                    Integer colWidth = columnWidthMaximums.get(i);
                    float wf = colWidth.floatValue() + padding * 2;
                    wf *= diff;

                    // amount left over for last one
                    if (i == (numCols - 1)) {
                        // The last column takes whatever is left over, so the stored widths add up
                        // exactly to userWidth despite rounding; in the example, 216 - 88 = 128.
                        int thisW = userWidth - widthTally;
                        columnWidthMaximums.set(i, new Integer(thisW));
                    } else {
                        int thisW = Math.round(wf);
                        widthTally += thisW;
                        columnWidthMaximums.set(i, new Integer(thisW));
                    }
                }
            }

            // height
            int userHeight = getHeight(g, ctx) - padding * 2 * numRows;
            // Heights are scaled the same way, with the last row taking the remainder of
            // userHeight.
            if (userHeight != preferredSize.height) {
                float diff = (float) userHeight / preferredSize.height;
                int heightTally = 0;
                for (int i = 0; i < numRows; i++) {

                    // calc unrounded height
                    Integer rowHeight = rowHeightMaximums.get(i);
                    float hf = rowHeight.floatValue() + padding * 2;
                    hf *= diff;

                    // amount left over for last one
                    if (i == (numRows - 1)) {
                        int thisH = userHeight - heightTally;
                        rowHeightMaximums.set(i, new Integer(thisH));
                    } else {
                        int thisH = Math.round(hf);
                        heightTally += thisH;
                        rowHeightMaximums.set(i, new Integer(thisH));
                    }
                }
            }
        }
    }

    /**
     * Sums each list entry plus twice the padding, using the values as they stand before any
     * fixed-size scaling.
     */
    private Dimension calculatePreferredSize() {
        int myWidth = 0;
        Iterator<Integer> iter = columnWidthMaximums.iterator();
        while (iter.hasNext()) {
            Integer colWidth = iter.next();
            myWidth += colWidth.intValue() + padding * 2;
        }

        int myHeight = 0;
        iter = rowHeightMaximums.iterator();
        while (iter.hasNext()) {
            Integer rowHeight = iter.next();
            myHeight += rowHeight.intValue() + padding * 2;
        }
        return new Dimension(myWidth, myHeight);
    }

    /**
     * Returns autosize for a single cell.
     * Does not incorporate padding.
     */
    public Dimension getCellAutosize(int row, int col, String text, Graphics g, NodeGraphicsContext ctx) {
        // The font comes from getDrawnFont(row, col, g), so cell font overrides change the
        // measured size.
        Font font = getDrawnFont(row, col, g);
        FontMetrics fm = g.getFontMetrics(font);

        String txt = getTextWithReplacements(text, g, ctx);

        Rectangle2D rect2 = fm.getStringBounds(txt, (Graphics2D) g);
        int aw = (int) rect2.getWidth();
        int ah = (int) rect2.getHeight();
        // Text narrower than 30 still gets a 30-pixel slot, so empty cells stay clickable; with
        // the default minimum height of 0, height comes from the font.
        aw = Math.max(minimumCellWidth, aw);
        ah = Math.max(minimumCellHeight, ah);

        // The drawn border width is added to both sizes; text 12 wide with a 1-pixel border gives
        // 31.
        aw = aw + getDrawnBorderWidth(g);
        ah = ah + getDrawnBorderWidth(g);
        return new Dimension(aw, ah);
    }

    //--------------------
    // href stuff
    //--------------------

    public void addHrefRectangles(List<Rectangle> rectList, Map<Rectangle, NodeWidgetCanvas.NodeVersionHref> rectToHrefMap,
                                  Map<Rectangle, OvComponent> rectToComponentMap,
                                  int xOffset, int yOffset, Graphics g, NodeGraphicsContext ctx) {

        // make sure cells are sized
        calcMaxDimensionsIfNeeded(g, ctx);

        // Adds one clickable rectangle for each linked cell, in the caller's coordinate space,
        // together with its target and this component.
        int numRows = model.getNumRows();
        int numCols = model.getNumColumns();
        for (int r = 0; r < numRows; r++) {
            for (int c = 0; c < numCols; c++) {

                // Version one-off links are checked only outside the default version, matching
                // getNodeIdHrefForRowCol.
                if (!isCurrentlyDefaultVersion()) {

                    // Check for a one-off
                    int virtualRow = model.getVirtualRowForVisibleRow(r);
                    int virtualCol = model.getVirtualColForVisibleCol(c);
                    String key = MultiTextUtils.makeMultiTextNodeHrefOneOffKey(virtualRow, virtualCol);

                    Object o = getVersionOneOffForKey(key);
                    if (o != null) {
                        NodeHref nodeHref = (NodeHref) o;
                        Rectangle rect = getCellBounds(r, c, g, ctx); // using model row/col here
                        // Cell bounds are component-relative. Shifting by the component position and
                        // the offsets puts them in the same space as the other rectangles.
                        rect.x += getX(g) + xOffset;
                        rect.y += getY(g) + yOffset;
                        // Cell rectangles are inserted at the front of the list, ahead of entries
                        // already present.
                        rectList.add(0, rect);
                        rectToHrefMap.put(rect, new NodeWidgetCanvas.NodeVersionHref(nodeHref.getNodeIdHref(), nodeHref.getVersionIdHref()));
                        rectToComponentMap.put(rect, this);
                        // A one-off link replaces the model link for this cell, so the model check
                        // below is skipped.
                        continue; // we're done w/ this cell
                    }
                }

                // No one-off.  Go to model (returns -1 if no defined href)
                int nodeHref = model.getNodeIdHref(r, c);
                // The model link is used only when it names a node.
                if (nodeHref != Node.NULL_NODE_ID) {
                    int versionHref = model.getVersionIdHref(r, c);
                    Rectangle rect = getCellBounds(r, c, g, ctx);
                    rect.x += getX(g) + xOffset;
                    rect.y += getY(g) + yOffset;
                    rectList.add(0, rect);
                    rectToHrefMap.put(rect, new NodeWidgetCanvas.NodeVersionHref(nodeHref, versionHref));
                    rectToComponentMap.put(rect, this);
                }
            }
        }
    }

    /**
     * Return node ID for the cell at the clicked point, or -1 if not defined.
     */
    public int getNodeIdHref(int clickX, int clickY) {
        // The click is passed to getCellAt unchanged, so the caller supplies coordinates relative
        // to the component.
        CellLocation cell = getCellAt(clickX, clickY);
        return getNodeIdHrefForRowCol(cell.row, cell.col);
    }

    public int getNodeIdHrefForRowCol(int row, int col) {
        // In the default version only the model link is used; elsewhere a version one-off link
        // takes precedence.
        if (!isCurrentlyDefaultVersion()) {

            // For now just do one-offs relative to versions
            int virtualRow = model.getVirtualRowForVisibleRow(row);
            int virtualCol = model.getVirtualColForVisibleCol(col);
            String key = MultiTextUtils.makeMultiTextNodeHrefOneOffKey(virtualRow, virtualCol);
            NodeHref nh = (NodeHref)getVersionOneOffForKey(key);
            if (nh != null) {
                return nh.getNodeIdHref();
            }
        }
        // The model returns -1 when the cell has no link.
        int href = model.getNodeIdHref(row, col);
        return href;
    }

    /**
     * Return version ID for the cell at the clicked point, or -1 if not defined.
     */
    public int getVersionIdHref(int clickX, int clickY) {
        CellLocation cell = getCellAt(clickX, clickY);
        return getVersionIdHrefForRowCol(cell.row, cell.col);
    }

    public int getVersionIdHrefForRowCol(int row, int col) {
        if (!isCurrentlyDefaultVersion()) {

            // For now just do one-offs relative to versions
            int virtualRow = model.getVirtualRowForVisibleRow(row);
            int virtualCol = model.getVirtualColForVisibleCol(col);
            String key = MultiTextUtils.makeMultiTextNodeHrefOneOffKey(virtualRow, virtualCol);
            NodeHref nh = (NodeHref)getVersionOneOffForKey(key);
            if (nh != null) {
                return nh.getVersionIdHref();
            }
        }
        int href = model.getVersionIdHref(row, col);
        return href;
    }

    /**
     * Return node ID for the cell at the clicked point, or -1 if not defined.
     */
    public int getNodeIdHref(int clickX, int clickY, Graphics g, NodeGraphicsContext ctx) {
        // Graphics-aware variant: a link one-off for this Graphics comes before the version and
        // model lookups.
        CellLocation cellLoc = getCellAt(clickX, clickY);
        return getNodeIdHrefForRowCol(cellLoc.row, cellLoc.col, g, ctx);
    }

    public int getNodeIdHrefForRowCol(int row, int col, Graphics g, NodeGraphicsContext ctx) {
        // The one-off is keyed by virtual indexes; the fallback call repeats the version and model
        // lookups with visible indexes.
        int virtualRow = model.getVirtualRowForVisibleRow(row);
        int virtualCol = model.getVirtualColForVisibleCol(col);
        NodeHref nh = (NodeHref) getOneOffObjectForGraphics(MultiTextUtils.makeMultiTextNodeHrefOneOffKey(virtualRow, virtualCol), g);
        if (nh != null) {
            return nh.getNodeIdHref();
        } else {
            return getNodeIdHrefForRowCol(row, col);
        }
    }

    /**
     * Return version ID for the cell at the clicked point, or -1 if not defined.
     */
    public int getVersionIdHref(int clickX, int clickY, Graphics g, NodeGraphicsContext ctx) {
        CellLocation cellLoc = getCellAt(clickX, clickY);
        return getVersionIdHrefForRowCol(cellLoc.row, cellLoc.col, g, ctx);
    }

    public int getVersionIdHrefForRowCol(int row, int col, Graphics g, NodeGraphicsContext ctx) {
        // Same layered lookup as the node ID variant, returning the version ID half of the link.
        int virtualRow = model.getVirtualRowForVisibleRow(row);
        int virtualCol = model.getVirtualColForVisibleCol(col);
        NodeHref nh = (NodeHref) getOneOffObjectForGraphics(MultiTextUtils.makeMultiTextNodeHrefOneOffKey(virtualRow, virtualCol), g);
        if (nh != null) {
            return nh.getVersionIdHref();
        } else {
            return getVersionIdHrefForRowCol(row, col);
        }
    }

    //--------------------
    // private utilities
    //--------------------

    private static String escapeHtmlText(String s) {
        // Replaces the five characters that are special in HTML text and attribute values, and
        // copies every other character as is.
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(ch);
            }
        }
        return out.toString();
    }

    /**
     * Returns null when the index lies past the end of the list, instead of throwing, so callers
     * can tell a new slot from an existing one.
     */
    private Integer safeGet(List<Integer> l, int index) {
        if (l.size() < index + 1) {
            return null;
        } else {
            return l.get(index);
        }
    }

    /**
     * A visible column and row pair; getCellAt builds it from a click and getCellBoundsAtPoint
     * takes it back as (col, row).
     */
    public static class CellLocation{
        public int col;
        public int row;
        public CellLocation(int col, int row) {
            this.col = col;
            this.row = row;
        }

        public String toString() {
            // x is the column and y is the row.
            return " x=" + col + "; y=" + row;
        }
    }

    public CellLocation getSelectedCell() {
        return selectedCell;
    }

    /**
     * Callers need a selected cell, because selectedCell is cleared on deselect.
     */
    public int getSelectedColumn() {
        return selectedCell.col;
    }

    public int getSelectedRow() {
        return selectedCell.row;
    }

    //--------------------
    // copying
    //--------------------

    protected void copyProperties(OvComponent copy) {
        // Copies layout settings and clones the model, so editing the copy's cells leaves the
        // original's cells unchanged.
        super.copyProperties(copy);
        OvSpreadSheet copySs = (OvSpreadSheet)copy;
        copySs.padding = padding;

        copySs.minimumCellHeight = minimumCellHeight;
        copySs.minimumCellWidth = minimumCellWidth;

        // deep-copy model
        copySs.model = model.getClone();

        copySs.preferredSize = preferredSize;
    }

    //--------------------
    // placement
    //--------------------

    public void handlePostPlacement() {

    }

    /**
     * Placement is not finished here: a table cell popup menu opens at the component position, the
     * pointer tool is restored, and false is returned so the component is not added at this point.
     */
    public boolean handlePrePlacement() {
        // show the table cell popup menu
        TableCellPopupMenu tcm = new TableCellPopupMenu(this);
        tcm.show(PageLayoutPanel.getActivePageLayoutPanel(),
                 getX(), getY());
        PageLayoutPanel.getActivePageLayoutPanel().setCurrTool(PointerTool.getInstance());

        // don't add
        return false;
    }

    /**
     * Fills every cell with DEFAULT_CELL_VALUE and sets up the column mapping for numCols columns
     * before the component is added to its node.
     */
    public void numCellsInitialized(int numRows, int numCols) {
        for (int r = 0; r < numRows; r++) {
            for (int c = 0; c < numCols; c++) {
                model.setValueAt(r, c, DEFAULT_CELL_VALUE);
            }
        }
        model.initializeVirtualToVizColMapping(numCols);
        // This is the one place in this class that adds the component to its node.
        getNode().addComponent(this);
    }




    //--------------------
    // various props
    //--------------------

    /**
     * (This is used in exporter to decide whether to put out a single text string,
     * or numbered elements that contain the text.)
     */
    public boolean usesMultipleTextCells() {
        // Returns true so the exporter writes numbered text elements instead of a single string.
        return true;
    }

    public boolean isLinkable() {
        return true;
    }

    //--------------------
    // xml stuff
    //--------------------

    // add attributes to start tag
    public void addAttributesFromXml(Attributes atts) {
        // A missing or unparsable cellpadding leaves padding at its current value.
        super.addAttributesFromXml(atts);

        // padding
        String cpStr = atts.getValue("cellpadding");
        if (cpStr != null) {
            try {
                padding = Integer.parseInt(cpStr);
            } catch (Exception e) {
                // don't care
            }
        }
    }

    // add stuff between start and end tags
    protected void appendXmlBodyHook(StringBuilder sb, int indentLevel) {
        // The model writes its cells and mappings nested one level deeper than the component's own
        // body.
        super.appendXmlBodyHook(sb, indentLevel);
        model.appendXml(sb, indentLevel + 1);
    }

    // respond to an inner property
    public void addPropertyFromXml(String tag, String value, Attributes atts) {
        super.addPropertyFromXml(tag, value, atts);
        // A missing element body is treated as an empty cell value.
        value = (value == null) ? "" : value;
        if (SpreadSheetModel.XML_TAG_SPREAD_SHEET_MODEL_CELL.equals(tag)) {
            String rowStr = atts.getValue(SpreadSheetModel.XML_ATT_ROW_NUM);
            String colStr = atts.getValue(SpreadSheetModel.XML_ATT_COL_NUM);
            // links
            String href = atts.getValue(SpreadSheetModel.XML_ATT_NODE_HREF);
            // custom styling
            String customStylingStr = atts.getValue(SpreadSheetModel.XML_ATT_USE_CUSTOM_STYLING);

            try {
                // A missing or non-numeric row or column throws, so the catch below logs it and
                // the rest of this cell is skipped.
                int row = Integer.parseInt(rowStr);
                int col = Integer.parseInt(colStr);
                model.setValueAt(row,col,value);

                // links
                if (href != null) {
                    // The link is rebuilt from its stored string form and saved on the model cell.
                    NodeHref nh = NodeHref.recreateFromStringValue(href);
                    model.setNodeHrefAt(row, col, nh);
                }

                // custom styling
                if (customStylingStr != null && new Boolean(customStylingStr)) {
                    // Styling attributes are read only when the custom styling flag parses as
                    // true; each one that is present overwrites a single field on the cell's
                    // styling object.
                    CellStyling cellStyling = model.getCellStyling(row, col);
                    cellStyling.customStyling = true;

                    // font
                    String stylingFontStr = atts.getValue(SpreadSheetModel.XML_ATT_STYLING_FONT);
                    if (stylingFontStr != null) {
                        Font f = DataToTextUtils.fromFontString(stylingFontStr);
                        cellStyling.font = f;
                    }

                    // fg
                    String stylingFgStr = atts.getValue(SpreadSheetModel.XML_ATT_STYLING_FG);
                    if (stylingFgStr != null) {
                        Color c = DataToTextUtils.fromColorString(stylingFgStr);
                        cellStyling.foreground = c;
                    }

                    // bg
                    String stylingBgStr = atts.getValue(SpreadSheetModel.XML_ATT_STYLING_BG);
                    if (stylingBgStr != null) {
                        Color c = DataToTextUtils.fromColorString(stylingBgStr);
                        cellStyling.background = c;
                    }

                    // underlined
                    String stylingUnderlinedStr = atts.getValue(SpreadSheetModel.XML_ATT_STYLING_UNDERLINED);
                    if (stylingUnderlinedStr != null) {
                        boolean b = (new Boolean(stylingUnderlinedStr)).booleanValue();
                        cellStyling.underlined = b;
                    }

                    // align
                    String stylingAlignStr = atts.getValue(SpreadSheetModel.XML_ATT_STYLING_ALIGNMENT);
                    if (stylingAlignStr != null) {
                        // A non-numeric alignment throws to the outer catch, so any styling
                        // attributes after it in this block are not read.
                        int i = Integer.parseInt(stylingAlignStr);
                        cellStyling.alignment = i;
                    }

                    // style
                    String stylingStyleStr = atts.getValue(SpreadSheetModel.XML_ATT_STYLING_STYLE);
                    if (stylingStyleStr != null) {
                        // A bad style ID is ignored on its own here, so it does not discard the
                        // rest of the cell.
                        try {
                            cellStyling.style = StyleManager.getInstance()
                                    .getStyleForId(Integer.parseInt(stylingStyleStr));
                        } catch (Exception e) {
                            // don't care
                        }
                    }
                }
            } catch (Exception e) {
                // The log names the row, column and value, so a broken cell can be found in the
                // saved file.
                ExceptionManager.writeToLogFile("Error parsing spreadsheet cell at row " + rowStr + ", col " + colStr + ", value " + value, e);
            }

        // model info
        } else if (SpreadSheetModel.XML_TAG_SPREAD_SHEET_MODEL.equals(tag)) {

            String rowsStr = atts.getValue(SpreadSheetModel.XML_ATT_ROWS);
            String colsStr = atts.getValue(SpreadSheetModel.XML_ATT_COLS);

            try {
                // The model is grown to at least the declared row and column counts, so cells read
                // later fit.
                int rows = Integer.parseInt(rowsStr);
                int cols = Integer.parseInt(colsStr);

                // Make sure the number of rows/columns agrees with attribute values.
                model.ensureNumRows(rows);
                model.ensureNumColumns(cols);

            } catch (Exception e) {
                ExceptionManager.writeToLogFile("Error parsing spreadsheet model rows " + rowsStr + ", or cols " + colsStr, e);
            }

            String nextRowVirtualIdStr = atts.getValue(SpreadSheetModel.XML_ATT_NEXT_VIRTUAL_ROW_ID);
            String nextColVirtualIdStr = atts.getValue(SpreadSheetModel.XML_ATT_NEXT_VIRTUAL_COL_ID);

            try {
                // Restores the next virtual row and column IDs, so indexes created after loading
                // continue from the saved counters.
                int nextRowVirtualId = Integer.parseInt(nextRowVirtualIdStr);
                int nextColVirtualId = Integer.parseInt(nextColVirtualIdStr);

                // Make sure next IDs for rows and columns agree with attribute values.
                model.setNextVirtualRowId(nextRowVirtualId);
                model.setNextVirtualColumnId(nextColVirtualId);

            } catch (Exception e) {
                ExceptionManager.writeToLogFile("Error parsing next spreadsheet model virtual row ID " + nextRowVirtualIdStr + ", or col ID " + nextColVirtualIdStr, e);
            }

        } else if (SpreadSheetModel.XML_TAG_VIRTUAL_ROW_TO_VIZ_ROW_MAP.equals(tag)) {
            // Mapping bodies are handed to the model to parse as they are.
            model.parseAndLoadRowMapping(value);
        } else if (SpreadSheetModel.XML_TAG_VIRTUAL_COL_TO_VIZ_COL_MAP.equals(tag)) {
            model.parseAndLoadColMapping(value);
        }
    }

    //--- app-specific (inline editing)

    public void setSelected(boolean selected) {
        // Deselecting ends any inline edit, which may ask whether to save, and then clears the
        // selected cell.
        super.setSelected(selected);
        if (!selected) {
            handleLabelEditTextFieldOnDeselect();
            selectedCell = null;
        }
    }

    public void setSelected(boolean selected, int xPress, int yPress) {
        // On selection, the press point is turned into a cell by subtracting the component
        // position scaled to the current zoom. The result can be null when the press falls outside
        // the measured cells.
        super.setSelected(selected, xPress, yPress);
        if (!selected) {
            handleLabelEditTextFieldOnDeselect();
            selectedCell = null;

        // set selected cell
        } else {
            PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
            double zoom = plp.getZoomFactor();
            int x = getX();
            int y = getY();
            // The position is scaled by zoom because the press is in screen coordinates, and
            // getCellAt later divides by zoom.
            if (zoom != 1.0) {
                x = (int) Math.round((double) x * zoom);
                y = (int) Math.round((double) y * zoom);
            }
            int clickX = xPress - x;
            int clickY = yPress - y;
            CellLocation cellLoc = getCellAt(clickX, clickY);
            selectedCell = cellLoc;
        }
    }

    /* Currently selected cell. */
    private CellLocation selectedCell = null;

    public void mouseMultiClicked(MouseEvent e) {
        // A double click opens the inline editor on the clicked cell; other click counts are
        // ignored.
        if (e.getClickCount() == 2) {
            showLabelEditTextField(e);
        }
    }

    //--- inline editing

    public void resizeInlineEditor() {
        // Repositions the editor over its cell after the component moves or resizes.
        boundsChanged();
    }

    protected void boundsChanged() {
        resetLabelEditTextFieldBounds();
    }

    private void resetLabelEditTextFieldBounds() {

        // Nothing is positioned unless a cell is being edited.
        if (cellInEdit == null) {
            return;
        }

        // The editor's preferred height is read before the font changes below.
        int minHeight = labelEditTextField.getPreferredSize().height;

        Graphics g = AppStatusBar.getInstance().getDummyGraphics();
        NodeGraphicsContext ctx = new NodeGraphicsContext(getNode());

        PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
        // Zoom defaults to 1.0 when there is no active layout panel.
        double zf = (plp == null) ? 1.0 : plp.getZoomFactor();
        ctx.setZoomFactor(zf);

        Font font = getDrawnFont();
        // The editor font grows with zoom above 1 but is not shrunk below 1.
        if (zf > 1.0) {
            font = font.deriveFont(font.getSize2D() * (float) zf);
        }
        labelEditTextField.setFont(font);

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

        // Zoom

        myW = (int) ((double) myW * zf);
        myH = (int) Math.max(minHeight,
                             ((double) myH * zf) - 2.0);

        // adjust for padding and border

        Rectangle cellBounds = getCellBoundsAtPoint(cellInEdit.col, cellInEdit.row);
        // Cell bounds are moved into panel coordinates and shifted by half the border, and the
        // padding is added to the size so the editor covers the padded cell.
        cellBounds.x += getX(g) + getDrawnBorderWidth(g) / 2;
        cellBounds.y += getY(g) + getDrawnBorderWidth(g) / 2;
        cellBounds.width += (padding * 2) - getDrawnBorderWidth(g) / 2;
        cellBounds.height += (padding * 2) - getDrawnBorderWidth(g) / 2;

        // zoom

        cellBounds.x = (int)(cellBounds.x * zf);
        // All four values are scaled by zoom because the editor lives in the zoomed panel.
        cellBounds.y = (int)(cellBounds.y * zf);
        cellBounds.width = (int)(cellBounds.width * zf);
        cellBounds.height = (int)(cellBounds.height * zf);

        // Setting the bounds places the editor over the cell in the panel's zoomed coordinates.
        labelEditTextField.setBounds(cellBounds);
    }

    /**
     * Done externally.
     */
    public void enableInlineEditing() {

        // Use selected cell
        if (selectedCell != null) {
            // Editing starts only when a cell is selected; it reuses showLabelEditTextField
            // without any hit-test.
            cellInEdit = selectedCell;
            showLabelEditTextField();
        }
    }
    protected DynamicTextField labelEditTextField;

    /**
     * Handles keys released in the inline editor.
     */
    protected KeyListener labelEditTextFieldKeyListener = new KeyAdapter() {
        @Override
        public void keyReleased(KeyEvent e) {
            int code = e.getKeyCode();

            // Enter commits when Shift is held or when the editor is a JTextField, then closes the
            // editor; Escape closes it without saving.
            if (code == KeyEvent.VK_ENTER &&
                    (e.isShiftDown() || labelEditTextField instanceof JTextField)) {
                saveLabelEdit();
                hideLabelEditTextField();

            } else if (code == KeyEvent.VK_ESCAPE) {
                hideLabelEditTextField();
            }
        }
    };

    protected void handleLabelEditTextFieldOnDeselect() {
        if (cellInEdit == null) {
            return;
        }

        // Compares against the raw model value, so a version one-off counts as a change unless the
        // editor text matches the model value.
        String text =  model.getValue(cellInEdit.row, cellInEdit.col);
        if (!labelEditTextField.getText().equals(text)) {
            ConfirmMediator mediator =
                    new ConfirmMediator(ConfirmMediator.MODE_USER_CHOICE);
            mediator.setUsesCancel(false);
            mediator.setRememberText("Remember this decision");
            // The user chooses whether to save; with cancel turned off, the only outcomes are
            // saving or discarding.
            int doSave = mediator.getChoice(ConfirmMediator.CONFIRM_KEY_SAVE_DESELECTED_LABEL_TEXT);

            if (doSave == ConfirmMediator.YES_OPTION) {
                saveLabelEdit();
            }
        }

        // The editor closes whether or not anything was saved.
        hideLabelEditTextField();
    }
    /**
     * The cell whose text is in the editor; null when no edit is active, and every editing helper
     * checks it first.
     */
    private CellLocation cellInEdit = null;

    private void showLabelEditTextField() {
        // The bounds must be set before the field is added to the panel.
        resetLabelEditTextFieldBounds();

        String txt = getText(cellInEdit.row, cellInEdit.col);
        labelEditTextField.setText(txt);

        labelEditTextField.setToolTipText("<html>Press <i>Enter</i> to commit changes.<br>"
                + "Press <i>Esc</i>, or click outside, to cancel.<br>"
                + "Press <i>F1</i> to open the dynamic text dialog.</html>");

        // The field is added to the active layout panel, focused and fully selected, so typing
        // replaces the cell text.
        PageLayoutPanel.getActivePageLayoutPanel().add(labelEditTextField);
        labelEditTextField.requestFocusInWindow();
        labelEditTextField.selectAll();
    }

    /**
     * Turns a double click into a cell and opens the editor there.
     */
    protected void showLabelEditTextField(MouseEvent e) {
        PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
        double zoom = plp.getZoomFactor();
        int x = getX();
        int y = getY();

        // zoom from actual x/y
        if (zoom != 1.0) {
            x = (int) Math.round((double) x * zoom);
            y = (int) Math.round((double) y * zoom);
        }

        // handle any current edit.  This is done in-house to allow
        // the same cell to be clicked on again.
        if (cellInEdit != null) {
            // An open edit is finished first, which allows a click on the same cell to start a new
            // edit of it.
            handleLabelEditTextFieldOnDeselect();
        }

        // get cell bounds
        int clickX = e.getX() - x;
        // The event point is made relative to the zoomed component origin, and getCellAt then
        // divides by zoom.
        int clickY = e.getY() - y;
        CellLocation cell = getCellAt(clickX, clickY);
        cellInEdit = cell;
        // A click outside the measured cells leaves no cell; it is logged and no editor opens.
        if (cellInEdit == null) {
            ExceptionManager.writeToLogFile("Table received a click at " + clickX + ":" + clickY + ", but no cell registered");
            return;
        }

        showLabelEditTextField();
    }

    /**
     * Hit-tests using the last measured lists; x and y are relative to the component and are
     * divided by zoom first.
     */
    private CellLocation getCellAt(int x, int y) {
        // note: the border width is included in the cell bounds here

        PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
        double zoom = plp.getZoomFactor();
        if (zoom != 1.0) {
            x = (int) Math.round((double) x / zoom);
            y = (int) Math.round((double) y / zoom);
        }

        int cellX = -1;
        int cellY = -1;

        // find col
        Iterator<Integer> colWidthIter = columnWidthMaximums.iterator();
        Iterator<Integer> rowHeightIter = rowHeightMaximums.iterator();
        int count = 0;
        // The left edge is counted as starting after one border width. With border 1, padding 2
        // and widths 40 and 60, x < 45 is column 0, x < 109 is column 1, and anything beyond finds
        // no column.
        int growingColWidth = getDrawnBorderWidth();
        while (colWidthIter.hasNext()) {
            int thisColWidth = growingColWidth + padding * 2 + colWidthIter.next();
            if (x < thisColWidth) {
                cellX = count;
                break;
            } else {
                growingColWidth = thisColWidth;
            }
            count++;
        }

        // find row
        count = 0;
        int growingRowHeight = getDrawnBorderWidth();
        while (rowHeightIter.hasNext()) {
            int thisRowHeight = growingRowHeight + padding * 2 + rowHeightIter.next();
            if (y < thisRowHeight) {
                cellY = count;
                break;
            } else {
                growingRowHeight = thisRowHeight;
            }
            count++;
        }

        // were both row and col found?
        if (cellX > -1 && cellY > -1) {
            // Returns null unless both a column and a row were found.
            return new CellLocation(cellX, cellY);
        } else {
            return null;
        }
    }

    /**
     * Returns content bounds relative to the component for a visible column and row, without
     * padding, with each earlier slot adding its width plus twice the padding. For example, column
     * 2 after widths 40 and 60 with padding 2 starts at x = 108.
     */
    private Rectangle getCellBoundsAtPoint(int xIndex, int yIndex) {
        PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
        plp.getZoomFactor();

        int numCols = model.getNumColumns();
        int numRows = model.getNumRows();


        // Indexes at or beyond the model's size give null.
        if (xIndex < numCols && yIndex < numRows) {
            int boundX = 0;

            for (int i = 0; i < xIndex; i++) {
                int thisColWidth = columnWidthMaximums.get(i).intValue();
                boundX = boundX + padding * 2 + thisColWidth;
            }

            int width = columnWidthMaximums.get(xIndex).intValue();

            int boundY = 0;

            for (int i = 0; i < yIndex; i++) {
                int thisRowHeight = rowHeightMaximums.get(i).intValue();
                boundY = boundY + padding * 2 + thisRowHeight;
            }

            int height = rowHeightMaximums.get(yIndex).intValue();

            return new Rectangle(boundX, boundY, width, height);
        }

        return null;
    }

    /**
     * Use model row/col to account for absent display
     * @param row  model row
     * @param col  model column
     */
    private Rectangle getCellBounds(int row, int col, Graphics g, NodeGraphicsContext ctx) {
        // Same geometry as getCellBoundsAtPoint, but takes row first and is used by
        // addHrefRectangles.
        int numCols = model.getNumColumns();
        int numRows = model.getNumRows();

        if (col < numCols && row < numRows) {
            int boundX = 0;

            for (int i = 0; i < col; i++) {
                int thisColWidth = columnWidthMaximums.get(i).intValue();
                boundX = boundX + padding * 2 + thisColWidth;
            }

            int width = columnWidthMaximums.get(col).intValue();

            int boundY = 0;

            for (int i = 0; i < row; i++) {
                int thisRowHeight = rowHeightMaximums.get(i).intValue();
                boundY = boundY + padding * 2 + thisRowHeight;
            }

            int height = rowHeightMaximums.get(row).intValue();

            return new Rectangle(boundX, boundY, width, height);
        }

        return null;
    }

    protected void hideLabelEditTextField() {
        // Removing the field from its parent and repainting clears the editor off the canvas.
        Container container = labelEditTextField.getParent();
        if (container != null) {
            container.remove(labelEditTextField);
            repaint();
        }
        // Clearing cellInEdit turns the bounds, deselect and save paths into no-ops until the next
        // edit.
        cellInEdit = null;
    }

    protected void showDynamicTextDialog() {
        // The chooser is tied to the editor field and the main frame.
        TextReplacementsChooser textReplacementsChooser =
                new TextReplacementsChooser(labelEditTextField, NavMaker.getFrame());
        textReplacementsChooser.setVisible(true);
    }

    protected void saveLabelEdit() {
        // Requires cellInEdit to be set; the text is committed without going through text
        // replacement.
        String text = labelEditTextField.getText();

        // chop off trailing line breaks
        int cursor = text.length() - 1;
        // Strips trailing CR and LF characters one at a time: "abc\r\n" becomes "abc\r" and then
        // "abc", and the scan stops at 'c'.
        boolean searching = true;
        while (cursor > -1 && searching) {
            char c = text.charAt(cursor);
            if (c == '\r' || c == '\n') {
                text = text.substring(0, cursor);
                cursor--;
            } else {
                searching = false;
            }
        }

        // In the default version the model cell changes through an undoable edit that is applied
        // with redo before being posted.
        if (isCurrentlyDefaultVersion()) {
            TableCellTextPropertyEdit edit = new TableCellTextPropertyEdit(this, text, cellInEdit.row, cellInEdit.col);
            edit.redo();
            PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher().postEdit(edit);

        } else {
            // edit for current version only
            OneOffChangeList origCl = currVersion.getChangeList().makeDeepClone();

            // Otherwise the text becomes a version one-off under the cell's virtual key. The
            // change list is deep-cloned before this, so undo can restore the earlier list.
            int virtualRow = model.getVirtualRowForVisibleRow(cellInEdit.row);
            int virtualCol = model.getVirtualColForVisibleCol(cellInEdit.col);

            String oocKey = MultiTextUtils.makeMultiTextOneOffKey(virtualRow, virtualCol);
            OneOffChange ooc = new OneOffChange(getInternalId(), oocKey, text);
            currVersion.getChangeList().putOneOffChange(ooc);

            // One edit records the old and new change lists for this component, so undo and redo
            // swap the whole list.
            ComponentChangeListEdit edit = new ComponentChangeListEdit();
            edit.add(this, origCl, currVersion.getChangeList());
            edit.setPresentationName("Version Text Edit");
            NavMaker.getModel().getUndoDispatcher().postEdit(edit);
        }
    }

    public SpreadSheetModel getModel() {
        return model;
    }

    public void setModel(SpreadSheetModel ssm) {
        // Replaces the model used by every lookup; the width and height lists are refilled on the
        // next render or href pass.
        this.model = ssm;
    }

    public Component getRenderedPeer() {
        // Returns null: no peer Swing component renders this widget.
        return null;
    }
}
