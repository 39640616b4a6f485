/*
 * Singleton action that exports the chosen parts of the project to an XML file. actionPerformed
 * asks ExportToolsDialog what to include and builds a nav:tools document. It opens with an options
 * element that records the three choices and the source filename. It then appends XML from
 * StyleManager, CompositeManager and UserCustomColors for each chosen part. doSave asks for a path
 * and writes the file on a new thread. It uses invokeAndWait to set up status-bar progress and the
 * busy state on the event thread, and invokeLater to report failure and reset them.
 * mustIncludeStylesIfExportingComposites is a separate static check.
 */
package com.obnedor.clink.actions.tools;

import com.obnedor.clink.AppState;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.confirm.ConfirmMediator;
import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.clink.gui.ExportToolsDialog;
import com.obnedor.clink.gui.color.UserCustomColors;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.composites.CompositeManager;
import com.obnedor.clink.screenbuilder.styles.DefaultStyle;
import com.obnedor.clink.screenbuilder.styles.GlobalStyle;
import com.obnedor.clink.screenbuilder.styles.NullStyle;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.styles.StyleManager;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.filesystem.FilesystemWriter;
import com.obnedor.util.XmlEntityEncoder;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 *	Command to export various pieces of a project.
 */
public class ExportToolsAction extends OVAction {
	
	
	/**
	 *	Only instance of this class.
	 */
	private static ExportToolsAction instance = new ExportToolsAction();
	
	
	/**
	 *	Return singleton instance of this class.
	 *	@return		The singleton instance of this class
	 */
	public static ExportToolsAction getInstance() { return instance; }
	
	
	/**
	 *	Init.
	 */
	private ExportToolsAction() {
		
		super("Export Colors, Styles, Composites...");
		setShortDescription("Export colors, styles, and/or composites");
		
	}
	
	
	
	/**
	 *	If user wants to export composites and fail to export styles, check if one of the
	 *	exported composites uses a custom style.  If so, then must include styles.
	 */
	public static boolean mustIncludeStylesIfExportingComposites() {
		
		// This stays false unless some component with a custom style is found. Once it is true,
		// each while loop stops at its next test.
		boolean retVal = false;
		
		// Check every composite.
		Iterator<Composite> compositesIter = CompositeManager.getInstance().compositeIterator();
		while ((!retVal) && compositesIter.hasNext()) {
			Composite composite = compositesIter.next();
			
			// Check every current component of current version.
			Iterator<OvComponent> componentIter = composite.getComponentIterator();
			while ((!retVal) && componentIter.hasNext()) {
				OvComponent component = componentIter.next();
				Style assnStyle = component.getAssignedStyle();
				// A style counts as custom only when it is non-null and is none of the global,
				// default or null style singletons, compared by identity.
				if ((assnStyle != null) && (assnStyle != GlobalStyle.getInstance())
					&& (assnStyle != DefaultStyle.getInstance()) && (assnStyle != NullStyle.getInstance()))
						retVal = true;
				
			}
			
			// Check every component of every version.
			List<LayoutVersion> versionList = composite.getVersionList();
			// This loop does not test retVal, so every version of the current composite is scanned
			// even after a match. The outer while then stops.
			for (LayoutVersion lv : versionList) {
				LayoutComponents lc = composite.getLayoutComponentsCloneForVersionId(lv.getId());
				Iterator<OvComponent> components = lc.getAllComponentIterator();
				while (components.hasNext()) {
					OvComponent component = components.next();
					Style assnStyle = component.getAssignedStyle();
					if ((assnStyle != null) && (assnStyle != GlobalStyle.getInstance())
						&& (assnStyle != DefaultStyle.getInstance()) && (assnStyle != NullStyle.getInstance()))
							retVal = true;

				}
			}
			
		}
		
		return retVal;
		
	}
	
	
	public void actionPerformed(ActionEvent e) {
		
		// Get what to export.
		ExportToolsDialog d = new ExportToolsDialog();
		d.setVisible(true);
		// Cancelling ends the action before any XML is built or any file dialog appears.
		if (d.isCancel()) return;
		boolean doComposites = d.exportComposites();
		boolean doStyles = d.exportStyles();
		boolean doColors = d.exportColors();
		
		// Build file contents.
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\"?>");
		sb.append("\n");
		// The root element declares the nav prefix that is used by the options element and by
		// whatever the managers append.
		sb.append("<nav:tools xmlns:nav=\"http://www.navmaker.example/nav\">");
		sb.append("<nav:options");
		// The choices are written as boolean text, e.g. composites="true" styles="false"
		// colors="true".
		sb.append(" composites=\"").append(doComposites).append("\"");
		sb.append(" styles=\"").append(doStyles).append("\"");
		sb.append(" colors=\"").append(doColors).append("\"");
		String filename = NavMaker.getDocument().getFilename();
		// The original filename is added only when the document has one, and it is entity-encoded
		// so that characters such as quotes or ampersands cannot break the attribute.
		if (filename != null) sb.append(" origfile=\"").append(XmlEntityEncoder.encodeEntities(filename)).append("\"");
		sb.append(">");
		sb.append("</nav:options>");
		sb.append("\n");
		// The chosen parts are appended in the order styles, composites, colors, each inside the
		// root element.
		if (doStyles) StyleManager.getInstance().appendXml(sb, 1, false);
		if (doComposites) CompositeManager.getInstance().appendXml(sb, 1);
		if (doColors) UserCustomColors.getInstance().appendXml(sb, 1);
		sb.append("</nav:tools>");
		
		// The finished string goes to doSave, which asks where to write it.
		doSave(sb.toString());
		
	}
	
	
	/**
	 *	Do save of the given contents.
	 *	@param		contents	Contents to save
	 */
	private void doSave(String contents) {
		
		// Get to save to file.
		File saveToFile = null;
		// A FileDialog is modal, so the call below returns only after the user picks a file or
		// cancels.
		FileDialog chooser = new FileDialog(NavMaker.getFrame(), "Save As", FileDialog.SAVE);
		chooser.setVisible(true);
		String dirName = chooser.getDirectory();
		String fileName = chooser.getFile();
		// A null file name means the dialog was cancelled, so nothing is written.
		if (fileName == null) return;
		// Without a directory no File is built, and the save below is skipped.
		if ((fileName != null) && (dirName != null)) { saveToFile = new File(dirName, fileName); }
		
		// Save project into file.
		if (saveToFile != null) {
			
			final File finalFile = saveToFile;
			// Writing happens on its own thread so that the event thread stays free to update the
			// progress bar.
			Runnable runnable = new Runnable() {
				
				public void run() {
					
					AppStatusBar statusBar = NavMaker.getFrame().getStatusBar();
					
					final Runnable incStatusRunnable = new Runnable() {
						public void run() { statusBar.incrementProgress(); }
					};
					
					try {
						
						// Set status.
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								// Progress runs from 0 to 2: one increment before the write and
								// one after it.
								statusBar.setUpProgress(0, 2, "Saving...");
								AppState.getInstance().setBusy();
							}
						});
						
						// Save to file.
						SwingUtilities.invokeAndWait(incStatusRunnable);
						// invokeAndWait is used for the setup and the first increment, so the
						// status bar shows both before this write starts.
						FilesystemWriter.writeToFile(finalFile, contents);
						SwingUtilities.invokeAndWait(incStatusRunnable);
						ConfirmMediator m = new ConfirmMediator();
						m.showStatement(ConfirmMediator.CONFIRM_KEY_SUCCESSFUL_SAVE, true);
						
					}
					catch (Exception e) {
						// The failure text is the fixed message plus the exception message when
						// there is one, e.g. "Unable to save tools file; Access is denied".
						StringBuilder sb = new StringBuilder();
						sb.append("Unable to save tools file");
						String emsg = e.getMessage();
						if (emsg != null) sb.append("; ").append(emsg);
						ExceptionManager.writeToLogFile(sb.toString(), e);
						final String failMsg = sb.toString();
						// The error dialog is queued onto the event thread instead of being shown
						// from this worker thread.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								JOptionPane.showMessageDialog(NavMaker.getFrame(), failMsg, "Export", JOptionPane.ERROR_MESSAGE);
							}
						});
					}
					finally {
						// Running in finally means the status bar and busy state are reset whether
						// the write succeeded or failed.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() { statusBar.cancelStatus(); AppState.getInstance().setUnbusy(); }
						});
					}
					
				}
				
			};
			
			// Start saving.
			new Thread(runnable).start();
			
		}
		
		
	}
	
	
}
