/*
 * Adds a fresh copy of a palette component straight into a held LayoutComponents at a stored x/y
 * position, without starting a placement tool. A caller must set the target with
 * setCurrLayoutComponents and the position with setCurrX/setCurrY before actionPerformed runs.
 * With no target set, the action does nothing. The copy is built by reflection from the template's
 * class and gets either the template's blueprint composite or the default style. It is then
 * positioned and passes through the pre-placement check, the add and post-placement handling.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.WireframeUtils;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.styles.StyleManager;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvCompositeComponent;
import com.obnedor.clink.screenbuilder.widgets.shapes.OvLine;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Adds a new instance of a component directly to the current layout components, placed at
 * the current x/y position.
 *
 */
public class AddComponentContextualAction extends OVAction {
	/**
	 * Template from the palette; it is never added itself. Only its class, description, toolbar
	 * image and, for composites, its blueprint composite are used.
	 */
	private OvComponent component;
	
	/**
	 * Requested position, 0,0 until set; it goes through makeComponentPlacementPoint before being
	 * applied.
	 */
	private int currX = 0;
	private int currY = 0;
	
	/**
	 * Target collection; while it is null, actionPerformed returns at once.
	 */
	private LayoutComponents currLayoutComponents = null;
	
	public AddComponentContextualAction(OvComponent ovc) {
		super(ovc.getDescription(), new ImageIcon(ovc.makeToolbarImage()));
		component = ovc;
	}

	public void actionPerformed(ActionEvent e) {
		if (currLayoutComponents == null) {
			return;
		}
		
		try {
			Node currNode = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
			
			// Needs an accessible no-argument constructor on the template's class; otherwise the
			// exception is caught below, a stack trace is printed and nothing is added.
			OvComponent componentToBeAdded = (OvComponent)component.getClass().newInstance();
			StyleManager.getInstance().addStyleManagementListener(componentToBeAdded);
			
			// Composites take the template's blueprint instead of a default style, and are refused
			// when that blueprint already contains the current node's composite, since placing it
			// would nest it inside itself.
			if (componentToBeAdded instanceof OvCompositeComponent) {
				Composite composite = ((OvCompositeComponent)component).getBlueprintComposite();
				((OvCompositeComponent)componentToBeAdded).setBlueprintComposite(composite);
				//prohibit circularity
				if (!composite.canBePlacedIntoNode(currNode)) {
					JOptionPane.showMessageDialog(PageLayoutPanel.getActivePageLayoutPanel(),
							"You cannot add " + composite.getName() +
							" to the current composite, because " + composite.getName() +
							" contains the current composite",
							"Cannot add composite",
							JOptionPane.ERROR_MESSAGE);
					// Returns before setNode or the add, so the layout is left unchanged.
					return;
				}
				
			} else {
				WireframeUtils.setDefaultStyle(componentToBeAdded);
			}
			
			// Only the start point is adjusted; for a line the end point below uses the raw
			// values, e.g. currX 100, currY 40 gives an end at 150,90.
			Point p = WireframeUtils.makeComponentPlacementPoint(currX, currY, componentToBeAdded);
			componentToBeAdded.setNode(currNode);
			componentToBeAdded.setX(p.x);
			componentToBeAdded.setY(p.y);
			
			if (componentToBeAdded instanceof OvLine) {
				OvLine ovl = (OvLine)componentToBeAdded;
				ovl.setX2(currX + 50);
				ovl.setY2(currY + 50);
			}
			
			// A false result from the pre-placement hook cancels quietly, with no dialog and no
			// add.
			if (!(componentToBeAdded.handlePrePlacement())) {
				//abort
				return;
			}
			
			//do the add
			boolean added = currLayoutComponents.addComponent(componentToBeAdded);
			// addComponent returns false when it refuses the component; post-placement handling
			// runs only after a successful add.
			if (added) {
				componentToBeAdded.handlePostPlacement();
			} else {
				JOptionPane.showMessageDialog(PageLayoutPanel.getActivePageLayoutPanel(),
						"OverSite was unable to place that component, because it detected that it will cause problems.",
						"Cannot add component",
						JOptionPane.ERROR_MESSAGE);
			}
			
		} catch (InstantiationException e1) {
            // Reflection failures are only printed; the user sees no message.
            e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
	}
	
	public OvComponent getComponent() {
		return component;
	}

	/**
	 * @return Returns the currLayoutComponents.
	 */
	public LayoutComponents getCurrLayoutComponents() {
		return currLayoutComponents;
	}
	/**
	 * @param currLayoutComponents The currLayoutComponents to set.
	 */
	public void setCurrLayoutComponents(LayoutComponents currLayoutComponents) {
		this.currLayoutComponents = currLayoutComponents;
	}
	/**
	 * @return Returns the currX.
	 */
	public int getCurrX() {
		return currX;
	}
	/**
	 * @param currX The currX to set.
	 */
	public void setCurrX(int currX) {
		this.currX = currX;
	}
	/**
	 * @return Returns the currY.
	 */
	public int getCurrY() {
		return currY;
	}
	/**
	 * @param currY The currY to set.
	 */
	public void setCurrY(int currY) {
		this.currY = currY;
	}
}
