/*
 * Exports the component inventory to a file the user chooses. An ExportInventoryDialog supplies
 * the format and an InventoryExportParams object, and an AWT save dialog supplies the destination;
 * cancelling either one ends the action. Between setBusy and setUnbusy, the format selects the
 * CSV, tab-delimited or HTML exporter, each built from the same file and params, and doExport
 * writes the output.
 */
package com.obnedor.clink.actions.file;

import com.obnedor.clink.AppState;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.output.ExportInventoryDialog;
import com.obnedor.clink.inventoryexport.AbstractInventoryExporter;
import com.obnedor.clink.inventoryexport.CsvInventoryExporter;
import com.obnedor.clink.inventoryexport.HtmlInventoryExporter;
import com.obnedor.clink.inventoryexport.InventoryExportParams;
import com.obnedor.clink.inventoryexport.TabDelimInventoryExporter;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * Exports the contents of a component inventory.
 * Formats are CSV, tab delimited and HTML.
 * <p>
 */
public class ExportInventoryAction extends OVAction {

	private static ExportInventoryAction instance = new ExportInventoryAction();
	
	/**
	 * Gets the singleton instance of this class.
	 * <p>
	 * @return the instance of this singleton
	 */
	public static ExportInventoryAction getInstance(){
		return instance;
	}
	
	private ExportInventoryAction(){
		super("Export Inventory...", new ImageIcon(ImageCan.exportToInventoryImg));
		setShortDescription("Export the Inventory of Components");
	}
	
	public void actionPerformed(ActionEvent e){
		ExportInventoryDialog d = new ExportInventoryDialog();
		d.setVisible(true);
		boolean wasCancelled = d.wasCancelled();
		// The format is read before the cancel check, but it is used only once both dialogs are
		// confirmed.
		String choice = d.getSelectedFormat();
		if (wasCancelled){
			return;
		}
		
		Frame nmf = NavMaker.getFrame();
		File inputFile = null;
        FileDialog fd = new FileDialog(nmf, "Export", FileDialog.SAVE);
        fd.setVisible(true);    
        String fileStr = fd.getFile();
        String parentStr = fd.getDirectory();
        // A null name or a null folder means the save dialog was dismissed without a choice.
        if (fileStr != null && parentStr != null){
        	inputFile = new File(parentStr, fileStr);
        }else{
        	return;
        }
        
        AppState.getInstance().setBusy();
        
        AbstractInventoryExporter exporter = null;
        InventoryExportParams params = d.getParams();
        // Matching uses reference equality with the dialog's constants, so any value not identical
        // to the CSV or tab constant falls through to HTML.
        if (choice == ExportInventoryDialog.INVENTORY_FORMAT_CSV){
    		exporter = new CsvInventoryExporter(inputFile, params);
        }else if (choice == ExportInventoryDialog.INVENTORY_FORMAT_TAB){
        	exporter = new TabDelimInventoryExporter(inputFile, params);
        }else{
        	//HTML is default
        	exporter = new HtmlInventoryExporter(inputFile, params);
        }

		exporter.doExport();
		AppState.getInstance().setUnbusy();
		
	}
}
