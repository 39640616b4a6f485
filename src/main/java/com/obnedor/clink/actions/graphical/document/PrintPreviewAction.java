/*
 * Singleton menu action that opens a print preview by constructing a PrintPreviewFrame and calling
 * execute on it. Each selection creates a new frame.
 */
package com.obnedor.clink.actions.graphical.document;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.output.PrintPreviewFrame;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class PrintPreviewAction extends OVAction {
	private static PrintPreviewAction instance = new PrintPreviewAction();

	public static PrintPreviewAction getInstance() {
		return instance;
	}
	
	private PrintPreviewAction() {
		// Uses the same platform-dependent icon choice as PrintAction, so both menu entries show
		// the Mac image only under the full Mac look and feel.
		super("Print Preview", new ImageIcon(GuiStatics.isMacFullLnf ? ImageCan.printImageMac : ImageCan.printImage));
		
		setShortDescription("Preview the Printing of the Current Document");
	}

	
	 /** Performed when the "Print Preview" menu item is selected. Launches
	  * the PrintPreviewFrame */
	public void actionPerformed (ActionEvent e) {
		new PrintPreviewFrame().execute();
		
	}

	
}
