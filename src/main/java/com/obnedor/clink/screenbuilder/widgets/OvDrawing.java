/*
 * Groups shapes into a single canvas component and renders them in insertion order, so later
 * shapes paint over earlier ones. It has no Swing peer, and HTML export adds nothing for it.
 */
package com.obnedor.clink.screenbuilder.widgets;

import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.screenbuilder.widgets.shapes.OvShape;
import com.obnedor.clink.sitestructure.ExportStructureOptions;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OvDrawing extends OvComponent {

    private static final long serialVersionUID = 8824343489251535714L;
    
    /**
     * Ordered and allowing duplicates. The list order is the paint order.
     */
    private List<OvShape> shapes = new ArrayList<OvShape>();
    
    public OvDrawing() {
    }
    
    public OvDrawing(Integer id) {
    	super(id);
    }
    
    

    @Override
    public void appendHtml(StringBuilder sb, int indentLevel, int xOffset, int yOffset,
            Graphics g, NodeGraphicsContext ctx, ExportStructureOptions exportOpts) {
        // drawings are not exported
    }

    @Override
    protected void render(Graphics g, NodeGraphicsContext ctx) {
        // Each shape draws with the same Graphics and context, so any graphics state a shape
        // leaves set carries into the next shape.
        Iterator<OvShape> iter = shapes.iterator();
        while (iter.hasNext()) {
            OvShape shape = iter.next();
            shape.render(g, ctx);
        }
    }
    
    public void addShape(OvShape shape) {
        shapes.add(shape);
    }
    
    /**
     * Removes only the first element equal to the argument. Absent shapes are ignored.
     */
    public void removeShape(OvShape shape) {
        shapes.remove(shape);
    }

    @Override
    public String getCursorImageName() {
        return "cursor_drawing.gif";
    }

    @Override
    public String getDescription() {
        return "Drawing";
    }

    @Override
    public String getImageName() {
        return "tool_drawing.gif";
    }

    @Override
    public Component getRenderedPeer() {
        return null; // Ov* version doesn't have a peer
    }
    
    @Override
    public boolean hasPeer() {
        return false;
    }
    
    @Override
    public String getTypeId() {
        return getStaticTypeId();
    }

    public static String getStaticTypeId() {
        return "drawing";
    }

}
