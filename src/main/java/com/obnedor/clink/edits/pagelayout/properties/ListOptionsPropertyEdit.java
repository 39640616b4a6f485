/*
 * Undoable replacement of a list component's options together with its displayed text.
 * Construction stores a getClone of every requested option and every current option, takes the new
 * text from the selected option, and reads the current text. Undo or redo then sets options and
 * text from one saved state and repaints the list.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvList;
import com.obnedor.clink.screenbuilder.widgets.util.ListOption;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class ListOptionsPropertyEdit extends AbstractComponentPropertyEdit
{
	private ListOption[] originalOptions;
	private String originalText;
	private ListOption[] newOptions;
	private String newText;

	public ListOptionsPropertyEdit(OvComponent ovc, ListOption[] options)
	{
		super(ovc);

		if (ovc instanceof OvList)
		{
			OvList ovl = (OvList) ovc;
			// The options array and each of its elements must be non-null here, since the length
			// and element fields are read directly.
			int numOptions = options.length;

			this.newOptions = new ListOption[numOptions];
			// Text stays empty when no option is selected; if several are marked selected, the
			// last one's label wins, e.g. options A, B (selected), C give 'B'.
			this.newText = "";

			for (int i=0; i<numOptions; i++)
			{
				ListOption lo = options[i];
				if (lo.isTheSelectedOption)
				{
					this.newText = lo.label;
				}
				newOptions[i] = lo.getClone();
			}

			// The old options are captured after the new ones are built; the component itself is
			// not changed by the constructor.
			ListOption[] oldOptions = ovl.getOptions();
			numOptions = oldOptions.length;

			this.originalOptions = new ListOption[numOptions];
			for (int i=0; i<numOptions; i++)
			{
				ListOption lo = oldOptions[i];
				originalOptions[i] = lo.getClone();
			}

			this.originalText = ovl.getText();
		}
	}

	public void doUndoSub() throws CannotUndoException {
		OvComponent comp = this.getComponent();
		if (comp instanceof OvList)
		{
			OvList ovl = (OvList) comp;
			// Restores the options and the text captured at construction, then repaints the list
			// so both changes show.
			ovl.setOptions(this.originalOptions);
			ovl.setText(this.originalText);
			ovl.repaint();
		}
	}

	public void doRedoSub() throws CannotRedoException {
		OvComponent comp = this.getComponent();
		if (comp instanceof OvList)
		{
			OvList ovl = (OvList) comp;
			ovl.setOptions(this.newOptions);
			ovl.setText(this.newText);
			ovl.repaint();
		}		
	}

	@Override
	public boolean canUndo()
	{
		return true;
	}

	@Override
	public boolean canRedo()
	{
		return true;
	}

	public String getPresentationName()
	{
		return "Edit List Options";
	}

	public String getUndoPresentationName()
	{
		return "Undo " + this.getPresentationName();
	}

	public String getRedoPresentationName()
	{
		return "Redo " + this.getPresentationName();
	}
}
