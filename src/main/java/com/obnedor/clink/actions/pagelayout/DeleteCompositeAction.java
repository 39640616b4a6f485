/*
 * Deletes one named composite after the user confirms it in a dialog. One instance is made per
 * composite, and its menu label includes that composite's name.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.composites.CompositeManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class DeleteCompositeAction extends OVAction {
  private Composite composite;
  public DeleteCompositeAction(Composite c) {
	  super("Delete " + c.getName());
	  composite = c;
  }
  
  public void actionPerformed(ActionEvent e) {
	  doDelete();
  }
  
  public void doDelete() {
	int val = JOptionPane.showConfirmDialog(NavMaker.getFrame(), "Really delete composite " + composite.getName() + "?", "Confirm Delete", JOptionPane.YES_NO_OPTION);
	// Closing the dialog or choosing No leaves the composite in place. The removal goes straight
	// to the composite manager and is not wrapped in an undoable edit.
	if (val == JOptionPane.YES_OPTION) {
		CompositeManager.getInstance().removeComposite(composite);
	}
  }
  
}
