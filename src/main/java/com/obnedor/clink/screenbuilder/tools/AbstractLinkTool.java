package com.obnedor.clink.screenbuilder.tools;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.SelectComponentsEdit;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.pagelayout.PageLayoutContainer;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.gui.widgets.LinkDragGlassPane;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.composites.CompositeNode;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract mouse listener for {@link AbstractTool Tool} implementations whose
 * purpose is to drag links out of linkable components.
 *
 */
public abstract class AbstractLinkTool extends AbstractTool {

	private static final long serialVersionUID = 8110917729083909071L;

	/**
     * Returns the same {@code MouseListener} as {@link #getMouseMotionListener}
     * 
     * @return the same {@code MouseListener} as {@link #getMouseMotionListener}
     */
    public MouseListener getMouseListener() {
		// Both getters return one shared listener, so the press, drag and release of a single
		// gesture see the same linkDragging flag.
		return innerMouseListener;
	}

	/**
     * Returns the same {@code MouseMotionListener} as {@link #getMouseListener}
     * 
     * @return the same {@code MouseMotionListener} as {@link #getMouseListener}
     */
	public MouseMotionListener getMouseMotionListener() {
		return innerMouseListener;
	}
	
	/**
	 * Returns true if the derived tool is currently dragging a link out of
	 * an {@link OvSelectionButtonBase}, false otherwise.
	 * 
	 * @return true if the derived tool is currently dragging a link out of
     * an {@link OvSelectionButtonBase}, false otherwise
	 */
	protected abstract boolean isDraggingLabel();
    
    /**
     * Listener for mouse events.  {@code mouseClicked}, {@code mouseEntered},
     * {@code mouseExited} and {@code mouseMoved} are not used.
     *
     */
    protected class InnerMouseListener implements MouseListener, MouseMotionListener {
    	
        /**
         * Set by any drag and cleared on release. A release is forwarded to the glass pane only
         * while this flag is set.
         */
        private boolean linkDragging = false;
        
    	/** Not used */
		public void mouseClicked(MouseEvent e) {
		}

		/** Not used */
		public void mouseEntered(MouseEvent e) {
		}

		/** Not used */
		public void mouseExited(MouseEvent e) {
		}

		/** Calls {@link #handleLinkClick} */
		public void mousePressed(MouseEvent e) {
			handleLinkClick(e);
		}

		public void mouseReleased(MouseEvent e) {
	        PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();

	        if ( linkDragging ) {
                linkDragging = false;
	        
	            Component glComp = NavMaker.getFrame().getGlassPane();
	            // The release is forwarded only if a LinkDragGlassPane is installed as the frame's
	            // glass pane; otherwise it is dropped.
	            if ( glComp instanceof LinkDragGlassPane ) {
	                LinkDragGlassPane lp = (LinkDragGlassPane)glComp;
	                MouseEvent e2 = plp.translateLinkDragPoint(e);
	                lp.mouseReleased(e2);
	                
	            }
	        }
		}

		/** Calls {@link #handleLinkDrag} */
		public void mouseDragged(MouseEvent e) {
			handleLinkDrag(e);
		}

		/** Not used */
		public void mouseMoved(MouseEvent e) {
		}
        
        /**
         * Handles the mouseDown event on an {@link OvComponent} by first finding
         * the appropriate {@code OvComponent}, initiating the {@code OvComponent} property
         * {@code linkingActive} and displaying the {@link LinkDragGlassPane}
         * 
         * @param e the MouseEvent
         */
        private void handleLinkClick(MouseEvent e) {
            // Get the node that's current in the PageLayoutContainer and
            // run down the all component iterator
            PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
            Node currNode = plp.getCurrentNode();
            if (currNode instanceof CompositeNode) {
            	// Composite nodes are skipped
            	return;
            }
            int x = e.getX();
            int y = e.getY();
            
            // The first linkable component that contains the point wins, and the search stops
            // there.
            Iterator<OvComponent> iter = currNode.getReverseAllComponentIterator();
            List<OvComponent> selCompList = new ArrayList<OvComponent>();
            boolean selected = false;
            Graphics g = plp.getGraphics();
            NodeGraphicsContext ctx = plp.constructNodeGraphicsContext();
            while(iter.hasNext()) {
                OvComponent component = iter.next();
                selected = component.isLinkable() && component.containsPoint(x, y, g, ctx);
                if ( selected ) {
                    selCompList.add(component);
                    component.setLinkingActive(true, x, y);
                    break;
                }
            }
            
            // Disposed before the early return, so the Graphics is released whether or not a
            // component was hit.
            g.dispose();
            
            // If we don't find a component that contains the click, get outta here
            if ( ! selected ) {
                // selected is true only when the loop broke on a hit. An empty iterator, or no
                // hit, leaves it false.
                return;
            }
            
            // Post a select component edit if the selection changes
            if ( ! PageLayoutSelectionModel.getActiveInstance().equalsCurrentSelection(selCompList) ) {
                // Applied here and then posted, so the undo history gets an edit that is already
                // applied. An exception from redo is ignored.
                SelectComponentsEdit sce = new SelectComponentsEdit(selCompList, x, y, true);
                try {
                    sce.redo();
                } catch (Exception ex) {}
                
                plp.getUndoDispatcher().postEdit(sce);
                PageLayoutContainer.getInstance().repaint();            	
            }
            
            // Stuff a LinkDragGlassPane into the app's glass pane and kick it off
            LinkDragGlassPane lp = new LinkDragGlassPane();
            // The pane starts from a point translated by translateLinkDragPoint, so later drags
            // and the release are translated the same way before reaching it.
            lp.setDraggingLabel(isDraggingLabel());
            lp.setCursor(getCursor());
            MouseEvent e2 = plp.translateLinkDragPoint(e);
            lp.execute(e2, plp);
        }
        
        private void handleLinkDrag(MouseEvent e) {
            PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
            
            // Flag that a drag is in progress, so that the following mouse release
            // is passed on to the LinkDragGlassPane.
            linkDragging = true;
            
            MouseEvent e2 = plp.translateLinkDragPoint(e);
            Component gpComp = NavMaker.getFrame().getGlassPane();
            // Drags are forwarded only while a LinkDragGlassPane is the frame's glass pane.
            if ( gpComp instanceof LinkDragGlassPane ) {
                LinkDragGlassPane lp = (LinkDragGlassPane)gpComp;
                lp.mouseDragged(e2);
            }
        }
    }
    
    /** The single instance of the inner MouseListener */
    protected InnerMouseListener innerMouseListener = new InnerMouseListener();

}
