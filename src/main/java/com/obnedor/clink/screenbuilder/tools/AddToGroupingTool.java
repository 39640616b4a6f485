package com.obnedor.clink.screenbuilder.tools;

import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.AddComponentToGroupingEdit;
import com.obnedor.clink.edits.pagelayout.AddComponentToGroupingInVersionEdit;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Tool that causes a clicked {@link OvComponent} to be added to a given {@link OvGrouping}.
 * <p>
 * All cursor methods defined in the {@link Tool} interface return the same cursor,
 * and both listener methods return the same inner listener.
 *
 */
public class AddToGroupingTool implements Tool {

    /**
     * The loaded {@link Cursor}
     */
    private static Cursor cursor = Toolkit.getDefaultToolkit().createCustomCursor(
        ImageCan.addToBorderCursorImage, new Point(16, 16), "Add");
    
    /** The {@link OvGrouping} to which components will be added during 
     * {@link InnerMouseListener#mouseClicked mouseClicked}
     */
    private OvGrouping pendingAddToGrouping;
    
    /**
     * Returns the loaded cursor.
     * 
     * @return The loaded {@link Cursor}
     */
    public Cursor getAltCursor() {
        // One static cursor with its hotspot at (16, 16) is shared by every instance and returned
        // for all three cursor kinds.
        return cursor;
    }

    /**
     * Return the same cursor as in {@link #getAltCursor}.  This cursor is
     * displayed when the mouse is hovering over the workspace and this tool is
     * active.
     * 
     * @return The loaded {@link Cursor}
     */
    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Returns the same cursor as in {@link #getAltCursor}.
     * 
     * @return The loaded {@link Cursor}
     */
    public Cursor getDownCursor() {
        return cursor;
    }

    /**
     * Returns the {@link #innerMouseListener}.
     * 
     * @return The installed {@link MouseListener}
     */
    public MouseListener getMouseListener() {
        return innerMouseListener;
    }

    /**
     * Returns the {@link #innerMouseListener}.
     * 
     * @return The installed {@link MouseMotionListener}
     */
    public MouseMotionListener getMouseMotionListener() {
        return innerMouseListener;
    }

    /**
     * Sets the {@link #pendingAddToGrouping}.  The {@code ovg} object will be 
     * the one to which a component will be added when this tool (configured with 
     * this {@code OvGrouping}) performs subsequent {@code mouseClicked()}
     * processing.
     * 
     * @param ovg The {@link OvGrouping} to which a component will be added by
     * this tool
     */
    public AddToGroupingTool(OvGrouping ovg) {
        // Each tool is bound to one grouping for its lifetime. A null grouping makes every click
        // do nothing.
        pendingAddToGrouping = ovg;
    }

    /**
     * Listener for mouse events.  Only {@code mouseClicked} is used.
     *
     */
    private class InnerMouseListener implements MouseListener, MouseMotionListener {

        public void mouseClicked(MouseEvent e) {
            if ( pendingAddToGrouping == null ) {
                return;
            }
            
            // Get the node that's current in the PageLayoutContainer and
            // run down the all component iterator
            PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
            Node n = plp.getCurrentNode();
            // The first component found that contains the click is the only one added.
            Iterator<OvComponent> iter = n.getReverseAllComponentIterator();
            while(iter.hasNext()) {
                OvComponent component = iter.next();
                
                // If the user has clicked on one of our components, add it to the
                // grouping
                boolean selected = component.containsPoint(e.getX(), e.getY());
                // Unlike the link tools, any component under the point qualifies, whether linkable
                // or not.
                if ( ! selected ) {
                    continue;
                }
                
                LayoutVersion lv = n.getCurrentLayoutVersion();
                
                AbstractUndoableEdit  edit = null;
                // Only a non-default current layout version gets the version-specific edit. A null
                // version or the default version adds the component to the grouping itself.
                if ( lv != null && lv != LayoutVersion.DEFAULT_LAYOUT_VERSION ) {
                    edit = new AddComponentToGroupingInVersionEdit(pendingAddToGrouping, component, lv);
                } else {
                    edit = new AddComponentToGroupingEdit(pendingAddToGrouping, component);
                }
                try {
                    // Applied here and then posted, so the undo history gets an edit that is
                    // already applied. An exception from redo is ignored.
                    edit.redo();
                } catch (Exception exc) {}
                plp.getUndoDispatcher().postEdit(edit);
                
                // Stop after the first hit so only one component is added
                break;
            }
            
            // The panel is repainted even when no component was hit.
            plp.repaint();
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseDragged(MouseEvent e) {
        }

        public void mouseMoved(MouseEvent e) {
        }
        
    }
    
    /** The single instance of the inner MouseListener */
    private InnerMouseListener innerMouseListener = new InnerMouseListener();

}
