/*
 * Provides the page layout editor's pointer tool: one shared instance that reports default
 * cursors, image names and labels, plus one inner listener that turns mouse input into selection,
 * marquee, move, link-drag, content-region resize and grouping edits. A press picks the mode: a
 * special trigger starts a link drag, the content region resizer may claim it, a hit component is
 * selected, and otherwise the press point is stored as a marquee origin. Each drag is then routed
 * by that stored state, and release tears it down and finishes any move. Selection and grouping
 * changes are built as undoable edits, applied at once with redo() and then posted to the active
 * panel's undo dispatcher. The listener keeps its state on the active PageLayoutPanel (mouse-down
 * point, drag origin, dragging flags, coordinates label) and in its own fields (link dragging,
 * pending groupings).
 */
package com.obnedor.clink.screenbuilder.tools;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.UndoDispatchable;
import com.obnedor.clink.actions.pagelayout.ComponentPropertiesAction;
import com.obnedor.clink.actions.pagelayout.ComponentVersionsAction;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.AddComponentToGroupingEdit;
import com.obnedor.clink.edits.pagelayout.AddComponentToGroupingInVersionEdit;
import com.obnedor.clink.edits.pagelayout.RemoveComponentFromGroupingEdit;
import com.obnedor.clink.edits.pagelayout.RemoveComponentFromGroupingInVersionEdit;
import com.obnedor.clink.edits.pagelayout.SelectComponentsEdit;
import com.obnedor.clink.edits.pagelayout.SnapComponentsToGridCompoundEdit;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.pagelayout.ContentRegionResizer;
import com.obnedor.clink.gui.pagelayout.PageLayoutContainer;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.gui.widgets.LinkDragGlassPane;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.WireframeUtils;
import com.obnedor.clink.screenbuilder.composites.CompositeNode;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;
import com.obnedor.exception.ExceptionManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;

/**
 * Represents the pointer tool and the actions needed to handle pointer-
 * related events such as marquees (multi-select drags).  There is only
 * one instance of this class allowed, and it can be retrieved using
 * the getInstance() method.
 */
public class PointerTool extends AbstractTool
{
    /**
     * Created eagerly when the class loads. The constructor is private, so this is the only
     * instance and getInstance() is the only way to reach it.
     */
    private static PointerTool instance = new PointerTool();

    public static PointerTool getInstance()
    {
        return instance;
    }


    private PointerTool()
    {
    }

    /**
     * Normal, pressed and alternate states all use the platform default cursor. The image-name
     * getters below likewise give the same pointer image for all three states.
     */
    @Override
    public Cursor getCursor()
    {
        return Cursor.getDefaultCursor();
    }

    @Override
    public Cursor getDownCursor()
    {
        return Cursor.getDefaultCursor();
    }

    @Override
    public Cursor getAltCursor()
    {
        return Cursor.getDefaultCursor();
    }


    @Override
    public String getCursorImageName()
    {
        return "pointer.gif";
    }


    @Override
    public String getDownCursorImageName()
    {
        return "pointer.gif";
    }


    @Override
    public String getLongDescription()
    {
        return "Pointer";
    }


    @Override
    public String getShortDescription()
    {
        return "Pointer";
    }


    @Override
    public String getToolBarImageName()
    {
        return "tool_pointer.gif";
    }

    @Override
    public String getAltCursorImageName()
    {
        return "pointer.gif";
    }

    /**
     * This getter and getMouseMotionListener return the same object. Press, drag and release
     * therefore share one set of fields whichever interface the panel registers it under.
     */
    public MouseListener getMouseListener()
    {
        return innerMouseListener;
    }

    public MouseMotionListener getMouseMotionListener()
    {
        return innerMouseListener;
    }

    /**
     * Handles every mouse event for the tool. It always acts on
     * PageLayoutPanel.getActivePageLayoutPanel() rather than on the event's source, so the same
     * listener serves whichever panel is active.
     */
    private class InnerMouseListener implements MouseListener, MouseMotionListener
    {   
        /** whether we are dragging out a link (to another component) or not */
        private boolean linkDragging;
        
        /** whether the coordinates of the dragged component are drawn */
        private boolean doDrawComponentDragCoords = true;
        
        /** a pending OvGrouping to which some component should be added */
        private OvGrouping pendingAddToGrouping = null;
        
        /** a pending OvGrouping from which some component should be removed */
        private OvGrouping pendingRemoveFromGrouping = null;
        
        /**
         * Shared resizer consulted on press, drag, move and release. While it reports a resize
         * orientation, drags resize the content region instead of moving components.
         */
        private ContentRegionResizer contentRegionResizer = ContentRegionResizer.getInstance();
        

        /**
         * A click completes a pending grouping operation if one is set; otherwise it is treated as
         * a selection with mouseWentUp = true. Add takes precedence when both add and remove are
         * pending.
         */
        public void mouseClicked(MouseEvent e)
        {
            PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
            
            if(pendingAddToGrouping != null)
            {
                Node n = plp.getCurrentNode();
                // Stops at the first component containing the point, so at most one component is
                // added per click.
                Iterator<OvComponent> iter = n.getReverseAllComponentIterator();
                while(iter.hasNext())
                {
                    OvComponent component = iter.next();
                    boolean selected = component.containsPoint(e.getX(), e.getY());
                    if (!selected)
                    {
                        continue;
                    }
                    // add the selected component to our new borders
                    LayoutVersion lv = n.getCurrentLayoutVersion();
                    AbstractUndoableEdit edit = null;
                    //edit the borders' component list
                    if(lv != null && lv != LayoutVersion.DEFAULT_LAYOUT_VERSION)
                    {
                        edit = new AddComponentToGroupingInVersionEdit(pendingAddToGrouping,component, lv);
                    }
                    else
                    {
                        edit = new AddComponentToGroupingEdit(pendingAddToGrouping,component);
                    }
                    try
                    {
                        // The edit is applied here before posting. A failure is ignored and the
                        // edit is still posted.
                        edit.redo();
                    }
                    catch(Exception exc){}
                    plp.getUndoDispatcher().postEdit(edit);
                    break;
                }
                // Cleared whether or not a component was hit, so clicking empty space cancels the
                // add mode and restores the cursor.
                setPendingAddToGrouping(null);
                plp.repaint();
            }
            else if(pendingRemoveFromGrouping != null)
            {
                Node node = plp.getCurrentNode();
                Iterator<OvComponent> iter = node.getReverseAllComponentIterator();
                while(iter.hasNext())
                {
                    OvComponent component = iter.next();
                    boolean selected = component.containsPoint(e.getX(), e.getY());
                    if(selected)
                    {
                        //only allow components in the selected border to be removed from it
                        if(pendingRemoveFromGrouping.containsComponentId(component.getInternalId()))
                        {
                            // remove the selected component from our new borders
                            LayoutVersion lv = node.getCurrentLayoutVersion();
                            AbstractUndoableEdit edit = null;
                            // edit the borders' component list
                            if(lv != null && lv != LayoutVersion.DEFAULT_LAYOUT_VERSION)
                            {
                                edit = new RemoveComponentFromGroupingInVersionEdit(pendingRemoveFromGrouping,component, lv);
                            }
                            else
                            {
                                edit = new RemoveComponentFromGroupingEdit(pendingRemoveFromGrouping,component);
                            }
                            try
                            {
                                edit.redo();
                            }
                            catch(Exception exc){}
                            plp.getUndoDispatcher().postEdit(edit);                           
                            break;
                        }
                    }
                }
                // As with adding, remove mode ends after one click even when nothing was removed.
                setPendingRemoveFromGrouping(null);
                plp.repaint();
            }
            else
            {
                handleComponentClick(e, true);
            }
            // Gives the panel keyboard focus back after every click, whichever branch ran.
            plp.requestFocus();
        }
        

        /**
         * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
         */
        public void mousePressed(MouseEvent e)
        {
            // The special trigger wins over everything else. It starts a link drag and skips
            // selection and the marquee entirely.
            if(GuiStatics.getInstance().isSpecialTrigger(e))
            {
                handleLinkClick(e);
                return;
            }
            
            // A press on the content region edge is claimed by the resizer. mouseDragged then sees
            // its orientation and routes drags there.
            if(contentRegionResizer.handleContentRegionResizeClick(e))
            {
                return;
            }
            // handleComponentClick also returns true while a grouping is pending, so no marquee
            // origin is recorded in add or remove mode.
            if(handleComponentClick(e, false))
            {
                return;
            }
            // Only a press that hit no component stores this point. mouseDragged takes a non-null
            // point to mean marquee mode rather than component move.
            Point pt = e.getPoint();
            PageLayoutPanel.getActivePageLayoutPanel().setMouseDownClickPoint(pt);
        }


        /**
         * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
         */
        public void mouseReleased(MouseEvent e)
        {
            PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
            // Cleared first so that the next drag cannot resume this marquee and the drag
            // coordinates label stops being painted.
            plp.setMouseDownClickPoint(null);
            plp.setComponentDragCoordsRect(null);
    
            // A link drag ends here: the release is translated for the glass pane and forwarded
            // only if the frame's glass pane is a LinkDragGlassPane.
            if (linkDragging)
            {
                linkDragging = false;
                Component glComp = NavMaker.getFrame().getGlassPane();
                if (glComp instanceof LinkDragGlassPane)
                {
                    LinkDragGlassPane lp = (LinkDragGlassPane) glComp;
                    MouseEvent e2 = plp.translateLinkDragPoint(e);
                    lp.mouseReleased(e2);
                }
            }
            
            contentRegionResizer.reset();
            
            plp.setDragging(false);
            
            if(plp.isComponentDragging())
            {
                // Every selected component adds its snap step to one compound edit through its own
                // mouseReleased. end() then closes the compound and redo() applies it, so one undo
                // reverts the snap for the whole selection.
                if(Prefs.getInstance().snapToGrid())
                {
                    CompoundEdit cEdit = new SnapComponentsToGridCompoundEdit();
                    Node n = plp.getCurrentNode();
                    Iterator<OvComponent> iter = n.getComponentIterator();
                    List<OvComponent> selectedComponentList = new ArrayList<OvComponent>();
                    while(iter.hasNext())
                    {
                        OvComponent component = iter.next();
                        if(component.isSelected())
                        {
                            component.mouseReleased(cEdit, e);
                            selectedComponentList.add(component);
                        }
                    }
                    cEdit.end();
                    cEdit.redo();
                    UndoDispatchable ud = plp.getUndoDispatcher();
                    ud.postEdit(cEdit);
                    // dumpFloatData is called only after the snap edit has been applied and
                    // posted, and only on the components that took part in it.
                    iter = selectedComponentList.iterator();
                    while(iter.hasNext())
                    {
                        OvComponent component = iter.next();
                        component.dumpFloatData();
                    }
                }
                
                // Closes the move edits left open during the drag. This runs after any snap edit
                // has been posted, and also when snapping is off.
                NavMaker.getModel().endOpenCompoundComponentMoves(plp.getUndoDispatcher());
                
                PageLayoutSelectionModel.getActiveInstance().resetSelectionStatusText();
                plp.setComponentDragging(false);
            }
    
            // The parent is repainted rather than just the panel, so anything drawn outside the
            // panel's bounds is refreshed as well.
            plp.getParent().repaint();
            plp.requestFocus();
        }


        /**
         * @param e MouseEvent traced back from mouse click
         * @param mouseWentUp whether or not we're trying to do mouseWentUp behavior
         * (useful for determining selection status from Shift + click logic)
         *
         * @return whether or not we did select the component(s), based on the MouseEvent
         */
        private boolean handleComponentClick(MouseEvent e, boolean mouseWentUp)
        {
            // Shared by press (mouseWentUp false) and click (mouseWentUp true). On a press,
            // pressing one member of a multi-selection keeps the whole group; on the click that
            // follows, the selection collapses to that one member.
            final PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
            double zf = plp.getZoomFactor();
            // Any move edits still open are closed before a new selection can start another move.
            NavMaker.getModel().endOpenCompoundComponentMoves(plp.getUndoDispatcher());
            
            
            if (pendingAddToGrouping != null || pendingRemoveFromGrouping != null)
            {
                //we will handle this event in other methods, not in this one
                return true;
            }

            int x = e.getX();
            int y = e.getY();
            
            // The drag origin is stored in unzoomed units, because handleComponentDrag measures
            // its movement deltas against it in those units.
            int zx = WireframeUtils.getUnzoomedInt(x, zf);
            int zy = WireframeUtils.getUnzoomedInt(y, zf);
            
            plp.setComponentDragX(zx);
            plp.setComponentDragY(zy);

            Node node = plp.getCurrentNode();
            Iterator<OvComponent> iter = node.getReverseAllComponentIterator();
            List<OvComponent> selCompList = new ArrayList<OvComponent>();
            List<OvComponent> deselCompList = new ArrayList<OvComponent>();
            
            // clickedOnComponent and aComponentWasSelected feed the merge decisions below.
            // aComponentWasSelected is only set on a click without Shift.
            boolean hasCornerChange = false;
            boolean clickedOnComponent = false;
			boolean aComponentWasSelected = false;
			boolean aComponentWasDeselected = false;
            boolean theComponentHadBeenSelected = false;
            // This Graphics is disposed once the hit test is done; the null check there allows for
            // getGraphics() returning null.
            Graphics g = plp.getGraphics();
            NodeGraphicsContext ctx = plp.constructNodeGraphicsContext();

            while(iter.hasNext())
            {
                OvComponent component = iter.next();
                boolean selected = component.isVisible() && component.containsPoint(x, y, g, ctx);
                // Evaluated for every component visited, including those not under the point. An
                // autosize component sets it back to false, and otherwise it latches to true once
                // any handle under the mouse differs from that component's selected handle.
                hasCornerChange = !component.isAutosize(g) && (hasCornerChange || (component.getHandleLocForMousePosition(x, y, ctx) != component.getSelectedHandleLoc()));
   
                if(!selected)
                {
                    continue;
                }
                // With Shift on a press, a hit component that is already selected goes to the
                // deselect list and any other hit goes to the select list. A Shift release adds
                // nothing, so the selection made on the press stands.
                if(e.isShiftDown())
				{
					if((getSelectedComponents().contains(component)) && (!mouseWentUp))
		            {
                        deselCompList.add(component);
						aComponentWasDeselected = true;
		            }
					else if(!mouseWentUp)
					{
						selCompList.add(component);
					}
					break;  //we break after adding the 1st shifted click only
				}
                else
                {
                    // Without Shift the hit is always taken, and the code records whether it was
                    // already selected so that the press keeps the existing group.
                    selCompList.add(component);
                    aComponentWasSelected = true;
                    if(getSelectedComponents().contains(component))
                    {
                    	theComponentHadBeenSelected = true;
                    }
                }
                if(!e.isShiftDown())
                {
                    break;
                }
                clickedOnComponent = clickedOnComponent || component.isSelected();
            }
            
            if(g != null)
            {
                g.dispose();
            }
			
			boolean mustClearPreviousSelection = false;
			// Example: three components are selected and the user presses, without Shift, on one
			// of them. The list becomes that component plus all three current ones, and the clear
			// flag below is false, so the group survives for a drag. On release, mouseWentUp is
			// true: no merge happens and the clear flag is true, leaving only the clicked
			// component.
			if(!mouseWentUp && aComponentWasSelected && (theComponentHadBeenSelected || e.isShiftDown()))
			{
				//make sure we don't clear everything except the last selection if the user
				//is trying to select the multiple selection one by one w/ shift click
				selCompList.addAll(getSelectedComponents());
			}
            else  if(!mouseWentUp && aComponentWasDeselected)
            {
				// Shift-press on a selected component: the new list is the current selection minus
				// that component, and the clear flag forces the edit to replace the selection
				// rather than add to it.
				selCompList.addAll(getSelectedComponents());
        		selCompList.removeAll(deselCompList);
				mustClearPreviousSelection = true;
            }
            
            // A click that changes neither the selection nor the active handle posts no edit, so
            // clicking an already-selected component twice does not fill the undo history.
            // Clicking empty space gives an empty list and, without Shift, a clear flag of true.
            if(!PageLayoutSelectionModel.getActiveInstance().equalsCurrentSelection(selCompList) || hasCornerChange)
            {
                SelectComponentsEdit sce = new SelectComponentsEdit(selCompList, x, y,
						mustClearPreviousSelection ||
						(!e.isShiftDown() && (!theComponentHadBeenSelected ||  mouseWentUp)));                
                try
                {
                    // A failure to apply the selection is printed and logged, but the edit is
                    // still posted to the undo dispatcher.
                    sce.redo();
                }
                catch(Exception exc)
                {
                	exc.printStackTrace();
                    ExceptionManager.writeToLogFile("Error with selecting components w/ Pointer Tool", exc);
                }
                plp.getUndoDispatcher().postEdit(sce);
                PageLayoutContainer.getInstance().repaint();
            }

            // Only the second click of a double click, as delivered to mouseClicked, reaches here.
            // Alt opens the properties dialog on the default layout version and the versions
            // dialog on any other; without Alt the double click is forwarded to every selected
            // component.
            if (e.getClickCount() == 2 && mouseWentUp)
            {
                if (e.isAltDown())
                {
                    if(plp.getCurrentNode().getCurrentLayoutVersion()== LayoutVersion.DEFAULT_LAYOUT_VERSION)
                    {
                        ComponentPropertiesAction.getInstance().showProperties();
                    }
                    else
                    {
                        ComponentVersionsAction.getInstance().showVersions();
                    }
                    return true;
                }

                List<OvComponent> compList = PageLayoutSelectionModel.getActiveInstance().getSelectedComponents();
                Iterator<OvComponent> iter2 = compList.iterator();

                while(iter2.hasNext())
                {
                    OvComponent ovc = iter2.next();
                    ovc.mouseMultiClicked(e);
                }
            }
            
			// A press that hit nothing returns false, which lets mousePressed record the marquee
			// origin. A Shift release also returns false, because nothing was added to the list on
			// the way up.
			return selCompList.size() > 0;
        }


        /**
         * Begins drawing a link (Drag Link) and selects the component (if any) under
         * the mouse event.
         *
         * @param e Mouse event source of drag
         */
        private void handleLinkClick(final MouseEvent e)
        {
            // Links are not started on composite nodes; the press is then ignored completely and
            // no selection changes.
            final PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
            if(plp.getCurrentNode() instanceof CompositeNode)
            {
                return;
            }
            
            int x = e.getX();
            int y = e.getY();
            Iterator<OvComponent> iter = plp.getCurrentNode().getReverseAllComponentIterator();
            List<OvComponent> selCompList = new ArrayList<OvComponent>();
            boolean selected = false;
            // Only linkable components are considered, and the first one containing the point is
            // marked as linking. If none is hit, the method returns before any selection or glass
            // pane work.
            while(iter.hasNext())
            {
                OvComponent component = iter.next();
                selected = component.isLinkable() && component.containsPoint(x, y);
                if(selected)
                {
                    selCompList.add(component);
                    component.setLinkingActive(true, x, y);
                    break;
                }
            }
            if (!selected)
            {
                return;
            }

            if (!PageLayoutSelectionModel.getActiveInstance().equalsCurrentSelection(selCompList))
            {
                // The linking component becomes the only selection, because the clear flag is
                // true.
                SelectComponentsEdit sce = new SelectComponentsEdit(selCompList, x, y, true);
                try
                {
                    sce.redo();
                }
                catch(Exception exc){}
                plp.getUndoDispatcher().postEdit(sce);
                PageLayoutContainer.getInstance().repaint();
            }

            // A fresh glass pane is executed with the event translated into its coordinates.
            // linkDragging itself is set only later, by the first drag.
            LinkDragGlassPane lp = new LinkDragGlassPane();
            MouseEvent e2 = plp.translateLinkDragPoint(e);
            lp.execute(e2, plp);
        }

        /**
         * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
         */
        public synchronized void mouseDragged(MouseEvent e)
        {
            PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
            if (linkDragging || GuiStatics.getInstance().isSpecialTrigger(e))
            {
                handleLinkDrag(e);
            }
            else
            {
                if(plp.getMouseDownClickPoint() != null)
                {
                    handleMarqueeDrag(e);
                }
                else
                {
                    if (contentRegionResizer.getCurrentContentRegionResizeOrientation() != ContentRegionResizer.CONTENT_REGION_RESIZE_ORIENTATION_NONE)
                    {
                        contentRegionResizer.handleContentRegionResizeDrag(e);
                    }
                    else
                    {
                        handleComponentDrag(e);
                    }
                }
            }  
        }


        public void mouseMoved(MouseEvent e)
        {
            // Only changes the cursor: horizontal or vertical resize cursors over a content region
            // edge. Null hands the editor's cursor back to its default.
            int orientation = ContentRegionResizer.getContentRegionResizeOrientation(e);
            
            if (orientation == ContentRegionResizer.CONTENT_REGION_RESIZE_ORIENTATION_HORIZTONAL)
            {
                PageLayoutContainer.getInstance().setEditorCursor(ContentRegionResizer.resizeHorizCursor);
            }
            else if (orientation == ContentRegionResizer.CONTENT_REGION_RESIZE_ORIENTATION_VERTICAL)
            {
                PageLayoutContainer.getInstance().setEditorCursor(ContentRegionResizer.resizeVertCursor);
            }
            else
            {
                PageLayoutContainer.getInstance().setEditorCursor(null);
            }
        }
        

        /**
         * @param e Drag mouse event
         */
        private void handleLinkDrag(final MouseEvent e)
        {
            // Setting the flag keeps later drags and the release in link mode even if the special
            // trigger is no longer held on them.
            linkDragging = true;
            MouseEvent e2 = PageLayoutPanel.getActivePageLayoutPanel().translateLinkDragPoint(e);
            Component gpComp = NavMaker.getFrame().getGlassPane();
            if (gpComp instanceof LinkDragGlassPane)
            {
                LinkDragGlassPane lp = (LinkDragGlassPane) gpComp;
                lp.mouseDragged(e2);
            }
        }


        /**
         * @param e Marquee mouse drag event
         */
        public void handleMarqueeDrag(MouseEvent e)
        {
            PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
            plp.setDragging(true);
            int x = e.getX();
            int y = e.getY();
            plp.setDragging(true);

            // handleComponentDrag falls back to this method when a move is refused, so a drag that
            // began on a component does nothing here, because the press stored no point.
            Point mouseDownClickPoint = plp.getMouseDownClickPoint();
            if(mouseDownClickPoint == null)
            {
                return;
            }
        
            // Example: press at (50, 80), drag to (20, 100). That gives minX 20, minY 80, width 30
            // and height 20, so the marquee works in any drag direction.
            int minX = Math.min(x, mouseDownClickPoint.x);
            int minY = Math.min(y, mouseDownClickPoint.y);
            int width = Math.abs(x - mouseDownClickPoint.x);
            int height = Math.abs(y - mouseDownClickPoint.y);

            Rectangle lastMarquee = (Rectangle) plp.getMarquee().clone();
            plp.getMarquee().setBounds(minX, minY, width, height);
            // The old and new marquees are repainted together, one pixel wider on every side, so
            // the previous outline is erased as well.
            Rectangle dirtyRect = plp.getMarquee().union(lastMarquee);
            int repaintX = dirtyRect.x - 1;
            int repaintY = dirtyRect.y - 1;
            int repaintWidth = dirtyRect.width + 2;
            int repaintHeight = dirtyRect.height + 2;
            plp.repaint(repaintX, repaintY, repaintWidth, repaintHeight);
            PageLayoutContainer.getInstance().repaintSectionGuidelines();

            // Scrolls to a 2-pixel strip at the edge being dragged rather than to the whole
            // marquee. With r.y 80 and height 20, dragging downward gives y = 99 and height 2;
            // dragging upward gives y = 79.
            Rectangle r = (Rectangle) plp.getMarquee().getBounds().clone();
            //use a line rectangle to scroll to, not the whole marquee...
            if (y > r.y)
            {
                r.y += (r.height - 1);
                r.height = 2;
            } 
            else
            {
                --r.y;
                r.height = 2;
            }

            Node node = plp.getCurrentNode();
            Iterator<OvComponent> iter = node.getComponentIterator();
            List<OvComponent> selCompList = new ArrayList<OvComponent>();
            Graphics2D g2 = (Graphics2D) plp.getGraphics();
            NodeGraphicsContext ctx = plp.constructNodeGraphicsContext();

            // A component is selected when its drawn region, in panel coordinates, merely
            // intersects the marquee; full containment is not required.
            while(iter.hasNext())
            {
                OvComponent component = iter.next();
                Rectangle componentRect = component.getDrawnRegion(g2, ctx);
                boolean selected = plp.getMarquee().intersects(componentRect);
                if (selected)
                {
                    selCompList.add(component);
                }
            }
            if(g2 != null)
            {
                g2.dispose();
            }
            
            // A new edit is posted only when the set of hit components changes. Each change during
            // one drag is therefore a separate undoable step.
            if(!PageLayoutSelectionModel.getActiveInstance().equalsCurrentSelection(selCompList))
            {
                SelectComponentsEdit sce = new SelectComponentsEdit(selCompList, x, y, true);

                try
                {
                    sce.redo();
                }
                catch(Exception exc){}
                plp.getUndoDispatcher().postEdit(sce);
                plp.repaint();
                PageLayoutContainer.getInstance().repaintSectionGuidelines();
            }

            plp.scrollRectToVisible(r);
        }


        /**
         * @param e Component drag mouse event
         */
        public void handleComponentDrag(MouseEvent e)
        {
            PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
            double zf = plp.getZoomFactor();
            //calculate where the mouse moved...then convert that to the distance it has
            //traveled and use that information to move the selected component to that location

            int ex = e.getX();
            int ey = e.getY();
            
            ex = WireframeUtils.getUnzoomedInt(ex, zf);
            ey = WireframeUtils.getUnzoomedInt(ey, zf);
            
            // Movement is the unzoomed distance since the last handled drag event, not since the
            // press. Example: a stored drag X of 100 and an unzoomed mouse X of 107 give mvmtX 7.
            int mvmtX = ex - plp.getComponentDragX();
            int mvmtY = ey - plp.getComponentDragY();

            List<OvComponent> componentList = getSelectedComponents();
            // With nothing selected, didDrag stays true. The drag origin is then just updated, and
            // the marquee fallback is not used.
            boolean didDrag = true;
            if (componentList.size() > 0)
            {
                OvComponent[] cc = plp.toComponentArray(componentList);
                didDrag = plp.tryToMoveComponents(mvmtX, mvmtY, e.isShiftDown(), e.isAltDown(),
                        cc);
                e.consume();
                if (didDrag)
                {
                    plp.setDragging(true);
                    plp.setComponentDragging(true);
                    
                    int len = cc.length;
                    // Example: mvmtX 7, mvmtY -2 and zoom 1.5 give round(10.5) = 11 screen pixels,
                    // so buff is 14. That padding covers the component's previous position as well
                    // as its new one.
                    int mvmtTotal = Math.round(Math.max(Math.abs(mvmtX), Math.abs(mvmtY)) * (float) zf);
                    int buff = 3 + mvmtTotal;
        
                    int repaintX1, repaintX2, repaintY1, repaintY2;
                    repaintX1 = repaintX2 = repaintY1 = repaintY2 = 0;
                    Graphics g = plp.getGraphics();
                    NodeGraphicsContext ctx = plp.constructNodeGraphicsContext();
                    Rectangle drawRect = new Rectangle();
                    for(int i = 0; i < len; i++)
                    {
                        OvComponent ovc = cc[i];
                        //reuse one out rectangle for all components
                        drawRect = ovc.getDrawnRegion(drawRect, g, ctx);
                        int newX = drawRect.x - buff;
                        int newY = drawRect.y - buff;
                        // newW and newH hold right and bottom coordinates, not sizes. The final
                        // repaint turns the accumulated bounds back into a width and height.
                        int newW = drawRect.x + drawRect.width + (buff * 2);
                        int newH = drawRect.y + drawRect.height + (buff * 2);
                    
                        if(i == 0)
                        {
                            repaintX1 = newX;
                            repaintY1 = newY;
                            repaintX2 = newW;
                            repaintY2 = newH;
                        }
                        else
                        {
                            repaintX1 = Math.min(repaintX1,	newX);
                            repaintY1 = Math.min(repaintY1, newY);
                            repaintX2 = Math.max(repaintX2, newW);
                            repaintY2 = Math.max(repaintY2, newH);
                        }
                        // Only the first grouping containing this component widens the repaint
                        // area, because the loop breaks after the first match.
                        Iterator<OvGrouping> iter = plp.getCurrentNode().getGroupingIterator();
                        while(iter.hasNext())
                        {
                            OvGrouping ovg = iter.next();
                            if(ovg.containsComponentId(ovc.getInternalId()))
                            {
                                int gX = ovg.getX() - buff;
                                int gY = ovg.getY() - buff;
                                int gW = ovg.getX() + ovg.getWidth() + buff;
                                int gH = ovg.getY() + ovg.getHeight() + buff;
                                repaintX1 = Math.min(repaintX1,	gX);
                                repaintY1 = Math.min(repaintY1, gY);
                                repaintX2 = Math.max(repaintX2, gW);
                                repaintY2 = Math.max(repaintY2, gH);
                                break;
                            }
                        }
                    }
                    if(g != null)
                    {
                        g.dispose();
                    }
        
                    Rectangle oldRect = null;
                    Rectangle componentDragCoordsRect = plp.getComponentDragCoordsRect();
                    if(doDrawComponentDragCoords && componentDragCoordsRect != null)
                    {
                        // calcMovingComponentCoordinates changes the panel's rectangle in place,
                        // so the old bounds are copied first and the repaint covers both the old
                        // and new label positions.
                        oldRect = new Rectangle(componentDragCoordsRect);
                    }
                    calcMovingComponentCoordinates();
        
                    //now update x-y display info
                    if(doDrawComponentDragCoords && componentDragCoordsRect != null)
                    {
                        repaintX1 = Math.min(repaintX1,	componentDragCoordsRect.x - 2);
                        repaintY1 = Math.min(repaintY1, componentDragCoordsRect.y - 2);
                        repaintX2 = Math.max(repaintX2, (componentDragCoordsRect.x + componentDragCoordsRect.width));
                        repaintY2 = Math.max(repaintY2, (componentDragCoordsRect.y + componentDragCoordsRect.height));
                        if(oldRect != null)
                        {
                            repaintX1 = Math.min(repaintX1,	oldRect.x - 2);
                            repaintY1 = Math.min(repaintY1, oldRect.y - 2);
                            repaintX2 = Math.max(repaintX2, (oldRect.x + oldRect.width));
                            repaintY2 = Math.max(repaintY2, (oldRect.y + oldRect.height));
                        }
                    }
    
                    plp.repaint(repaintX1, repaintY1, (repaintX2 - repaintX1), (repaintY2 - repaintY1));
                    PageLayoutContainer.getInstance().repaintSectionGuidelines();
                }
            }

            // The drag origin advances only after a successful move, so the next delta is
            // incremental. A refused move turns the gesture into a marquee attempt.
            if(didDrag)
            {
                plp.setComponentDragX(ex);
                plp.setComponentDragY(ey);
            }
            else
            {
                handleMarqueeDrag(e);
            }
        }

        /**
         * This method sets the member x/y (properties drawn when dragging
         * components) and the area where they are located on the screen (rect).
         */
        private void calcMovingComponentCoordinates()
        {
            PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
            double zf = plp.getZoomFactor();
            List<OvComponent> componentList = getSelectedComponents();
            //only a single selected component gets its coordinates drawn
            if(componentList != null && componentList.size() == 1)
            {
                OvComponent ovc = componentList.get(0);
    
                doDrawComponentDragCoords = true;
    
                // With no resize handle active, the label shows the position, drawn only if the
                // component can move. During a handle drag it shows width x height, drawn only if
                // the component is resizable or has a second point.
                if(ovc.getSelectedHandleLoc() == OvComponent.HANDLE_LOC_NONE)
                {
                    doDrawComponentDragCoords = ovc.isMovable();
                    plp.setComponentDragCoordsString("x=" + ovc.getX() + ", y=" + ovc.getY());
                }
                else
                {
                    //if the component is not resizable and has no second point coordinates, don't display the
                    //size string!
                    doDrawComponentDragCoords = ovc.isResizable() || ovc.hasSecondPoint();
                    plp.setComponentDragCoordsString(ovc.getWidth() + "x" + ovc.getHeight());
                }
                Rectangle componentDragCoordsRect = plp.getComponentDragCoordsRect();
                if(componentDragCoordsRect == null)
                {
                    componentDragCoordsRect = new Rectangle();
                    plp.setComponentDragCoordsRect(componentDragCoordsRect);
                }
                Graphics g = PageLayoutContainer.getInstance().getGraphics();
                final FontMetrics fm = g.getFontMetrics();
                Rectangle2D rect = fm.getStringBounds(plp.getComponentDragCoordsString(), g);
                g.dispose();
                // getStringBounds measures from the baseline, so getY() is the negative ascent.
                // With an ascent of 12 and a drag Y of 100, the label top is 100 - 24 - 1 = 75 in
                // unzoomed units before zooming.
                int theH = (int) rect.getY();
                componentDragCoordsRect.x = plp.getComponentDragX() - 1;
                componentDragCoordsRect.y = plp.getComponentDragY() + (theH * 2) - 1;
                // Position is computed in unzoomed units and then zoomed, while the width and
                // height are the string's measured screen size, with 2 pixels added to the width.
                componentDragCoordsRect.x = WireframeUtils.getZoomedInt(componentDragCoordsRect.x, zf);
                componentDragCoordsRect.y = WireframeUtils.getZoomedInt(componentDragCoordsRect.y, zf);
                componentDragCoordsRect.width = (int) rect.getWidth() + 2;
                componentDragCoordsRect.height = (int) rect.getHeight();
            }
        }
        
        /**
         * Sets the grouping to which the next clicked component is added
         * and updates the cursor accordingly.
         * 
         * @param g grouping that needs to have a component added to it, or null
         */
        public void setPendingAddToGrouping(OvGrouping g)
        {
            // Setting an add grouping does not clear a pending remove grouping. mouseClicked
            // checks add first.
            pendingAddToGrouping = g;
            if(g == null)
            {
                PageLayoutPanel.getActivePageLayoutPanel().setCursor(null);
            }
            else
            {
                // Custom cursor with its hotspot at (16, 16) of the add image. Passing null
                // instead lets the panel fall back to its default cursor.
                Cursor cursor = Toolkit.getDefaultToolkit().createCustomCursor(ImageCan.addToBorderCursorImage,
                        new Point(16, 16), "Add");
                PageLayoutPanel.getActivePageLayoutPanel().setCursor(cursor);
            }
        }
        
        /**
         * Sets the grouping from which the next clicked component is removed
         * and updates the cursor accordingly.
         * 
         * @param g grouping that needs to have a component removed from it, or null
         */
        public void setPendingRemoveFromGrouping(OvGrouping g)
        {
            // Same contract as setPendingAddToGrouping, but the next click removes the hit
            // component, and only if it belongs to this grouping.
            pendingRemoveFromGrouping = g;
            if(g == null)
            {
                PageLayoutPanel.getActivePageLayoutPanel().setCursor(null);
            }
            else
            {
                Cursor cursor = Toolkit.getDefaultToolkit().createCustomCursor(ImageCan.removeFromBorderCursorImage,
                        new Point(16, 16), "Remove");
                PageLayoutPanel.getActivePageLayoutPanel().setCursor(cursor);
            }
        }
        
        public void mouseEntered(MouseEvent e) {}
        public void mouseExited(MouseEvent e) {}


        /**
         * Reads the active selection model on every call, so each check sees the result of the
         * most recent selection edit.
         */
        private List<OvComponent> getSelectedComponents()
        {
          return PageLayoutSelectionModel.getActiveInstance().getSelectedComponents();
        }  
    }

    /**
     * One listener per tool instance. Because the tool is a singleton, this one object is shared
     * by every panel that installs the pointer tool.
     */
    private InnerMouseListener innerMouseListener = new InnerMouseListener();
}
