/*
 * Menu action that exports the current document to PDF. Each invocation builds a fresh PdfExporter
 * and lets its handleOutput carry out the export, while one shared instance is reached through
 * getInstance.
 */
package com.obnedor.clink.actions.file;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.output.PdfExporter;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class PdfExportAction extends OVAction {

	private static PdfExportAction instance = new PdfExportAction();
	
	/**
	 * Gets the singleton.
	 * <p>
	 * @return the single instance of this action
	 */
	public static PdfExportAction getInstance(){
		return instance;
	}
	
	private PdfExportAction(){
		super("Export as PDF", new ImageIcon(ImageCan.pdfImage));
		setShortDescription("Export the Current Document to PDF");		
	}
	
	public void actionPerformed(ActionEvent e){
		PdfExporter pdfExporter = new PdfExporter();
		pdfExporter.handleOutput();
	}
}
