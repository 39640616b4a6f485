/*
 * Draws a box around a set of components on the same node, stored as their internal ids, and keeps
 * that box sized to its members. calculateDimensions builds the box from the union of the members'
 * bounds plus the style's four buffers, and render calls it before every paint. Membership is the
 * stored id list changed by one-off int arrays. Ids in a "doesn't contain" array drop out, and ids
 * in a "contains" array are added; each is checked per graphics and then per version. The ids are
 * saved as grouped_component elements and read back one by one, and HTML export writes a span plus
 * a regResize script naming the members' HTML ids.
 */
package com.obnedor.clink.screenbuilder.widgets;

import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.properties.NodeHrefPropertyEdit;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.pagelayout.NodeSelector;
import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.sitestructure.ExportStructureOptions;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

/**
 * A visual grouping of components, drawn as a border around them.
 */
public class OvGrouping extends OvSelfDrawnComponent {
    private static final long serialVersionUID = 2439455464033419886L;

    public static final String XML_TAG_COMPONENT = "grouped_component";

    /**
     * Member ids in insertion order. addComponentId skips ids already present, but
     * addPropertyFromXml does not check for duplicates.
     */
    private List<Integer> componentIdList = new ArrayList<Integer>();

    /**
     * Exists only between prepareEditorsHook, which creates it, and savePropertiesHook, which
     * reads it and then sets it to null, so prepare must run first.
     */
    private NodeSelector hrefPropertyNodeSelector;

    /**
     * Width-3 dashed stroke, three pixels on and three off, used only by renderSelected.
     */
    private Stroke selectedStroke = new BasicStroke(3F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL,
            1F, new float[] { 3F, 3F }, 1F);

    public OvGrouping() {
        super();
    }

    public OvGrouping(Integer id) {
        super(id);
    }

    /**
     * Recomputes the bounds first so that the fill and border cover the members as they are now.
     * The border is drawn after the fill so it stays visible on top.
     */
    protected void render(Graphics g, NodeGraphicsContext ctx) {
        boolean roundCorners = getDrawnRoundCorners(g);
        int horizontalRadius = getDrawnRoundCornersHorizontalRadius(g);
        int verticalRadius = getDrawnRoundCornersVerticalRadius(g);
        Stroke borderStroke = getDrawnBorderWidthStroke(g);
        Color bgColor = getDrawnBackgroundColor(g);
        Color borderColor = getDrawnBorderColor(g);
        Graphics2D g2d = (Graphics2D) g;

        calculateDimensions(g, ctx);

        g.setColor(bgColor);

        if (roundCorners) {
            g.fillRoundRect(getX(), getY(), getWidth(), getHeight(),
                    horizontalRadius, verticalRadius);
        } else {
            g.fillRect(getX(), getY(), getWidth(), getHeight());
        }

        // Saved so the caller's stroke is restored at the end and later drawing on this Graphics
        // is not affected by the border width.
        Stroke st = g2d.getStroke();

        g2d.setStroke(borderStroke);
        g.setColor(borderColor);

        if (roundCorners) {
            g.drawRoundRect(getX(), getY(), getWidth(), getHeight(),
                    horizontalRadius, verticalRadius);
        } else {
            g.drawRect(getX(), getY(), getWidth(), getHeight());
        }
        g2d.setStroke(st);
    }

    /**
     * Marks the selection with a dashed plain rectangle over the same bounds, always
     * square-cornered, in the selection colour from preferences.
     */
    protected void renderSelected(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        Stroke st = g2d.getStroke();
        g.setColor(Prefs.getInstance().getSelectionColor());
        g2d.setStroke(selectedStroke);
        g.drawRect(getX(), getY(), getWidth(), getHeight());
        g2d.setStroke(st);
    }

    /**
     * Adds a "Link to" selector that starts on the current href node and version.
     */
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
     * Wraps the selector's chosen node and version in one NodeHrefPropertyEdit so it can be undone
     * together with the other property edits in cEdit.
     */
    protected void savePropertiesHook(CompoundEdit cEdit) {
        NodeHrefPropertyEdit nEdit = new NodeHrefPropertyEdit(this,
                hrefPropertyNodeSelector.getNodeId(), hrefPropertyNodeSelector
                        .getLayoutVersionId());

        cEdit.addEdit(nEdit);

        hrefPropertyNodeSelector = null;
    }

    /**
     * Starts are seeded at Integer.MAX_VALUE and ends at 0, then widened by each visible member.
     * For example, members at (10,20) 30x40 and (50,5) 10x10 with all buffers 2 give a start of
     * (10,5) and an end of (60,60). After the buffers that becomes (8,3) and (62,62), so the box
     * is 54x59.
     */
    public void calculateDimensions(Graphics g, NodeGraphicsContext ctx) {
        int xStart = Integer.MAX_VALUE;
        int yStart = Integer.MAX_VALUE;

        int xEnd = 0;
        int yEnd = 0;

        Node node = getNode();

        // A fresh context is made only so that drawn regions can be measured. It is read only when
        // g is non-null.
        if (ctx == null) {
            ctx = new NodeGraphicsContext(node);
        }

        Iterator<OvComponent> iter = node.getAllComponentIterator();

        while (iter.hasNext()) {
            OvComponent oc = iter.next();

            if (!oc.isVisible(g)) {
                continue;
            }

            if (containsComponent(oc, g)) {
                // With a graphics context, measure the drawn region at zoom
                // factor 1; otherwise use the component's own bounds.

                int ocW = 0;
                int ocH = 0;
                int ocX = 0;
                int ocY = 0;

                // The zoom is forced to 1 so the bounds are in unzoomed layout coordinates, then
                // put back so the caller's context keeps its zoom.
                if (g != null) {
                    double zf = ctx.getZoomFactor();
                    ctx.setZoomFactor(1);
                    Rectangle drReg = oc.getDrawnRegion(g, ctx);
                    ctx.setZoomFactor(zf);
                    ocW = drReg.width;
                    ocH = drReg.height;
                    ocX = drReg.x;
                    ocY = drReg.y;
                } else {
                    ocW = oc.getWidth();
                    ocH = oc.getHeight();
                    ocX = oc.getX();
                    ocY = oc.getY();
                }
                xStart = Math.min(ocX, xStart);
                yStart = Math.min(ocY, yStart);
                xEnd = Math.max(ocX + ocW, xEnd);
                yEnd = Math.max(ocY + ocH, yEnd);
            }
        }

        // No visible member matched, so the previous position and size are kept rather than set
        // from the sentinels.
        if (xStart == Integer.MAX_VALUE || yStart == Integer.MAX_VALUE) {
            return;
        }

        xStart -= getDrawnStyleElementBundle(g).getLeftBuffer();
        yStart -= getDrawnStyleElementBundle(g).getTopBuffer();

        xEnd += getDrawnStyleElementBundle(g).getRightBuffer();
        yEnd += getDrawnStyleElementBundle(g).getBottomBuffer();

        setXandY(xStart, yStart);

        setWidth(xEnd - xStart);
        setHeight(yEnd - yStart);

    }

    /**
     * Returns true only when ovComponentList has no more entries than the stored ids and every
     * stored id matches some entry's internal id. One-offs are ignored, and the scan stops at the
     * first miss. With no stored ids, an empty list gives true and any non-empty list gives false.
     */
    public boolean isEntirelyRepresentedIn(List<OvComponent> ovComponentList) {
        boolean result = true;

        int size = componentIdList.size();

        if (ovComponentList.size() > size) {
            result = false;
        }

        for (int index = 0; result && index < size; index++) {
            boolean foundMatch = false;

            int thisComponentId = componentIdList.get(index).intValue();
            Iterator<OvComponent> iter = ovComponentList.iterator();

            while (iter.hasNext()) {
                OvComponent ovc = iter.next();
                if (ovc.getInternalId() == thisComponentId) {
                    foundMatch = true;
                    break;
                }
            }

            result = result && foundMatch;
        }

        return result;
    }

    /**
     * This is the version-level test, with no graphics. A stored id counts unless a version
     * "remove" lists it, and a version "add" makes any id count, even over a remove.
     */
    public boolean containsComponentId(int componentId) {

        boolean contained = componentIdList.contains(new Integer(componentId));

        if (contained) {
            contained = !containsVersionOneOffToRemove(componentId);
        }

        contained = contained || containsVersionOneOffToAdd(componentId);

        return contained;
    }

    /**
     * Same rule as containsComponentId, but uses the graphics-aware one-off checks, which also
     * fall back to the version one-offs.
     */
    protected boolean containsComponent(OvComponent ovc, Graphics g) {
        boolean b = componentIdList.contains(new Integer(ovc.getInternalId()));

        if (b) {
            b = !containsOneOffToRemove(g, ovc.getInternalId());
        }

        b = b || containsOneOffToAdd(g, ovc.getInternalId());

        return b;
    }

    /**
     * The one-off stored under the "contains" key for this graphics is an int array of ids, found
     * by a linear scan. If it is absent or lacks the id, the version-level array is checked.
     */
    public boolean containsOneOffToAdd(Graphics g, int ovcId) {
        boolean retVal = false;
        int ids[] = (int[]) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_GROUPING_CONTAINS, g);
        
        if (ids != null) {

            int len = ids.length;

            for (int i = 0; i < len; i++) {
                if (ids[i] == ovcId) {
                    retVal = true;
                    break;
                }
            }
        }
        
        if(!retVal) {
            retVal = containsVersionOneOffToAdd(ovcId);
        }
        
        return retVal;
    }

    private boolean containsVersionOneOffToAdd(int ovcId) {
        boolean retVal = false;
        Object oneOff = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_GROUPING_CONTAINS);
        
        if (oneOff != null) {
            int versionIds[] = (int[]) oneOff;
            int len = versionIds.length;
            
            for (int i = 0; i < len; i++) {
                if (versionIds[i] == ovcId) {
                    retVal = true;
                    break;
                }
            }
        }
        
        return retVal;
    }

    /**
     * Mirror of containsOneOffToAdd for the "doesn't contain" key. It is also true when only the
     * version-level array lists the id.
     */
    public boolean containsOneOffToRemove(Graphics g, int ovcId) {
        boolean retVal = false;
        int ids[] = (int[]) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_GROUPING_DOESNT_CONTAIN, g);
        
        if (ids != null) {

            int len = ids.length;

            for (int i = 0; i < len; i++) {
                if (ids[i] == ovcId) {
                    retVal = true;
                    break;
                }
            }
        }
        
        if(!retVal) {
            retVal = containsVersionOneOffToRemove(ovcId);
        }
        
        return retVal;
    }

    private boolean containsVersionOneOffToRemove(int ovcId) {
        boolean retVal = false;
        Object oneOff = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_GROUPING_DOESNT_CONTAIN);
        
        if (oneOff != null) {
            int versionIds[] = (int[]) oneOff;
            int len = versionIds.length;
            
            for (int i = 0; i < len; i++) {
                if (versionIds[i] == ovcId) {
                    retVal = true;
                    break;
                }
            }
        }
        
        return retVal;
    }

    /**
     * Each attribute is written only when it differs from its default, no node or the default
     * version. So addAttributesFromXml leaves an absent attribute at whatever value the field
     * already holds.
     */
    protected void appendXmlAttsHook(StringBuilder sb) {
        super.appendXmlAttsHook(sb);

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

    /**
     * A value that fails to parse is ignored, and the field keeps its current value.
     */
    public void addAttributesFromXml(Attributes atts) {
        super.addAttributesFromXml(atts);
        
        String hrefStr = atts.getValue("href");
        if (hrefStr != null) {
            try {
                nodeIdHref = Integer.parseInt(hrefStr);
            } catch (Exception e) {
            }
        }
        String vhrefStr = atts.getValue("vhref");
        if (vhrefStr != null) {
            try {
                versionIdHref = Integer.parseInt(vhrefStr);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes one element per stored id, indented with indentLevel tabs. For example, id 7 at level
     * 2 gives two tabs, then <nav:grouped_component>7</nav:grouped_component>, then a newline.
     */
    protected void appendXmlBodyHook(StringBuilder sb, int indentLevel) {
        super.appendXmlBodyHook(sb, indentLevel);

        for (Integer integer : componentIdList) {
            int componentId = integer.intValue();

            for (int tab = 0; tab < indentLevel; tab++) {
                sb.append("\t");
            }

            sb.append("<nav:").append(XML_TAG_COMPONENT).append(">");

            sb.append(componentId);

            sb.append("</nav:").append(XML_TAG_COMPONENT).append(">");
            sb.append("\n");
        }
    }

    public void addPropertyFromXml(String tag, String value, Attributes atts) {
        super.addPropertyFromXml(tag, value, atts);

        // Each element adds one id. Non-numeric text is dropped silently.
        if (XML_TAG_COMPONENT.equals(tag)) {
            try {
                componentIdList.add(new Integer(value));
            } catch (NumberFormatException nfe) {
                // No-op
            }
        }
    }

    /**
     * The box has no resize handles, because its size always comes from its members.
     */
    public int getHandleLocForMousePosition(int xLoc, int yLoc) {
        return HANDLE_LOC_NONE;
    }

    /**
     * Exports an empty positioned span. Inline colours, border and padding are written only when
     * no style is assigned; otherwise a CSS class is used. Padding uses only the top and left
     * buffers.
     */
    public void appendHtml(StringBuilder sb, int indentLevel, int xOffset,
            int yOffset, Graphics g, NodeGraphicsContext ctx,
            ExportStructureOptions exportOpts) {

        String htmlId = makeHtmlId();

        sb.append("<span style=\"");

        appendHtmlStylePositioning(sb, xOffset, yOffset, g, ctx);

        Style style = getAssignedStyle();

        if (style == null) {

            appendColorStyle(getDrawnBackgroundColor(g), "background-color", sb);

            appendColorStyle(getDrawnForegroundColor(g), "color", sb);

            // A border is written only when the width is positive and appendColorStyle reports
            // that it wrote a border colour.
            if (getDrawnBorderWidth(g) > 0) {
                boolean doBorder = appendColorStyle(getDrawnBorderColor(g),
                        "border-color", sb);

                if (doBorder) {
                    sb.append("border-style:solid;");
                    sb.append("border-width:").append(getDrawnBorderWidth(g))
                            .append("px;");
                }
            }

            sb.append("padding-top:").append(
                    getDrawnStyleElementBundle(g).getTopBuffer()).append("px;");
            sb.append("padding-left:").append(getDrawnStyleElementBundle(g)
                    .getLeftBuffer()).append("px;");
        } else {
            sb.append("\" ");

            appendStyleCssClass(sb, style);
        }

        sb.append("\" id=\"");
        sb.append(htmlId);

        if (exportOpts.addToolTips()) {
            appendNotesToolTip(sb, xOffset, yOffset, g, ctx);
        }

        sb.append("\">");
        sb.append("</span>");

        // Set up the resize callback

        StringBuilder compSb = new StringBuilder();

        // Resolves each stored id against node.getComponentIterator() in list order and joins the
        // matches' HTML ids with colons. Ids with no match are skipped, and one-offs are not
        // applied here.
        Iterator<Integer> iter = componentIdList.iterator();
        
        while (iter.hasNext()) {
            int componentId = iter.next().intValue();
            
            Iterator<OvComponent> compIter = node.getComponentIterator();
            
            while (compIter.hasNext()) {
                OvComponent ovc = compIter.next();
                
                if (ovc.getInternalId() == componentId) {
                    if (compSb.length() != 0) {
                        compSb.append(":");
                    }
                    
                    compSb.append(ovc.makeHtmlId());
                    break;
                }
            }
        }

        sb.append("<script language=\"javascript\">regResize('").append(htmlId)
                .append("','").append(compSb.toString()).append("');</script>");
    }

    public void addComponentId(int componentId) {
        Integer id = new Integer(componentId);

        addComponentId(id);
    }

    /**
     * The bounds are recomputed from the members' stored geometry, with no graphics, only when the
     * id is new.
     */
    public void addComponentId(Integer componentId) {
        if (!componentIdList.contains(componentId)) {
            componentIdList.add(componentId);
            calculateDimensions(null, null);
        }
    }

    /**
     * After a removal the bounds are recomputed. If no visible member is left, the old bounds
     * stay.
     */
    public void removeComponentId(int componentId) {
        componentIdList.remove(new Integer(componentId));
        calculateDimensions(null, null);
    }

    public Iterator<Integer> getComponentIdIteterator() {
        return componentIdList.iterator();
    }

    /**
     * Unlike add and remove, clearing does not recompute the bounds.
     */
    public void clearComponentIds() {
        componentIdList.clear();
    }

    /**
     * The replacement keeps the id's place in the list, does nothing when oldId is absent, and
     * does not recompute the bounds.
     */
    public void replaceComponentId(int oldId, int newId) {
        int index = componentIdList.indexOf(new Integer(oldId));
        if (index >= 0) {
            componentIdList.set(index, new Integer(newId));
        }
    }

    public String getTypeId() {
        return getStaticTypeId();
    }

    public static String getStaticTypeId() {
        return "group";
    }

    /**
     * Both no-argument setters are empty. Position is set only through setXandY in
     * calculateDimensions.
     */
    public void setX() {
    }

    public void setY() {
    }

    /**
     * This flag and the four after it are all false, so editing actions that move, resize, copy or
     * arrange components do not apply to the box.
     */
    public boolean isCopyable() {
        return false;
    }

    public boolean isMovable() {
        return false;
    }

    public boolean isBulkRemovable() {
        return false;
    }

    public boolean isArrangable() {
        return false;
    }

    public boolean isResizable() {
        return false;
    }

    public boolean hasPeer() {
        return false;
    }

    public Component getRenderedPeer() {
        return null;
    }

    public String getImageName() {
        return null;
    }

    public String getCursorImageName() {
        return null;
    }

    public String getDescription() {
        return "Grouping border";
    }

    /**
     * Gives the copy its own list of the same ids, so later changes to either group's members do
     * not affect the other.
     */
    protected void copyProperties(OvComponent copy) {
        super.copyProperties(copy);

        OvGrouping copyTc = (OvGrouping) copy;

        copyTc.componentIdList = new ArrayList<Integer>(componentIdList);
    }

    /**
     * The buffer, radius and corner accessors read and write ownStyleElementBundle directly.
     * Rendering and sizing read the drawn bundle for the graphics instead.
     */
    public int getBottomBuffer() {
        return ownStyleElementBundle.getBottomBuffer();
    }

    public void setBottomBuffer(int bottomBuffer) {
        ownStyleElementBundle.setBottomBuffer(bottomBuffer);
    }

    public int getLeftBuffer() {
        return ownStyleElementBundle.getLeftBuffer();
    }

    public void setLeftBuffer(int leftBuffer) {
        ownStyleElementBundle.setLeftBuffer(leftBuffer);
    }

    public int getRightBuffer() {
        return ownStyleElementBundle.getRightBuffer();
    }

    public void setRightBuffer(int rightBuffer) {
        ownStyleElementBundle.setRightBuffer(rightBuffer);
    }

    public int getTopBuffer() {
        return ownStyleElementBundle.getTopBuffer();
    }

    public void setTopBuffer(int topBuffer) {
        ownStyleElementBundle.setTopBuffer(topBuffer);
    }

    public int getHorizontalRadius() {
        return ownStyleElementBundle.getHorizontalRadius();
    }

    public void setHorizontalRadius(int horizontalRadius) {
        ownStyleElementBundle.setHorizontalRadius(horizontalRadius);
    }

    public boolean roundCorners() {
        return ownStyleElementBundle.roundCorners();
    }

    public void setRoundCorners(boolean roundCorners) {
        ownStyleElementBundle.setRoundCorners(roundCorners);
    }

    public int getVerticalRadius() {
        return ownStyleElementBundle.getVerticalRadius();
    }

    public void setVerticalRadius(int verticalRadius) {
        ownStyleElementBundle.setVerticalRadius(verticalRadius);
    }

}
