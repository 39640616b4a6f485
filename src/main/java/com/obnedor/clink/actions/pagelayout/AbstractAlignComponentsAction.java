package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionListener;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * Superclass for our alignment actions.
 *
 */
public abstract class AbstractAlignComponentsAction extends OVAction implements PageLayoutSelectionListener {

	/**
	 * Constructor, sets up display name and image
	 *
	 */
	public AbstractAlignComponentsAction(String name, Icon icon) {		
		super(name, icon);
		// Registering here lets selectionChanged keep the enabled state in step with the shared
		// selection model. Subclasses start disabled themselves.
		PageLayoutSelectionModelBase.addPageLayoutSelectionListener(this);
	}
	
	public void actionPerformed(ActionEvent e) {
		//collect the selected components of the current node
		Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
		// The components are read from the node's own iterator, not from the list passed to
		// selectionChanged, so they keep the node's order.
		Iterator<OvComponent> iter = node.getComponentIterator();
		List<OvComponent> componentList = new ArrayList<OvComponent>();
		while(iter.hasNext()) {
			OvComponent thisComponent = iter.next();
			if (thisComponent.isSelected()) {
				componentList.add(thisComponent);
			}
		}
		
		//doing the alignment here
        AbstractUndoableEdit edit = getEdit(componentList);
        try {
        	// The edit is run once through redo() here, before it is posted, so posting only
        	// records it for undo.
        	edit.redo();
		} catch (Exception exc) { }
        PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher().postEdit(edit);
		PageLayoutPanel.getActivePageLayoutPanel().requestFocus();
	}
	
	/**
	 * This is where subclasses will need to build up and return their own edit
	 * @param componentList - list of components as OvComponents
	 * @return the alignment edit
	 */
    protected abstract AbstractUndoableEdit getEdit(List<OvComponent> componentList);
    
    /**
     * Given a List that changed selection, determine whether to enable/disable this action
     */
	public void selectionChanged(List<OvComponent> selectionList) {
		int normalComponentCount = 0;
		for(Iterator<OvComponent> iter = selectionList.iterator(); iter.hasNext(); ) {
			OvComponent o = iter.next();
			if (o.isMovable()) {
				normalComponentCount++;
			}
			
			// Counting stops at two movable components, since more cannot change the outcome.
			if (normalComponentCount >= 2) {
				break;
			}
		}
		
		// At least two movable components are needed. One movable component plus any number of
		// others leaves the action disabled.
		setEnabled(normalComponentCount >= 2);
	}
}
