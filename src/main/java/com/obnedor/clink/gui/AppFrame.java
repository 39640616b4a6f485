/*
 * A top-level window whose size and location are read from Prefs at construction and written back
 * on each resize and move. A close request calls NavMaker.quit instead of disposing the window.
 * load builds the layout once: the toolbar at the top, a split pane with the editor on the left
 * and the view tabs on the right, and the status bar at the bottom. toggleFullViewTo and the
 * toolbar methods need load to have run first, because toolBar, splitPane and divider are null
 * until then. Full view hides the editor and later restores the divider, and FullViewListeners are
 * told of each switch.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.gui.editor.EditorPanel;
import com.obnedor.clink.prefs.Prefs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class AppFrame extends JFrame
{
    protected JSplitPane splitPane;
    private BasicSplitPaneDivider divider;

    private EditorPanel editorPanel = new EditorPanel();
    private JComponent toolBar;
    private AppStatusBar statusBar = AppStatusBar.getInstance();
    private boolean hasLoaded = false;
    /**
     * Set while toggleFullViewTo changes the split pane, so that dividerListener does not store
     * the divider positions the toggle itself produces.
     */
    private volatile boolean isAutoToggling = false;
    private boolean isToggledFull = false;
    /**
     * Divider position saved when entering full view and restored when leaving it.
     */
    private int dividerLocation;
    /**
     * Captured during field initialisation, before any setGlassPane call on this frame, so that
     * getDefaultGlassPane can return the original pane.
     */
    private Component defaultGlassPane = getGlassPane();
    private List<FullViewListener> fullViewListeners = new ArrayList<FullViewListener>();
    /**
     * Saves the divider position to Prefs whenever the divider component moves, except during a
     * toggle.
     */
    private ComponentListener dividerListener = new ComponentAdapter() {

        public void componentMoved(ComponentEvent e)
        {
            if (!isAutoToggling) {
                Prefs.getInstance().setAppDividerLocation(splitPane.getDividerLocation());
            }
        }

    };

    public AppFrame()
    {
        super("OverSite: (new)");
        // Closing is handled by the window listener below, so the frame does nothing on close
        // itself.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setIconImage(ImageCan.oversiteDialogImage);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                NavMaker.quit();
            }
        });
        setSize(Prefs.getInstance().getAppFrameSize());
        setLocation(Prefs.getInstance().getAppFrameLocation());
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                Prefs.getInstance().setAppFrameSize(getSize());
            }
            public void componentMoved(ComponentEvent e) {
                Prefs.getInstance().setAppFrameLocation(getLocation());

            }
        });
        InputMap keymap = getRootPane().getInputMap();
        KeyStroke keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ALT, 0, false);

        /* Disable menu mnemonic keypress */
        keymap.remove(keystroke);
    }

    /**
     * Called once, from load. A subclass can return a different component for the north edge.
     */
    protected JComponent getToolBar()
    {
        return AppToolBar.getInstance();
    }

	int getAppFrameWidth()
	{
		return getWidth();
	}

    public void toggleFullViewTo(Component c)
    {
        // Each call flips the state. Entering full view saves the divider location before hiding
        // the editor, and leaving shows the editor again and then restores that location. Removing
        // the listener and setting isAutoToggling keep these moves out of Prefs. c is only passed
        // on to listeners.
        if (isToggledFull) {
            isAutoToggling = true;
            divider.removeComponentListener(dividerListener);
            editorPanel.setVisible(true);
            splitPane.setDividerLocation(dividerLocation);
            isToggledFull = false;
            divider.addComponentListener(dividerListener);
            isAutoToggling = false;
        } else {
            isAutoToggling = true;
            divider.removeComponentListener(dividerListener);
            dividerLocation = splitPane.getDividerLocation();
            editorPanel.setVisible(false);
            isToggledFull = true;
            divider.addComponentListener(dividerListener);
            isAutoToggling = false;
        }
        notifyFillViewListeners(isToggledFull, c);
    }

    public void addFullViewListener(FullViewListener l) {
        fullViewListeners.add(l);
    }

    public void removeFullViewListener(FullViewListener l) {
        fullViewListeners.remove(l);
    }

    public void notifyFillViewListeners(boolean isExpanded, Component toComponent) {
        for (FullViewListener l : fullViewListeners) {
            // Listeners run in registration order and receive the state just entered. There is no
            // per-listener catch here, unlike in the angle classes.
            l.viewExpansionToggledTo(isExpanded, toComponent);
        }
    }
    public void load() {
        // Later calls return at once, so the components are only added once.
        if (hasLoaded) return;
        hasLoaded = true;
        toolBar = getToolBar();

        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

        splitPane.setDividerLocation(Prefs.getInstance().getAppDividerLocation());
        splitPane.setDividerSize(3);
        // The cast requires the split pane's UI to be a BasicSplitPaneUI. The divider it returns
        // is the component that dividerListener and toggleFullViewTo work with.
        divider = ((BasicSplitPaneUI) splitPane.getUI()).getDivider();
        divider.addComponentListener(dividerListener);

        splitPane.setLeftComponent(editorPanel);
        splitPane.setRightComponent(ViewTabs.getInstance());

        GuiStatics.treatSplitPanel(splitPane);

        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(splitPane, BorderLayout.CENTER);
        getContentPane().add(statusBar, BorderLayout.SOUTH);

        // Visibility is taken from Prefs after the components have been added.
        setToolbarVisible(Prefs.getInstance().showMainToolBar());
        setStatusBarVisible(Prefs.getInstance().showMainStatusBar());

    }

    public void prepareToDispose() {
        // While the editor is still hidden, this stores the divider location saved before the
        // toggle, so the preference keeps the split from before full view.
        if (isToggledFull) {
            Prefs.getInstance().setAppDividerLocation(dividerLocation);
        }

    }

    public EditorPanel getEditorPanel()
    {
        return editorPanel;
    }

    public AppStatusBar getStatusBar()
    {
        return statusBar;
    }

    public void setToolbarVisible(boolean b)
    {
        toolBar.setVisible(b);
    }

    public boolean getToolbarVisible()
    {
        return toolBar.isVisible();
    }

    public void setStatusBarVisible(boolean b)
    {
        statusBar.setVisible(b);
    }

    public boolean getStatusBarVisible()
    {
        return statusBar.isVisible();
    }

    public Component getDefaultGlassPane()
    {
        return defaultGlassPane;
    }

    public void setGlassPane(Component glassPane)
    {
        super.setGlassPane(glassPane);
    }
}
