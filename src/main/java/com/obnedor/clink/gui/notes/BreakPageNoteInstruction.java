package com.obnedor.clink.gui.notes;

import java.awt.Graphics;

/**
 * Marks where the note text breaks onto a new page. Draws nothing itself.
 */
public class BreakPageNoteInstruction implements NoteInstruction {
	/* (non-Javadoc)
	 * @see com.obnedor.clink.gui.notes.NoteInstruction#execute(java.awt.Graphics)
	 */
	public void execute(Graphics g) {
		// Nothing at all!
	}
}
