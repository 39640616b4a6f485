/*
 * Singleton action that imports colors, styles and composites from a file chosen in a load
 * FileDialog. The work runs on a new thread. Files ending in .ovst are opened as zip archives
 * through NavMaker.openZip, and any other file is read as text. The resulting string goes to
 * ToolsImportLoader.loadContents. Status-bar progress and the busy state are set through
 * invokeAndWait. Errors are logged and shown through ExceptionManager, and the status is reset in
 * finally.
 */
package com.obnedor.clink.actions.tools;

import com.obnedor.clink.AppState;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.ToolsImportLoader;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.filesystem.FilesystemReader;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

import javax.swing.SwingUtilities;

/**
 *	Command to import various pieces of a project.
 */
public class ImportToolsAction extends OVAction {
	
	
	/**
	 *	Only instance of this class.
	 */
	private static ImportToolsAction instance = new ImportToolsAction();
	
	
	/**
	 *	Return singleton instance of this class.
	 *	@return		The singleton instance of this class
	 */
	public static ImportToolsAction getInstance() { return instance; }
	
	
	/**
	 *	Init.
	 */
	private ImportToolsAction() {
		
		super("Import Colors, Styles, Composites...");
		setShortDescription("Import colors, styles, and/or composites");
		
	}
	
	
	public void actionPerformed(ActionEvent e) {
		
        // Get initial file name.
		File saveToFile = null;
		FileDialog chooser = new FileDialog(NavMaker.getFrame(), "Import from OverSite Project or Export File", FileDialog.LOAD);
		chooser.setVisible(true);
		String dirName = chooser.getDirectory();
		String fileName = chooser.getFile();
		// A null file name means the dialog was cancelled, so no thread is started.
		if (fileName == null) return;
		if (dirName != null) { saveToFile = new File(dirName, fileName); }
		final File finalFile = saveToFile;
		
        // Reading and loading run off the event thread. Every status-bar change is marshalled back
        // onto it.
        Runnable runnable = new Runnable() {
            
        	public void run() {
        		
        		// The extension test ignores case, so "X.OVST" is also treated as a zip archive.
        		boolean isZipFormat = finalFile.getName().toLowerCase().endsWith(".ovst");
        		AppStatusBar statusBar = NavMaker.getFrame().getStatusBar();
        		final Runnable incStatusRunnable = new Runnable() {
        			public void run() { statusBar.incrementProgress(); }
        		};
        		
        		try {
        			
        			// Set progress.
        			ZipFile zipFile = null;
        			// For an archive the total grows by 2 plus one step per entry. For example, a
        			// 5-entry archive gives extraZipIncs 7 and a progress maximum of 2 + 7 = 9.
        			int extraZipIncs = 2;
        			if (isZipFormat) {
        				zipFile = new ZipFile(finalFile, ZipFile.OPEN_READ);
        				extraZipIncs += zipFile.size();
        			}
        			final int extraZipIncsFinal = extraZipIncs;
        			SwingUtilities.invokeAndWait(new Runnable() {
        				public void run() {
        					// For a plain file the maximum is 2: one increment before reading and
        					// one after loading.
        					statusBar.setUpProgress(0, (2 + (isZipFormat ? extraZipIncsFinal : 0)), "Reading...");
        					AppState.getInstance().setBusy();
        				}
        			});
        			
        			// Get data.
        			SwingUtilities.invokeAndWait(incStatusRunnable);
        			String data = null;
        			if (isZipFormat) {
        				// An IOException is printed and then rethrown, so the outer handler still
        				// logs it and reports it to the user.
        				try {
        					SwingUtilities.invokeAndWait(incStatusRunnable);
        					// openZip receives the increment runnable so that it can advance the
        					// progress bar while it reads entries.
        					data = NavMaker.openZip(zipFile, incStatusRunnable);
        					SwingUtilities.invokeAndWait(incStatusRunnable);
        				}
        				catch (IOException ex) { ex.printStackTrace(); throw ex; }
        			}
        			else {
        				data = FilesystemReader.readFromFile(finalFile);
        			}
        			
                	// Do import.
        			ToolsImportLoader loader = new ToolsImportLoader();
        			// loadContents applies the imported data. The final increment happens only if
        			// it returns normally.
        			loader.loadContents(data);
        			SwingUtilities.invokeAndWait(incStatusRunnable);
        			
        		}
        		catch (Exception e) {
        			StringBuilder sb = new StringBuilder();
        			// The log text names the file's absolute path and adds the exception message
        			// when there is one.
        			sb.append("Unable to read tools file: ").append(finalFile.getAbsolutePath());
        			String emsg = e.getMessage();
        			if (emsg != null) sb.append("; ").append(emsg);
        			ExceptionManager.writeToLogFile(sb.toString(), e);
        			// The user sees a fixed apology, while the detailed text goes only to the log.
        			ExceptionManager.showException("Sorry, OverSite was unable to read that file properly.", e);
        		}
        		finally {
        			// Running in finally resets the status bar and busy state on the event thread
        			// after both success and failure.
        			SwingUtilities.invokeLater(new Runnable() {
        				public void run() { statusBar.cancelStatus(); AppState.getInstance().setUnbusy(); }
        			});
        		}
        		
        	}
        	
        };
        
        // Start opening.
        new Thread(runnable).start();
		
	}
	
	
}
