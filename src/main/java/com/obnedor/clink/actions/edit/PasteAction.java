package com.obnedor.clink.actions.edit;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/** The Action used for the
 * Paste command of the Clink interface.
 * Singletonized to ensure only 1 of these at any time.
 *
 */
public class PasteAction extends OVAction {
	private static final long serialVersionUID = -1524287955923322735L;
	private static PasteAction instance = new PasteAction();

	public static PasteAction getInstance() {
		return instance;
	}

	private PasteAction() {
		super("Paste", new ImageIcon(GuiStatics.isMacFullLnf?ImageCan.pasteImageMac:ImageCan.pasteImage));
		setAccelerator(KeyEvent.VK_V);
		setShortDescription("Paste");
	}

	public void actionPerformed(ActionEvent e) {
		NavMaker.paste();
	}

}
