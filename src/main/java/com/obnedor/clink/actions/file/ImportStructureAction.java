package com.obnedor.clink.actions.file;

import com.obnedor.clink.AppState;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.DirectoryChooser;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.sitestructure.ImportStructureDialog;
import com.obnedor.clink.sitestructure.ImportStructureOptions;
import com.obnedor.clink.sitestructure.StructureImporter;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * Handles the import operation. Gets user's preferences with the preferences dialog and
 * then delegates to StructureImporter to do the heavy lifting.
 * <p>
 */
public class ImportStructureAction extends OVAction {

	/**
	 * Starting folder for the next chooser; null until the first valid choice.
	 */
	private File lastDirectory = null;
	
	private static ImportStructureAction instance = new ImportStructureAction();
	
	/**
	 * Gets the singleton.
	 * <p>
	 * @return the single instance of this action
	 */
	public static ImportStructureAction getInstance(){
		return instance;
	}
	
	private ImportStructureAction(){
		super("Import Structure...", new ImageIcon(ImageCan.importFromWebImage));
		setAccelerator(KeyEvent.VK_I);
		setShortDescription("Import a Website Structure");
	}
	
	public void actionPerformed(ActionEvent e){
		
		Frame nmf = NavMaker.getFrame();
		
		// The rest of the action is a Runnable so that allowUserChanges can resume it after a save.
		Runnable r = new Runnable() {
			public void run() {
				File inputFile = DirectoryChooser.chooseDirectory(lastDirectory, "Import Site Structure", nmf);
		
				if (inputFile == null || !inputFile.isDirectory()){
					return;
				}	
		
				// Remembered as soon as a valid directory is chosen, even if the options dialog is then
				// cancelled.
				lastDirectory = inputFile;
		
				ImportStructureOptions isPrefs = new ImportStructureOptions();
				ImportStructureDialog d = new ImportStructureDialog(nmf, isPrefs);
				d.setVisible(true);	
				// Cancellation is read from the options object the dialog fills in, not from the dialog
				// itself.
				if (isPrefs.wasCancelled){
					return;
				}
		
			    AppState.getInstance().setBusy();
			
				//do this last so that cancelling doesn't reset document
				NavMaker.resetDocument();
		
				StructureImporter si = new StructureImporter(inputFile, isPrefs);
				si.executeImport();
			
				AppState.getInstance().setUnbusy();
			}
		};

		// Checked before any dialog, so a refused change ends the action with the document
		// untouched.
		if (!NavMaker.allowUserChanges(r)){
			return;
		}
		r.run();
	}
}
