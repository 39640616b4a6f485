package com.obnedor.clink.gui.pagelayout.combinededit;

import com.obnedor.clink.UndoDispatchable;
import com.obnedor.clink.edits.pagelayout.properties.ComponentPropertyEditDispatcher;
import com.obnedor.clink.edits.pagelayout.properties.MultiComponentPropertyEdit;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.Iterator;
import java.util.List;

import javax.swing.undo.CompoundEdit;

/**
 * This is the abstract superclass of all widget listeners in combined edit panels.  
 * It handle the appropriate response when an attribute common to more than
 * one selected component should change -- updating all of those
 * components.   All edits are collected into one "MultiComponentPropertyEdit" (subclass of
 * CompoundEdit) which is posted to the undo system.  Components at their default version
 * are passed to handleDefaultVersionComponent, components at a custom version to
 * handleCustomVersionComponent; the subclass adds the matching edits to the compound edit.
 * 
 * This class gets around the nuisance with the repeated PropertyEdit events firing as OvComponents are
 * repeatedly updated in a batch.
 *
 */
public abstract class CombinedEditChangeListener {

	
	/**
	 * Supplies the listener that is detached from the dispatcher while execute() runs.
	 */
	protected CombinedEditable combinedEditable;

	
	public CombinedEditChangeListener(CombinedEditable ce) {
		combinedEditable = ce;
	}


	protected abstract void handleCustomVersionComponent(MultiComponentPropertyEdit compoundEdit, OvComponent ovc);
	
	
	protected abstract void handleDefaultVersionComponent(MultiComponentPropertyEdit compoundEdit, OvComponent ovc);
	
	
	
	protected void execute() {
		preProcess();
		// An empty selection still ends and posts an empty compound edit.
		List<OvComponent> ovcs = PageLayoutSelectionModel.getActiveInstance().getSelectedComponents();
		Iterator<OvComponent> iter = ovcs.iterator();
		MultiComponentPropertyEdit cEdit = new MultiComponentPropertyEdit();
		while(iter.hasNext()) {
			OvComponent ovc = iter.next();
			// Each component goes to exactly one handler. A handler may add nothing, and then that
			// component stays unchanged.
			if (ovc.isCurrentlyDefaultVersion()) {
				handleDefaultVersionComponent(cEdit, ovc);
			} else {
				handleCustomVersionComponent(cEdit, ovc);
			}
		}
		// If a handler throws before this point, nothing is posted and postProcess never runs. The
		// listener then stays detached.
		postCompoundEdit(cEdit);
		postProcess();
	}
	

	/**
	 * When this notification comes in, we're going to go ahead and perform the 
	 * edit on all the OvComponents.  However we don't want ourselves to be notified
	 * of the changes to all of those OvComponents (only me to them), so suppress that.
	 */
	protected void preProcess() {
		// This must pair with postProcess. Removing without re-adding leaves the pane deaf to
		// later property edits.
		ComponentPropertyEditDispatcher.getInstance().removeComponentPropertyEditListener(
				combinedEditable.getComponentPropertyEditListener());
	}
	

	protected void postProcess() {
		ComponentPropertyEditDispatcher.getInstance().addComponentPropertyEditListener(
				combinedEditable.getComponentPropertyEditListener());
	}
	

	/**
	 * We've got everything in our compoundEdit.  Go ahead and post it.
	 * @param cEdit
	 */
	protected void postCompoundEdit(CompoundEdit cEdit) {

		// Instead of just posting this compound edit -- first fire redo on each component
		// so that they all end up in their new state...
		cEdit.end();
		// end() closes the compound so no further edits join it. redo() then applies all collected
		// edits in one pass.
		cEdit.redo();
		
		// ...And since we've already redone them all -- post it as an undoable item.
		UndoDispatchable undoer = PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher();
		// Posted after redo, so the undo system receives an edit already in its applied state.
		undoer.postEdit(cEdit);
	}
	
}
