/*
 * Undoable edit that swaps the change lists of a group of components between recorded old and new
 * values. Callers register one entry per component through add. Redo writes each new list onto the
 * component's current version and undo writes each old one, both in list order, and both then
 * repaint the active layout panel. After doDie the entry list is null, so the edit must not be
 * used again.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChangeList;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.CannotUndoException;

public class ComponentChangeListEdit extends AbstractLayoutUndoableEdit{
	private static final long serialVersionUID = -6230742940424562294L;

	/**
	 * Entries are applied in insertion order, so when one component appears twice, its later entry
	 * is the one left in place by either redo or undo.
	 */
	private List<ComponentChangeListComparison> componentChangeListComparisons = new ArrayList<ComponentChangeListComparison>();
	private String presentationName = "Edits";
	
	public ComponentChangeListEdit(){
	}
	
	public ComponentChangeListEdit(String name){
		this.presentationName = name;
	}

	@Override
	public void doDie() {
		componentChangeListComparisons = null;
	}

	@Override
	public void doRedo() throws CannotUndoException {
		Iterator<ComponentChangeListComparison> iter = componentChangeListComparisons.iterator();
		while (iter.hasNext()){
			ComponentChangeListComparison cclc = iter.next();
			// The list is set on whatever version is current when redo runs, not on a version
			// remembered at add time.
			cclc.component.getCurrVersion().setChangeList(cclc.newChangeList);
		}
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
	}

	@Override
	public void doUndo() throws CannotUndoException {
		Iterator<ComponentChangeListComparison> iter = componentChangeListComparisons.iterator();
		while (iter.hasNext()){
			ComponentChangeListComparison cclc = iter.next();
			cclc.component.getCurrVersion().setChangeList(cclc.oldChangeList);
		}
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
	}
	
	
	/**
	 * cl1 is the list that undo restores and cl2 is the list that redo applies.
	 */
	public void add(OvComponent ovc, OneOffChangeList cl1, OneOffChangeList cl2){
		componentChangeListComparisons.add(new ComponentChangeListComparison(ovc, cl1, cl2));
	}
	
	public boolean canRedo() {
		boolean b = super.canRedo();
        return b;
	}

	/**
	 * Plain holder that pairs a component with its before and after change lists.
	 */
	private class ComponentChangeListComparison{
		public OvComponent component;
		public OneOffChangeList oldChangeList;
		public OneOffChangeList newChangeList;
		
		public ComponentChangeListComparison (OvComponent ovc, OneOffChangeList cl1, OneOffChangeList cl2){
			this.component = ovc;
			this.oldChangeList = cl1;
			this.newChangeList = cl2;
		}
	
	}
	
	/**
	 * Lets a caller rename the undo step after construction; without this call or the named
	 * constructor, the name stays "Edits".
	 */
	public void setPresentationName(String s){
		this.presentationName = s;
	}

	public String getPresentationName() {
		return presentationName;
	}
}
