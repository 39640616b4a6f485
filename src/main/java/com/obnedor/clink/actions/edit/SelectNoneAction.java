/*
 * Select None applies a SelectComponentsEdit built from an empty component list, then posts it to
 * the active panel's undo dispatcher and repaints the panel.
 */
package com.obnedor.clink.actions.edit;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.edits.pagelayout.SelectComponentsEdit;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/** The Action used for the
 * Select-none command of the Clink interface.
 * Singletonized to ensure only 1 of these at any time.
 *
 */
public class SelectNoneAction extends OVAction {
	private static final long serialVersionUID = -6556235801132375486L;
	private static SelectNoneAction instance = new SelectNoneAction();

	public static SelectNoneAction getInstance() {
		return instance;
	}

	private SelectNoneAction() {
		super("Select None", new ImageIcon(ImageCan.selectNoneImage));
		setAccelerator(KeyEvent.VK_D);
	}

	public void actionPerformed(ActionEvent e) {		
		List<OvComponent> selCompList = new ArrayList<OvComponent>();
		
		// Uses the same arguments as Select All except for the empty list; unlike Select All, this
		// action does not request focus afterwards.
		final SelectComponentsEdit sce = new SelectComponentsEdit(selCompList, -99, -99, true);
		try {
			sce.redo();
		}catch(Exception exc) {
			// No-op;
		}	
		PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher().postEdit(sce);
		PageLayoutPanel.getActivePageLayoutPanel().repaint();		
	}
	
}
