/*
 * Builds the side editor shown next to the page layout: a vertical split with a component lister
 * on top and the combined component controls below, each in its own scroll pane. The lister starts
 * at the given node, or at the model's virtual root when none is given, and is registered with the
 * ActionNodeListener singleton until destroy() removes it. The divider position is loaded from
 * Prefs under the manager's key and written back whenever the divider moves. An optional header
 * paints a "Components" title and offers two icon buttons that switch the manager to palette
 * (dialog) mode or to invisible mode.
 */
package com.obnedor.clink.gui.pagelayout.combinededit;

import com.obnedor.clink.ActionNodeListener;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.SideEditManager;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.PageLayoutContainer;
import com.obnedor.clink.gui.pagelayout.component.ComponentListerPanel;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.PageLayoutSideEditManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Contains a component lister panel and a component combined edit panel.
 * This is displayed alongside the page layout
 */
public class PageLayoutSideEditPanel extends JPanel {
    /**
     * Registered as a node listener in init() and unregistered in destroy(); newNodeSelected()
     * forwards navigation to it.
     */
    private ComponentListerPanel componentListerPanel;
    private PageLayoutCombinedComponentControlsPanel sideControlsPanel;
    private JScrollPane componentListScroller;
    private JScrollPane sideControlsScroller;
    private JSplitPane sideSplitter;

    /**
     * Each header button has three icons: normal, "over" while hovered and "on" while pressed; its
     * mouse listener swaps between them.
     */
    private Icon minimizeIcon = new ImageIcon(ImageCan.minimizeImage);
    private Icon minimizeOverIcon = new ImageIcon(ImageCan.minimizeOverImage);
    private Icon minimizeOnIcon = new ImageIcon(ImageCan.minimizeOnImage);

    private Icon smallWindowIcon = new ImageIcon(ImageCan.smallWindowImage);
    private Icon smallWindowOverIcon = new ImageIcon(ImageCan.smallWindowOverImage);
    private Icon smallWindowOnIcon = new ImageIcon(ImageCan.smallWindowOnImage);

    /**
     * Header gradient runs from gradient1 at the top edge to gradient2 at the bottom edge.
     */
    private final static Color gradient1 = Color.white;
    private final static Color gradient2 = new Color(189, 189, 189);

    /**
     * Toggles the side editor's visibility through the PageLayoutContainer singleton rather than
     * through the manager.
     */
    Action closeAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            PageLayoutContainer.getInstance().toggleShowSideEditorPanel();
        }
    };

    private JPanel headerPanel;
    private JLabel closeButton = new JLabel(minimizeIcon);
    private JLabel windowButton = new JLabel(smallWindowIcon);
    private PageLayoutSideEditManager manager;
    private Node initialNode;
    /**
     * Always overwritten by the main constructor before init() reads it.
     */
    private boolean withHeader = true;

    /**
     * init() must run first because it creates sideSplitter, which the divider restore and the
     * move listener below both use; the restored value (default 100) replaces the location init()
     * set from the wireframe preference.
     */
    public PageLayoutSideEditPanel(Node n, boolean withHeader, PageLayoutSideEditManager mgr) {
        initialNode = n;
        this.withHeader = withHeader;
        manager = mgr;
        init();

        /**
         * Restore divider location.
         */
        sideSplitter.setDividerLocation(Prefs.getInstance().getIntValue(manager.getPrefsSideEditorHorizDividerLocKey(), 100));

        /**
         * Save divider location to Prefs on divider move.
         */
        BasicSplitPaneDivider divider = ((BasicSplitPaneUI) sideSplitter.getUI()).getDivider();
        // Saves the location under the same manager key it was restored from, so the next panel
        // built with this manager opens at the last position.
        divider.addComponentListener(new ComponentAdapter() {
            public void componentMoved(ComponentEvent e) {
                Prefs.getInstance().setIntValue(manager.getPrefsSideEditorHorizDividerLocKey(), sideSplitter.getDividerLocation());
            }
        });
    }

    /**
     * Shows the header; a null node would make init() fall back to the virtual root.
     */
    public PageLayoutSideEditPanel(Node n, PageLayoutSideEditManager mgr) {
        this(n, true, mgr);
    }

    /**
     * No start node, so the lister opens at the model's virtual root, with the header shown.
     */
    public PageLayoutSideEditPanel(PageLayoutSideEditManager mgr) {
        this(null, true, mgr);
    }

    /**
     * Lets callers drop the header while still starting at the virtual root.
     */
    public PageLayoutSideEditPanel(boolean withHeader, PageLayoutSideEditManager mgr) {
        this(null, withHeader, mgr);
    }

    private void init() {
        // A null initialNode selects the model's VIRTUAL_ROOT_NODE as the lister's starting point.
        Node startNode = (initialNode == null ? NavMaker.getModel().VIRTUAL_ROOT_NODE : initialNode);
        componentListerPanel = new ComponentListerPanel(startNode);
        componentListScroller = new JScrollPane(componentListerPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        sideControlsPanel = new PageLayoutCombinedComponentControlsPanel();
        sideControlsScroller = new JScrollPane(sideControlsPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        sideSplitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, componentListScroller, sideControlsScroller);
        // Both block and unit scrolling of the controls pane move 10 pixels per step.
        sideControlsScroller.getVerticalScrollBar().setBlockIncrement(10);
        sideControlsScroller.getVerticalScrollBar().setUnitIncrement(10);
        GuiStatics.treatSplitPanel(sideSplitter);
        // Must be paired with the removal in destroy(), or the singleton keeps delivering node
        // events to this lister.
        ActionNodeListener.getInstance().addNodeListener(componentListerPanel);

        setLayout(new BorderLayout());
        // Provisional location; the constructor replaces it with the value stored under the
        // manager's key.
        sideSplitter.setDividerLocation(Prefs.getInstance().getWireframeSideEditPanelHorizDividerLocationItem());
        sideSplitter.setDividerSize(2);

        add(sideSplitter, BorderLayout.CENTER);
        if (withHeader) {
            // Paints over the whole header instead of calling the superclass, so the gradient and
            // title are all that show behind the buttons.
            headerPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT)) {
                public void paintComponent(Graphics g) {
                    Graphics2D g2 = (Graphics2D) g;
                    Dimension d = this.getSize();
                    int w = d.width;
                    int h = d.height;
                    // Vertical gradient: x stays 0 and only y changes, from 0 to the header height
                    // h.
                    GradientPaint paint = new GradientPaint(0, 0, gradient1, 0, h, gradient2);
                    g2.setPaint(paint);
                    g2.fillRect(0, 0, w, h);
                    g2.setColor(Color.black);
                    g2.setFont(new Font("Dialog", Font.PLAIN, 10));
                    FontMetrics fm = g2.getFontMetrics();
                    // Baseline is set to the font height, e.g. fh = 13 draws the title with its
                    // baseline at y = 13, so it sits in the top line of the header.
                    int fh = fm.getHeight();
                    g2.drawString("Components", 2, fh);
                }
            };
            headerPanel.add(windowButton);
            headerPanel.add(closeButton);

            headerPanel.setBackground(new Color(153, 132, 153));

            add(headerPanel, BorderLayout.NORTH);

            // Fixes the icon buttons at 11 by 11 pixels inside the right-aligned flow layout.
            windowButton.setPreferredSize(new Dimension(11, 11));
            windowButton.addMouseListener(new MouseListener() {
                // Restores the normal icon first, then hands the panel to the manager as a
                // floating dialog.
                public void mouseClicked(MouseEvent me) {
                    windowButton.setIcon(smallWindowIcon);
                    manager.setMode(SideEditManager.MODE_DIALOG);
                }

                public void mouseEntered(MouseEvent me) {
                    windowButton.setIcon(smallWindowOverIcon);
                }

                public void mouseExited(MouseEvent me) {
                    windowButton.setIcon(smallWindowIcon);
                }

                public void mousePressed(MouseEvent me) {
                    windowButton.setIcon(smallWindowOnIcon);
                }

                public void mouseReleased(MouseEvent me) {
                    windowButton.setIcon(smallWindowOverIcon);
                }

            });
            // Tooltips use HTML so Swing renders them as HTML labels.
            windowButton.setToolTipText("<html>Open this component editor panel as a palette.</html>");


            closeButton.setPreferredSize(new Dimension(11, 11));
            closeButton.addMouseListener(new MouseListener() {
                // Restores the normal icon, then asks the manager to hide the side editor.
                public void mouseClicked(MouseEvent me) {
                    closeButton.setIcon(minimizeIcon);
                    manager.setMode(SideEditManager.MODE_INVISIBLE);
                }

                public void mouseEntered(MouseEvent me) {
                    closeButton.setIcon(minimizeOverIcon);
                }

                public void mouseExited(MouseEvent me) {
                    closeButton.setIcon(minimizeIcon);
                }

                public void mousePressed(MouseEvent me) {
                    closeButton.setIcon(minimizeOnIcon);
                }

                public void mouseReleased(MouseEvent me) {
                    closeButton.setIcon(minimizeOverIcon);
                }
            });
            closeButton.setToolTipText("<html>Close this component editor panel.");
        }
    }

    /* Tell the component navigator to navigate to the new node */
    public void newNodeSelected(Node n) {
        // Passes null as the first argument and the new node as the second.
        componentListerPanel.selectedNodeChanged(null, n);
    }

    /**
     * Removes the lister from node events before destroying it, so no event reaches a destroyed
     * lister.
     */
    public void destroy() {
        ActionNodeListener.getInstance().removeNodeListener(componentListerPanel);
        componentListerPanel.destroy();
        sideControlsPanel.destroy();
    }
}
