/*
 * Select All gathers every component of the current node on the active page layout panel into a
 * SelectComponentsEdit. It applies the edit by calling redo, posts it to the panel's undo
 * dispatcher so it can be undone, then repaints and returns focus to the panel.
 */
package com.obnedor.clink.actions.edit;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.SelectComponentsEdit;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

/** The Action used for the
 * Select-all command of the Clink interface.
 * Singletonized to ensure only 1 of these at any time.
 *
 */
public class SelectAllAction extends OVAction {
	private static final long serialVersionUID = 5354131482160727944L;
	private static SelectAllAction instance = new SelectAllAction();

	public static SelectAllAction getInstance() {
		return instance;
	}

	private SelectAllAction() {
		super("Select All", new ImageIcon(ImageCan.selectAllImage));
		setAccelerator(KeyEvent.VK_A);
	}

	public void actionPerformed(ActionEvent e) {		
		Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
		Iterator<OvComponent> iter = node.getComponentIterator();
		List<OvComponent> selCompList = new ArrayList<OvComponent>();
		while (iter.hasNext()){
			selCompList.add(iter.next());
		}		
		// The -99 values are passed as they stand. redo is called here to apply the selection
		// before the edit is posted, and if redo throws, the edit is still posted.
		final SelectComponentsEdit sce = new SelectComponentsEdit(selCompList, -99, -99, true);
		try {
			sce.redo();
		}catch(Exception exc) {
			// No-op;
		}	
		PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher().postEdit(sce);
		PageLayoutPanel.getActivePageLayoutPanel().repaint();		
		PageLayoutPanel.getActivePageLayoutPanel().requestFocus();  // May have disturbed focus
	}
}
