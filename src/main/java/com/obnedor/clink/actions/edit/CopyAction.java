package com.obnedor.clink.actions.edit;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/** The Action used for the
 * Copy command of the Clink interface.
 * Singletonized to ensure only 1 of these at any time.
 *
 */
public class CopyAction extends OVAction {
	private static final long serialVersionUID = 5912502718067262801L;
	private static CopyAction instance = new CopyAction();

	public static CopyAction getInstance() {
		return instance;
	}

	private CopyAction() {
		super("Copy", new ImageIcon(GuiStatics.isMacFullLnf?ImageCan.copyImageMac:ImageCan.copyImage));
		setAccelerator(KeyEvent.VK_C);
		setShortDescription("Copy");
		this.setEnabled(false); // Initially
	}


	public void actionPerformed(ActionEvent e) {
		NavMaker.copy();
	}
}
