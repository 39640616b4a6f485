/*
 * Builds the wireframe page-layout editor: a scroll pane around a sizer panel that hosts the page
 * layout panel, with toolbars on the top and left and an optional side edit panel in a split pane.
 * A single instance is created when the class loads; it registers with the document, composite
 * manager and preferences, and selects the pointer tool. Node selection changes reload the page
 * panel through setMainPanel, which refreshes the scroller. Zoom, composite-removal and preference
 * events arrive through listener callbacks and trigger rescrolling, repainting or ruler toggling.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.SideEditManager;
import com.obnedor.clink.document.DocumentCloseListener;
import com.obnedor.clink.document.DocumentResetListener;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ToolBarScroller;
import com.obnedor.clink.gui.pagelayout.combinededit.PageLayoutSideEditPanel;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.prefs.PrefsCollection;
import com.obnedor.clink.prefs.PrefsListener;
import com.obnedor.clink.screenbuilder.PageLayoutSideEditManager;
import com.obnedor.clink.screenbuilder.SideEditContainer;
import com.obnedor.clink.screenbuilder.ZoomListener;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.composites.CompositeManagementListener;
import com.obnedor.clink.screenbuilder.composites.CompositeManager;
import com.obnedor.clink.screenbuilder.tools.PointerTool;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class PageLayoutContainer extends JPanel implements NodeListener, DocumentCloseListener, DocumentResetListener, CompositeManagementListener, ZoomListener, SideEditContainer, PrefsListener
{
    // PageLayout specific items
    private PageLayoutPanel pageLayoutPanel = new PageLayoutPanel();

    private PageLayoutEditorToolBar     editorToolBar;
    private PageLayoutComponentToolbar  componentToolBar;

    // Available for Pointer Tool to set the cursor
    private PageLayoutPanelSizer tableTopPanel = new PageLayoutPanelSizer(pageLayoutPanel);

    private JScrollPane layoutScroller = new JScrollPane(tableTopPanel,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    /**
     * Gives the side edit manager the preference keys for wireframe side-editor mode and
     * horizontal divider location.
     */
    private PageLayoutSideEditManager sideEditManager = new PageLayoutSideEditManager(pageLayoutPanel, this)
    {
        public String getPrefsSideEditorModeKey()
        {
            return PrefsCollection.WIREFRAME_SIDE_EDITOR_MODE;
        }
        public String getPrefsSideEditorHorizDividerLocKey()
        {
            return PrefsCollection.WIREFRAME_SIDE_EDIT_PANEL_HORIZONTAL_DIVIDER_LOCATION;
        }
    };

    private PageLayoutSideEditPanel sideEditPanel   = new PageLayoutSideEditPanel(sideEditManager);

    private JSplitPane wireframeControlsSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
            layoutScroller, sideEditPanel);

    /**
     * Built during class initialization, so NavMaker's document, CompositeManager, PointerTool and
     * Prefs must already be usable when this class is first touched.
     */
    private static PageLayoutContainer instance = new PageLayoutContainer();

    private BaseScrollerHeader columnHeader;
    private BaseScrollerHeader rowHeader;
    private ScrollerCorner     corner;

    public static PageLayoutContainer getInstance()
    {
        return instance;
    }

    /**
     * Instance initializers run in textual order before the constructor body, so this flag and
     * sideEditDividerListener are both set by the time init() and setSideEditorVisibility run.
     */
    private boolean showSideEditorPanel = Prefs.getInstance().getWireframeSideEditorMode() == SideEditManager.MODE_SIDE;

    private PageLayoutContainer()
    {
        init();
        NavMaker.addDocumentCloseListener(this);
        CompositeManager.getInstance().addCompositeManagementListener(this);
        NavMaker.addDocumentResetListener(this);
        NavMaker.getDocument().addNodeListener(this);
        // Activates the pointer tool so the editor starts in pointer mode.
        PointerTool.getInstance().actionPerformed(new ActionEvent(this,
                1, "Pointer"));
        // init() already placed the splitter in CENTER; this call removes it again when the saved
        // mode is not side mode.
        setSideEditorVisibility(showSideEditorPanel);
        Prefs.getInstance().addPrefsListener(this);
    }

    /**
     * Reinstalls tableTopPanel as the viewport view so the scroller picks up a changed content
     * size.
     */
    private void resetScrollerView()
    {
        layoutScroller.setViewportView(tableTopPanel);
    }

    private void init()
    {
        setLayout(new BorderLayout());
        tableTopPanel.add(pageLayoutPanel);
        resetScrollerView();
        layoutScroller.getVerticalScrollBar().setUnitIncrement(20);
        layoutScroller.getHorizontalScrollBar().setUnitIncrement(20);
        columnHeader = new ScrollerColumnHeader();
        rowHeader = new ScrollerRowHeader();
        corner = new ScrollerCorner();
        hideOrShowRulers();
        // Listening on both the sizer and the page panel lets the rulers follow the pointer over
        // the gutter as well as over the page.
        tableTopPanel.addMouseMotionListener(columnHeader);
        tableTopPanel.addMouseMotionListener(rowHeader);
        pageLayoutPanel.addMouseMotionListener(columnHeader);
        pageLayoutPanel.addMouseMotionListener(rowHeader);

        JLabel xmlLabel = new JLabel(" ");
        xmlLabel.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // Shift plus a triple click on the otherwise blank lower-left corner label opens
                // the XML view; other clicks are ignored.
                if (e.isShiftDown())
                {
                    if (e.getClickCount() == 3)
                    {
                        NavMaker.showXml();
                    }
                }
            }
        });
        layoutScroller.setCorner(ScrollPaneConstants.LOWER_LEFT_CORNER, xmlLabel);

        editorToolBar = new PageLayoutEditorToolBar(sideEditManager);
        componentToolBar = new PageLayoutComponentToolbar();

        add(new ToolBarScroller(editorToolBar, false), BorderLayout.NORTH);
        add(new ToolBarScroller(componentToolBar), BorderLayout.WEST);
        add(wireframeControlsSplitter, BorderLayout.CENTER);
        wireframeControlsSplitter.setDividerLocation(Prefs.getInstance().getWireframeSideEditPanelDividerLocationItem());
        wireframeControlsSplitter.setDividerSize(2);
        // A weight of 1.0 sends all extra width to the layout scroller, so the side panel keeps
        // its width when the window is resized.
        wireframeControlsSplitter.setResizeWeight(1.0);
        GuiStatics.treatSplitPanel(wireframeControlsSplitter);
        BasicSplitPaneUI splitPaneUI = (BasicSplitPaneUI) wireframeControlsSplitter.getUI();

        BasicSplitPaneDivider divider = splitPaneUI.getDivider();
        // Each divider move is saved to Prefs by sideEditDividerListener, and
        // setSideEditorVisibility restores that location when the panel is shown again.
        divider.addComponentListener(sideEditDividerListener);

        layoutScroller.setViewportBorder(new EmptyBorder(0, 0, 0, 0));

        pageLayoutPanel.addZoomListener(editorToolBar);
        pageLayoutPanel.addZoomListener(this);
        pageLayoutPanel.addToolListener(componentToolBar);
        pageLayoutPanel.aDescription = "Main PageLayoutPanel";
    }

    /**
     * Reads the current ruler preference and installs or clears the row header, column header and
     * upper-left corner together so they never disagree.
     */
    private void hideOrShowRulers()
    {
        if (Prefs.getInstance().showRulers())
        {
            layoutScroller.setRowHeaderView(rowHeader);
            layoutScroller.setColumnHeaderView(columnHeader);
            layoutScroller.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, corner);
        }
        else
        {
            layoutScroller.setRowHeaderView(null);
            layoutScroller.setColumnHeaderView(null);
            layoutScroller.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, null);
        }
    }

    /**
     * Registers with whatever document NavMaker now returns, so node events keep arriving after a
     * reset.
     */
    public void documentReset()
    {
        NavMaker.getDocument().addNodeListener(this);
    }

    protected void resetScroller()
    {
        tableTopPanel.revalidate();
        resetScrollerView();
    }

    public PageLayoutPanel getPageLayoutPanel()
    {
        return pageLayoutPanel;
    }


    /**
     * Flips the in-memory flag only; the side-editor mode preference is not written here.
     */
    public boolean toggleShowSideEditorPanel()
    {
        showSideEditorPanel = !showSideEditorPanel;
        setSideEditorVisibility(showSideEditorPanel);
        return showSideEditorPanel;
    }

    /**
     * Moves layoutScroller between the splitter's left side and this panel's CENTER; the
     * splitter's left slot is cleared when hidden so the scroller sits in only one place at a
     * time.
     */
    public void setSideEditorVisibility(boolean show)
    {
        if (show)
        {
            remove(layoutScroller);
            add(wireframeControlsSplitter, BorderLayout.CENTER);
            wireframeControlsSplitter.setLeftComponent(layoutScroller);
            wireframeControlsSplitter.setDividerLocation(Prefs.getInstance().getWireframeSideEditPanelDividerLocationItem());
        }
        else
        {
            // The closing effect runs only if the panel is actually on screen, since it needs real
            // screen positions.
            if (sideEditPanel.isShowing())
            {
                swooshSideEditPanelClosed();
            }
            remove(wireframeControlsSplitter);
            wireframeControlsSplitter.setLeftComponent(null);
            add(layoutScroller, BorderLayout.CENTER);
        }
        revalidate();
        repaint();
    }

    /**
     * Converts the component-viewer button's location into root-pane coordinates and hands it with
     * the side panel to a glass pane that performs the closing effect toward that point.
     */
    private void swooshSideEditPanelClosed()
    {
        Point pt = editorToolBar.getComponentViewerButtonLoc();
        pt = SwingUtilities.convertPoint(editorToolBar, pt, NavMaker.getFrame().getRootPane());

        PanelCollapserGlassPane glassPane = new PanelCollapserGlassPane(sideEditPanel, pt);
        glassPane.execute();
    }

    // Node Listener interface functions

    public void nodeChanged(Node changedNode)
    {
        // Only a change to the selected node repaints; changes to any other node are ignored.
        if (changedNode.equals(NavMaker.getDocument().getSelectedNode()))
        {
            tableTopPanel.repaint();
        }
    }

    public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode)
    {
        pageLayoutPanel.setCurrNode(newSelectedNode);
        pageLayoutPanel.clearInlineEditors();

        loadNode(newSelectedNode);
    }

    public void selectedNodeVersionChanged(Node node, LayoutVersion oldVersion, LayoutVersion newVersion)
    {
        pageLayoutPanel.clearInlineEditors();
    }

    /**
     * The preferred size is set from the node's canvas size before the panel is installed, so the
     * scroller's revalidation sees the new extent.
     */
    public void loadNode(Node node)
    {
        pageLayoutPanel.setPreferredSize(node.getComponentCanvasSize());
        setMainPanel(pageLayoutPanel);
    }

    /**
     * Clears the sizer, installs the panel as its content, then revalidates and re-sets the
     * viewport before repainting.
     */
    private void setMainPanel(PageLayoutPanel panel)
    {
        tableTopPanel.removeAll();
        tableTopPanel.setContentPanel(panel);
        resetScroller();
        tableTopPanel.repaint();
    }

    public void documentClosing()
    {
    }

    /**
     * Falls back to the selected node of the current document and resets the zoom to 1.0.
     */
    public void documentClosed()
    {

        pageLayoutPanel.setCurrNode(NavMaker.getDocument().getSelectedNode());
        setMainPanel(pageLayoutPanel);
        pageLayoutPanel.setZoomFactor(1.0);
    }

    // CompositeManagementListener interface functions
    public void compositeAdded(Composite composite)
    {
    }

    public void compositeRemoved(Composite composite)
    {
        // Repaint everything
        tableTopPanel.repaint();
    }

    /**
     * Widens the caller's rectangle in place by one pixel on each side and shifts it by the
     * gutter. Example: vertical, region y=0 height=100, gutter top 20 gives y=19 height=102.
     */
    public void repaintSectionGuidelines(Rectangle region, int orientation)
    {
        if (orientation == SwingConstants.VERTICAL)
        {
            region.y += tableTopPanel.getGutterTop() - 1;
            region.height += 2;
        }
        else
        {
            region.x += tableTopPanel.getGutterLeft() - 1;
            region.width += 2;
        }
        tableTopPanel.repaint(region);
    }

    public void repaintSectionGuidelines()
    {
        tableTopPanel.renderGuidelines();
    }

    public void repaintDecoration(Graphics g)
    {
        tableTopPanel.paintDecoratedPanel(g);
    }

    public void repaintDecoration()
    {
        tableTopPanel.paintDecoratedPanel();
    }

    public void setEditorCursor(Cursor cursor)
    {
        tableTopPanel.setCursor(cursor);
    }

    /**
     * Returns the decorated panel held by the sizer, not the sizer itself.
     */
    public DecoratedLayoutPanel getTableTopPanel()
    {
        return tableTopPanel.getDecoratedPanel();
    }

    /**
     * Registered in init(); the zoom level is unused because resizing comes from revalidating and
     * resetting the content panel.
     */
    public void zoomOccurred(double newZoomLevel)
    {
        resetScroller();
        tableTopPanel.resetContentPanel();
    }

    public PageLayoutComponentToolbar getComponentToolBar()
    {
        return componentToolBar;
    }

    public PageLayoutEditorToolBar getEditorToolBar()
    {
        return editorToolBar;
    }


    public PageLayoutSideEditPanel getSideEditPanel()
    {
        return sideEditPanel;
    }

    /**
     * componentMoved fires on every divider move, so the stored location always tracks the last
     * position.
     */
    private ComponentListener sideEditDividerListener = new ComponentAdapter()
    {
        public void componentMoved(ComponentEvent e)
        {
            Prefs.getInstance().setWireframeSideEditPanelDividerLocationItem(wireframeControlsSplitter.getDividerLocation());
        }
    };

    /**
     * Only the ruler preference is reapplied here; the side-editor mode is not re-read.
     */
    public void prefsChanged()
    {
        hideOrShowRulers();
    }

}
