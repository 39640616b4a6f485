package com.obnedor.clink.actions.edit;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/** The Action used for the
 * Cut command of the Clink interface.
 * Singletonized to ensure only 1 of these at any time.
 *
 */
public class CutAction extends OVAction {
	private static final long serialVersionUID = -3499033972846941225L;
	private static CutAction instance = new CutAction();

	public static CutAction getInstance() {
		return instance;
	}

	private CutAction() {
		super("Cut", new ImageIcon(GuiStatics.isMacFullLnf?ImageCan.cutImageMac:ImageCan.cutImage));
		setAccelerator(KeyEvent.VK_X);
		setShortDescription("Cut");
		this.setEnabled(false); // Initially
	}

	public void actionPerformed(ActionEvent e) {
		NavMaker.cut();
	}

}
