/*
 * Undoable change of one of five notes fonts kept in the document preferences. The type constant
 * picks the group of name, style and size settings involved. The constructor rebuilds the current
 * Font from those settings as the old value and sets the label text. setFont writes name, bold,
 * italic and size back into the same group for undo or redo.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.prefs.document.DocumentPrefs;

import java.awt.Font;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

public class ChangeNotesFontEdit extends AbstractUndoableEdit {
	
	/**
	 * Selector values for the constructor's type argument; a value outside 0 to 4 leaves the old
	 * font and description unset, and setFont then changes nothing.
	 */
	public static final int TYPE_PLOT = 0;
	public static final int TYPE_PAGE_NAME = 1;
	public static final int TYPE_TYPE = 2;
	public static final int TYPE_TEXT = 3;
	public static final int TYPE_ID = 4;
	
	private Font oldFont;
	private Font newFont;
	private int type;
	private String desc;
	
	public ChangeNotesFontEdit(Font font, int type) {
		this.type = type; 
		this.newFont = font;
		DocumentPrefs docPrefs = NavMaker.getDocumentPrefs();
		switch (type) {
			case TYPE_PLOT : {
				// The old font is built from the three stored settings at construction time, so
				// the edit must be created before the preferences change.
				oldFont = new Font(docPrefs.getNotesPlotFontName(), docPrefs.getNotesPlotFontStyle(), docPrefs.getNotesPlotFontSize());
				desc = "Plot";
				break;
			}
			case TYPE_PAGE_NAME : {
				oldFont = new Font(docPrefs.getNotesPageNameFontName(), docPrefs.getNotesPageNameFontStyle(), docPrefs.getNotesPageNameFontSize());
				desc = "Page Name";
				break;
			}
			case TYPE_TYPE : {
				oldFont = new Font(docPrefs.getNotesTypeFontName(), docPrefs.getNotesTypeFontStyle(), docPrefs.getNotesTypeFontSize());
				desc = "Type";
				break;
			}
			case TYPE_TEXT : {
				oldFont = new Font(docPrefs.getNotesTextFontName(), docPrefs.getNotesTextFontStyle(), docPrefs.getNotesTextFontSize());
				desc = "Text";
				break;
			}
			case TYPE_ID : {
				oldFont = new Font(docPrefs.getNotesIdFontName(), docPrefs.getNotesIdFontStyle(), docPrefs.getNotesIdFontSize());
				desc = "ID";
				break;
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.undo.AbstractUndoableEdit#undo()
	 */
	public void undo() throws CannotUndoException {
		setFont(oldFont);		
	}
	
	public void redo() throws CannotRedoException {
		setFont(newFont);
	}
	
	/**
	 * Shared by undo and redo, it splits the font into the separate preference fields, saving bold
	 * and italic as two flags rather than one style value; e.g. a 12 point bold italic font sets
	 * both flags true and the size to 12.
	 */
	private void setFont(Font font) {
		DocumentPrefs docPrefs = NavMaker.getDocumentPrefs();
		switch (type) {
			case TYPE_PLOT : {
				// getFontName gives the font face name, which for a styled face can differ from
				// the name the font was created with.
				docPrefs.setNotesPlotFontName(font.getFontName());
				docPrefs.setNotesPlotFontBold(font.isBold());
				docPrefs.setNotesPlotFontItalic(font.isItalic());
				docPrefs.setNotesPlotFontSize(font.getSize());
				break;
			}
			case TYPE_PAGE_NAME : {
				docPrefs.setNotesPageNameFontName(font.getFontName());
				docPrefs.setNotesPageNameFontBold(font.isBold());
				docPrefs.setNotesPageNameFontItalic(font.isItalic());
				docPrefs.setNotesPageNameFontSize(font.getSize());
				break;
			}
			case TYPE_TYPE : {
				docPrefs.setNotesTypeFontName(font.getFontName());
				docPrefs.setNotesTypeFontBold(font.isBold());
				docPrefs.setNotesTypeFontItalic(font.isItalic());
				docPrefs.setNotesTypeFontSize(font.getSize());
				break;
			}
			case TYPE_TEXT : {
				docPrefs.setNotesTextFontName(font.getFontName());
				docPrefs.setNotesTextFontBold(font.isBold());
				docPrefs.setNotesTextFontItalic(font.isItalic());
				docPrefs.setNotesTextFontSize(font.getSize());
				break;
			}
			case TYPE_ID : {
				docPrefs.setNotesIdFontName(font.getFontName());
				docPrefs.setNotesIdFontBold(font.isBold());
				docPrefs.setNotesIdFontItalic(font.isItalic());
				docPrefs.setNotesIdFontSize(font.getSize());
				break;
			}
		}
	}
	
	/**
	 * No merging, so each font change is undone on its own.
	 */
	public boolean addEdit(UndoableEdit e) {
		return false;
	}
	
	public boolean replaceEdit(UndoableEdit e) {
		return false;
	}
	
	public boolean canUndo() {
		return true;
	}
	
	public boolean canRedo() {
		return true;
	}
	
	public String getPresentationName() {
		return "Change " + desc + " Font";
	}
}
