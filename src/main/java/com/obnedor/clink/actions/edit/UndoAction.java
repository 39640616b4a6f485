package com.obnedor.clink.actions.edit;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.UndoActionDisplayable;
import com.obnedor.clink.prefs.Prefs;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/** The Action used for the
 * Undo command of the Clink interface. The text of this action
 * is set by the {@link #setUndo(String)} method. This
 * allows for the Undo menu item to say something like "Undo Del edge"
 * when the undo stack top is an edge-delete action. */
public class UndoAction extends OVAction implements UndoActionDisplayable {
	private static final long serialVersionUID = 8206853582703378488L;
	private static final String NO_UNDO = "Can't Undo";
	private static UndoAction instance = new UndoAction();

	public static UndoAction getInstance() {
		return instance;
	}

	private UndoAction() {
		super(NO_UNDO, new ImageIcon(GuiStatics.isMacFullLnf? ImageCan.undoImageMac : ImageCan.undoImage));
		setAccelerator(KeyEvent.VK_Z);
		setShortDescription("Undo");
		this.setEnabled(false); // Initially
	}

	public void actionPerformed(ActionEvent e) {
		NavMaker.getModel().undoRequested(true);
	}

	@Override
	public void setUndo(String undoName) {
		if(undoName == null) {  // i.e. there's no Undo stack
			this.setText(NO_UNDO);
			this.setEnabled(false);
		} else { // Set menu to whatever we got
			this.setText(undoName);
			this.setEnabled(true);
		}
		// Re-layout when the main toolbar is shown, since the new wording
		// may change its size.
		if (Prefs.getInstance().showMainToolBar()) {
			NavMaker.getAppMenuBar().revalidate();	
		}
	}
}
