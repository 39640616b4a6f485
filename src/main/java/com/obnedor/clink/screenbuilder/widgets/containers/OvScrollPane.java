package com.obnedor.clink.screenbuilder.widgets.containers;

import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.NodeWidgetCanvas;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.LayoutComponentEditPanel;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.widgets.InlineEditableComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvCompositeComponent;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;
import com.obnedor.clink.screenbuilder.widgets.paints.button.ComponentButtonPainterManager;
import com.obnedor.clink.screenbuilder.widgets.paints.textfield.ComponentTextfieldPainterManager;
import com.obnedor.clink.sitestructure.ExportStructureOptions;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * 
 * A simple scroll pane.
 * 
 */
public class OvScrollPane extends OvContainer implements InlineEditableComponent {
    /**
     * Width in pixels of the scroller column on the right edge.
     */
    private final int scrollerWidth = 20;
    private final int arrowWidth = 16;
    private final int arrowHeight = 10;
    protected LayoutComponentEditPanel inlineEditor;

    public OvScrollPane() {
        init();
    }

    /**
     * Only the no-argument constructor applies the 250 x 200 default. This one leaves the size to
     * the superclass.
     */
    public OvScrollPane(Integer id) {
        super(id);
    }

    /**
     * This function initializes this component.
     */
    private void init() {
        setWidth(250);
        setHeight(200);
        getLayoutComponents().setCanvasWidth(250);
        getLayoutComponents().setCanvasHeight(200);
    }

    @Override
    public void appendHtml(
            StringBuilder sb,
            int indentLevel,
            int xOffset,
            int yOffset,
            Graphics g,
            NodeGraphicsContext ctx,
            ExportStructureOptions exportOpts) {
        sb.append("<div style=\"overflow:scroll;");
        appendHtmlStylePositioning(sb, xOffset, yOffset, g, ctx);
        Style style = getAssignedStyle(g);
        if (style == null) {
            appendColorStyle(getDrawnBackgroundColor(g), "background-color", sb);
            appendColorStyle(getDrawnForegroundColor(g), "color", sb);
            boolean doBorder = appendColorStyle(
                    getDrawnBorderColor(g), "border-color", sb);
            if (doBorder) {
                sb.append("border-style:solid;");
                sb.append("border-width:").append(getDrawnBorderWidth(g))
                        .append("px;");
            }
        } else {
            // Closes the style attribute early, so the CSS class takes the place of the inline
            // colours and border.
            sb.append("\" ");
            appendStyleCssClass(sb, style);
        }
        // Probes the point (1, 1), just inside the top-left corner. -1 means there is no link, and
        // then no onChange handler is written.
        int nodeIdHref = getNodeIdHref(1, 1, g, ctx);
        if (nodeIdHref != Node.NULL_NODE_ID) {
            int verIdHref = getVersionIdHref(1, 1, g, ctx);
            sb.append("\" onChange=\"getloc('").append(
                    makeHtmlHref(nodeIdHref, verIdHref, indentLevel)).append(
                    "');return true;");
        }
        // Each fragment from here on opens with a quote that closes the attribute left open before
        // it. Whatever is appended in between must therefore leave its attribute unclosed.
        sb.append("\" id=\"");
        sb.append(makeHtmlId());
        sb.append("\">");
        Iterator<OvComponent> iter = getLayoutComponents()
                .getAllComponentIterator();
        while (iter.hasNext()) {
            OvComponent ovc = iter.next();
            // Children get zero offsets, not this pane's offsets, so they are placed from the
            // pane's origin and not from the page's.
            ovc.appendHtml(sb, indentLevel, 0, 0, g, ctx, exportOpts);
        }
        sb.append("</div>");
    }

    @Override
    public String getCursorImageName() {
        return "cursor_scrollpane.gif";
    }

    @Override
    public String getDescription() {
        return "Scroll panel";
    }

    @Override
    public String getImageName() {
        return "tool_scrollpane.gif";
    }

    @Override
    public String getTypeId() {
        return OvScrollPane.getStaticTypeId();
    }

    public static String getStaticTypeId() {
        return "scrollpane";
    }

    @Override
    public void cleanUp() {
        // Contained components are handled before the pane itself.
        getLayoutComponents().cleanUpAllComponents();
        super.cleanUp();
    }

    @Override
    public void dirtyUp() {
        getLayoutComponents().dirtyUpAllComponents();
        super.dirtyUp();
    }

    @Override
    public void addHrefRectangles(
            List<Rectangle> rectList,
            Map<Rectangle, NodeWidgetCanvas.NodeVersionHref> rectToHrefMap,
            Map<Rectangle, OvComponent> rectToComponentMap,
            int xOffset,
            int yOffset,
            Graphics g,
            NodeGraphicsContext ctx) {
        // The pane's own rectangles go into the list before those of its children.
        super.addHrefRectangles(rectList, rectToHrefMap, rectToComponentMap,
                xOffset, yOffset, g, ctx);
        addContainedComponentsToMap(rectList, rectToHrefMap, rectToComponentMap,
                xOffset, yOffset, g, ctx);
    }

    /**
     * Method to add each component to the collision map for user interaction.
     * 
     * @param rectList
     * @param rectToHrefMap
     * @param rectToComponentMap
     * @param offsetX
     * @param offsetY
     * @param g
     * @param ctx
     */
    private void addContainedComponentsToMap(
            List<Rectangle> rectList,
            Map<Rectangle, NodeWidgetCanvas.NodeVersionHref> rectToHrefMap,
            Map<Rectangle, OvComponent> rectToComponentMap,
            int offsetX,
            int offsetY,
            Graphics g,
            NodeGraphicsContext ctx) {
        // Contained components are positioned relative to the pane, so the pane's position is
        // added to the offsets. Groupings are added before plain components.
        offsetX += getX(g);
        offsetY += getY(g);
        LayoutComponents lc = getLayoutComponents();
        Iterator<OvGrouping> groupingIter = lc.getGroupingIterator();
        while (groupingIter.hasNext()) {
            OvComponent component = groupingIter.next();
            component.addHrefRectangles(rectList, rectToHrefMap,
                    rectToComponentMap, offsetX, offsetY, g, ctx);
            component.clearOneOffsToGraphics(g);
        }
        Iterator<OvComponent> componentIter = lc.getComponentIterator();
        while (componentIter.hasNext()) {
            OvComponent component = componentIter.next();
            component.addHrefRectangles(rectList, rectToHrefMap,
                    rectToComponentMap, offsetX, offsetY, g, ctx);
            component.clearOneOffsToGraphics(g);
        }
    }

    /**
     * Should be called about clicks within the bounds of this component.
     * 
     * @param clickX
     *            The x coordinate, in pixels, from the upper-left, of the click
     *            in this component.
     * @param clickY
     *            The y coordinate, in pixels, from the upper-left, of the click
     *            in this component.
     * @return The node id, if this position has a reference to a node, or -1 if
     *         not.
     */
    @Override
    public int getNodeIdHref(int clickX, int clickY, Graphics g,
            NodeGraphicsContext ctx) {
        // The first child, in iteration order, that contains the point and has a link wins. The
        // pane's own href is used only when no child has one.
        int retVal = Node.NULL_NODE_ID;
        LayoutComponents lc = getLayoutComponents();
        Iterator<OvComponent> iter = lc.getAllComponentIterator();
        while (iter.hasNext()) {
            OvComponent comp = iter.next();
            if (!comp.containsPoint(clickX, clickY, g, ctx)) {
                continue;
            }
            int compIdHref;
            // Composite children receive the click relative to their own origin. Other children
            // get it unchanged.
            if (comp instanceof OvCompositeComponent) {
                compIdHref = comp.getNodeIdHref(clickX - comp.getX(g), clickY
                        - comp.getY(g), g, ctx);
            } else {
                compIdHref = comp.getNodeIdHref(clickX, clickY, g, ctx);
            }
            if (compIdHref != Node.NULL_NODE_ID) {
                retVal = compIdHref;
                break;
            }
        }
        if (retVal == Node.NULL_NODE_ID) {
            retVal = super.getNodeIdHref(clickX, clickY, g, ctx);
        }
        return retVal;
    }

    /**
     * Should be called about clicks within the bounds of this component.
     * 
     * @param clickX
     *            The x coordinate, in pixels, from the upper-left of the node
     *            where the click occurred.
     * @param clickY
     *            The y coordinate, in pixels, from the upper-left of the node
     *            where the click occurred.
     * @return The node id, if this position has a reference to a node, -1 if
     *         not.
     */
    @Override
    public int getNodeIdHref(int clickX, int clickY) {
        int retVal = Node.NULL_NODE_ID;
        LayoutComponents lc = getLayoutComponents();
        Iterator<OvComponent> iter = lc.getAllComponentIterator();
        while (iter.hasNext()) {
            OvComponent comp = iter.next();
            if (!comp.containsPoint(clickX, clickY)) {
                continue;
            }
            int compIdHref;
            if (comp instanceof OvCompositeComponent) {
                compIdHref = comp.getNodeIdHref(clickX - comp.getX(), clickY
                        - comp.getY());
            } else {
                compIdHref = comp.getNodeIdHref(clickX, clickY);
            }
            if (compIdHref != Node.NULL_NODE_ID) {
                retVal = compIdHref;
                break;
            }
        }
        if (retVal == Node.NULL_NODE_ID) {
            retVal = super.getNodeIdHref(clickX, clickY);
        }
        return retVal;
    }

    /**
     * Should be called about clicks within the bounds of this component.
     * 
     * @param clickX
     *            The x coordinate, in pixels, from the upper-left of the node
     *            where the click occurred.
     * @param clickY
     *            The y coordinate, in pixels, from the upper-left of the node
     *            where the click occurred.
     * @return The version id, if this position has a reference to a version, 0
     *         if not.
     */
    @Override
    public int getVersionIdHref(int clickX, int clickY, Graphics g,
            NodeGraphicsContext ctx) {
        // For version ids, 0 means "no version", unlike the -1 used for node ids.
        int retVal = LayoutVersion.DEFAULT_VERSION_ID;
        LayoutComponents lc = getLayoutComponents();
        Iterator<OvComponent> iter = lc.getAllComponentIterator();
        while (iter.hasNext()) {
            OvComponent comp = iter.next();
            if (!comp.containsPoint(clickX, clickY, g, ctx)) {
                continue;
            }
            int verIdHref;
            if (comp instanceof OvCompositeComponent) {
                verIdHref = comp.getVersionIdHref(clickX - comp.getX(g), clickY
                        - comp.getY(g), g, ctx);
            } else {
                verIdHref = comp.getVersionIdHref(clickX, clickY, g, ctx);
            }
            if (verIdHref != LayoutVersion.DEFAULT_VERSION_ID) {
                retVal = verIdHref;
                break;
            }
        }
        if (retVal == LayoutVersion.DEFAULT_VERSION_ID) {
            retVal = super.getVersionIdHref(clickX, clickY, g, ctx);
        }
        return retVal;
    }

    /**
     * Should be called about clicks within the bounds of this component.
     * 
     * @param clickX
     *            The x coordinate, in pixels, from the upper-left of the node
     *            where the click occurred.
     * @param clickY
     *            The y coordinate, in pixels, from the upper-left of the node
     *            where the click occurred.
     * @return The version id, if this position has a reference to a version, 0
     *         if not.
     */
    @Override
    public int getVersionIdHref(int clickX, int clickY) {
        int retVal = LayoutVersion.DEFAULT_VERSION_ID;
        LayoutComponents lc = getLayoutComponents();
        Iterator<OvComponent> iter = lc.getAllComponentIterator();
        while (iter.hasNext()) {
            OvComponent comp = iter.next();
            if (!comp.containsPoint(clickX, clickY)) {
                continue;
            }
            int verIdHref;
            if (comp instanceof OvCompositeComponent) {
                verIdHref = comp.getVersionIdHref(clickX - comp.getX(), clickY
                        - comp.getY());
            } else {
                verIdHref = comp.getVersionIdHref(clickX, clickY);
            }
            if (verIdHref != LayoutVersion.DEFAULT_VERSION_ID) {
                retVal = verIdHref;
                break;
            }
        }
        if (retVal == LayoutVersion.DEFAULT_VERSION_ID) {
            retVal = super.getVersionIdHref(clickX, clickY);
        }
        return retVal;
    }

    /**
     * Should be called about clicks within the bounds of this component.
     * 
     * @param e
     *            The original MouseEvent that caused this.
     * @param offsets
     *            Any offset to be added to all components before drawing, in
     *            pixels.
     * @return True if the click was handled by one of the components within
     *         us, or false if it was not.
     */
    @Override
    public boolean mouseClicked(MouseEvent e, Graphics g, Dimension offsets) {
        // Stops at the first child that reports the click as handled. The pane itself never
        // handles a click here.
        boolean retVal = false;
        int clickX = e.getX();
        int clickY = e.getY();
        NodeGraphicsContext ctx = new NodeGraphicsContext(getNode());
        LayoutComponents lc = getLayoutComponents();
        Iterator<OvComponent> iter = lc.getAllComponentIterator();
        while (iter.hasNext() && !retVal) {
            OvComponent comp = iter.next();
            if (comp.containsPoint(clickX, clickY, g, ctx)) {
                // Adds the child's position to the offsets so nested components see their
                // accumulated origin.
                Dimension newOffsets = new Dimension(
                        offsets.width + comp.getX(g), offsets.height
                                + comp.getY(g));
                retVal = comp.mouseClicked(e, g, newOffsets);
            }
        }
        return retVal;
    }

    /**
     * Double click opens inline editing.
     */
    @Override
    public void mouseMultiClicked(MouseEvent e) {
        // Only an exact double click opens the editor; triple clicks do nothing.
        if (e.getClickCount() == 2) {
            enableInlineEditing();
            return;
        }
    }

    @Override
    public void setCurrVersion(LayoutVersion lv) {
        // The new version is passed to the contained components and to any open editor, so they
        // all show the same layout version.
        super.setCurrVersion(lv);
        getLayoutComponents().setCurrentLayoutVersion(lv);
        if (inlineEditor != null) {
            inlineEditor.setCurrentLayoutVersion(lv);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void render(Graphics g, NodeGraphicsContext ctx) {
        Graphics2D g2 = (Graphics2D) g;
        // Integer division throughout. For example, padding 4 and border width 3 give 4 + 1 = 5,
        // and oneSidePad / 2 below is then 2.
        int oneSidePad = getPadding(g) + (getDrawnBorderWidth(g) / 2);
        int myX = getX(g);
        int myY = getY(g);
        int myW = getWidth(g, ctx);
        int myH = getHeight(g, ctx);
        Color bgColor = getDrawnBackgroundColor(g);
        Color borderColor = getDrawnBorderColor(g);
        Stroke borderStroke = getDrawnBorderWidthStroke(g);
        g.setColor(bgColor);
        g.fillRect(myX, myY, myW, myH);
        int myScrollerY = myY + oneSidePad / 2;
        int myScrollerW = myW - oneSidePad / 2;
        int myScrollerH = myH - oneSidePad / 2;
        // Draw scroller parts.
        Rectangle textRect = new Rectangle(myX, myY, myScrollerW
                - scrollerWidth, myH);
        ComponentTextfieldPainterManager.getDefaultPainter().paint(textRect,
                bgColor, this, g2, ctx);
        // The track lies between the two buttons. With arrowHeight 10 it starts 20 px below the
        // top and is 40 px shorter than the pane. Each button is 2 * arrowHeight = 20 px high, so
        // the track meets both buttons flush.
        Rectangle scrollerRect = new Rectangle(myX + myScrollerW
                - scrollerWidth, myY + arrowHeight + 10, scrollerWidth
                + oneSidePad / 2, myH - 2 * arrowHeight - 20);
        ComponentTextfieldPainterManager.getDefaultPainter().paint(
                scrollerRect, bgColor, this, g2, ctx);
        Rectangle btn1Rect = new Rectangle(myX + myW - scrollerWidth
                - oneSidePad / 2, myY, scrollerWidth + oneSidePad / 2,
                2 * arrowHeight);
        ComponentButtonPainterManager.getDefaultPainter().paint(btn1Rect,
                bgColor, this, g2, ctx);
        Rectangle btn2Rect = new Rectangle(myX + myW - scrollerWidth
                - oneSidePad / 2, myY + myH - arrowHeight - 10, scrollerWidth
                + oneSidePad / 2, 2 * arrowHeight);
        ComponentButtonPainterManager.getDefaultPainter().paint(btn2Rect,
                bgColor, this, g2, ctx);
        // Scroller borders.
        g.setColor(borderColor);
        // The border stroke is used only for the outer rectangle. The divider lines after it are
        // drawn with the caller's original stroke.
        Stroke stroke = g2.getStroke();
        g2.setStroke(borderStroke);
        g.drawRect(myX, myY, myW, myH);
        g2.setStroke(stroke);
        g.drawLine(myX + myScrollerW - scrollerWidth, myY, myX + myScrollerW
                - scrollerWidth, myScrollerY + myScrollerH);
        g.drawLine(myX + myScrollerW - scrollerWidth, myY + arrowHeight + 10,
                myX + myW, myY + arrowHeight + 10);
        g.drawLine(myX + myScrollerW - scrollerWidth, myY + myH - arrowHeight
                - 10, myX + myW, myY + myH - arrowHeight - 10);
        drawArrows(g2, ctx, oneSidePad);
        // Assemble and display sub-components.
        AffineTransform oldTransform = g2.getTransform();
        // After this translate, contained components draw from the pane's own origin at (0, 0).
        g2.translate(getX(g), getY(g));
        Shape oldClip = g2.getClip();
        // Children may paint only in the content area left of the scroller column, 3 pixels short
        // of it, and never over the scroll bar.
        Rectangle newClip = new Rectangle(0, 0, getWidth(g, ctx) - scrollerWidth
                - 3, getHeight(g, ctx));
        // getClipBounds is read after the translate, so both rectangles are in pane-local
        // coordinates and can be intersected directly; without the intersection, children could
        // paint outside the area the caller had already clipped to.
        if (g2.getClipBounds() != null) {
            newClip = newClip.intersection(g2.getClipBounds());
        }
        g2.setClip(newClip);
        LayoutComponents lc = getLayoutComponents();
        lc.drawComponents(g2, ctx);
        // Restore the clip before the transform: the saved clip was read in the translated space,
        // and setClip reads its argument in the current space, so swapping these two lines would
        // shift the restored clip by the pane's position.
        g2.setClip(oldClip);
        g2.setTransform(oldTransform);
    }

    /**
     * Method to draw the up- and down-arrows of the scroller.
     * 
     * @param g
     * @param ctx
     * @param pad
     *            The padding around the scroller's border, in pixels.
     * @return The width of an arrow, in pixels.
     */
    private int drawArrows(Graphics g, NodeGraphicsContext ctx, int pad) {
        // Shifted left and down by half the padding. In both triangles the apex sits arrowWidth /
        // 2 (8 px) from the left end of the base.
        int myX = getX(g) - pad / 2;
        int myY = getY(g) + pad / 2;
        int myW = getWidth(g, ctx);
        int myH = getHeight(g, ctx);
        // Draw up- and down-arrows for scroller.
        Color fgColor = getDrawnForegroundColor(g);
        g.setColor(fgColor);
        int[] xs = { myX + myW - arrowWidth - 1,
                myX + myW - 1,
                myX + myW - arrowWidth / 2 - 1 };
        // Down arrow: the base is at the top and the apex is at the bottom.
        int[] ys = { myY + myH - arrowHeight - 2 - pad, myY + myH - arrowHeight
                - 2 - pad, myY + myH - 2 - pad };
        g.fillPolygon(xs, ys, 3);
        // Up arrow: same x values, with the base below the apex.
        ys = new int[] { myY + arrowHeight + 2, myY + arrowHeight + 2, myY + 2 };
        g.fillPolygon(xs, ys, 3);
        return arrowWidth;
    }

    @Override
    protected void appendXmlAttsHook(StringBuilder sb) {
        super.appendXmlAttsHook(sb);
        // href is written only when set (not -1) and vhref only when non-zero, matching the
        // defaults that addAttributesFromXml keeps when the attribute is missing.
        if (nodeIdHref != Node.NULL_NODE_ID) {
            sb.append("href=\"");
            sb.append(nodeIdHref);
            sb.append("\" ");
        }
        if (versionIdHref != LayoutVersion.DEFAULT_VERSION_ID) {
            sb.append("vhref=\"");
            sb.append(versionIdHref);
            sb.append("\" ");
        }
    }

    @Override
    protected void appendXmlBodyHook(StringBuilder sb, int indentLevel) {
        super.appendXmlBodyHook(sb, indentLevel);
        // Contained components are written under a "contained_components" element inside this
        // component's body.
        getLayoutComponents().appendXml(sb, indentLevel, XML_TAG_CONTAINED_COMPONENTS);
        sb.append("\n");
    }

    @Override
    public void addAttributesFromXml(Attributes atts) {
        super.addAttributesFromXml(atts);
        String hrefStr = atts.getValue("href");
        if (hrefStr != null) {
            try {
                nodeIdHref = Integer.parseInt(hrefStr);
            } catch (Exception e) {
                // Invalid value; href stays unset.
            }
        }
        String vhrefStr = atts.getValue("vhref");
        if (vhrefStr != null) {
            try {
                versionIdHref = Integer.parseInt(vhrefStr);
            } catch (Exception e) {
                // Invalid value; vhref stays unset.
            }
        }
    }

    @Override
    public void addPropertyFromXml(String tag, String value, Attributes atts) {
        super.addPropertyFromXml(tag, value, atts);
    }

    @Override
    protected void copyProperties(OvComponent copy) {
        super.copyProperties(copy);
        // The copy must be an OvScrollPane, or the cast throws. It receives the result of
        // makeClone() and not this pane's LayoutComponents object.
        OvScrollPane copyScroller = (OvScrollPane) copy;
        copyScroller.setLayoutComponents(getLayoutComponents().makeClone());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setHeight(int height) {
        // Keeps the canvas size of the contained layout in step with the pane's size.
        super.setHeight(height);
        getLayoutComponents().setCanvasHeight(height);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        getLayoutComponents().setCanvasWidth(width);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setWidthAndHeight(int width, int height) {
        super.setWidthAndHeight(width, height);
        getLayoutComponents().setCanvasWidth(width);
        getLayoutComponents().setCanvasHeight(height);
    }

    // --------------------------------------------------------------------------------
    // Inner Editor usage.

    /**
     * {@inheritDoc}. This just calls boundsChanged().
     */
    public void resizeInlineEditor() {
        boundsChanged();
    }

    /**
     * 
     * Key listener for inline editing.
     * 
     */
    protected KeyListener inlineEditorKeyListener = new KeyAdapter() {
        @Override
        public void keyReleased(KeyEvent e) {
            int code = e.getKeyCode();
            if (code == KeyEvent.VK_ENTER) {
                // Stop editing
                hideInlineEditor();
            } else if (code == KeyEvent.VK_ESCAPE) { // Stop editing
                hideInlineEditor();
            }
        }
    };

    /**
     * True if the inline editor is currently being shown.
     */
    protected boolean inlineEditorShowing = false;

    /**
     * Method to set the position and size of the inline editor based on current
     * components size.
     */
    private void resetInlineEditorBounds() {
        // Fit the editor to this component's zoomed bounds, inset by 1 pixel.
        Graphics g = AppStatusBar.getInstance().getDummyGraphics();
        NodeGraphicsContext ctx = new NodeGraphicsContext(getNode());
        PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
        // With no active panel the zoom factor falls back to 1.
        double zf = (plp == null) ? 1 : plp.getZoomFactor();
        ctx.setZoomFactor(zf);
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
        // Sizes are measured unzoomed and then scaled. For example, width 250 at zoom 1.5 gives
        // 375, and the editor is then 373 wide at x + 1.
        myW = (int) (myW * zf);
        myH = (int) (myH * zf);
        int myX = (int) (getX(g) * zf);
        int myY = (int) (getY(g) * zf);
        // Requires inlineEditor to be non-null, so callers must create it before calling this.
        inlineEditor.setBounds(myX + 1, myY + 1, myW - 2, myH);
    }

    /**
     * Called after this component has been deselected.
     */
    protected void handleInlineEditorOnDeselect() {
        // Hide the inline editor after deselection.
        hideInlineEditor();
    }

    /**
     * Method to show the inline editor for this component.
     */
    protected void showInlineEditor() {
        // The editor is created before resetInlineEditorBounds because that method sets the
        // editor's bounds.
        PageLayoutPanel origPlp = PageLayoutPanel.getActivePageLayoutPanel();
        // Create our inline editor.
        inlineEditor = new LayoutComponentEditPanel(getLayoutComponents());
        inlineEditor.addKeyListener(inlineEditorKeyListener);
        resetInlineEditorBounds();
        origPlp.add(inlineEditor);
        inlineEditor.setOn(true);
        inlineEditorShowing = true;
        inlineEditor.requestFocus();
    }

    /**
     * Method to hide the inline editor for this component.
     */
    protected void hideInlineEditor() {
        // Requires a showing editor. Afterwards inlineEditor is null and inlineEditorShowing is
        // false.
        inlineEditor.setOn(false);
        // Remove from our panel.
        Container container = inlineEditor.getParent();
        if (container != null) {
            container.remove(inlineEditor);
            repaint();
        }
        inlineEditor = null;
        inlineEditorShowing = false;
    }

    /**
     * Activates our inline editing.
     */
    public void enableInlineEditing() {
        if (inlineEditor != null) {
            hideInlineEditor();
        }
        // Find our page layout panel.
        PageLayoutPanel origPlp = PageLayoutPanel.getActivePageLayoutPanel();
        // Requires an active page layout panel; a null panel here throws.
        double zf = origPlp.getZoomFactor();
        // Create our inline editor.
        inlineEditor = new LayoutComponentEditPanel(getLayoutComponents());
        inlineEditor.addKeyListener(inlineEditorKeyListener);
        resetInlineEditorBounds();
        inlineEditor.setOn(true);
        inlineEditorShowing = true;
        inlineEditor.setCurrentLayoutVersion(currVersion);
        // Converts the editor's zoomed pixel size back to unzoomed canvas units. For example, 373
        // px at zoom 1.5 gives a canvas width of 248.
        getLayoutComponents().setCanvasHeight(
                (int) (inlineEditor.getHeight() * 1.0 / zf));
        getLayoutComponents().setCanvasWidth(
                (int) (inlineEditor.getWidth() * 1.0 / zf));
        // Add the editor to the page layout panel.
        origPlp.addInlineEditor(inlineEditor);
        inlineEditor.requestFocus();
    }

}
