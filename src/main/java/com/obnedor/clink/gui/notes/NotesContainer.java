package com.obnedor.clink.gui.notes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.StaticProperties;
import com.obnedor.clink.actions.notes.NotesSideEditPanel;
import com.obnedor.clink.document.DocumentCloseListener;
import com.obnedor.clink.document.DocumentResetListener;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.document.NodeModelListener;
import com.obnedor.clink.gui.BgColoredMacPanel;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.MainEditorLayout;
import com.obnedor.clink.gui.ToolBarScroller;
import com.obnedor.clink.gui.pagelayout.PanelCollapserGlassPane;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.prefs.document.DocumentPrefs;
import com.obnedor.clink.prefs.document.DocumentPrefsChangeListener;
import com.obnedor.clink.screenbuilder.SideEditContainer;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.composites.CompositeManagementListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * The UI component that shows Notes, which is a display of website content
 * spread across multiple pages. Each page is an instance of NotesPanel,
 * and this will be a scrollable collection of NotesPanels.
 * </p><p>
 * Note this is structured as a Singleton.
 * </p>
 */
public class NotesContainer extends BgColoredMacPanel implements NodeListener, NodeModelListener, DocumentCloseListener, CompositeManagementListener, DocumentPrefsChangeListener, DocumentResetListener, SideEditContainer {

	/**
	 * Get an instance of this Singleton.
	 */
	public static NotesContainer getInstance() {
		// The instance is built when the class is first loaded, so NavMaker's document, model and
		// prefs must exist by then.
		return instance;
	}

	/**
	 * The single instance.
	 */
	private static NotesContainer instance = new NotesContainer();

	/**
	 * A JPanel used for holding a list of NotesPanels
	 */
	private JPanel tableTopPanel = new JPanel() {
		/**
		* Only NotesPanels may be added.
		* @param cmp Component
		* @return Component
		*/
		public Component add(Component cmp) {
			// Every child must be a NotesPanel so the casts in the loops below always hold.
			if (!(cmp instanceof NotesPanel)) {
				throw new IllegalArgumentException("Component " + cmp + " must be a NotesPanel");
			}
			return super.add(cmp);
		}
		/**
		* Only NotesPanels may be added.
		* @param cmp Component
		* @param index int
		* @return Component
		*/
		public Component add(Component cmp, int index) {
			if (!(cmp instanceof NotesPanel)) {
				throw new IllegalArgumentException("Component " + cmp + " must be a NotesPanel");
			}
			return super.add(cmp, index);
		}
		/**
		* Only NotesPanels may be added.
		* @param cmp Component
		* @param constraints Object
		*/
		public void add(Component cmp, Object constraints) {
			if (!(cmp instanceof NotesPanel)) {
				throw new IllegalArgumentException("Component " + cmp + " must be a NotesPanel");
			}
			super.add(cmp, constraints);
		}
		/**
		* Only NotesPanels may be added.
		* @param cmp Component
		* @param constraints Object
		* @param index int
		*/
		public void add(Component cmp, Object constraints, int index) {
			if (!(cmp instanceof NotesPanel)) {
				throw new IllegalArgumentException("Component " + cmp + " must be a NotesPanel");
			}
			super.add(cmp, constraints, index);
		}
	};

	/**
	 * Controls where we are right now in page layout.
	 */
	private NotesLayoutModel layoutModel = new NotesLayoutModel();

	/**
	 * The paperSize is the page size for the document.
	 */
	private Dimension paperSize = new Dimension(600, 400);

	/**
	 * The default NotesPanel that is shown initially.
	 */
	private NotesPanel notesPanel = new NotesPanel(layoutModel);

	/**
	 * The scroller used to hold all pages of Notes.
	 */
	private JScrollPane notesScroller = new JScrollPane(tableTopPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

	/**
	* Interface for communication with outside entities regarding what is
	* currently selected.
	*/
	private NotesSideEditManager sideEditManager = new NotesSideEditManager(this);

	/**
	 * The panel on the right side of the split pane.
	 */
	private NotesSideEditPanel sideEditPanel = new NotesSideEditPanel(sideEditManager);

	/**
	 * The overall split pane holding the Notes panel and the side edit panel.
	 */
	private JSplitPane notesControlsSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, notesScroller, sideEditPanel);

	/**
	 * The tool bar for the notes container.
	 */
	private NotesToolBar toolBar = new NotesToolBar(sideEditManager);

	/**
	 * Constructor.
	 */
	private NotesContainer() {
		super();
		init();
		NavMaker.getDocument().addNodeListener(this);
		NavMaker.getModel().addNodeModelListener(this);
		NavMaker.addDocumentCloseListener(this);
		NavMaker.getDocumentPrefs().addDocumentPrefsChangeListener(this);
		NavMaker.addDocumentResetListener(this);
	}

	/**
	 * Set up GUI.
	 */
	private void init() {
		// getGraphics is null until the panel is displayable, so the first real layout calculation
		// happens in componentShown.
		Graphics g = getGraphics();
		if (g != null) {
			layoutModel.calculate(g);
			g.dispose();
		}
		tableTopPanel.setLayout(new MainEditorLayout(3));
		tableTopPanel.setBorder(new EmptyBorder(3,3,3,3));
		tableTopPanel.add(notesPanel);
		tableTopPanel.setBackground(StaticProperties.TABLE_TOP_COLOR);
		tableTopPanel.setOpaque(true);
		setLayout(new BorderLayout());
		// Also runs relayPages, so the page count matches layoutModel before the panel is shown.
		setPaperSize(paperSize);
		notesScroller.getVerticalScrollBar().setUnitIncrement(8);
		notesScroller.getHorizontalScrollBar().setUnitIncrement(8);
		add(notesControlsSplitter, BorderLayout.CENTER);
		notesControlsSplitter.setDividerLocation(Prefs.getInstance().getNotesSideEditPanelDividerLocationItem());
		notesControlsSplitter.setDividerSize(2);
		// All extra width goes to the notes scroller; the side edit panel keeps its width.
		notesControlsSplitter.setResizeWeight(1.0);
		GuiStatics.treatSplitPanel(notesControlsSplitter);
		BasicSplitPaneDivider divider = ((BasicSplitPaneUI)notesControlsSplitter.getUI()).getDivider();
		// Each divider move is saved to Prefs, so the next session reopens at the same location.
		divider.addComponentListener(new ComponentAdapter() {
			/**
			 * We keep track of the divider location in the prefs.
			 * @param e ComponentEvent
			 */
			public void componentMoved(ComponentEvent e) {
				Prefs.getInstance().setNotesSideEditPanelDividerLocationItem(notesControlsSplitter.getDividerLocation());
			}
		});
		add(new ToolBarScroller(toolBar, false), BorderLayout.NORTH);
		addComponentListener(new ComponentAdapter() {
			// Recalculates on every show, because size and alignment changes may have been made
			// while hidden or without a Graphics.
			public void componentShown(ComponentEvent e) {
				Graphics g = getGraphics();
				layoutModel.calculate(g);
				g.dispose();
				relayPages();
			}
		});
		notesPanel.addComponentSelectionListener(sideEditPanel);
	}

	/**
	 * Set the page size for the document.
	 *
	 * @param dim Dimension
	 */
	public void setPaperSize(Dimension dim) {
		paperSize = dim;
		// relayPages runs before the loop so that newly added pages also get the new paper size.
		layoutModel.setPaperSize(dim);
		Graphics g = getGraphics();
		if (g != null) {
			layoutModel.calculate(g);
			g.dispose();
		}
		relayPages();
		Component[] cc = tableTopPanel.getComponents();
		for (int i=0; i<cc.length; i++) {
			((NotesPanel)cc[i]).setPaperSize(dim);
		}
		repaint();
	}

	/**
	 * Set the alignment to be horizontal.
	 */
	public void setAlignHoriz() {
		Graphics g = getGraphics();
		// Each setter updates the model, then calculate and relayPages must follow so the page
		// count reflects the change.
		layoutModel.setAlign(0, g);
		layoutModel.calculate(g);
		g.dispose();
		relayPages();
	}

	/**
	 * Set the alignment to be vertical.
	 */
	public void setAlignVert() {
		Graphics g = getGraphics();
		layoutModel.setAlign(1, g);
		layoutModel.calculate(g);
		g.dispose();
		relayPages();
	}

	/**
	 * Set the percent of any page that is devoted to web page content (as
	 * opposed to note text).
	 *
	 * @param percent float
	 */
	public void setPercentOfPaperIsWebPage(float percent) {
		Graphics g = getGraphics();
		layoutModel.setPercentOfPaperIsWebPage(percent);
		layoutModel.calculate(g);
		g.dispose();
		relayPages();
	}

	/**
	 * Sets the "buffer" distance of the layout.
	 *
	 * @param buffer int
	 */
	public void setBuffer(int buffer) {
		Graphics g = getGraphics();
		layoutModel.setBuffer(buffer);
		layoutModel.calculate(g);
		g.dispose();
		relayPages();
	}

	/**
 	 * Sent when the model needs to be re-rendered as a result of changes to
     * an edit property item.
     */
    public void notesPropertyEditHappened() {
		// Order matters: the model and page count first, then each page's sizes, then positions,
		// which depend on those sizes.
		Graphics g = getGraphics();
		layoutModel.calculate(g);
		g.dispose();
		relayPages();
		Component[] cc = tableTopPanel.getComponents();
		for (int i=0; i<cc.length; i++) {
			NotesPanel np = (NotesPanel)cc[i];
			np.calculateSizes();
			np.calculatePositions();
		}
		sideEditPanel.refreshValuesForSelectedComponents();
    }

	/**
	 * Get the current DocumentPrefs paper size expressed as a Dimension (which
	 * we can give directly to this UI).
	 * @return Dimension
	 */
	public static Dimension getDocumentPrefPaperSize() {
		DocumentPrefs docPrefs = NavMaker.getDocumentPrefs();
		float dpW = docPrefs.getDocumentWidth();
		float dpH = docPrefs.getDocumentHeight();
		int units = docPrefs.getSizeUnits();
		int dzWidth, dzHeight;
		// Converts the prefs size to points. For example 8.5 x 11 inches gives 612 x 792, and 21
		// cm gives round(595.27) = 595.
		switch (units) {
			case DocumentPrefs.UNIT_INCH: {
				// inches to points
				dzWidth = Math.round(DocumentPrefs.multInchToPixel * dpW);
				dzHeight = Math.round(DocumentPrefs.multInchToPixel * dpH);
				break;
			}
			case DocumentPrefs.UNIT_CM: {
				// centimeters to points
				dzWidth = Math.round(DocumentPrefs.multCmToPixel * dpW);
				dzHeight = Math.round(DocumentPrefs.multCmToPixel * dpH);
				break;
			}
			default: {
				// Any other units value is taken as points already; the fraction is cut off, so
				// 600.9 becomes 600.
				dzWidth = (int)dpW;
				dzHeight = (int)dpH;
				break;
			}
		}
		return new Dimension(dzWidth, dzHeight);
	}

	/**
	 * Perhaps our options got changed and we need to refresh our layoutModel.
	 *
	 * @param docPrefs DocumentPrefs
	 */
	public void documentPrefsChanged(DocumentPrefs docPrefs) {
		toolBar.setValues();
		Graphics g = getGraphics();
		layoutModel.calculate(g);
		g.dispose();
		relayPages();
		Component[] cc = tableTopPanel.getComponents();
		for (int i=0; i<cc.length; i++) {
			NotesPanel np = (NotesPanel)cc[i];
			np.calculateSizes();
		}
	}

	/**
	 * A Node change happened in the document. Clears the selection and
	 * recalculates all pages.
	 * @param n Node
	 */
	public void nodeChanged(Node n) {
		// Clears the selection, since the selected component may no longer exist after the change.
		notesPanel.setSelectedComponent(null);
		Graphics g = getGraphics();
		if (g != null) {
			layoutModel.calculate(g);
			g.dispose();
		}
		relayPages();
		toolBar.setValues();

		Component[] cc = tableTopPanel.getComponents();
		for (int i=0; i<cc.length; i++) {
			NotesPanel np = (NotesPanel)cc[i];
			np.calculateSizes();
			np.calculatePositions();
		}
	}

	/**
	 * Get a notification that the node selection has changed - which means
	 * we should refresh our panel.
	 *
	 * @param oldSelectedNode Node
	 * @param newSelectedNode Node
	 */
	public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode) {
		notesPanel.setSelectedComponent(null);
		Graphics g = getGraphics();
		// The new node must be set before calculate, because the page count comes from its
		// content.
		layoutModel.setCurrNode(newSelectedNode, g);
		layoutModel.calculate(g);
		g.dispose();
		relayPages();
		Component[] cc = tableTopPanel.getComponents();
		for (int i=0; i<cc.length; i++) {
			((NotesPanel)cc[i]).setCurrNode(newSelectedNode);
		}
	}

	/**
	 * The selected node's layout version changed; clear the selection and repaint.
	 *
	 * @param node Node
	 * @param oldVersion LayoutVersion
	 * @param newVersion LayoutVersion
	 */
	public void selectedNodeVersionChanged(Node node, LayoutVersion oldVersion, LayoutVersion newVersion) {
		notesPanel.setSelectedComponent(null);
		repaint();
	}

	/**
	 * The node model changed; refresh the paper size and page sizes.
	 */
	public void nodeModelChanged() {
		toolBar.setValues();
		// setPaperSize recalculates the layout and page count; the loop then resizes every page,
		// including any just added.
		setPaperSize(getDocumentPrefPaperSize());
		notesPanel.calculateSizes();
		Component[] cc = tableTopPanel.getComponents();
		for (int i=0; i<cc.length; i++) {
			NotesPanel np = (NotesPanel)cc[i];
			np.calculateSizes();
		}
	}

	/**
	 * Document is closing; clear the selection.
	 */
	public void documentClosing() {
		notesPanel.setSelectedComponent(null);
	}

	/**
	 * The document has been closed.
	 */
	public void documentClosed() {
		Graphics g = getGraphics();
		layoutModel.setCurrNode(NavMaker.getDocument().getSelectedNode(), g);
		layoutModel.calculate(g);
		g.dispose();
		relayPages();
		Component[] cc = tableTopPanel.getComponents();
		for (int i=0; i<cc.length; i++) {
			((NotesPanel)cc[i]).setCurrNode(NavMaker.getDocument().getSelectedNode());
		}
	}

	/**
	 * A new Composite is created. We don't care about that here.
	 * @param o Composite
	 */
	public void compositeAdded(Composite o) {
	}

	/**
	 * A Composite has been removed. We don't care about that here.
	 * @param o Composite
	 */
	public void compositeRemoved(Composite o) {
	}

	/**
	 * Apply the layoutModel changes to set our NotesPanels.
	 */
	public void relayPages() {
		ensureNumberOfPages();
		notesScroller.setViewportView(tableTopPanel);
	}

	/**
	 * Adds or removes pages if needed.
	 */
	private void ensureNumberOfPages() {
		// Pages get numbers 1, 2, and so on by position; added pages are appended and removed
		// pages come off the end. For example, if 2 pages are needed and 4 exist, indexes 3 and
		// then 2 are removed, so index 0 goes only when no pages are needed.
		int numNeededPages = layoutModel.getNumberOfPages();
		int numActualPages = tableTopPanel.getComponentCount();
		if (numNeededPages > numActualPages) {
			while (numNeededPages > numActualPages) tableTopPanel.add(new NotesPanel(layoutModel, ++numActualPages));
		} else if (numNeededPages < numActualPages) {
			while (numNeededPages < numActualPages) tableTopPanel.remove(numActualPages-- - 1);
		}
		notesScroller.setViewportView(tableTopPanel);
	}

	/**
	 * Start listening to the reset document again.
	 */
	public void documentReset() {
		// Listeners were on the replaced document, so they are added again on the new one.
		NavMaker.getDocument().getNavModel().addNodeModelListener(this);
		NavMaker.getDocument().addNodeListener(this);
		NavMaker.getDocumentPrefs().addDocumentPrefsChangeListener(this);
		toolBar.setValues();
		notesPanel.calculateSizes();
	}

	/**
	 * Get the default NotesPanel.
	 * @return NotesPanel - the NotesPanel being used by the side edit pane.
	 */
	public NotesPanel getNotesPanel() {
		return notesPanel;
	}

	/**
	 * Set whether the side editor is visible or not.
	 * @param show boolean
	 */
	public void setSideEditorVisibility(boolean show) {
		if (show) {
			// The scroller moves between this panel and the split pane; it is detached from one
			// before it is added to the other.
			remove(notesScroller);
			add(notesControlsSplitter, BorderLayout.CENTER);
			notesControlsSplitter.setLeftComponent(notesScroller);
			notesControlsSplitter.setDividerLocation(Prefs.getInstance().getNotesSideEditPanelDividerLocationItem());
		} else {
			// The collapse animation runs only when the side panel is on screen.
			if (sideEditPanel.isShowing()) swooshSideEditPanelClosed();
			remove(notesControlsSplitter);
			notesControlsSplitter.setLeftComponent(null);
			add(notesScroller, BorderLayout.CENTER);
		}
		revalidate();
		repaint();
	}

	/**
	 * Animates the side edit panel collapsing towards the tool bar button.
	 */
	private void swooshSideEditPanelClosed() {
		Point pt = toolBar.getComponentViewerButtonLoc();
		// PanelCollapserGlassPane gets its target point in root pane coordinates.
		pt = SwingUtilities.convertPoint(toolBar, pt, NavMaker.getFrame().getRootPane());
		PanelCollapserGlassPane p = new PanelCollapserGlassPane(sideEditPanel, pt);
		p.execute();
	}
}
