/*
 * Exports the current document as a website structure into a folder. exportType shows an
 * ExportStructureDialog and packs its choices into an ExportInfo, or returns null on cancel. The
 * action then asks for a target directory and remembers it in lastDirectory as the starting point
 * for the next export. The exporter writes into an "oversite" subfolder of that directory,
 * producing HTML or imagemap output with the chosen encoding, tooltip and navigation-bar settings,
 * all between setBusy and setUnbusy.
 */
package com.obnedor.clink.actions.file;

import com.obnedor.clink.AppState;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.DirectoryChooser;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.output.ExportStructureDialog;
import com.obnedor.clink.sitestructure.AbstractStructureExporter;
import com.obnedor.clink.sitestructure.ExportStructureOptions;
import com.obnedor.clink.sitestructure.HtmlStructureExporter;
import com.obnedor.clink.sitestructure.ImagemapStructureExporter;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * Exports the site structure to a folder.
 * <p>
 */
public class ExportStructureAction extends OVAction {

	/**
	 * Folder chosen most recently; it is null until the first successful pick and lives on the
	 * singleton, so later exports start from it.
	 */
	private File lastDirectory = null;
	
	private static ExportStructureAction instance = new ExportStructureAction();
	
	/**
	 * Gets the singleton.
	 * <p>
	 * @return the single instance of this action
	 */
	public static ExportStructureAction getInstance(){
		return instance;
	}
	
	private ExportStructureAction(){
		super("Export as Website...", new ImageIcon(ImageCan.exportToWebImg));
		setShortDescription("Export the Current Document to a Website Structure");
		setAccelerator(KeyEvent.VK_E);
	}
	
	public void actionPerformed(ActionEvent e){
		
		ExportInfo exportInfo = exportType();
		
		if (exportInfo == null){
			//cancelled out of dialog
			return;
		}
		
		int choice = exportInfo.exportOption;
		// A negative option is handled like a cancel and ends the action.
		if (choice < 0){
			return;
		}
		
		String encoding = exportInfo.encoding;
		
		Frame nmf = NavMaker.getFrame();
		File inputFile = DirectoryChooser.chooseDirectory(lastDirectory, "Export Site Structure to Folder", nmf);
		
		// A cancelled chooser and a path that is not a directory both end the action before busy
		// is set, and neither one updates lastDirectory.
		if (inputFile == null || !inputFile.isDirectory()){
			return;
		}
		
		lastDirectory = inputFile;
		
		// The export goes into a subfolder of the choice, so picking a folder named site gives
		// site/oversite as the target.
		inputFile = new File(inputFile, "oversite");  //DEFAULT
        
        AppState.getInstance().setBusy();
        
        ExportStructureOptions esPrefs = new ExportStructureOptions();
        // NO_ENCODING_SPECIFIED leaves the encoding unset.
        if (!encoding.equals(ExportStructureDialog.NO_ENCODING_SPECIFIED)){
        	esPrefs.setEncoding(encoding);
        }
        
        esPrefs.setAddToolTips(exportInfo.addToolTips); 
        
       	esPrefs.setAutoGenerateNavBar(exportInfo.autoGenerateNav);
        
        AbstractStructureExporter exporter = null;
        //0 = HTML, anything else = imagemap
		if (choice == ExportStructureDialog.OPTION_HTML){
			exporter = new HtmlStructureExporter(inputFile, esPrefs);
		}else{
			exporter = new ImagemapStructureExporter(inputFile, esPrefs);
		}
		exporter.doExport();
		AppState.getInstance().setUnbusy();
	}
	
	
	
	/**
	 * Returns null when the dialog is cancelled; otherwise it reads all four settings from the
	 * dialog after it has closed.
	 */
	private ExportInfo exportType(){
		
		ExportStructureDialog d = new ExportStructureDialog();
		d.setVisible(true);
		boolean wasCancelled = d.wasCancelled();
		if (wasCancelled){
			return null;
		}
		
		int exportOption = d.getSelectedOption();
		boolean toolTips = d.addToolTips();
		String enc = d.getEncoding();
		boolean autoNav = d.autoGenerateNavBar();
		
		return new ExportInfo(exportOption, enc, toolTips, autoNav);
	}
	
	/**
	 * Plain holder that carries the dialog's choices from exportType to actionPerformed.
	 */
	private static class ExportInfo{
		int exportOption;
		String encoding;
		boolean addToolTips;
		boolean autoGenerateNav;
		
		public ExportInfo(int expOpt, String enc, boolean toolTips, boolean autoNav){
			exportOption = expOpt;
			encoding = enc;
			addToolTips = toolTips;
			autoGenerateNav = autoNav;
		}
	}
	
}
