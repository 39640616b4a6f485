package com.obnedor.clink.gui.notes;

import java.awt.Graphics;

/**
 * A "drawing" instruction for how component notes are to be drawn
 */
public interface NoteInstruction {
	/**
	 * Gets the page's Graphics; an implementation may draw nothing, as page breaks do.
	 */
	public void execute(Graphics g);
}
