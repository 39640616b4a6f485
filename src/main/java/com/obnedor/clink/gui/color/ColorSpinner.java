/*
 * A labelled spinner, laid out left to right, for one color channel limited to 0–255. It forwards
 * change listeners straight to the spinner.
 */
package com.obnedor.clink.gui.color;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;

public class ColorSpinner extends JPanel
{
	private JLabel label;
	/**
	 * Model range is 0 to 255 in steps of 1, starting at 255.
	 */
	private JSpinner spinner = new JSpinner(new SpinnerNumberModel(255, 0, 255, 1));
	
	public ColorSpinner(String labelText)
	{
		// Defaults the value to 255.
		this(labelText, 255);
	}
	public ColorSpinner(String labelText, int value)
	{
		label = new JLabel(labelText);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(label);
		add(spinner);
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setValue(value);
	}
	
	/**
	 * Out-of-range values are ignored, not clamped. For example, 300 or -1 leave the current value
	 * unchanged.
	 */
	public void setValue(int i)
	{
		if (i>=0 && i <= 255)
			spinner.setValue(new Integer(i));
	}
			
	public int getValue()
	{
		// The number model's values are Integers, so the cast holds for values set through this
		// class.
		Integer igr = (Integer)spinner.getValue();
		return ((int)igr);
	}
	
	public void addChangeListener(ChangeListener cl)
	{
		spinner.addChangeListener(cl);
	}
	public void removeChangeListener(ChangeListener cl)
	{
		spinner.removeChangeListener(cl);
	}
}
