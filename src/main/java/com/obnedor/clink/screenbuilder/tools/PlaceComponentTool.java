/*
 * Places a new component into the active page layout's current node on a mouse click, using a
 * prototype component held by the tool. The constructor builds one custom cursor from the
 * prototype's cursor image. A click creates a fresh object of the prototype's class, gives it the
 * prototype's blueprint composite or the default style, and converts the click point to unzoomed
 * coordinates. It then lets the component veto placement, adds it, and switches the panel back to
 * PointerTool; every other mouse event is ignored.
 */
package com.obnedor.clink.screenbuilder.tools;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.WireframeUtils;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.styles.StyleManager;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvCompositeComponent;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;

import javax.swing.JOptionPane;

public class PlaceComponentTool implements Tool {

	private OvComponent pendingComponent;
	private Cursor cursor;
	
	public PlaceComponentTool(OvComponent component) {
		pendingComponent = component;
		// pendingComponent must be set first and non-null, because building the cursor image goes
		// through getCursorImageName into it; the hotspot sits at (10,10).
		cursor = Toolkit.getDefaultToolkit().createCustomCursor(makeCursorImage(), new Point(10, 10), this.getShortDescription());
	}
	
	public String getCursorImageName() {
		return pendingComponent.getCursorImageName();
	}

	public MouseListener getMouseListener() {
		return innerMouseListener;
	}

	public MouseMotionListener getMouseMotionListener() {
		return innerMouseListener;
	}

	private class InnerMouseListener implements MouseListener, MouseMotionListener {

		public void mouseClicked(MouseEvent e) {
			// With no prototype the click does nothing and this tool stays active.
			if (PlaceComponentTool.this.pendingComponent == null) return;
			
			PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
			

			double zf = plp.getZoomFactor();
			
			Node n = plp.getCurrentNode();
			OvComponent c;
			try {
				// A new object of the prototype's class is placed, never the prototype itself; the
				// class needs an accessible no-argument constructor or one of the catches below
				// fires.
				c = (OvComponent) PlaceComponentTool.this.pendingComponent.getClass().newInstance();
				
				StyleManager.getInstance().addStyleManagementListener(c);
				
				if (c instanceof OvCompositeComponent) {
					// The prototype has the same class as c, so this cast holds whenever c is
					// composite.
					Composite composite = 
						((OvCompositeComponent) PlaceComponentTool.this.pendingComponent).getBlueprintComposite();
					((OvCompositeComponent) c).setBlueprintComposite(composite);
					
					// if the composite to be added contains the current node, cancel the whole thing
					Node currNode = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
					if (!composite.canBePlacedIntoNode(currNode)) {
						JOptionPane.showMessageDialog(PageLayoutPanel.getActivePageLayoutPanel(),
								"You cannot add " + composite.getName() + " to the current composite, because " + composite.getName() + " contains the current composite",
								"Cannot add composite",
								JOptionPane.ERROR_MESSAGE);
						// Returning here skips the switch back to PointerTool, so the tool remains
						// active.
						return;
					}
				}
				else {
					WireframeUtils.setDefaultStyle(c);
				}
				
				
				Point p = WireframeUtils.makeComponentPlacementPoint(e, c);
				int zx = WireframeUtils.getUnzoomedInt(p.x, zf);
				int zy = WireframeUtils.getUnzoomedInt(p.y, zf);
				
				// The node is set before location and the pre-placement check, so both run with it
				// known.
				c.setNode(n);
				
				c.initLocation(zx, zy);
				// A false answer leaves the node unchanged and the tool active.
				if (!c.handlePrePlacement()) return; // gives component the option of cancelling the placement operation
				n.addComponent(c);
				c.handlePostPlacement();
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			}
			// Reached after a placement or a reflection failure.
			plp.setCurrTool(PointerTool.getInstance());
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
	private InnerMouseListener innerMouseListener = new InnerMouseListener();
	
	public String getShortDescription() {
		return pendingComponent == null ? "Add a component" : "Add a " + pendingComponent.getDescription();
	}
	
	public OvComponent getPendingComponent() {
		return pendingComponent;
	}

	/**
	 * Only the component and description change; the cursor built in the constructor stays as it
	 * was.
	 */
	public void setPendingComponent(OvComponent pendingComponent) {
		this.pendingComponent = pendingComponent;
	}
	
	public Cursor getCursor() {
		return cursor;
	}

	public Cursor getDownCursor() {
		return cursor;
	}

	public Cursor getAltCursor() {
		return cursor;
	}

	protected Image makeImage(String imagename) {
		// Images resolve under img/ relative to OvComponent's package.
		URL url = OvComponent.class.getResource("img/" + imagename);
		Toolkit tk = Toolkit.getDefaultToolkit();
		return tk.getImage(url);
	}
	
	public Image makeCursorImage() {
		return makeImage(getCursorImageName());
	}

}
