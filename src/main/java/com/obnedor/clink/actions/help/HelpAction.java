/*
 * Singleton menu action that opens a help window made of thirteen topics, each an anonymous
 * HelpFileComponent pairing a tab title and tooltip with an HTML page read from the class path.
 * prepareAndLaunch builds the HelpFrame only when FrameTracker holds none, then stores it there.
 * On every call it shows the frame, brings it forward and, given a URL, selects that topic. Page
 * text comes from getFileContent, which reads the named resource under one fixed package directory
 * and gives null when the resource is absent. The per-user index file is handed to HelpFrame when
 * the frame is built.
 */
package com.obnedor.clink.actions.help;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.FrameTracker;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.helpfiles.HelpFileComponent;
import com.obnedor.helpfiles.HelpFrame;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;

import javax.swing.ImageIcon;

public class HelpAction extends OVAction
{
        /**
         * Fixed identifier that Java serialization checks for this class; it stays the same across
         * edits of the class unless changed by hand.
         */
        private static final long serialVersionUID = -3305189807325852550L;

	/**
	 * Index file in the user.home directory, or in the working directory when that property is
	 * unset. Its name is oshelp, then NavMaker.getAppVersion(), then .idx, so different app
	 * versions use different files. It is built once, when the singleton is constructed, and
	 * passed unchanged to HelpFrame.
	 */
	private File helpIndexFile = new File(System.getProperty("user.home", "."), "oshelp" + NavMaker.getAppVersion() + ".idx");

        /**
         * Created eagerly during class initialization, so the field initializer above and the
         * constructor run once, on first use of the class.
         */
        private static HelpAction instance = new HelpAction();

        /**
         * Sole access point; the private constructor blocks any other instance.
         */
        public static HelpAction getInstance()
        {
                return instance;
        }

        /**
         * Creates a new instance of HelpAction
         */
        private HelpAction()
        {
                // Label, plus an icon chosen by GuiStatics.isMacFullLnf between the Mac and
                // default help images; the flag is read only here, at construction.
                super("Help Topics...", new ImageIcon(GuiStatics.isMacFullLnf ? ImageCan.helpImageMac : ImageCan.helpImage));
                // Passes the key code of the dedicated Help key to the inherited accelerator
                // setter.
                setAccelerator(java.awt.event.KeyEvent.VK_HELP);
                setShortDescription("Show Help");
                final String indexDir = System.getProperty("user.home", ".") + (System.getProperty("user.home", ".").endsWith("/") ? "" : "/");
        }

        /**
         * A menu or key trigger opens help with no topic preselected.
         */
        public void actionPerformed(ActionEvent e)
        {
                prepareAndLaunch(null);
        }

        /**
         * Shows the shared help frame, building it only on the first call. A non-null url is
         * passed to activateSelection once the frame is visible.
         */
        public void prepareAndLaunch(String url)
        {
                // FrameTracker keeps the one help frame between calls; null means none has been
                // built yet.
                HelpFrame hf = FrameTracker.getInstance().getHelpFrame();
                if (hf == null)
                {
                        // The wait cursor covers building all thirteen components and the
                        // HelpFrame itself.
                        NavMaker.getFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
                        // Thirteen entries, each with a null icon, the HelpFrame.TYPE_STRING type,
                        // a fixed title and tooltip, and a page name under the help resource
                        // directory; they reach HelpFrame in this order.
                        final HelpFileComponent[] helpFileComponents =
                        {
                                new HelpFileComponent()
                                {
                                        // No per-topic icon; every entry in this array returns
                                        // null here.
                                        public javax.swing.Icon getIcon()
                                        {
                                                return null;
                                        }

                                        public String getHtmlFileName()
                                        {
                                                // Resolves to the class path resource
                                                // com/obnedor/clink/text/html/help/overview.html. A
                                                // name with no matching resource yields null text,
                                                // not an error.
                                                return "overview.html";
                                        }

                                        // Reads the page again on every call, since nothing is
                                        // cached here. A missing resource gives null from
                                        // getFileContent, and a failed read is printed and also
                                        // becomes null, so callers cannot tell the two cases
                                        // apart.
                                        public String getHtmlString()
                                        {
                                                try
                                                {
                                                        return getFileContent(getHtmlFileName());
                                                }
                                                catch (Exception e)
                                                {
                                                        // The trace goes to standard error, and the method
                                                        // then returns null in place of text.
                                                        e.printStackTrace();
                                                        return null;
                                                }
                                        }

                                        // All thirteen entries return this same
                                        // HelpFrame.TYPE_STRING constant alongside their
                                        // getHtmlString text.
                                        public int getType()
                                        {
                                                return HelpFrame.TYPE_STRING;
                                        }

                                        // First entry in the array, paired with overview.html.
                                        public String getTabTitle()
                                        {
                                                return "General Use";
                                        }

                                        public String getToolTipText()
                                        {
                                                return "About this program, and how to use it";
                                        }
                                },
                                new HelpFileComponent()
                                {
                                        // Null icon, as for every entry.
                                        public javax.swing.Icon getIcon()
                                        {
                                                return null;
                                        }

                                        public String getHtmlFileName()
                                        {
                                                // Same lookup as the first entry, here
                                                // com/obnedor/clink/text/html/help/editor.html.
                                                return "editor.html";
                                        }

                                        // Re-read on each call; null comes back both when
                                        // editor.html is absent and when reading it throws.
                                        public String getHtmlString()
                                        {
                                                try
                                                {
                                                        return getFileContent(getHtmlFileName());
                                                }
                                                catch (Exception e)
                                                {
                                                        e.printStackTrace();
                                                        return null;
                                                }
                                        }

                                        // Same type constant as the other entries.
                                        public int getType()
                                        {
                                                return HelpFrame.TYPE_STRING;
                                        }

                                        // Title for the editor.html page; the tooltip below gives
                                        // its longer description.
                                        public String getTabTitle()
                                        {
                                                return "Structure Editor";
                                        }

                                        public String getToolTipText()
                                        {
                                                return "How to add and edit pages and sections";
                                        }
                                },
                                new HelpFileComponent()
                                {
                                        // Third entry; again no icon.
                                        public javax.swing.Icon getIcon()
                                        {
                                                return null;
                                        }

                                        // Loads layout.html from the help resource directory set
                                        // in getFileContent.
                                        public String getHtmlFileName()
                                        {
                                                return "layout.html";
                                        }

                                        // Same pattern as above: no caching, and any thrown
                                        // exception is printed and turned into null.
                                        public String getHtmlString()
                                        {
                                                try
                                                {
                                                        return getFileContent(getHtmlFileName());
                                                }
                                                catch (Exception e)
                                                {
                                                        e.printStackTrace();
                                                        return null;
                                                }
                                        }

                                        public int getType()
                                        {
                                                return HelpFrame.TYPE_STRING;
                                        }

                                        // Title paired with layout.html.
                                        public String getTabTitle()
                                        {
                                                return "Wireframe";
                                        }

                                        public String getToolTipText()
                                        {
                                                return "How to build wireframes, or screen mockups";
                                        }
                                },
                                new HelpFileComponent()
                                {
                                        public javax.swing.Icon getIcon()
                                        {
                                                return null;
                                        }

                                        // Loads graphical.html from the help resource directory.
                                        public String getHtmlFileName()
                                        {
                                                return "graphical.html";
                                        }

                                        // Text comes back exactly as getFileContent builds it, one
                                        // char for each byte of the file.
                                        public String getHtmlString()
                                        {
                                                try
                                                {
                                                        return getFileContent(getHtmlFileName());
                                                }
                                                catch (Exception e)
                                                {
                                                        e.printStackTrace();
                                                        return null;
                                                }
                                        }

                                        public int getType()
                                        {
                                                return HelpFrame.TYPE_STRING;
                                        }

                                        // Title paired with graphical.html.
                                        public String getTabTitle()
                                        {
                                                return "Structure Map";
                                        }

                                        public String getToolTipText()
                                        {
                                                return "Viewing the site structure as a map";
                                        }
                                },
                                new HelpFileComponent()
                                {
                                        public javax.swing.Icon getIcon()
                                        {
                                                return null;
                                        }

                                        // Loads clickthru.html from the help resource directory.
                                        public String getHtmlFileName()
                                        {
                                                return "clickthru.html";
                                        }

                                        // Null when clickthru.html is missing; an exception while
                                        // reading is printed and also gives null.
                                        public String getHtmlString()
                                        {
                                                try
                                                {
                                                        return getFileContent(getHtmlFileName());
                                                }
                                                catch (Exception e)
                                                {
                                                        e.printStackTrace();
                                                        return null;
                                                }
                                        }

                                        public int getType()
                                        {
                                                return HelpFrame.TYPE_STRING;
                                        }

                                        // Title paired with clickthru.html.
                                        public String getTabTitle()
                                        {
                                                return "Click-thru";
                                        }

                                        public String getToolTipText()
                                        {
                                                return "Interacting with your site structure";
                                        }
                                },
                                new HelpFileComponent()
                                {
                                        public javax.swing.Icon getIcon()
                                        {
                                                return null;
                                        }

                                        // Loads notes.html; with the fixed directory prefix this
                                        // is the resource
                                        // com/obnedor/clink/text/html/help/notes.html.
                                        public String getHtmlFileName()
                                        {
                                                return "notes.html";
                                        }

                                        // Reads notes.html afresh on each call, with the same null
                                        // result for absence or failure.
                                        public String getHtmlString()
                                        {
                                                try
                                                {
                                                        return getFileContent(getHtmlFileName());
                                                }
                                                catch (Exception e)
                                                {
                                                        e.printStackTrace();
                                                        return null;
                                                }
                                        }

                                        public int getType()
                                        {
                                                return HelpFrame.TYPE_STRING;
                                        }

                                        // Title paired with notes.html.
                                        public String getTabTitle()
                                        {
                                                return "Notes";
                                        }

                                        public String getToolTipText()
                                        {
                                                return "Displaying notes, or metadata, for your wireframes";
                                        }
                                },
                                new HelpFileComponent()
                                {
                                        public javax.swing.Icon getIcon()
                                        {
                                                return null;
                                        }

                                        // The resource name is a single word,
                                        // versionsexceptions.html, under the same help directory.
                                        public String getHtmlFileName()
                                        {
                                                return "versionsexceptions.html";
                                        }

                                        // Same loading as the other entries; only the file name
                                        // differs.
                                        public String getHtmlString()
                                        {
                                                try
                                                {
                                                        return getFileContent(getHtmlFileName());
                                                }
                                                catch (Exception e)
                                                {
                                                        e.printStackTrace();
                                                        return null;
                                                }
                                        }

                                        public int getType()
                                        {
                                                return HelpFrame.TYPE_STRING;
                                        }

                                        // Title paired with versionsexceptions.html.
                                        public String getTabTitle()
                                        {
                                                return "Versions and Exceptions";
                                        }

                                        public String getToolTipText()
                                        {
                                                return "Using versions and exceptions to modify reusable components";
                                        }
                                },
                                new HelpFileComponent()
                                {
                                        public javax.swing.Icon getIcon()
                                        {
                                                return null;
                                        }

                                        // Loads styles.html from the help resource directory.
                                        public String getHtmlFileName()
                                        {
                                                return "styles.html";
                                        }

                                        // Null on a missing resource or a failed read, as for
                                        // every entry.
                                        public String getHtmlString()
                                        {
                                                try
                                                {
                                                        return getFileContent(getHtmlFileName());
                                                }
                                                catch (Exception e)
                                                {
                                                        e.printStackTrace();
                                                        return null;
                                                }
                                        }

                                        public int getType()
                                        {
                                                return HelpFrame.TYPE_STRING;
                                        }

                                        // Title paired with styles.html.
                                        public String getTabTitle()
                                        {
                                                return "Styles";
                                        }

                                        public String getToolTipText()
                                        {
                                                return "Creating generalized styles for components";
                                        }
                                },
                                new HelpFileComponent()
                                {
                                        public javax.swing.Icon getIcon()
                                        {
                                                return null;
                                        }

                                        // Loads composites.html from the help resource directory.
                                        public String getHtmlFileName()
                                        {
                                                return "composites.html";
                                        }

                                        // Fresh read per call; exceptions are printed, not
                                        // rethrown.
                                        public String getHtmlString()
                                        {
                                                try
                                                {
                                                        return getFileContent(getHtmlFileName());
                                                }
                                                catch (Exception e)
                                                {
                                                        e.printStackTrace();
                                                        return null;
                                                }
                                        }

                                        public int getType()
                                        {
                                                return HelpFrame.TYPE_STRING;
                                        }

                                        // Title paired with composites.html.
                                        public String getTabTitle()
                                        {
                                                return "Composites";
                                        }

                                        public String getToolTipText()
                                        {
                                                return "Creating and using composites";
                                        }
                                },
                                new HelpFileComponent()
                                {
                                        public javax.swing.Icon getIcon()
                                        {
                                                return null;
                                        }

                                        // Loads printsave.html from the help resource directory.
                                        public String getHtmlFileName()
                                        {
                                                return "printsave.html";
                                        }

                                        // Same loading and null handling as the entries above.
                                        public String getHtmlString()
                                        {
                                                try
                                                {
                                                        return getFileContent(getHtmlFileName());
                                                }
                                                catch (Exception e)
                                                {
                                                        e.printStackTrace();
                                                        return null;
                                                }
                                        }

                                        public int getType()
                                        {
                                                return HelpFrame.TYPE_STRING;
                                        }

                                        // Title paired with printsave.html.
                                        public String getTabTitle()
                                        {
                                                return "Printing, Saving, etc";
                                        }

                                        public String getToolTipText()
                                        {
                                                return "Printing, saving, and exporting documents";
                                        }
                                },
                                new HelpFileComponent()
                                {
                                        public javax.swing.Icon getIcon()
                                        {
                                                return null;
                                        }

                                        // Loads preferences.html from the help resource directory.
                                        public String getHtmlFileName()
                                        {
                                                return "preferences.html";
                                        }

                                        // Fresh read per call, with a null result on absence or
                                        // failure.
                                        public String getHtmlString()
                                        {
                                                try
                                                {
                                                        return getFileContent(getHtmlFileName());
                                                }
                                                catch (Exception e)
                                                {
                                                        e.printStackTrace();
                                                        return null;
                                                }
                                        }

                                        public int getType()
                                        {
                                                return HelpFrame.TYPE_STRING;
                                        }

                                        // Title paired with preferences.html.
                                        public String getTabTitle()
                                        {
                                                return "Preferences";
                                        }

                                        public String getToolTipText()
                                        {
                                                return "Adjusting preferences and settings for OverSite";
                                        }
                                },
                                new HelpFileComponent()
                                {
                                        public javax.swing.Icon getIcon()
                                        {
                                                return null;
                                        }

                                        // Loads others.html from the help resource directory.
                                        public String getHtmlFileName()
                                        {
                                                return "others.html";
                                        }

                                        // Same loading and null handling as every other entry.
                                        public String getHtmlString()
                                        {
                                                try
                                                {
                                                        return getFileContent(getHtmlFileName());
                                                }
                                                catch (Exception e)
                                                {
                                                        e.printStackTrace();
                                                        return null;
                                                }
                                        }

                                        public int getType()
                                        {
                                                return HelpFrame.TYPE_STRING;
                                        }

                                        // Title paired with others.html.
                                        public String getTabTitle()
                                        {
                                                return "Other Features";
                                        }

                                        public String getToolTipText()
                                        {
                                                return "Other features offered by OverSite";
                                        }
                                },
                                new HelpFileComponent()
                                {
                                        // Last entry in the array; like the rest, no icon.
                                        public javax.swing.Icon getIcon()
                                        {
                                                return null;
                                        }

                                        // Loads register.html from the help resource directory.
                                        public String getHtmlFileName()
                                        {
                                                return "register.html";
                                        }

                                        // Same loading as the other twelve entries.
                                        public String getHtmlString()
                                        {
                                                try
                                                {
                                                        return getFileContent(getHtmlFileName());
                                                }
                                                catch (Exception e)
                                                {
                                                        e.printStackTrace();
                                                        return null;
                                                }
                                        }

                                        public int getType()
                                        {
                                                return HelpFrame.TYPE_STRING;
                                        }

                                        // Title paired with register.html.
                                        public String getTabTitle()
                                        {
                                                return "Registration";
                                        }

                                        public String getToolTipText()
                                        {
                                                return "How to register your copy of OverSite";
                                        }
                                }
                        };
                        // Builds the frame from the entries, a title, the per-user index file, the
                        // back image and FrameTracker. The icon argument is always
                        // ImageCan.helpImage, whatever the Mac flag chose for the menu icon.
                        hf = new HelpFrame(helpFileComponents, ImageCan.helpImage, "OverSite Help", helpIndexFile, ImageCan.backImage, FrameTracker.getInstance());
                        // The default cursor comes back only after the constructor returns, so the
                        // wait cursor covers all of its setup.
                        NavMaker.getFrame().setCursor(Cursor.getDefaultCursor());
                        // Once the frame is registered, later calls skip the whole build branch
                        // and reuse it.
                        FrameTracker.getInstance().setHelpFrame(hf);
                }
                // Runs on every call, for a new frame and a reused one alike, so a hidden frame is
                // shown again.
                hf.setVisible(true);
                // Raises the frame above other windows, for the case where it was already open but
                // behind them.
                hf.toFront();
                if (url != null)
                {
                        // Called after the frame is made visible, so the selection applies to the
                        // shown frame; a null url, as from actionPerformed, makes no selection
                        // call.
                        hf.activateSelection(url);
                }
        }

        /**
         * Returns the whole resource text as a String, or null when no resource has that name.
         * Read errors propagate; in this class the only callers are the getHtmlString methods, and
         * each of them catches these errors.
         */
        private String getFileContent(String filename) throws Exception
        {
        	// Fixed class path directory for all help pages; the file name is appended as is, so
        	// notes.html becomes com/obnedor/clink/text/html/help/notes.html.
        	final String DEFAULT_HELP_HTML_PATH = "com/obnedor/clink/text/html/help/";
        	// This class's loader resolves the name; ClassLoader resource names have no leading
        	// slash, unlike names given to Class.getResourceAsStream.
        	final ClassLoader myClassLoader = getClass().getClassLoader();
        	final InputStream resourceAsStream = myClassLoader.getResourceAsStream(DEFAULT_HELP_HTML_PATH + filename);
        	
        	// A missing page is not an error: null is returned before any stream is wrapped, so
        	// nothing needs closing.
        	if (resourceAsStream == null)
        	{
        		return null;
        	}
        	// Declared outside the try so the finally block can reach it.
        	BufferedInputStream bis = null;
        	try 
        	{
        		bis = new BufferedInputStream(resourceAsStream);
        		final StringBuilder sb = new StringBuilder();
        		int i;
        		// Reads one byte at a time, with the buffer sparing the resource stream a call per
        		// byte; read returns -1 only at end of stream.
        		while ((i = bis.read()) != -1)
                	{
                		// Each byte becomes one char of the same value, 0 to 255, with no
                		// character set decoding; for example, byte 60 appends '<'.
                		sb.append((char)i);
                	}
                // The finally block still runs after this return and closes the stream.
                return sb.toString();		
        	}
        	finally 
        	{
        		if (bis != null)
        		{
        			try 
        			{
						// Closing the buffer also closes the resource stream beneath it; an error
						// while closing is dropped, so it cannot replace the returned text or an
						// earlier exception.
						bis.close();
					} 
        			catch (Exception e) 
					{
        				// ignore
					}
        		}
        	}
        }
}
