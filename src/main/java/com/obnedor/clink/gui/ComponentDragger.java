package com.obnedor.clink.gui;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Moves a window by dragging on a component that it listens to, as a title bar does. Register it
 * as both the mouse listener and the mouse motion listener of that component.
 */
public class ComponentDragger extends MouseInputAdapter {
	private final AppFrame frame;
	/** Pointer position on screen at the press, or at the last drag step. */
	private Point lastScreenPoint;

	public ComponentDragger(AppFrame frame) {
		this.frame = frame;
	}

	/**
	 * The frame given at construction; when that was not built yet (null), the window that holds
	 * the dragged component.
	 */
	private Window getWindow(MouseEvent e) {
		return frame != null ? frame : SwingUtilities.getWindowAncestor(e.getComponent());
	}

	public void mousePressed(MouseEvent e) {
		lastScreenPoint = e.getLocationOnScreen();
	}

	public void mouseReleased(MouseEvent e) {
		lastScreenPoint = null;
	}

	public void mouseDragged(MouseEvent e) {
		Window window = getWindow(e);
		if (lastScreenPoint == null || window == null) {
			return;
		}
		Point p = e.getLocationOnScreen();
		Point loc = window.getLocation();
		window.setLocation(loc.x + p.x - lastScreenPoint.x, loc.y + p.y - lastScreenPoint.y);
		lastScreenPoint = p;
	}
}
