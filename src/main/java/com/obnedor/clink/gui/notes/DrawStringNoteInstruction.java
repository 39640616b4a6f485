package com.obnedor.clink.gui.notes;

import java.awt.Graphics;

/**
 * Draws a string onto the page at a fixed location.
 */
public class DrawStringNoteInstruction implements NoteInstruction {
	/**
	 * Drawn as given each time execute runs; x and y are fixed when the instruction is built.
	 */
	private String string;
	private int xLoc;
	private int yLoc;

	/**
	 * Constructor.
	 *
	 * @param s String
	 * @param x int
	 * @param y int
	 */
	public DrawStringNoteInstruction(String s, int x, int y) {
		string = s;
		xLoc = x;
		yLoc = y;
	}

	/* (non-Javadoc)
	 * @see com.obnedor.clink.gui.notes.NoteInstruction#execute(java.awt.Graphics)
	 */
	public void execute(Graphics g) {
		// Per Graphics.drawString, yLoc is the text baseline, not its top edge.
		g.drawString(string, xLoc, yLoc);
	}
	
	public String toString() {
		return "DrawStringNoteInstruction: " + xLoc + "," + yLoc + "; " + string;
	}
}
