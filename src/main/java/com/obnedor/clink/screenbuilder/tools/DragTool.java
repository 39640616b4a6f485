package com.obnedor.clink.screenbuilder.tools;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

/**
 * {@link Tool} that scrolls the active {@link com.obnedor.clink.gui.pagelayout.PageLayoutPanel}
 * as the mouse is dragged.
 *
 */
public class DragTool extends AbstractTool {

    /**
     * Created eagerly, and the constructor is private, so getInstance is the only way to obtain
     * the tool.
     */
    private static DragTool instance = new DragTool();
    
    /** Returns the single instance of this class 
     * 
     * @return the single instance of this class
     */
    public static DragTool getInstance() {
        return instance;
    }
    
    private DragTool() {
    }
    
    
    @Override
    public String getCursorImageName() {
        return "hand.gif";
    }

    @Override
    public String getDownCursorImageName() {
        return "grab.gif";
    }

    @Override
    public String getLongDescription() {
        return "Drag";
    }

    @Override
    public String getShortDescription() {
        return "Drag";
    }

    @Override
    public String getToolBarImageName() {
        return "tool_hand.gif";
    }

    @Override
    public String getAltCursorImageName() {
        return "hand.gif";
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
     * Listener for mouse events.  Only {@code mousePressed} and
     * {@code mouseDragged} are used.
     *
     */
    private class InnerMouseListener implements MouseListener, MouseMotionListener {

        /**
         * The point's fields are updated in place. The initial (1, 1) is always overwritten by
         * mousePressed before a drag reads it.
         */
        private Point lastMousePosition = new Point(1, 1);
        /**
         * Captured on press and reused for the whole drag, so the drag keeps scrolling the panel
         * it started in.
         */
        PageLayoutPanel plp;
        
        /** No-op. */
        public void mouseClicked(MouseEvent e) {
            
        }

        /** No-op. */
        public void mouseEntered(MouseEvent e) {
        }

        /** No-op. */
        public void mouseExited(MouseEvent e) {
        }

        /** Handle mouse pressed.
         * The last mouse position recorded by this method will be used in 
         * calculating the dragging amount
         * 
         * @param e the MouseEvent containing mouse location info
         */
        public void mousePressed(MouseEvent e) {
            // Must be set before translateMouseLocToAppGlobal, which converts from plp's
            // coordinates.
            plp = PageLayoutPanel.getActivePageLayoutPanel();
            
            Point translatedPoint = translateMouseLocToAppGlobal(e);
            lastMousePosition.x = translatedPoint.x;
            lastMousePosition.y = translatedPoint.y;
        }

        /** No-op. */
        public void mouseReleased(MouseEvent e) {
        }

        /** Handles mouse dragged.
         * Scrolls the panel by the distance the mouse moved since the last
         * recorded position.
         * 
         * @param e the MouseEvent containing mouse location info
         */
        public void mouseDragged(MouseEvent e) {
            Point translatedPoint = translateMouseLocToAppGlobal(e);
            
            // Old position minus new position: dragging from x 100 to x 105 gives xDiff -5, which
            // is passed to scrollHorizontally as is.
            int xDiff = lastMousePosition.x - translatedPoint.x;
            int yDiff = lastMousePosition.y - translatedPoint.y;
            
            // A zero difference on an axis skips scrolling on that axis.
            if ( xDiff != 0 ) {
                plp.scrollHorizontally(xDiff);
            }
            if ( yDiff != 0 ) {
                plp.scrollVertically(yDiff);
            }
            
            // Updated after every drag event, so each scroll uses only the movement since the
            // previous event, not since the press.
            lastMousePosition.x = translatedPoint.x;
            lastMousePosition.y = translatedPoint.y;
        }

        /** No-op. */
        public void mouseMoved(MouseEvent e) {
          
        }
        
        /**
         * Positions are compared in frame coordinates, so a change in plp's location between
         * events is not counted as mouse movement.
         */
        private Point translateMouseLocToAppGlobal(MouseEvent e) {
            Point globalMousePoint = 
                SwingUtilities.convertPoint(plp, e.getX(), e.getY(), NavMaker.getFrame());
            
            return globalMousePoint;
        }
        
    }
    
    /** The single instance of the inner MouseListener */
    private InnerMouseListener innerMouseListener = new InnerMouseListener();

}
