/*
 * Collapses a node's layout versions onto a chosen version and then removes every version except
 * the default one. All the work happens in redo. Undo does nothing and canUndo reports false, so
 * this step cannot be reversed through the undo stack.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.NodeLayoutVersionCollapser;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class MakeVersionDefaultEdit extends AbstractUndoableEdit {

	private Node node;
	private LayoutVersion lv;
	
	public void die() {
	    this.node = null;
	    this.lv = null;
	}
	
	public MakeVersionDefaultEdit(Node n, LayoutVersion chosenLayoutVersion) {this.node = n; this.lv = chosenLayoutVersion; }
	   
	public void undo() throws CannotUndoException {
	    // Undo is not supported for this edit.
	}
	
	public void redo() throws CannotRedoException {
	    //Collapse the node's layout versions using the chosen version.
		(new NodeLayoutVersionCollapser(node, lv)).execute();

		//Now remove every version other than the default.
		List<LayoutVersion> versionList = new ArrayList<LayoutVersion>(node.getVersionList());
	    // Loops over a copy of the version list, so removeVersion can change the node's own list
	    // without disturbing this iteration.
	    Iterator<LayoutVersion> iter = versionList.iterator();
	    while (iter.hasNext()) {
		    LayoutVersion thisLv = iter.next();
		    // Compared by identity, so only the DEFAULT_LAYOUT_VERSION object itself is kept.
		    if (thisLv != LayoutVersion.DEFAULT_LAYOUT_VERSION) {
		        node.removeVersion(thisLv);
		    }
	    }
	    
		// Notifies the model once, after all removals are done.
		NavMaker.getModel().nodesChanged();
	}

	
	public boolean canUndo() {
		return false;
	}
	
	public boolean canRedo() {
		return true;
	}
	
	public String getPresentationName() {
		return "Collapse Version";
	}
}
