/*
 * Exports the current document to a single file in one of three formats. An ExportFileDialog first
 * picks the format and its options, then an AWT save dialog picks the destination, and cancelling
 * either one ends the action without touching anything. After that the application is marked busy,
 * the exporter for the chosen option is built from the dialog's settings, doExport runs, and the
 * application is marked unbusy.
 */
package com.obnedor.clink.actions.file;

import com.obnedor.clink.AppState;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.fileexport.AbstractFileExporter;
import com.obnedor.clink.fileexport.SpreadsheetFileExporter;
import com.obnedor.clink.fileexport.TextFileExporter;
import com.obnedor.clink.fileexport.XmlSitemapFileExporter;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.output.ExportFileDialog;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.ImageIcon;

public class ExportFileAction extends OVAction {

	private static ExportFileAction instance = new ExportFileAction();
	
	public static ExportFileAction getInstance(){
		return instance;
	}
	
	private ExportFileAction(){
		super("Export as Text...", new ImageIcon(ImageCan.exportToWebImg));
		setShortDescription("Export the Current Document to a File");
		setShiftAccelerator(KeyEvent.VK_E);
	}
	
	public void actionPerformed(ActionEvent e){
		ExportFileDialog d = new ExportFileDialog();
		d.setVisible(true);
		boolean wasCancelled = d.wasCancelled();
		if (wasCancelled){
			return;
		}
		
		// Read only after the cancel check, so a cancelled dialog never reaches the format choice.
		int choice = d.getSelectedOption();
		
		Frame nmf = NavMaker.getFrame();
		File inputFile = null;
        FileDialog fd = new FileDialog(nmf, "Export", FileDialog.SAVE);
        fd.setVisible(true);    
        // The AWT save dialog reports the name and the folder separately, and each comes back null
        // when the user dismisses it, which ends the action here.
        String fileStr = fd.getFile();
        String parentStr = fd.getDirectory();
        if (fileStr != null && parentStr != null){
        	inputFile = new File(parentStr, fileStr);
        }else{
        	return;
        }
        
        // Busy is set only after both dialogs are confirmed, so a cancel in either one never
        // leaves the application marked busy.
        AppState.getInstance().setBusy();
        
        AbstractFileExporter exporter = null;
        //0 = plain text, 1 = XML sitemap, anything else = spreadsheet
        if (choice == ExportFileDialog.OPTION_TEXT){
			boolean winLb = d.useWindowsLineBreaks();
			exporter = new TextFileExporter(inputFile, winLb);
        }else if (choice == ExportFileDialog.OPTION_SITEMAP_XML){
			String url = d.getSitemapUrl();
			String freq = d.getSitemapFrequency(); 
			String priority = d.getSitemapPriority();
			exporter = new XmlSitemapFileExporter(inputFile, url, freq, priority);
        }else{
			boolean separateCols = d.useSeparateSpreadsheetCols();
			Object format = d.getSpreadsheetFormat();
			// Only the CSV format switches the delimiter to a comma; every other spreadsheet
			// format keeps the tab.
			String delim = "\t";  //tab is default
			if (format == ExportFileDialog.SPREADSHEET_FORMAT_CSV){
				delim = ",";
			}
			exporter = new SpreadsheetFileExporter(inputFile, separateCols, delim);
        }
		exporter.doExport();
		AppState.getInstance().setUnbusy();		
	}
}
