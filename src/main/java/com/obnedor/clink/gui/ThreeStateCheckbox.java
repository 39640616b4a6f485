/*
 * A checkbox with a third, ambiguous state, in which the box is unchecked and a horizontal bar is
 * painted across it. Leaving that state restores the check from lastSelectedState, which
 * setSelected and the constructors taking a selected flag record. Any item state change, including
 * a user click, clears the flag through the listener added in myInit.
 */
package com.obnedor.clink.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

/**
 * A checkbox that can additionally display its value as ambiguous.
 */
public class ThreeStateCheckbox extends JCheckBox
{
	private boolean ambiguous = false;
	private boolean lastSelectedState = false; // restored when no longer ambiguous
	private Stroke ambigStroke = new BasicStroke (2.0f);

	public ThreeStateCheckbox()
	{
		myInit();
	}

	public ThreeStateCheckbox(Action a)
	{
		super(a);
		myInit();
	}

	public ThreeStateCheckbox(Icon icon, boolean sel)
	{
		super(icon, sel);
		lastSelectedState = sel;
		myInit();
	}

	public ThreeStateCheckbox(Icon icon)
	{
		super(icon);
		myInit();
	}

	public ThreeStateCheckbox(String label, boolean sel)
	{
		super(label, sel);
		lastSelectedState = sel;
		myInit();
	}

	public ThreeStateCheckbox(String label, Icon icon, boolean sel)
	{
		super(label, icon, sel);
		lastSelectedState = sel;
		myInit();
	}

	public ThreeStateCheckbox(String label, Icon icon)
	{
		super(label, icon);
		myInit();
	}

	public ThreeStateCheckbox(String label)
	{
		super(label);
		myInit();
	}

	private void myInit()
	{
		// any change of the checkbox state clears the ambiguous flag
		addItemListener (new ItemListener()
			{
				public void itemStateChanged (ItemEvent e)
				{
					ambiguous = false;
				}
			});
	}

	public boolean isAmbiguous()
	{
		return ambiguous;
	}

	/**
	 * super.setSelected is used so that lastSelectedState is not overwritten. Example: after
	 * setSelected(true), setAmbiguous(true) unchecks the box and sets the flag, and
	 * setAmbiguous(false) checks it again from lastSelectedState.
	 */
	public void setAmbiguous (boolean ambiguous)
	{
		if (ambiguous)
			super.setSelected (false);
		else
			super.setSelected (lastSelectedState);
		// set after the state change, whose item event clears the flag
		this.ambiguous = ambiguous;

		repaint(); // show or hide the ambiguous mark
	}

	public void setEnabled (boolean b)
	{
		super.setEnabled (b);
	}

	public void setSelected (boolean b)
	{
		super.setSelected (b);
		// The flag is cleared here directly because no item event fires when the state does not
		// change, as with setSelected(false) on an ambiguous, already unchecked box.
		ambiguous = false;
		lastSelectedState = b;
	}

	public boolean isLastSelectedState()
	{
		return lastSelectedState;
	}

	public void setLastSelectedState (boolean lastSelectedState)
	{
		this.lastSelectedState = lastSelectedState;
	}

	public void paint (Graphics g)
	{
		super.paint (g);

		if (ambiguous)
		{
			Graphics2D g2 = (Graphics2D) g;
			// The bar is drawn light grey when the checkbox is disabled.
			g2.setColor (isEnabled() ? Color.black : Color.lightGray);
			g2.setStroke (ambigStroke);
			int h = getHeight();
			// The bar runs at mid-height from xOffset to h-11. For a height of 23, that is from
			// x=9 to x=12, or starts at 15 when GuiStatics reports isLaterMac.
			int xOffset = 9;
			if (GuiStatics.getInstance().isLaterMac())
				xOffset = 15;
			g2.drawLine (xOffset, h/2, h-11, h/2);

		}
	}
}
