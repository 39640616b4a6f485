package com.obnedor.clink.actions.edit;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.widgets.RedoActionDisplayable;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/** The Action used for the
 * Redo command of the Clink interface. The text of this action
 * is set by the {@link #setRedo(String)} method. This
 * allows for the Redo menu item to say something like "Redo Add Edge"
 * when the Redo stack top is an edge-add action. */
public class RedoAction extends OVAction implements RedoActionDisplayable {
	private static final long serialVersionUID = -7530662531016719779L;
	private static final String NO_REDO = "Can't Redo";
	private static RedoAction instance = new RedoAction();

	public static RedoAction getInstance() {
		return instance;
	}

	private RedoAction() {
		super(NO_REDO, new ImageIcon(GuiStatics.isMacFullLnf?ImageCan.redoImageMac:ImageCan.redoImage));
		setAccelerator(KeyEvent.VK_Y);
		setShortDescription("Redo");
		this.setEnabled(false); // Initially
	}

	public void actionPerformed(ActionEvent e) {
		NavMaker.getModel().redoRequested(true);
	}


	@Override
	public void setRedo(String redoName) {
		if(redoName == null) {  // i.e. there's nothing to redo
			this.setText(NO_REDO);
			this.setEnabled(false);
		} else { // Set menu to whatever we got
			this.setText(redoName);
			this.setEnabled(true);
		}		
	}
}
