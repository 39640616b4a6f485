/*
 * Singleton tabbed pane holding the wireframe, click-thru, map and notes containers, plus an
 * optional welcome tab. Switching tabs clears component selections, informs the click-thru
 * container, shows the next tip for the new tab's category and calls NavMaker.nagUser. The pane
 * listens to the current document's nodes and registers again after a document reset, but only
 * version changes trigger any work, by repainting the selected tab. Double-clicking the pane
 * toggles the main frame's full view for it.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.DocumentResetListener;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.gui.clickthru.ClickThruContainer;
import com.obnedor.clink.gui.graphical.GraphicalContainer;
import com.obnedor.clink.gui.notes.NotesContainer;
import com.obnedor.clink.gui.pagelayout.PageLayoutContainer;
import com.obnedor.clink.gui.welcome.WelcomePanel;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;
import com.obnedor.clink.tips.TipManager;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ViewTabs extends JTabbedPane implements NodeListener, DocumentResetListener
{
	/**
	 * Created eagerly at class load. The constructor asks NavMaker for the document and
	 * frame-related services, so those must exist before ViewTabs is first referenced.
	 */
	private static ViewTabs instance = new ViewTabs();

	public static ViewTabs getInstance()
	{
		return instance;
	}

	/**
	 * These singleton containers are fetched while the instance is being built, before init adds
	 * them as tabs.
	 */
	private GraphicalContainer graphicalContainer = GraphicalContainer.getInstance();
	private ClickThruContainer clickThruContainer = ClickThruContainer.getInstance();
	private PageLayoutContainer pageLayoutContainer = PageLayoutContainer.getInstance();
	private NotesContainer notesContainer = NotesContainer.getInstance();
	private WelcomePanel welcomePanel;

	private MouseListener clicker = new MouseAdapter()
	{
		public void mouseClicked(MouseEvent e)
		{
			// Only a double click toggles full view; single clicks fall through to normal tab
			// selection.
			if (e.getClickCount() == 2)
			{
				NavMaker.getFrame().toggleFullViewTo(ViewTabs.this);
			}
		}
	};

	private ViewTabs()
	{
		init();
		NavMaker.getDocument().addNodeListener(this);
		NavMaker.addDocumentResetListener(this);
		
		addMouseListener(clicker);
	}

	private void init()
	{
		addTab("Wireframe", pageLayoutContainer);
		addTab("Click-thru", clickThruContainer);
		addTab("Map", graphicalContainer);
		addTab("Notes", notesContainer);
		
		// The welcome tab is added after the four views, so it is always the last tab when
		// present.
		if (Prefs.getInstance().showWelcomeStartupPanel())
		{
			showWelcome();
		}

		// The listener is registered after the startup welcome selection, so that first selection
		// shows no tip and does not nag.
		addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				// Selections in the wireframe and notes views are cleared on every tab switch,
				// before the click-thru container is told.
				PageLayoutSelectionModelBase.clearAllSelectedComponents();
				NotesContainer.getInstance().getNotesPanel().setSelectedComponent(null);

				clickThruContainer.viewChanged();
				
				Component c = getSelectedComponent();
                if (c == pageLayoutContainer) {
                    TipManager.getInstance().showNextTip(TipManager.CATEGORY_WIREFRAME);
                }
                else if (c == clickThruContainer) {
                    TipManager.getInstance().showNextTip(TipManager.CATEGORY_CLICKTHRU);
                }
                else if (c == graphicalContainer) {
                    TipManager.getInstance().showNextTip(TipManager.CATEGORY_MAP);
                }
                else if (c == notesContainer) {
                    TipManager.getInstance().showNextTip(TipManager.CATEGORY_NOTES);
                }
                else {
                    TipManager.getInstance().showNextTip(TipManager.CATEGORY_GENERAL);
                }
				NavMaker.nagUser();
			}
		});
		
		GuiStatics.treatComponentForMac(this);
	}

	public void showGraphical()
	{
		setSelectedComponent(graphicalContainer);
	}

	public void showClickThru()
	{
		setSelectedComponent(clickThruContainer);
	}

	public void showPageLayout()
	{
		setSelectedComponent(pageLayoutContainer);
	}

	public void showNotes()
	{
		setSelectedComponent(notesContainer);
	}

	public synchronized void removeWelcome()
	{
		// The pane switches to the wireframe tab before removing the welcome panel, so the
		// selection lands on a known tab. This switch fires the change listener.
		if (welcomePanel != null)
		{
			showPageLayout();
			remove(welcomePanel);
			welcomePanel = null;
		}
	}

	public synchronized void addWelcome()
	{
		// The null check keeps at most one welcome tab, so repeated calls are harmless.
		if (welcomePanel == null)
		{
			welcomePanel = new WelcomePanel();
			addTab("Welcome", welcomePanel);
		}
	}

	public void showWelcome()
	{
		addWelcome();
		setSelectedComponent(welcomePanel);
	}

	public void nodeChanged(Node n)
	{
	}

	public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode)
	{
	}

	public void selectedNodeVersionChanged(Node node, LayoutVersion oldVersion, LayoutVersion newVersion)
	{
		// Repaints whichever tab is showing so it reflects the selected node's new version.
		getSelectedComponent().repaint();
	}

	public void documentReset()
	{
		// Registers with whatever document NavMaker now returns; otherwise node events from the
		// new document would not reach this pane.
		NavMaker.getDocument().addNodeListener(this);
	}

}
