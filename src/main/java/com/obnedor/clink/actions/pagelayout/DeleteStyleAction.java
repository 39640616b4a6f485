/*
 * Deletes one style after the user confirms it, as an undoable edit. One instance is made per
 * style, labelled with the style's display name.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.edits.DeleteStyleEdit;
import com.obnedor.clink.screenbuilder.styles.Style;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class DeleteStyleAction extends OVAction {
  private Style style;
  
  public DeleteStyleAction(Style s) {
	  super("Delete " + s.getDisplayName());
	  style = s;
  }
  
  public void actionPerformed(ActionEvent e) {
	  doDelete();
  }
  
  public void doDelete() {
	int val = JOptionPane.showConfirmDialog(NavMaker.getFrame(), "Really delete style " + style.getDisplayName() + "?", "Confirm Delete", JOptionPane.YES_NO_OPTION);
	if (val == JOptionPane.YES_OPTION) {
		DeleteStyleEdit edit = new DeleteStyleEdit(style);
		try {
			// Calling redo on the new edit performs the deletion; any exception it throws is
			// ignored.
			edit.redo();
		}
		catch (Exception ex) {}
		// The edit is posted to the model's undo dispatcher, not to a page layout panel's.
		NavMaker.getModel().getUndoDispatcher().postEdit(edit);
	}
  }
}
