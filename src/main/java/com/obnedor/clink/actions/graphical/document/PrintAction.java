/*
 * Singleton menu action that prints the current document by creating a NavPrinter and calling its
 * handleOutput. It is bound to accelerator key 'P' and shows a print icon chosen for the platform
 * look and feel.
 */
package com.obnedor.clink.actions.graphical.document;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.output.NavPrinter;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * Prints a document
 */
public class PrintAction extends OVAction {

private static PrintAction instance = new PrintAction();

	
	public static PrintAction getInstance() {
		return instance;
	}

	private PrintAction() {
		// The Mac print image is used only when GuiStatics.isMacFullLnf is true; otherwise the
		// generic print image is shown.
		super("Print", new ImageIcon(GuiStatics.isMacFullLnf ? ImageCan.printImageMac : ImageCan.printImage));
		
		setAccelerator('P');
		setShortDescription("Print the Current Document");
	}
	
	/** Performed when the "Print" menu item is selected. Prints the
	 * current navigator document */
	public void actionPerformed (ActionEvent e)
	{
		// A new printer object is built on every invocation, so no print state is carried over
		// between runs.
		NavPrinter np = new NavPrinter();
		np.handleOutput();
	}
	
}
