package com.obnedor.clink.gui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * TextOnlyMenuItem never shows an icon: any call to getIcon() returns null.
 */
public class TextOnlyMenuItem extends JMenuItem
{
	public TextOnlyMenuItem()
	{
	}

	public TextOnlyMenuItem (String text)
	{
		super(text);
	}

	public TextOnlyMenuItem (String text, int mnemonic)
	{
		super(text, mnemonic);
	}

	public TextOnlyMenuItem (Action a)
	{
		super(a);
	}

	/**
	 * With only an icon, the item has no text, and getIcon returns null, so it renders with
	 * neither.
	 */
	public TextOnlyMenuItem (Icon icon)
	{
		super(icon);
	}

	public TextOnlyMenuItem (String text, Icon icon)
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
