package com.obnedor.clink.screenbuilder.tools;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.UndoDispatchable;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.SelectComponentsEdit;
import com.obnedor.clink.edits.pagelayout.SnapComponentsToGridCompoundEdit;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.pagelayout.PageLayoutContainer;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.CompoundEdit;

/**
 * Tool that duplicates by dragging: the first drag step of a gesture copies and pastes the
 * selection, and the rest of the gesture moves whatever is selected after that paste. One shared
 * instance, reached through getInstance.
 */
public class DuplicateTool extends AbstractTool {

	private static final long serialVersionUID = 8864614237298295159L;

	private static DuplicateTool instance = new DuplicateTool();
	
	public static DuplicateTool getInstance() {
		return instance;
	}
	
	private DuplicateTool() {
		
	}

	@Override
	public String getCursorImageName() {
		return "duplicate.gif";
	}

	@Override
	public String getDownCursorImageName() {
		return "duplicate.gif";
	}

	@Override
	public String getLongDescription() {
		return "Duplicate";
	}

	@Override
	public String getShortDescription() {
		return "Duplicate";
	}

	@Override
	public String getToolBarImageName() {
		return "tool_duplicate.gif";
	}
	
	@Override
	public String getAltCursorImageName() {
		return "duplicate.gif";
	}

	public MouseListener getMouseListener() {
		return innerMouseListener;
	}

	public MouseMotionListener getMouseMotionListener() {
		return innerMouseListener;
	}

	private class InnerMouseListener implements MouseListener, MouseMotionListener {

		private boolean doDrawComponentDragCoords = true;

		public void mouseClicked(MouseEvent e) {
			// Events that wouldNotBeOsPopupTrigger rejects are ignored here, in mousePressed and
			// in mouseDragged, so none of them can change the selection.
			if (!GuiStatics.getInstance().wouldNotBeOsPopupTrigger(e)) return;
			handleComponentClick(e, true);
			PageLayoutPanel.getActivePageLayoutPanel().requestFocus();
		}
		
		public void mousePressed(MouseEvent e) {
			if (!GuiStatics.getInstance().wouldNotBeOsPopupTrigger(e)) return;
			
			// mouseDragged checks the stored press point to decide between a marquee drag and a
			// component drag.
			if (!handleComponentClick(e, false)) {
				// user clicked on an empty region, and is beginning a marquee selection
				PageLayoutPanel.getActivePageLayoutPanel().setMouseDownClickPoint(e.getPoint());
			}
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
			PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
			plp.setComponentDragCoordsRect(null); // cause the x,y position indicator to disappear when the drag is finished
			
			copiedDraggingComponents = false; // the next drag makes a fresh duplicate
			
			plp.setMouseDownClickPoint(null);
			plp.setDragging(false);
			
			// Only a component drag needs its open moves closed and, if the preference is on,
			// snapped to the grid.
			if (plp.isComponentDragging()) {
				NavMaker.getModel().endOpenCompoundComponentMoves(plp.getUndoDispatcher());
				if (Prefs.getInstance().snapToGrid()) {
					// Each selected component adds its own snap step to cEdit, and end() closes it
					// so the whole snap undoes as one step.
					CompoundEdit cEdit = new SnapComponentsToGridCompoundEdit();
					
					Node n = plp.getCurrentNode();
					Iterator<OvComponent> iter = n.getComponentIterator();
					while (iter.hasNext()) {
						OvComponent component = iter.next();
						if (component.isSelected()) {
							component.mouseReleased(cEdit, e);
							component.dumpFloatData();
						}
					}
					cEdit.end();
					cEdit.redo();
					
					UndoDispatchable ud = plp.getUndoDispatcher();
					ud.postEdit(cEdit);
				}
				PageLayoutSelectionModel.getActiveInstance().resetSelectionStatusText();
				plp.setComponentDragging(false);				
			}
			
			plp.getParent().repaint();
			plp.requestFocus();
		}
		
		
		/**
		 * Hit-tests the current node's components and posts a SelectComponentsEdit when the
		 * selection changes. Also records the drag origin. Returns true when the resulting
		 * selection list is not empty. With mouseWentUp true (a click), a shift-click adds
		 * nothing.
		 */
		private boolean handleComponentClick(MouseEvent e, boolean mouseWentUp) {
			boolean justSelected = false;
			PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
			int x = e.getX();
			int y = e.getY();
			
			// handleComponentDrag measures each step's movement from this point.
			plp.setComponentDragX(x); // in case we start dragging a component
			plp.setComponentDragY(y); // in case we start dragging a component
			
			Node node = plp.getCurrentNode();
			Iterator<OvComponent> iter = node.getReverseAllComponentIterator();
			List<OvComponent> selCompList = new ArrayList<OvComponent>();
			List<OvComponent> deselCompList = new ArrayList<OvComponent>();
			boolean hasCornerChange = false;
			boolean clickedOnComponent = false;
			boolean aComponentWasSelected = false;
			boolean aComponentWasDeselected = false;
			boolean theComponentHadBeenSelected = false;
			Graphics g = PageLayoutPanel.getActivePageLayoutPanel().getGraphics();
			NodeGraphicsContext ctx = plp.constructNodeGraphicsContext();
			while (iter.hasNext()) {
				OvComponent component = iter.next();
				boolean selected = component.isVisible() && component.containsPoint(x, y, g, ctx);
				
				// This runs before the hit test, so components not under the mouse count too. Any
				// non-autosize component whose handle under the mouse differs from its selected
				// handle sets the flag, and any autosize component resets it to false.
				hasCornerChange = component.isAutosize(g) ? false :
					hasCornerChange || (component.getHandleLocForMousePosition(x, y) != component.getSelectedHandleLoc());
					
				if (!selected) continue;

				// With shift, only the first component hit counts. On a press it toggles: already
				// selected goes to the deselect list, otherwise to the select list.
				if (e.isShiftDown()) {
					if (getSelectedComponents().contains(component) && !mouseWentUp) {
						deselCompList.add(component);
						aComponentWasDeselected = true;
					}
					else if (!mouseWentUp) {
						selCompList.add(component);
					}
					break;
				}
				selCompList.add(component);
				aComponentWasSelected = true;
				if (getSelectedComponents().contains(component)) theComponentHadBeenSelected = true;
				if (!e.isShiftDown()) {
					if (GuiStatics.getInstance().wouldNotBeOsPopupTrigger(e)) {
						break;
					}
				}
				clickedOnComponent = clickedOnComponent || component.isSelected();
			} // end loop over all the components
			
			// getGraphics can return null when the panel is not displayable.
			if (g != null) g.dispose();
			
			boolean mustClearPreviousSelection = false; // the case that the user subtracted a component that was previously selected 
			// A press on an already selected component, or a shift-press, keeps the existing
			// selection and adds the hit component.
			if (!mouseWentUp && aComponentWasSelected && (theComponentHadBeenSelected || e.isShiftDown())) {
				// at this point, selCompList contains just the components that the mouse was over.
				// we'll keep any components that were already selected.
				selCompList.addAll(getSelectedComponents());
			}
			else 
			if (!mouseWentUp && aComponentWasDeselected) {
				// A shift-press on a selected component: rebuild the selection without it, and
				// force the previous selection to be cleared.
				selCompList.addAll(getSelectedComponents());
				selCompList.removeAll(deselCompList);
				mustClearPreviousSelection = true;
			}

			// No edit is posted when the selection is unchanged and no handle changed, so repeated
			// clicks add no undo entries.
			if (!PageLayoutSelectionModel.getActiveInstance().equalsCurrentSelection(selCompList) || hasCornerChange) {
				// The flag is true when clearing is forced. It is false with shift. Otherwise it
				// is true unless the press landed on an already selected component, in which case
				// only the release passes true.
				SelectComponentsEdit sce = new SelectComponentsEdit(selCompList, x, y, 
						mustClearPreviousSelection ? true : 
							(!e.isShiftDown()) ? (!theComponentHadBeenSelected || mouseWentUp) : false);
				try {
					sce.redo(); // have to do this here
				} catch (Exception exc) {}	// ignore
				
				PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher().postEdit(sce);
				PageLayoutContainer.getInstance().repaint();
			}

			// May be false even after a hit: a shift-press that deselects the only selected
			// component leaves the list empty, and mousePressed then starts a marquee.
			justSelected = selCompList.size() > 0;	
				
			return justSelected;
		}

		public void mouseDragged(MouseEvent e) {
			if (!GuiStatics.getInstance().wouldNotBeOsPopupTrigger(e)) return;
			
			if (PageLayoutPanel.getActivePageLayoutPanel().getMouseDownClickPoint() != null) {
				
				// you begin to get here any time the user clicks on an empty region of the page layout panel, because
				// it's assumed that every drag for at least a distance of one pixel will be a marquee.  Therefore
				// we'll get here for every drag (point movement) the user makes from a mouse down to a mouse release.
				
				handleMarqueeDrag(e);			
			}
			else {
				
				// you begin to get here after the user moves the mouse while hovering over a component.
				
				handleComponentDrag(e);
			}
		}
		
		/**
		 * Reset in mouseReleased, so each gesture pastes exactly one copy.
		 */
		private boolean copiedDraggingComponents = false;

		public void handleComponentDrag(MouseEvent e) {
			PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
			int ex = e.getX();
			int ey = e.getY();
			// Movement since the previous step. With drag X at 100 and the event at 104, mvmtX is
			// 4.
			int mvmtX = ex- plp.getComponentDragX();
			int mvmtY = ey- plp.getComponentDragY();
			
			// On the first drag step of a gesture, duplicate by copying and pasting the selection;
			// the pasted copies are then dragged around.
			if (!copiedDraggingComponents) {
				plp.temporarilySuspendCopyOffset();
				plp.copy();
				plp.paste();
				copiedDraggingComponents = true;
			}
			
			List<OvComponent> componentList = getSelectedComponents();
			// With nothing selected, didDrag stays true, so the drag origin advances and no
			// marquee starts.
			boolean didDrag = true; // assume we were moving components, and set it to false if that was not the case
			if (componentList.size() > 0) {
				OvComponent[] cc = plp.toComponentArray(componentList);
				didDrag = plp.tryToMoveComponents(mvmtX, mvmtY, e.isShiftDown(), e.isAltDown(),
						cc);
				e.consume();
				
				if (didDrag) {
					plp.setDragging(true);
					plp.setComponentDragging(true);
										
					// this is an optimized repaint.
					// instead of redrawing the whole canvas, redraw just the selected components
					// ... plus a margin on each side for anti-aliased selection borders
					
					int len = cc.length;
					// The padding grows with the step size. A step of (5,-8) gives buff = 3 + 8 =
					// 11.
					int mvmtTotal = Math.max(Math.abs(mvmtX), Math.abs(mvmtY));
					// handle anti-aliasing which will paint a wide margin whenever the whole component
					// moves, and will paint varying borders when the edges move.
					int buff = 3 + mvmtTotal;
					int repaintX1=0;
					int repaintX2=0;
					int repaintY1=0;
					int repaintY2=0;
					Graphics g = plp.getGraphics();
					NodeGraphicsContext ctx = plp.constructNodeGraphicsContext();
					Rectangle drawRect = new Rectangle();
					for (int i=0; i<len; i++) {
						OvComponent ovc = cc[i];
						
						drawRect = ovc.getDrawnRegion(drawRect, g, ctx);
						
						int newX = drawRect.x - buff;
						int newY = drawRect.y - buff;
						// newW and newH are right and bottom edges, not sizes. For x=10, width=50,
						// buff=4 the span is 6..68.
						int newW = (drawRect.x + drawRect.width) + (buff*2);
						int newH = (drawRect.y + drawRect.height) + (buff*2);
						// The first component seeds the bounds, and the later ones widen them.
						if (i == 0) {
							repaintX1 = newX;
							repaintY1 = newY;
							repaintX2 = newW;
							repaintY2 = newH;
						}
						else {
							repaintX1 = Math.min(repaintX1, newX);
							repaintY1 = Math.min(repaintY1, newY);
							repaintX2 = Math.max(repaintX2, newW);
							repaintY2 = Math.max(repaintY2, newH);
						}
						
						// if this component is part of a group, we have to include the rect of the group box
						Iterator<OvGrouping> iter = plp.getCurrentNode().getGroupingIterator();
						while (iter.hasNext()) {
							OvGrouping ovg = iter.next();
							if (ovg.containsComponentId(ovc.getInternalId())) {
								int gX = ovg.getX() - buff;
								int gY = ovg.getY() - buff;
								int gW = ovg.getX() + ovg.getWidth() + buff;
								int gH = ovg.getY() + ovg.getHeight() + buff;
								
								repaintX1 = Math.min(repaintX1, gX);
								repaintY1 = Math.min(repaintY1, gY);
								repaintX2 = Math.max(repaintX2, gW);
								repaintY2 = Math.max(repaintY2, gH);
								break;
							}
						}
					}
					if (g != null) g.dispose();
					
					// include the old and new component move coordinates in the repaint rect.
					Rectangle oldRect = null;
					// The old label rect is copied because calcMovingComponentCoordinates changes
					// the same Rectangle in place. Repainting both old and new areas clears the
					// stale label. On a step where the rect is still null, the local stays null
					// and no label area is added.
					Rectangle componentDragCoordsRect = plp.getComponentDragCoordsRect();
					if (doDrawComponentDragCoords && componentDragCoordsRect != null) {
						oldRect = new Rectangle(componentDragCoordsRect);
					}
					calcMovingComponentCoordinates();
					if (doDrawComponentDragCoords && componentDragCoordsRect != null) {
						repaintX1 = Math.min(repaintX1, componentDragCoordsRect.x);
						repaintY1 = Math.min(repaintY1, componentDragCoordsRect.y);
						repaintX2 = Math.max(repaintX2, componentDragCoordsRect.x + componentDragCoordsRect.width);
						repaintY2 = Math.max(repaintY2, componentDragCoordsRect.y + componentDragCoordsRect.height);
						
						if (oldRect != null) {
							repaintX1 = Math.min(repaintX1, oldRect.x);
							repaintY1 = Math.min(repaintY1, oldRect.y);
							repaintX2 = Math.max(repaintX2, oldRect.x + oldRect.width);
							repaintY2 = Math.max(repaintY2, oldRect.y + oldRect.height);
						}
					}
					
					// The corner coordinates are turned back into a width and height.
					plp.repaint(repaintX1, repaintY1,
								repaintX2 - repaintX1,
								repaintY2 - repaintY1);
					
					PageLayoutContainer.getInstance().repaintSectionGuidelines();

				}
			}
			
			// The origin advances only after a move, so the next step's movement is incremental.
			// When nothing moved, the origin stays and the drag becomes a marquee.
			if (didDrag) {
				plp.setComponentDragX(ex); // in case we're dragging a component
				plp.setComponentDragY(ey); // in case we're dragging a component
			}
			else {
				// nothing was moved, so treat the drag as a marquee drag
				handleMarqueeDrag(e);
			}
		}
		

		public void mouseMoved(MouseEvent arg0) {
			
		}
		
		/**
		 * Resizes the marquee from the press point to the mouse, in either direction. Press
		 * (50,40) with the mouse at (20,70) gives bounds (20,40,30,30). The selection is replaced
		 * by every component the marquee touches. setDragging runs even when there is no press
		 * point.
		 */
		public void handleMarqueeDrag(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			
			PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
			plp.setDragging(true);
			Point mouseDownClickPoint = plp.getMouseDownClickPoint();
			if (mouseDownClickPoint == null) return;
			int minX = Math.min(x, mouseDownClickPoint.x);
			int minY = Math.min(y, mouseDownClickPoint.y);
			int width = Math.abs(x - mouseDownClickPoint.x);
			int height = Math.abs(y - mouseDownClickPoint.y);
			// Cloned before setBounds changes it, so the union covers both the old and the new
			// marquee, plus one pixel on each side.
			Rectangle lastMarquee = (Rectangle) plp.getMarquee().clone();
			plp.getMarquee().setBounds(minX, minY, width, height);
			Rectangle dirtyRect = plp.getMarquee().union(lastMarquee);
			plp.repaint(
					dirtyRect.x - 1, 
					dirtyRect.y - 1, 
					dirtyRect.width + 2, 
					dirtyRect.height + 2);
			
			PageLayoutContainer.getInstance().repaintSectionGuidelines();

			// just a tiny rect at the marquee's moving edge, so only that edge is scrolled into view
			Rectangle r = (Rectangle)plp.getMarquee().getBounds().clone();
			// When dragging downward, the bottom edge is tracked. Otherwise the top edge is
			// tracked.
			if (y > r.y) {
				r.y += r.height - 1;
				r.height = 2;
			}
			else {
				r.y -= 1;
				r.height = 2;
			}

			Node node = plp.getCurrentNode();
			Iterator<OvComponent> iter = node.getComponentIterator();
			List<OvComponent> selCompList = new ArrayList<OvComponent>();
			Graphics g = PageLayoutContainer.getInstance().getGraphics();
			NodeGraphicsContext ctx = plp.constructNodeGraphicsContext();
			while (iter.hasNext()) {
				OvComponent component = iter.next();
				Rectangle componentRect = component.getDrawnRegion(g, ctx);
				// Any overlap selects, so full containment is not needed.
				boolean selected = plp.getMarquee().intersects(componentRect);
				if (selected) {
					selCompList.add(component);
				}
			}
			if (g != null) g.dispose();
			
			if (!PageLayoutSelectionModel.getActiveInstance().equalsCurrentSelection(selCompList)) {
				SelectComponentsEdit sce = new SelectComponentsEdit(selCompList, x, y, true);
				try {
					sce.redo(); // have to do this here
				} catch (Exception exc) {}	// ignore
				plp.getUndoDispatcher().postEdit(sce);
				plp.repaint();
				PageLayoutContainer.getInstance().repaintSectionGuidelines();

			}
			
			plp.scrollRectToVisible(r);
		}
		
		/**
		 * Sets the position or size label, but only when exactly one component is selected.
		 * Otherwise the flag and the rect keep their previous values. Handle -1 means a move,
		 * which shows x,y and is drawn only if movable. Any other handle shows the size and is
		 * drawn only if resizable.
		 */
		private void calcMovingComponentCoordinates() {
			PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
			List<OvComponent> componentList = getSelectedComponents();
			if (componentList == null || componentList.size() != 1) {
				return;
			}
			OvComponent ovc = componentList.get(0);
			doDrawComponentDragCoords = true;
			if (ovc.getSelectedHandleLoc() == OvComponent.HANDLE_LOC_NONE) {
				doDrawComponentDragCoords = ovc.isMovable();
				plp.setComponentDragCoordsString("x=" + ovc.getX() + ", y=" + ovc.getY());
			}
			else {
				doDrawComponentDragCoords = ovc.isResizable();
				plp.setComponentDragCoordsString("" + ovc.getWidth() + "x" + ovc.getHeight());
			}
			Rectangle componentDragCoordsRect = plp.getComponentDragCoordsRect();
			if (componentDragCoordsRect == null) {
				componentDragCoordsRect = new Rectangle();
				plp.setComponentDragCoordsRect(componentDragCoordsRect);
			}
			Graphics g = PageLayoutContainer.getInstance().getGraphics();
			FontMetrics fm = g.getFontMetrics();
			Rectangle2D rect = fm.getStringBounds(plp.getComponentDragCoordsString(), g);
			g.dispose();
			int theH = (int) rect.getY(); // negative, since the string bounds are relative to the baseline
			componentDragCoordsRect.x = plp.getComponentDragX() - 1;
			// Places the label above the cursor by twice the ascent. With getY() = -12 at drag Y
			// 200, y = 200 - 24 - 1 = 175.
			componentDragCoordsRect.y = plp.getComponentDragY() + (theH*2) - 1;
			componentDragCoordsRect.width = (int) rect.getWidth() + 2;
			componentDragCoordsRect.height = (int) rect.getHeight();
		}
		
		private List<OvComponent> getSelectedComponents() {
			return PageLayoutSelectionModel.getActiveInstance().getSelectedComponents();
		}
	}
	private InnerMouseListener innerMouseListener = new InnerMouseListener();
	
}
