/*
 * Keeps one mouse coordinate for a ruler-style label and repaints whenever it changes. The value
 * comes either from mouse motion events, converted by the subclass's calcMouseLoc, or from an
 * explicit drawMouseAt call that sets the position directly.
 */
package com.obnedor.clink.gui.pagelayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JLabel;

/**
 * Base class for ruler headers that track and draw the current mouse location.
 * Subclasses decide which coordinate of the mouse event they follow.
 */
public abstract class BaseScrollerHeader extends JLabel implements MouseMotionListener
{
	static protected final int MILESTONE_INTERVAL = 50;
	static protected final int MAJOR_INTERVAL = 10;
	static protected final int MINOR_INTERVAL = 5;
	static protected final Color gradient1 = Color.white;
	static protected final Color gradient2 = new Color(189, 189, 189);
	static protected final Color mouseLocBorderColor = new Color(204, 0, 0);
	static protected final Color mouseLocInnerColor = new Color(255, 102, 102);
	static protected final Color solidBgColor = new Color(248, 248, 248);
	static final protected Font incFont = new Font("Dialog", Font.PLAIN, 9);
	static final protected int mouseLocatorW = 6;
	
	// Mutable data
	protected int mouseLoc = 0;
	
	/**
	 * Sets the position without a mouse event, for example to mirror a location tracked by another
	 * component.
	 */
	public void drawMouseAt(int loc)
	{
		mouseLoc = loc;
		repaint();
	}
	
	public void mouseMoved(MouseEvent e)
	{
		this.mouseLoc = calcMouseLoc(e);
		repaint();
	}
	
	/**
	 * Dragging updates the position exactly as plain movement does.
	 */
	public void mouseDragged(MouseEvent e)
	{
		this.mouseLoc = calcMouseLoc(e);
		repaint();
	}
	
	abstract protected int calcMouseLoc(MouseEvent e);
}
