/*
 * A scrollable panel that shows one ComponentViewWidgetSubPanel for a node and acts as the
 * list-context selection tracker. It listens globally for components being added, removed or
 * modified and rebuilds the sub panel's widgets on every such event. It also listens to the active
 * PageLayoutSelectionModel, so the widgets' selection indicators follow the layout selection. A
 * node change replaces the sub panel and re-attaches the selection listener to whichever model is
 * active at that moment. destroy must be called to unregister both listeners.
 */
package com.obnedor.clink.gui.pagelayout.component;

import com.obnedor.clink.document.LayoutComponentListenerManager;
import com.obnedor.clink.document.LayoutComponentsListener;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.gui.BgColoredMacPanel;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.MainEditorLayout;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionListener;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class ComponentListerPanel extends BgColoredMacPanel implements NodeListener, ComponentViewerSelectionTracker, Scrollable {
    private GuiStatics guiStatics = GuiStatics.getInstance();
    private Node node;
    private AbstractComponentViewWidget selectedComponentViewWidget = null;
    /**
     * The current sub panel. Each loadComponents replaces it.
     */
    private ComponentViewWidgetSubPanel cvpg;

    /**
     * Every kind of change is handled the same way: a full widget reset followed by relayout and
     * repaint.
     */
    private LayoutComponentsListener layoutComponentListener = new LayoutComponentsListener() {
        public void componentAdded(OvComponent ovc) {
            getComponentViewWidgetSubPanel().resetComponentViewWidgets();
            revalidate();
            repaint();
        }

        public void componentRemoved(OvComponent ovc) {
            getComponentViewWidgetSubPanel().resetComponentViewWidgets();
            revalidate();
            repaint();
        }

        public void componentsAdded(List<OvComponent> componentList) {
            getComponentViewWidgetSubPanel().resetComponentViewWidgets();
            revalidate();
            repaint();
        }

        public void componentsRemoved(List<OvComponent> componentList) {
            getComponentViewWidgetSubPanel().resetComponentViewWidgets();
            revalidate();
            repaint();
        }

        public void componentsModified() {
            getComponentViewWidgetSubPanel().resetComponentViewWidgets();
            revalidate();
            repaint();
        }
    };


    private PageLayoutSelectionListener selectionListener = new PageLayoutSelectionListener() {
        public void selectionChanged(List<OvComponent> selectionList) {
            getComponentViewWidgetSubPanel().adjustSelectedIndicators();
        }
    };
    /**
     * Remembers which model holds the listener, so it can be removed from that model even after
     * the active instance changes.
     */
    private PageLayoutSelectionModel lastUsedPageLayoutSelectionModel;



    public ComponentListerPanel(Node node) {
        this.node = node;
        init();
        LayoutComponentListenerManager.addLayoutComponentListener(layoutComponentListener);
        // init has already attached the listener through loadComponents. This second call first
        // removes it from the same model, so it ends up registered once.
        readdPageLayoutSelectionListener();
    }


    private void init() {
	setLayout(new MainEditorLayout(0, true));
        setOpaque(true);
	loadComponents();
    }

    private void readdPageLayoutSelectionListener() {
        // Null only on the first call.
        if (lastUsedPageLayoutSelectionModel != null) {
            lastUsedPageLayoutSelectionModel.removePageLayoutSelectionListener(selectionListener);
        }

        lastUsedPageLayoutSelectionModel = PageLayoutSelectionModel.getActiveInstance();
        lastUsedPageLayoutSelectionModel.addPageLayoutSelectionListener(selectionListener);
    }

    public void loadComponents() {
        // Adds without removing anything first. Both node-change handlers call removeAll before
        // this so only one sub panel remains.
        cvpg = new ComponentViewWidgetSubPanel(node, this);
        Color color = guiStatics.getColor(0);
        cvpg.setBackground(color);
        cvpg.setOpaque(true);
        add(cvpg);

        readdPageLayoutSelectionListener();
    }

    public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode) {
        removeAll();
        node = newSelectedNode;
        loadComponents();
        revalidate();
        repaint();
    }

    public void selectedNodeVersionChanged(Node node, LayoutVersion oldVersion, LayoutVersion newVersion) {

    }

    public void nodeChanged(Node n) {
        removeAll();
        node = n;
        loadComponents();
        revalidate();
        repaint();
    }

    public int getComponentContext() {
        return CONTEXT_LIST;
    }

    /**
     * The list context has no details pane, so only the borders change.
     */
    public void setSelectedComponentViewWidget(AbstractComponentViewWidget cvw) {

	if (selectedComponentViewWidget != null) {
	    selectedComponentViewWidget.setSelected(false);
	}
	selectedComponentViewWidget = cvw;
	cvw.setSelected(true);
    }

    private ComponentViewWidgetSubPanel getComponentViewWidgetSubPanel() {
        return cvpg;
    }


    /**
     * lastUsedPageLayoutSelectionModel is set by the constructor, so it is non-null here.
     */
    public void destroy() {
        LayoutComponentListenerManager.removeLayoutComponentListener(layoutComponentListener);
        lastUsedPageLayoutSelectionModel.removePageLayoutSelectionListener(selectionListener);
    }


    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    /**
     * Computed lazily from a sample widget's preferred height plus 2 on the first vertical
     * request, then kept. For example, a height of 20 gives a 22-pixel step.
     */
    private int verticalScrollSize = 0;
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        if (orientation == SwingConstants.VERTICAL) {
            if (verticalScrollSize == 0) {
                Dimension dim = cvpg.getSampleViewWidgetPreferredSize();
                verticalScrollSize = dim.height + 2;    // the +2 is for the top and bottom margins consumed by the borders
            }
            // Falls back to 2 only if the computed size came out as 0.
            return verticalScrollSize == 0 ? 2: verticalScrollSize;

        } else {
            return 5;
        }
    }

    /**
     * Tracking width but not height means content wraps horizontally and scrolls only vertically.
     */
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    /**
     * The unit step equals the block step, so one arrow click moves one row.
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return getScrollableBlockIncrement(visibleRect, orientation, direction);
    }



}
