/*
 * When executed, sets the held font on the Graphics so later drawing uses it.
 */
package com.obnedor.clink.gui.notes;

import java.awt.Font;
import java.awt.Graphics;

public class SetFontNoteInstruction implements NoteInstruction
{
	private Font font;
	
	public SetFontNoteInstruction(Font f)
	{
		font = f;
	}
	
	public void execute(Graphics g)
	{
		g.setFont(font);
	}
	
}
