/*
 * Static hub of a Swing editor application. It starts the program, keeps the one current
 * NavDocument, and replaces it on new, open and reset while telling close and reset listeners.
 * Unsaved changes are found by comparing the document's current XML with a snapshot taken after a
 * reset, after a load, or through setLastSavedDoc. Files are opened on a background thread from a
 * zip archive (one content entry plus images) or a plain XML file, parsed with SAX, with progress
 * and error dialogs sent to the event thread. It also sends edit commands to the focused component
 * and handles saving, title and modified markers, and a timed registration reminder; menuBar,
 * appFrame and editPanel must be set before resetDocument or openFile can do their full work.
 */
package com.obnedor.clink;

import com.obnedor.clink.actions.edit.CopyAction;
import com.obnedor.clink.actions.edit.CutAction;
import com.obnedor.clink.actions.edit.PasteAction;
import com.obnedor.clink.actions.edit.RedoAction;
import com.obnedor.clink.actions.edit.UndoAction;
import com.obnedor.clink.actions.help.RegisterAction;
import com.obnedor.clink.actions.help.UpgradeAction;
import com.obnedor.clink.artifacts.Images;
import com.obnedor.clink.clipart.ClipartLibrary;
import com.obnedor.clink.document.DocumentCloseListener;
import com.obnedor.clink.document.DocumentResetListener;
import com.obnedor.clink.document.DocumentSaver;
import com.obnedor.clink.document.NavDocument;
import com.obnedor.clink.document.NavModel;
import com.obnedor.clink.files.RecentFile;
import com.obnedor.clink.files.RecentFileManager;
import com.obnedor.clink.gui.AppFrame;
import com.obnedor.clink.gui.AppMenuBar;
import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.clink.gui.FrameTracker;
import com.obnedor.clink.gui.MonospacedTextViewerFrame;
import com.obnedor.clink.gui.NagDialog;
import com.obnedor.clink.gui.NavMakerAboutScreen;
import com.obnedor.clink.gui.ViewTabs;
import com.obnedor.clink.gui.editor.EditorPanel;
import com.obnedor.clink.gui.graphical.GraphicalContainer;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatFactory;
import com.obnedor.clink.gui.notes.NotesContainer;
import com.obnedor.clink.gui.osspecific.AppFrameMac;
import com.obnedor.clink.gui.osspecific.MacStuffHandler;
import com.obnedor.clink.gui.pagelayout.PageLayoutContainer;
import com.obnedor.clink.gui.pagelayout.PageLayoutContextualMenu;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.gui.widgets.CutPasteTextField;
import com.obnedor.clink.gui.widgets.nodes.NodeWidgetPanel;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.prefs.document.DocumentPrefs;
import com.obnedor.clink.prefs.reginfo.RegInfoManagerFactory;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionListener;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.paints.button.ComponentButtonPainterManager;
import com.obnedor.clink.screenbuilder.widgets.paints.textfield.ComponentTextfieldPainterManager;
import com.obnedor.clink.tips.TipManager;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.filesystem.FilesystemReader;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Cannot be instantiated; all state is static and shared by the whole process.
 */
public class NavMaker {

	/**
	 * Format codes stored with NavDocument.setType; handleReadData sets TYPE_XML, and save treats
	 * TYPE_NONE as TYPE_XML.
	 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_XML = 1;
	public static final int TYPE_TEXT = 2;

	/**
	 * Name of the zip entry that holds the document XML; openZip returns only this entry's text.
	 */
	public static final String ZIP_CONTENT_ENTRY = "content.xml";
	
	public static final String LINE_BREAK="\n";
	public static final String FIELD_BREAK="~~~";
	public static final String EMPTY_FIELD=" ";
	public static final String FILE_EXT="ovst";
	
	public static final String appName = "OverSite";
	public static final String appTitle = "OverSite: ";
	private static String title = appName;
	private static final String appVersion = "4.0.3";

	/**
	 * The single current document. Each resetDocument replaces it, so a reference kept by a caller
	 * points at the discarded document after a reset.
	 */
	private static NavDocument document;
	
	/**
	 * Told documentClosing before and documentClosed after each document replacement in
	 * resetDocument.
	 */
	private static List<DocumentCloseListener> documentCloseListeners = new ArrayList<DocumentCloseListener>();
	private static List<DocumentResetListener> documentResetListeners = new ArrayList<DocumentResetListener>();

	/**
	 * XML of the document as last saved or loaded; documentHasChanges compares the live XML
	 * against it.
	 */
	private static String lastSavedDoc = "";

    private static AppMenuBar menuBar;
	private static AppFrame appFrame;
	private static EditorPanel editPanel;

	private NavMaker() {
	}
	
	public static void main(String argv[]) {

		// Mac-specific system properties, including the name in the Mac menubar
		System.setProperty("apple.laf.useScreenMenuBar","true");
		System.setProperty("com.apple.macos.useScreenMenuBar","true");
		System.setProperty("apple.awt.brushMetalLook","true");
		System.setProperty("apple.awt.showGrowBox","true");
		System.setProperty("com.apple.mrj.application.apple.menu.about.name",appName);

		// Outside macOS the Windows look and feel is requested, before any component is built; any
		// failure, such as the class not being present, is ignored and the default look stays.
		if(!StaticProperties.isMac) {
		  try {
	      UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		  }
		  catch (Exception e) {	}
		}

  	    // A first argument naming an existing file is only queued here, because openFile needs the
  	    // frame; checkQueuedFile opens it once the frame is visible.
  	    if(argv!=null && argv.length>0) {
  	    	String path = argv[0];
  	    	try {
  	    		File f = new File(path);
  	    		if(f.exists())
  	    			queuedFile = f;
  	    	}
  	    	catch(Exception ignore) {
  	    	}
  	    }
		
		// Brackets all startup work; the flag is cleared at the end of main, after the frame is
		// shown and any modal reminder has been closed.
		Prefs.getInstance().setIsUpdating(true);

		Prefs.getInstance().readPrefs();
		boolean hasSavedPrefs = Prefs.getInstance().hasSavedPrefs();
		// The launch count is read, raised by one and stored again, so the first launch with no
		// saved count records 1 if the getter returns 0.
		int numLaunches = Prefs.getInstance().getNumLaunches();
		numLaunches++;
		Prefs.getInstance().setNumLaunches(numLaunches);

        final NavMakerAboutScreen aboutScreen = new NavMakerAboutScreen(FrameTracker.getInstance());
        aboutScreen.setVisible(true);

        // The menu bar must exist before resetDocument, which adds it as a document prefs listener
        // for each new document.
        menuBar = new AppMenuBar();

        menuBar.enableMapFormatMenuItemForGraphicalManager(
			GraphicalFormatFactory.getDefaultGraphicalFormatManagerInstance());

	    PageLayoutContextualMenu.getInstance();
			
		String jarFile = "clink.jar";
		
		if(StaticProperties.isMac) {
			MacStuffHandler.init();
			try {
				jarFile = "OverSite.app/Contents/Resources/Java/"+jarFile;
		  		File f = new File(jarFile);
		  		if(!f.exists())
		  			jarFile = "clink.jar";
			}
			catch(Exception ignore) {
				jarFile = "clink.jar";
			}
		}

		try {
			SoundStudio.init();
		}
		catch(Exception ignore) {
			ExceptionManager.writeToLogFile("Audio will not be enabled");
		}
		
		// Preload the clip art library
		ClipartLibrary.getInstance();
		
		// Cut and Copy stay enabled only while the page layout selection holds at least one
		// component; a null or empty list disables both.
		PageLayoutSelectionModelBase.addPageLayoutSelectionListener(
		   new PageLayoutSelectionListener() {
			  public void selectionChanged(List<OvComponent> selectionList) {
				  NavMaker.setCutCopyEnabled(selectionList!=null && selectionList.size()>0);
			  }
		   });
			  
		if(StaticProperties.isMac) {
			appFrame = new AppFrameMac();
		}
		else
			appFrame = new AppFrame();
			
	    // editPanel must be set before resetDocument, which registers it as the node model
	    // listener and calls nodeModelChanged on it.
	    editPanel = appFrame.getEditorPanel();
	
	    // The first document is created before the frame loads its views.
	    resetDocument();	
		appFrame.load();

		appFrame.setJMenuBar(menuBar);
		appFrame.addFullViewListener(menuBar);

		if(aboutScreen!=null) {
			try {
				aboutScreen.closeMe();
			}
			catch(Exception ignore) {}
		}
		appFrame.setVisible(true);

		// Runs after appFrame is assigned; openFile queues instead of opening while appFrame is
		// null.
		checkQueuedFile();
		
		// Unregistered copies always start the update check; registered ones start it only when
		// automatic server checks are on. It runs on its own thread, so startup does not wait for
		// it.
		if(!RegInfoManagerFactory.getCurrRegInfoManager().isRegistered() || Prefs.getInstance().doAutoServerCheck()) {
			Thread t = new Thread(new UpdateChecker());
			t.start();
		}
		
		// mustHappen is true, so the reminder skips its counter, chance and node-count checks; it
		// is modal, so main blocks here until it is closed.
		if(hasSavedPrefs)
			NavMaker.nagUser(NavMaker.getFrame(),true,true,true);
		
		Prefs.getInstance().setIsUpdating(false);
   	}
   	
   	public static AppMenuBar getAppMenuBar() {
   		return menuBar;
   	}

   	public static String getVersionMessage() {
		return null;
   	}

	public static void resetDocument() {
		resetDocument(true);
	}

	/**
	 * Order matters: listeners hear documentClosing while the old document still exists, the old
	 * model is cleared and loses its listeners, the new document gets the editor, menu bar and
	 * painter listeners, and only then are documentClosed and documentReset sent. Graphical
	 * formats and the component id counter are reset afterwards, so every new document starts ids
	 * from the same point.
	 */
	public static void resetDocument(boolean doHashRecalc) {
		notifyDocumentCloseListenersOfClosing();
		if (document!=null) {
			document.clearModel();
			document.removeAllListeners();
		}
		document = new NavDocument();
		document.getNavModel().addNodeModelListener(editPanel);
		document.getDocumentPrefs().addDocumentPrefsChangeListener(menuBar);
		
		document.getDocumentPrefs().addDocumentPrefsChangeListener(
			ComponentButtonPainterManager.documentPrefsChangeListener);
			
		document.getDocumentPrefs().addDocumentPrefsChangeListener(
			ComponentTextfieldPainterManager.documentPrefsChangeListener);

		editPanel.nodeModelChanged();
		notifyDocumentCloseListenersOfClosed();
		notifyDocumentResetListeners();

		GraphicalFormatFactory.resetEverything();
		OvComponent.resetIdCounter();
		// With false, the snapshot keeps its earlier value, so documentHasChanges compares the
		// fresh document against the previous one's saved XML.
		if(doHashRecalc)
			recalcSavedDocHash();
		document.setSelectedNode(document.getNavModel().getVirtualRootNode());

		TipManager.getInstance().showNextTip(TipManager.CATEGORY_GENERAL);
	}
	
	public static void recalcSavedDocHash() {
		// Remember the current document's XML as its saved state
		String output = getDocument().toXml();
		lastSavedDoc = output;
   	}
	
	public static void addDocumentResetListener(DocumentResetListener l) {
		documentResetListeners.add(l);
	}
	
	public static void removeResetCloseListener(DocumentResetListener l) {
		documentResetListeners.remove(l);
	}
	
	public static void notifyDocumentResetListeners() {
		for(DocumentResetListener l:documentResetListeners)
			l.documentReset();
	}
	
	public static void addDocumentCloseListener(DocumentCloseListener l) {
		documentCloseListeners.add(l);
	}

	public static void removeDocumentCloseListener(DocumentCloseListener l) {
		documentCloseListeners.remove(l);
	}
	
	public static void notifyDocumentCloseListenersOfClosing() {
		// Iterates over a copy, so a listener may add or remove listeners during the callback
		// without disturbing this loop.
		Iterator<DocumentCloseListener> iter = (new ArrayList<DocumentCloseListener>(documentCloseListeners)).iterator();
		while (iter.hasNext()) {
			DocumentCloseListener l = iter.next();
			l.documentClosing();
		}
	}

	public static void notifyDocumentCloseListenersOfClosed() {
		Iterator<DocumentCloseListener> iter = (new ArrayList<DocumentCloseListener>(documentCloseListeners)).iterator();
		while (iter.hasNext()) {
			DocumentCloseListener l = iter.next();
			l.documentClosed();
		}
	}
	
	public static void setUndo(String undoName) {
		UndoAction.getInstance().setUndo(undoName); 
	}

	public static void setRedo(String redoName) { 
		RedoAction.getInstance().setRedo(redoName);
	}

	public static AppFrame getFrame() {
		return appFrame;
	}

	public static EditorPanel getEditorPanel() {
		return editPanel;
	}

	public static NodeWidgetPanel getNodeWidgetPanel() {
		return editPanel.getNodeWidgetPanel();
	}

	// Returns the current document
	public static NavDocument getDocument() {
		return document;
	}
	
	public static NavModel getModel() {
		return document.getNavModel();
	}
	
	public static DocumentPrefs getDocumentPrefs() {
		return document.getDocumentPrefs();
	}

	public static boolean allowUserChanges() {
		return allowUserChanges(null);
	}
	
	// Asks user if he wants to save changes if they exist.
	// Returns true if the current action should be carried out,
	// and false if the action should be cancelled or if it should 
	// wait until after the file is saved.
	// It needs a runnable because otherwise, we never know 
	// when the file is done saving and the action can continue.
	public static boolean allowUserChanges(Runnable runnable) {
		if (documentHasChanges()) {
			int result =
				JOptionPane.showConfirmDialog(
				 	NavMaker.getFrame(),
					"Save changes to current document first?",
					"Save Changes?",
					JOptionPane.YES_NO_CANCEL_OPTION);
			// With Yes, the save is only scheduled and false is returned; the caller's action
			// continues only through the runnable, which is handed to DocumentSaver as its
			// post-save runnable.
			if (result == JOptionPane.YES_OPTION) {
				NavMaker.save(runnable);
				return false;
			}
			else {
				// Closing the dialog yields CLOSED_OPTION, which is treated like CANCEL; only NO
				// falls through and returns true, discarding changes.
				if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Serializes the whole document on each call, so cost grows with document size; any difference
	 * in the XML text, including ordering, counts as a change.
	 */
	public static boolean documentHasChanges() {
		String output = getDocument().toXml();
		return !(lastSavedDoc.equals(output));
	}

	public static boolean allowFileOverwrite(String filename) {
		int result =
			JOptionPane.showOptionDialog(
				NavMaker.getFrame(),
				"The file " + filename + " already exists. Overwrite it?",
				"Alert",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null, null, null);
		// OK_OPTION and YES_OPTION share the value 0, so only the Yes button returns true; closing
		// the dialog gives CLOSED_OPTION and returns false.
		return result == JOptionPane.OK_OPTION;
	}

	public static void newDoc() {
		Runnable onConfirm = new Runnable() {
			public void run() {
				executeNewDoc();
			}
		};
		// If the user chose Save, executeNewDoc runs later through onConfirm; with No it runs at
		// once; with Cancel it never runs.
		if (!allowUserChanges(onConfirm))
			return;
			
		executeNewDoc();
	}

	private static void executeNewDoc() {
		resetDocument();
		setTitle("(new)");
		PageLayoutSelectionModelBase.clearAllSelectedComponents();
		NavMaker.getFrame().repaint();
	}

	/**
	 * Closing means replacing the document with an empty "(new)" one, after the same save prompt
	 * as newDoc.
	 */
	public static void close() {
		newDoc();
	}
	
	/**
	 * Any name without the XML extension is taken as a zip archive.
	 */
	private static boolean isXml(String filename) {
	    return filename.endsWith(DocumentSaver.XML_FILE_EXTENSION);
	}

	public static void openFile(final File inputFile) {
		// Before the frame exists the file is only remembered; a later call replaces an earlier
		// queued file.
		if (appFrame == null) {
			queuedFile = inputFile;
			return;
		}
		final AppStatusBar statusBar = AppStatusBar.getInstance();
		final Runnable progressUpdate = new Runnable() {
			public void run() {
				statusBar.incrementProgress();
			}
		};
		
		Runnable openFileRunnable = new Runnable() {
			public void run() {
				try {
					AppState.getInstance().setBusy();
					// Base number of progress steps; zip entries are added below
					int progressIncs = 6;
					String data;
					ZipFile zipFile = null;
					// The zip is opened before resetDocument, so a file that cannot be opened as a
					// zip throws into the outer catch and leaves the current document untouched.
					boolean isZipFormat = !isXml(inputFile.getPath());
					if(isZipFormat) {
						zipFile = new ZipFile(inputFile,ZipFile.OPEN_READ);
						// The total counts the starting value 1, five fixed steps below and one
						// step per zip entry; a zip with 4 entries gives 6 + 4 = 10, and the last
						// step reaches 10.
						progressIncs += zipFile.size();
					}
					final int numProgressIncs = progressIncs;
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								statusBar.setUpProgress(1,numProgressIncs,"Opening "+inputFile.getName()+"...");
							}
						});
					}
					catch(Exception ignore) {}
					
					NavMaker.resetDocument();
					document.setFilename(inputFile.getPath());
					try {
						SwingUtilities.invokeAndWait(progressUpdate);
					}
					catch(Exception ignore) {}

				
					data = null;
					if(isZipFormat) {
						try {
							data = openZip(zipFile,progressUpdate);
						}
						catch(IOException exception) {
							exception.printStackTrace();
						}
					}
					else
						data = FilesystemReader.readFromFile(inputFile);

					try {
						SwingUtilities.invokeAndWait(progressUpdate);
					}
					catch(Exception ignore) {}
					
					// Both containers are detached from the new document's prefs while the file is
					// read, so they get no prefs change events during loading; they are reattached
					// further down.
					GraphicalContainer gc = GraphicalContainer.getInstance();
					if (gc != null)
						NavMaker.getDocumentPrefs().removeDocumentPrefsChangeListener(gc);

					NotesContainer nc = NotesContainer.getInstance();
					if (nc != null)
						NavMaker.getDocumentPrefs().removeDocumentPrefsChangeListener(nc);

					try {
						SwingUtilities.invokeAndWait(progressUpdate);
					}
					catch(Exception ignore) {}
					// On failure another resetDocument runs, so the containers are reattached to
					// that newer document's prefs.
					if (handleReadData(data)) {
						String fileTitle = inputFile.getName();
						// Only the file extension is removed from the title, so "plan.ovst" shows
						// as "plan" while "plan.xml" keeps its extension.
						if(fileTitle!=null && fileTitle.endsWith("."+FILE_EXT)) {
							int index = fileTitle.lastIndexOf(".");
							fileTitle = fileTitle.substring(0,index);
						}
						NavMaker.setTitle(fileTitle);

						RecentFileManager.getInstance().addRecentFile(
							new RecentFile(inputFile, System.currentTimeMillis()));
					}
					else
						NavMaker.resetDocument();
					try {
						SwingUtilities.invokeAndWait(progressUpdate);
					}
					catch(Exception ignore) {}

					if (gc != null)
						NavMaker.getDocumentPrefs().addDocumentPrefsChangeListener(gc);

					if (nc != null)
						NavMaker.getDocumentPrefs().addDocumentPrefsChangeListener(nc);

					// The just-loaded document becomes the saved snapshot, so it counts as
					// unchanged.
					recalcSavedDocHash();

					try {
						SwingUtilities.invokeAndWait(progressUpdate);
					}
					catch(Exception ignore) {}

				}
				catch (Exception e) {
					JOptionPane.showMessageDialog(
						getFrame(),
							"Oversite was unable to open the file. It may have become"
							+ " damaged." ,
							"Unable to open file",
							JOptionPane.ERROR_MESSAGE);

					ExceptionManager.writeToLogFile("Unable to open file", e);
				}             
				finally {
					// The finally block always clears the status bar and the busy state, whether
					// loading succeeded or failed.
					try {
					  SwingUtilities.invokeAndWait(new Runnable() {
						   public void run() {
							   statusBar.cancelStatus();
						   }
					  });
					}
					catch(InterruptedException ignore) {}
					catch(InvocationTargetException ignore) {}
					AppState.getInstance().setUnbusy();
				}
			}
		};
		
		Thread newThread = new Thread(openFileRunnable);
		newThread.start();

	}
	
	/**
	 * Walks every entry once, reading content.xml as text and passing image-folder entries to
	 * Images, and sends one progress step per entry of any kind. Returns null if there is no
	 * content entry; if there are several, the last one read wins. The zip is always closed, so
	 * the caller must not use it afterwards.
	 */
	public static String openZip(ZipFile zipFile, Runnable progressUpdateRunnable) throws IOException {
        final int BUFFER = 2048;
		String content = null;
		Enumeration<? extends ZipEntry> entries = zipFile.entries();
		try {

		while(entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();
			String entryName = entry.getName();
			if(entryName.equals(ZIP_CONTENT_ENTRY)) {
				BufferedInputStream input = new BufferedInputStream(zipFile.getInputStream(entry));
				byte data[] = new byte[BUFFER];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int currentByte;
				while ((currentByte = input.read(data, 0, BUFFER)) != -1) {
					baos.write(data, 0, currentByte);
				}
				// Decodes with the platform default charset.
				content = new String(baos.toByteArray());
				baos.close();
				input.close();
			}
			else if(entryName.startsWith(Images.ZIP_IMG_DIR + "/")) {
				Images.getInstance().loadImageFromZipEntry(entryName, entry, zipFile);
			}
			try {
				SwingUtilities.invokeAndWait(progressUpdateRunnable);
			}
			catch(Exception ignore) {}

		}
		}
		finally {
			// Closing the zip file also closes any entry streams opened from it.
			zipFile.close();
		}
		return content;
	}
	
	public static boolean handleReadData(String data) {
		// Null, empty and whitespace-only data are all rejected with an error dialog.
		if (data == null || data.trim().length() == 0) {
			error("No data was read in.", null);
			return false;
		}
		else {
			char firstChar;
			data = data.trim();
			firstChar = data.charAt(0);

			
			// The first non-blank character picks the format: only '<' is parsed as XML, and
			// anything else is refused.
			if (firstChar == '<') {
				document.setType(TYPE_XML);
	
				// A new handler is created for each read; handlers are not shared
				try {
                    NavContentHandler handler = new NavContentHandler();
                    SAXParserFactory parserFactory = SAXParserFactory.newInstance();
					parserFactory.setValidating(false);
					parserFactory.setNamespaceAware(true);
					// Do not resolve external entities or DTDs from document content
					parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    SAXParser parser = parserFactory.newSAXParser();

					// Encodes with the platform default charset before parsing.
					parser.parse(new ByteArrayInputStream(data.getBytes()), handler);
				}
				catch (IOException ioe) {
					error("There was an error trying to read the file.", ioe);
					return false;
				}
				catch (SAXException se) {
					error("OverSite was unable to read the file; it may not\nbe in a readable format, or it may have become damaged.", se);
					if(se.getCause()!=null) {
						se.getCause().printStackTrace();
						if(se.getCause().getCause()!=null)
							se.getCause().getCause().printStackTrace();
					}
					return false;
				}
				catch (Exception e) {
					error("An unknown error occured when reading in the file.", e);
					return false;
				}
				
			}

            else {
           	   ExceptionManager.showException("OverSite was unable to read the file.\nThe file may not be in a readable format,\nor it may have become damaged."); 
           	   return false;
            }

            // True only when parsing finished without an exception.
            return true;
       } 
	}

	private static File queuedFile = null;
	
	/**
	 * Clears the queue before returning, so a queued file is opened at most once.
	 */
	private static boolean checkQueuedFile() {
		boolean retVal = false;
		if(queuedFile!=null) {
			NavMaker.openFile(queuedFile);
			queuedFile = null;
			retVal = true;
		}
		return retVal;
	}
	
	public static void setRegistered(boolean b) {
		RegisterAction.getInstance().setRegisteredState(b);
		UpgradeAction.getInstance().setRegisteredState(b);
	}
	
	public static void showEditor() {
	}
	
	/**
	 * Returns the new visibility, the opposite of the state read before the change.
	 */
	public static boolean toggleMainToolbar() {
		boolean newViz = !appFrame.getToolbarVisible();
		setToolbarVisible(newViz);
		return newViz;
	}
	
	public static void setToolbarVisible(boolean b) {
		appFrame.setToolbarVisible(b);
	}
	
	public static boolean isMainToolbarVisible() {
		return appFrame.getToolbarVisible();
	}
	
	public static boolean toggleMainStatusbar() {
		boolean newViz = !appFrame.getStatusBarVisible();
		setStatusBarVisible(newViz);
		return newViz;
	}
	
	public static void setStatusBarVisible(boolean b) {
		appFrame.setStatusBarVisible(b);
	}
	
	public static boolean isMainStatusbarVisible() {
		return appFrame.getStatusBarVisible();
	}

	public static void cut() {
		// We have to do this on the SwingUtilities thread; otherwise,
		// the focus owner is still the file menu.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				java.awt.Component c =
					java.awt.KeyboardFocusManager
						.getCurrentKeyboardFocusManager()
						.getFocusOwner();
				// Cut and paste apply only to CutPasteTextField, while copy below works on any
				// JTextComponent. When no matching component has focus but the page layout tab is
				// selected, the active layout panel is used; otherwise nothing happens.
				if (c instanceof CutPasteTextField) {
					((CutPasteTextField) c).cut();
				}
				else if(c instanceof PageLayoutPanel) {
					((PageLayoutPanel)c).cut();
				}
				else if (ViewTabs.getInstance().getSelectedComponent()==PageLayoutContainer.getInstance()) {
					PageLayoutPanel.getActivePageLayoutPanel().cut();					
				}
			}
		});
	}

	public static void copy() {
		// We have to do this on the SwingUtilities thread; otherwise,
		// the focus owner is still the file menu.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Component c =
					KeyboardFocusManager
						.getCurrentKeyboardFocusManager()
						.getFocusOwner();
				if (c instanceof JTextComponent) {
					((JTextComponent) c).copy();
				}
				else if(c instanceof PageLayoutPanel) {
					((PageLayoutPanel)c).copy();
				}
				else if (ViewTabs.getInstance().getSelectedComponent()==PageLayoutContainer.getInstance()) {
					PageLayoutPanel.getActivePageLayoutPanel().copy();					
				}
			}
		});
	}

	public static void paste() {
		// We have to do this on the SwingUtilities thread; otherwise,
		// the focus owner is still the file menu.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Component c =
					KeyboardFocusManager
						.getCurrentKeyboardFocusManager()
						.getFocusOwner();
				if (c instanceof CutPasteTextField) {
					((CutPasteTextField) c).paste();
				}
				else if(c instanceof PageLayoutPanel) {
					((PageLayoutPanel)c).paste();
				}
				else if (ViewTabs.getInstance().getSelectedComponent()==PageLayoutContainer.getInstance()) {
					PageLayoutPanel.getActivePageLayoutPanel().paste();					
				}
			}
		});
	}
	
	/**
	 * Cut and Copy are always enabled or disabled together.
	 */
	public static void setCutCopyEnabled(boolean b) {
		CutAction.getInstance().setEnabled(b);
		CopyAction.getInstance().setEnabled(b);
	}
	
	public static void setPasteEnabled(boolean b) {
		PasteAction.getInstance().setEnabled(b);
	}
	
	public static void quit() {
		Runnable onConfirm = new Runnable() {
			public void run() {
				executeQuit();
			}
		};
		// With No or no changes it quits at once; with Save it quits after saving through
		// onConfirm; with Cancel it stays open.
		if (allowUserChanges(onConfirm))
			executeQuit();
	}

	private static void executeQuit() {

		// The forced reminder is modal and blocks until closed, so the frame is prepared for
		// disposal and the process exits only afterwards.
		nagUser(getFrame(), true, true, true);
		appFrame.prepareToDispose();
		System.exit(0);
	}

	/**
	 * Returns before saving happens, because the save runs later on the event thread;
	 * postSaveRunnable is handed on to DocumentSaver.
	 */
	public static void save(Runnable postSaveRunnable) {
		int type = document.getType();
        if(type==TYPE_NONE)
        	type = TYPE_XML;
        if(type != TYPE_NONE) {
        	final int documentType = type;
        	Runnable saveRunnable = new Runnable() {
        		public void run() {
        			DocumentSaver saver = new DocumentSaver(document, postSaveRunnable);
        			saver.save(documentType, false);
        		}
        	};
        	SwingUtilities.invokeLater(saveRunnable);
        }
	}
	
	public static void showXml() {
		String output = getDocument().toXml();
		MonospacedTextViewerFrame f = new MonospacedTextViewerFrame();
		f.setText(output);
		f.setVisible(true);
	}

	/**
	 * The prefixed title is stored even before the frame exists; the frame title changes only once
	 * the frame is present.
	 */
	public static void setTitle(String s) {
		title = appTitle + s;
		if(appFrame!=null)
			appFrame.setTitle(title);
	}
	
	/**
	 * Requires appFrame. The "* " prefix is added or removed at most once, so "X: plan" becomes "*
	 * X: plan" and calling again with false leaves it unchanged. The Window.documentModified root
	 * pane property drives the macOS modified-document marker.
	 */
	public static void setTitleSavedStatus(boolean b) {

		final String unsavedIndicator = "* ";
		final int unsavedIndicatorLen = unsavedIndicator.length();

		String title = appFrame.getTitle();
		if(title==null)
			return;

		if(b) {
			if(title.startsWith(unsavedIndicator))
				appFrame.setTitle(title.substring(unsavedIndicatorLen));
			appFrame.getRootPane().putClientProperty("Window.documentModified", Boolean.FALSE);
		}
		else {
			if(!title.startsWith(unsavedIndicator))
				appFrame.setTitle(unsavedIndicator + title);
			appFrame.getRootPane().putClientProperty("Window.documentModified", Boolean.TRUE);
		}
		
	}
	
	public static void checkUnsavedTitleStatus() {
		boolean hasChanges = documentHasChanges();
		setTitleSavedStatus(!hasChanges);
	}

	/**
	 * Counts reminder requests since the last one shown; it is reset only when a dialog is
	 * actually displayed.
	 */
	private static int numTimesSinceLastNag = 0;

	private static final int MIN_GAP_BETWEEN_NAGS = 5;
	
	public static NagDialog nagUser() {
		return nagUser(getFrame(), true);
	}

	public static NagDialog nagUser(final Window comp, boolean modal) {
		return nagUser(comp, modal,false, false);
	}
	
	public static NagDialog nagUser(final Window comp, boolean modal, boolean immediateCancel, boolean mustHappen) {
		if(RegInfoManagerFactory.getCurrRegInfoManager().isRegistered())
			return null;
		// Post-increment: with the counter at 0 to 4 the call returns null, and the sixth unforced
		// call after a shown reminder (counter 5) passes. The counter keeps rising on later calls
		// even when the chance check below declines.
		if(!mustHappen && numTimesSinceLastNag++<MIN_GAP_BETWEEN_NAGS) 
			return null;
			
		// (int)(random * 6) is 0 to 5, so only about one call in six gets past this check.
		if(!mustHappen && ((int)(Math.random()*6))!=1)
			return null;
			
		final int numNodes = getModel().countNodes();
		
		// Unforced reminders also need at least 10 nodes in the model.
		if(!mustHappen && numNodes < 10)
			return null;
			
		// Integer division happens before ceil, so 10 nodes give 11 / 3 = 3 seconds, 20 nodes give
		// 7, and larger models stay capped at 7; immediateCancel gives 1.
		final int waitTicks = immediateCancel?1:Math.min(7,(int)Math.ceil((numNodes + 1) / 3));
		
		final String[] sayings = {
			"Just a reminder; this is an unregistered program.",
			"Please, please register this program!",
			"Register this program, and you'll stop seeing these messages...",
			"Registration is easy and painless...",
			"Have you registered your wireframing software yet?",
			"Have you registered your site architecture program yet?"
		};

		String theSaying = sayings[(int) (Math.random() * sayings.length)];
		
		Thread t = null;
		NagDialog nd=null;
		if(comp instanceof JDialog) {
		  nd = new NagDialog(
		    (JDialog) comp,
		    "Unregistered Program",
			theSaying,
			JOptionPane.INFORMATION_MESSAGE,
			modal);
		}
		else {
			nd = new NagDialog(
			  (JFrame)  comp,
			  "Unregistered Program",
			  theSaying,
			  JOptionPane.INFORMATION_MESSAGE,
			  modal);
		}
			
		final NagDialog nagger=nd;
		
		// Counts down once per second, then enables the dialog's button
		t = new Thread(nagger) {
			volatile boolean doRun=true;
			int totalWait = waitTicks;
			int elapsedWait = 0;
			public void run() {
			  while(doRun) {
			  	try {Thread.sleep(1000);}
			  	catch(Exception ignore) {}
			  	if(elapsedWait>=waitTicks) {
		 			nagger.enableButton();
		 			doRun=false;
			  		continue;
			  	}
			  	elapsedWait++;
			  	nagger.setOkButtonText(totalWait-elapsedWait+"...");
		    }
		  }
		};
		t.start();
		
		// The countdown is started first because a modal setVisible blocks this thread until the
		// dialog closes.
		nagger.setLocationRelativeTo(getFrame());
		nagger.setVisible(true);
		numTimesSinceLastNag = 0;
		
		return nagger;
	}

	/**
	 * Makes sure the dialog is shown on the event thread; from another thread it waits until
	 * showException returns there, and if that hand-off fails the dialog is shown from the current
	 * thread.
	 */
	public static void error(final String msg, final Exception e) {
		if(SwingUtilities.isEventDispatchThread())
			ExceptionManager.showException(msg, e);
		else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						ExceptionManager.showException(msg, e);
					}
				});
			}
			catch(Exception exception) {
				ExceptionManager.showException(msg, e);
			}
		}
	}

    public static String getAppVersion() {
    	return appVersion;
    }

	/**
	 * The value must be exactly what toXml returns for the saved document, or documentHasChanges
	 * will report changes.
	 */
	public static void setLastSavedDoc(String s) {
		lastSavedDoc = s;
	}

}
