package com.obnedor.clink.gui.widgets;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.edits.CutTextEdit;
import com.obnedor.clink.edits.PasteTextEdit;

import javax.swing.JTextField;

/**
 * Text field whose cut and paste can be undone: each posts a CutTextEdit or PasteTextEdit to the
 * document's undo dispatcher. initCut and initPaste do the plain cut and paste, which is what the
 * edits repeat on redo.
 */
public class CutPasteTextField extends JTextField {

	public CutPasteTextField() {
		super();
	}

	public CutPasteTextField(String text) {
		super(text);
	}

	/**
	 * The edit records the text and selection before the cut changes them.
	 */
	public void cut() {
		CutTextEdit edit = new CutTextEdit(this);
		initCut();
		NavMaker.getModel().getUndoDispatcher().postEdit(edit);
	}

	public void paste() {
		PasteTextEdit edit = new PasteTextEdit(this);
		initPaste();
		NavMaker.getModel().getUndoDispatcher().postEdit(edit);
	}

	public void initCut() {
		super.cut();
	}

	public void initPaste() {
		super.paste();
	}
}
