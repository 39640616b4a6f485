package com.obnedor.clink.gui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

/**
 * Icons passed to the constructors are stored, but getIcon never returns them, so the item renders
 * without one.
 */
public class TextOnlyCheckBoxMenuItem extends JCheckBoxMenuItem
{
	public TextOnlyCheckBoxMenuItem()
	{
	}

	public TextOnlyCheckBoxMenuItem (String text)
	{
		super(text);
	}

	public TextOnlyCheckBoxMenuItem (String text, boolean b)
	{
		super(text, b);
	}

	public TextOnlyCheckBoxMenuItem (Action a)
	{
		super(a);
	}

	public TextOnlyCheckBoxMenuItem (Icon icon)
	{
		super(icon);
	}

	public TextOnlyCheckBoxMenuItem (String text, Icon icon)
	{
		super (text, icon);
	}

	// Override the getIcon() method so that no matter what, it
	// will return a null icon.
	public Icon getIcon()
	{
		return (null);
	}
}
