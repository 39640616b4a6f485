/*
 * When executed, sets the Graphics drawing color: the selection color from the application prefs
 * while the flag is true, black otherwise; the flag can change after construction.
 */
package com.obnedor.clink.gui.notes;

import com.obnedor.clink.prefs.Prefs;

import java.awt.Color;
import java.awt.Graphics;

public class SetSelectedNodeInstruction implements NoteInstruction
{
	private boolean isSelected = false;

	public SetSelectedNodeInstruction(boolean isSelected)
	{
		this.isSelected = isSelected;
	}
	
	public void execute(Graphics g)
	{
		// The prefs color is read on every execute, so a changed selection color shows on the next
		// draw.
		Color c = isSelected? Prefs.getInstance().getSelectionColor() : Color.black;
		g.setColor(c);
	}

	public boolean isSelected()
	{
		return isSelected;
	}

	/**
	 * Sets the selected.
	 * @param isSelected The selected to set
	 */
	public void setSelected(boolean isSelected)
	{
		this.isSelected = isSelected;
	}

}
