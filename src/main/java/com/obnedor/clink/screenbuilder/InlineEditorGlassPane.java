/*
 * Installed as the main frame's glass pane, it turns on its LayoutComponentEditor children and
 * catches mouse input. Presses, releases, clicks and moves that land on the component tool bar,
 * the editor tool bar or the side edit panel are rebuilt in that component's coordinates and
 * dispatched to it. A click anywhere else below the content pane's top calls disExecute, which
 * hides the pane, turns the editors off and restores the frame's default glass pane.
 */
package com.obnedor.clink.screenbuilder;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.gui.pagelayout.PageLayoutContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

//transparent glass-pane shown while inline layout editors are active;
//mouse events over the tool bars are passed on, other clicks close it.
public class InlineEditorGlassPane extends JPanel implements MouseListener, MouseMotionListener {

	public InlineEditorGlassPane() {
		init();
	}
	
	private void init() {
		// Null layout lets children sit at explicit positions, and non-opaque keeps the page
		// beneath visible.
		setLayout(null);
		setOpaque(false);
		addMouseListener(this);
	}
	
	private void activateComponents(boolean b) {
		int cc = getComponentCount();
		for (int i=0; i<cc; ++i) {
			Component c = getComponent(i);
			if (c instanceof LayoutComponentEditor) {
				LayoutComponentEditor lce = (LayoutComponentEditor)c;
				lce.setOn(b);
			}
		}
	}
	
	public void execute() {
		NavMaker.getFrame().setGlassPane(InlineEditorGlassPane.this);
		activateComponents(true);
		// Hiding and then showing makes the newly installed glass pane take visibility even if its
		// flag was already true.
		setVisible(false);
		setVisible(true);
		requestFocus();
	}
	
	public void disExecute() {
		setVisible(false);
		activateComponents(false);
		NavMaker.getFrame().setGlassPane(NavMaker.getFrame().getDefaultGlassPane());
		NavMaker.getFrame().requestFocus();
	}
	
	public void mouseClicked(MouseEvent e) {
		if (!redispatchMouseEvent(e)) {
			disExecute();
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		redispatchMouseEvent(e);
	}

	public void mouseReleased(MouseEvent e) {
		redispatchMouseEvent(e);
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
		redispatchMouseEvent(e);
	}

	private boolean shouldReceiveMouseEvents(Component component) {
		if (component == null) {
			return false;
		}
		return isContainedBy(component, PageLayoutContainer.getInstance().getComponentToolBar()) ||
		       isContainedBy(component, PageLayoutContainer.getInstance().getEditorToolBar()) ||
               isContainedBy(component, PageLayoutContainer.getInstance().getSideEditPanel());
	}
	
	private boolean isContainedBy(Component component, Container container) {
		return SwingUtilities.isDescendingFrom(component, container);
	}
	
	/**
	 * Returns true when the event was handled here, either dispatched to a tool component or lying
	 * above the content pane. False tells mouseClicked to close.
	 */
	private boolean redispatchMouseEvent(MouseEvent e) {
		Point glassPanePoint = e.getPoint();
		Container container = NavMaker.getFrame().getContentPane();
		Container contentPane = NavMaker.getFrame().getContentPane();
		Point containerPoint = SwingUtilities.convertPoint(InlineEditorGlassPane.this, 
				                                           glassPanePoint,
                                                           contentPane);
		// A negative y lies above the content pane, so a glass-pane y of 10 with the content pane
		// starting 20 lower gives -10. Such events are swallowed so they never close the editors.
		if (containerPoint.y < 0) {
			return true;
		}
		Component component;
		component = SwingUtilities.getDeepestComponentAt(container,
                                                         containerPoint.x,
                                                         containerPoint.y);
		// The deepest component can be null outside the content pane, and shouldReceiveMouseEvents
		// then returns false.
		if (shouldReceiveMouseEvents(component)) {
			Point componentPoint = 
				SwingUtilities.convertPoint(InlineEditorGlassPane.this, 
						                    glassPanePoint,
                                            component);
			// A new event is built because the original carries the glass pane as its source and
			// uses its coordinates.
			component.dispatchEvent(new MouseEvent(component,
                                                   e.getID(),
                                                   e.getWhen(),
                                                   e.getModifiers(),
                                                   componentPoint.x,
                                                   componentPoint.y,
                                                   e.getClickCount(),
                                                   e.isPopupTrigger()));
			return true;
		}
		return false;
	}
}
