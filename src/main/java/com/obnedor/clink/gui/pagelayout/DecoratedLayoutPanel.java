/*
 * Paints the ancestors of the active page layout panel's current node translucently, so the node
 * being edited appears inside its page and enclosing sections, and sizes itself to leave room for
 * them. It collects the chain from the current node up to the root, then draws from the root down.
 * Page and section nodes are drawn, and after each section the graphics are moved by that
 * section's zoomed content offset so deeper levels land inside it. The current node itself is
 * never drawn here. The content offsets of the ancestor sections give the top and left gutters
 * that getPreferredSize adds to the wrapped panel's size.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.ActionNodeListener;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.document.SectionNode;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.prefs.PrefsListener;
import com.obnedor.clink.screenbuilder.CurrentDrawnNodeMap;
import com.obnedor.clink.screenbuilder.WireframeUtils;
import com.obnedor.clink.screenbuilder.oneoff.OneOffUtils;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Draws the ancestor nodes of the current node, translucently,
 * around the layout panel.
 */
public class DecoratedLayoutPanel 
    extends JPanel
    implements PrefsListener, NodeListener
{
	private static final long serialVersionUID = 7900932626979068978L;
	
	static final Cursor resizeHorizCursor
        = Toolkit.getDefaultToolkit().createCustomCursor(
                ImageCan.resizeHImage,
                new Point(16,16),
                "Resize Horizontal");
                
    static final Cursor resizeVertCursor
        = Toolkit.getDefaultToolkit().createCustomCursor(
                ImageCan.resizeHImage,
                new Point(16,16),
                "Resize Vertical");
	
    
    /**
     * Room, in zoomed pixels, that the ancestor drawing takes around the layout panel;
     * calculateGutters sets top and left, and getPreferredSize adds all four.
     */
    private int gutterTop = 0;
    private int gutterBottom = 0;
    private int gutterLeft = 0;
    private int gutterRight = 0;
    
    
    /**
     * Alpha composite built from the decoration-transparency preference; null until
     * calculateTransparency first runs.
     */
    Composite transparencyComposite;
    
    private JPanel layoutPanel;
    
    /**
     * setLayoutPanel runs drawCurrentPage with no graphics, which only computes the gutters, so
     * the composite does not exist yet at that point and is not needed.
     */
    public DecoratedLayoutPanel(JPanel layoutPanel) {
    	super();
    	setLayoutPanel(layoutPanel);
    	Prefs.getInstance().addPrefsListener(this);
    	ActionNodeListener.getInstance().addNodeListener(this);
    	calculateTransparency();
    }
    
    public void setLayoutPanel(JPanel p) {
    	this.layoutPanel = p;
    	drawCurrentPage(null);
    }
    
    /**
     * drawCurrentPage leaves the alpha composite and the section translations on the Graphics, so
     * both are saved first and put back afterwards.
     */
    @Override
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        Composite composite =  g2.getComposite();
        AffineTransform transform = g2.getTransform();
        drawCurrentPage(g);
        g2.setComposite(composite);
        g2.setTransform(transform);
    }
    
    /**
     * Sums the content offsets of every section above the current node, then zooms the totals.
     * Example: page, then section A with offset (30, 20), then current section B with offset (5,
     * 5), gives 20 down and 30 across before zooming; B is left out because its offset applies
     * inside the layout panel. With no current node the gutters keep their old values.
     */
    private synchronized void calculateGutters(Graphics g) {
        PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
        Node node = plp.getCurrentNode();
        if (node==null)
            return;
        
        List<Node> nodeList = new ArrayList<Node>();
        while (node!=null) {
            nodeList.add(node);
            node = node.getParent();
        }
        int toTheBottom = 0;
        int toTheRight = 0;
        int len = nodeList.size();
        for (int i=len-1; i>=0; i--) {
            node = nodeList.get(i);
            // section node
            if (node.getType() == Node.TYPE_SECTION) {
                if (node != plp.getCurrentNode()) {
                    SectionNode sn = (SectionNode) node;
                    toTheBottom += sn.getContentOffsetY();
                    toTheRight += sn.getContentOffsetX();
                }
            }
        }// for nodes
        
        double zoomFactor = plp.getZoomFactor();
        toTheBottom = WireframeUtils.getZoomedInt(toTheBottom, zoomFactor);
        toTheRight = WireframeUtils.getZoomedInt(toTheRight, zoomFactor);
        this.gutterTop = toTheBottom;
        this.gutterLeft = toTheRight;
    }

    /**
     * Draws the ancestor chain with the given graphics, or with null only refreshes the gutters,
     * since every draw and translate is guarded by the null check. The current node is registered
     * in CurrentDrawnNodeMap under this graphics object for the pass and removed at the end.
     */
    private void drawCurrentPage(Graphics g) {
        
        if (g!=null) {
            if (transparencyComposite != null) {
                ((Graphics2D) g).setComposite(transparencyComposite);
            }
        }
        
        calculateGutters(g);
        
        Node n = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
        
        NodeGraphicsContext ctx = new NodeGraphicsContext(n);
        ctx.setZoomFactor( PageLayoutPanel.getActivePageLayoutPanel().getZoomFactor() );
        
        if (n != null && n.isStandardNode()) {
            CurrentDrawnNodeMap.getInstance().putNode(g, n);
        }
        
        // Chain runs from the current node up to the root; the loop below walks it backwards so
        // the root is drawn first.
        List<Node> nodeList = new ArrayList<Node>();
        while (n!=null) {
            nodeList.add(n);
            if (n instanceof Node) {
                n = n.getParent();
            }
            else {
                n = null;
            }
        }
        int len = nodeList.size();
        for (int i=len-1; i>=0; i--) {
            Object o = nodeList.get(i);
            if (o instanceof Node) {
                Node node = (Node) o;
                // layout root node
                if (node.getType() == Node.TYPE_PAGE) {
                    if (g!=null) {
                        draw(node, g, ctx);
                    }
                }
                // section node
                else if (node.getType() == Node.TYPE_SECTION) {
                    if (g!=null) {
                        draw(node, g, ctx);
                        // Translating after drawing the section means the next level down is drawn
                        // relative to this section's content origin. Example: offset (30, 20) at
                        // zoom 1.5 moves the origin by (45, 30), and these shifts add up level by
                        // level.
                        double zf = ctx.getZoomFactor();
                        double contentOffsetX = ((SectionNode) node).getContentOffsetX();
                        double contentOffsetY = ((SectionNode) node).getContentOffsetY();
                        ((Graphics2D) g).translate(contentOffsetX * zf, contentOffsetY * zf);
                    }
                }
            }// node
        }// for nodes
        Node current = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
        if (current != null && current.isStandardNode()) {
            CurrentDrawnNodeMap.getInstance().remove(g);
        }

    }

    /**
     * Draws one ancestor node at the context's zoom, and returns at once for the current node.
     * One-off overrides for every component are applied before anything is drawn, groupings are
     * drawn next, and components are drawn last so they sit above the groupings.
     */
    private void draw(Node node, Graphics g, NodeGraphicsContext ctx) {
        PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();

        if (node == plp.getCurrentNode()) {
            return;
        }
        
        Graphics2D g2 = (Graphics2D) g;

        AffineTransform origTransform = g2.getTransform();


        double zf = ctx.getZoomFactor();
        if (zf!=1.0) {
            g2.scale(zf, zf);
        }
        // First pass: applies each component's collapsed one-off changes to the graphics, without
        // drawing anything.
        Iterator<OvComponent> iter2 = node.getComponentIterator();
        while (iter2.hasNext()) {
            OvComponent component = iter2.next();
            // set the one offs due to this one offness
            Map<String, Object> m = OneOffUtils.collapseOneOffChanges(component);
            component.putOneOffsToGraphics(g, m);
        }
        
        // Groupings Before Components
        Iterator<OvGrouping> iter = node.getGroupingIterator();
        while (iter.hasNext()) {
            OvGrouping component = iter.next();
            // set the one offs due to this one offness
            Map<String, Object> m = OneOffUtils.collapseOneOffChanges(component);
            
            component.putOneOffsToGraphics(g, m);
            
            component.drawToScreen(g, ctx);
            component.clearOneOffsToGraphics(g);
        }

        // Second pass: draws each component and clears the one-offs it applied in the first pass.
        iter2 = node.getComponentIterator();
        while (iter2.hasNext()) {
            OvComponent component = iter2.next();
            component.drawToScreen(g, ctx);
            component.clearOneOffsToGraphics(g);
        }
        
        // The transform is changed only when scaling happened, so at zoom 1.0 there is nothing to
        // restore.
        if (zf!=1.0) {
            g2.setTransform(origTransform);
        }
        
        
    }

    /**
     * The preference is a transparency percentage, turned into opacity. Example: 25 gives alpha
     * 0.75; 0 is opaque and 100 invisible. AlphaComposite.getInstance rejects alpha outside 0 to
     * 1, so the preference must stay within 0 to 100.
     */
    private void calculateTransparency() {
        int transparency = Prefs.getInstance().getDecorationTransparency();
        float alphaVal = ((float) (100 - transparency)) / 100.0f;
        transparencyComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER , alphaVal);
        
    }
    
    /**
     * Layout panel size plus the gutters. Example: a 400 by 300 panel with top gutter 20 and left
     * gutter 10 asks for 410 by 320.
     */
    @Override
    public Dimension getPreferredSize() {
    	Dimension dim = new Dimension();
    	
    	Dimension dim2 = layoutPanel.getPreferredSize();
    	
    	dim.height = dim2.height + this.gutterTop + this.gutterBottom;
    	dim.width = dim2.width + this.gutterLeft + this.gutterRight;
    	
    	return dim;
    }
    
    
    public int getGutterTop() {
        return gutterTop;
    }

    public int getGutterBottom() {
        return gutterBottom;
    }

    public int getGutterLeft() {
        return gutterLeft;
    }

    public int getGutterRight() {
        return gutterRight;
    }

    /**
     * Rebuilds the composite; the new alpha shows on the next paint.
     */
    public void prefsChanged() {
        calculateTransparency();
        
    }

    public void nodeChanged(Node n) {

    }

    public void selectedNodeChanged(Node oldSelectedNode,
            Node newSelectedNode) {

    }

    public void selectedNodeVersionChanged(Node node, LayoutVersion oldVersion,
            LayoutVersion newVersion) {

    }

    /**
     * Removes this panel from the shared preference and node-listener registries so they stop
     * calling it; call it when the panel is thrown away.
     */
    public void deconstruct() {
        Prefs.getInstance().removePrefsListener(this);
        ActionNodeListener.getInstance().removeNodeListener(this);
    }
}
