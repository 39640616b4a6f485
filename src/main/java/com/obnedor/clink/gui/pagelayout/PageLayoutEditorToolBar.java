/*
 * Builds the page layout editor's toolbar: icon-only buttons for the shared page layout actions in
 * grouped runs, then a mini preferences selector, a zoom selector and, in normal mode, a button
 * that switches the side edit manager to side mode. The constructor flag picks composite mode,
 * which replaces the component exceptions and versions buttons with a composite versions button
 * and leaves out the viewer button. The toolbar registers with Prefs so later preference changes
 * set the viewer button's visibility, and zoomOccurred keeps the zoom selector showing the current
 * percentage.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.SideEditManager;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.actions.pagelayout.AddToGroupingAction;
import com.obnedor.clink.actions.pagelayout.AlignComponentsHorizBottomAction;
import com.obnedor.clink.actions.pagelayout.AlignComponentsHorizCenterAction;
import com.obnedor.clink.actions.pagelayout.AlignComponentsHorizTopAction;
import com.obnedor.clink.actions.pagelayout.AlignComponentsVertCenterAction;
import com.obnedor.clink.actions.pagelayout.AlignComponentsVertLeftAction;
import com.obnedor.clink.actions.pagelayout.AlignComponentsVertRightAction;
import com.obnedor.clink.actions.pagelayout.AutoCropCanvasAction;
import com.obnedor.clink.actions.pagelayout.BringComponentForwardAction;
import com.obnedor.clink.actions.pagelayout.BringComponentToFrontAction;
import com.obnedor.clink.actions.pagelayout.CanvasResizeAction;
import com.obnedor.clink.actions.pagelayout.ComponentExceptionsAction;
import com.obnedor.clink.actions.pagelayout.ComponentPropertiesAction;
import com.obnedor.clink.actions.pagelayout.ComponentVersionsAction;
import com.obnedor.clink.actions.pagelayout.CompositeVersionsAction;
import com.obnedor.clink.actions.pagelayout.ContentRegionResizeAction;
import com.obnedor.clink.actions.pagelayout.CreateBorderAction;
import com.obnedor.clink.actions.pagelayout.DefaultComponentSizeAction;
import com.obnedor.clink.actions.pagelayout.DistributeComponentsHorizAction;
import com.obnedor.clink.actions.pagelayout.DistributeComponentsVertAction;
import com.obnedor.clink.actions.pagelayout.EditSelectedCompositeAction;
import com.obnedor.clink.actions.pagelayout.GroupComponentAction;
import com.obnedor.clink.actions.pagelayout.GroupIntoCompositeAction;
import com.obnedor.clink.actions.pagelayout.LayoutVersionBgColorAction;
import com.obnedor.clink.actions.pagelayout.RemoveBorderAction;
import com.obnedor.clink.actions.pagelayout.RemoveComponentAction;
import com.obnedor.clink.actions.pagelayout.RemoveFromGroupingAction;
import com.obnedor.clink.actions.pagelayout.SendComponentBackwardAction;
import com.obnedor.clink.actions.pagelayout.SendComponentToBackAction;
import com.obnedor.clink.actions.pagelayout.UngroupComponentAction;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.widgets.LightButton;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.prefs.PrefsListener;
import com.obnedor.clink.screenbuilder.PageLayoutSideEditManager;
import com.obnedor.clink.screenbuilder.ZoomListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JToolBar;

public class PageLayoutEditorToolBar extends JToolBar implements ZoomListener, PrefsListener {

    /**
     * Read by populate to choose the first buttons and whether the viewer button exists, so it
     * must be set before populate runs.
     */
    private boolean compositeMode = false;
    private ZoomSelector zoomSelector = new ZoomSelector();
    private PageLayoutMiniPrefsSelector prefsSelector = new PageLayoutMiniPrefsSelector();
    private LightButton componentViewerButton;
    private PageLayoutSideEditManager sideEditManager;


    /**
     * Builds the normal, non-composite toolbar.
     */
    public PageLayoutEditorToolBar(PageLayoutSideEditManager sideEditMgr) {
        this(false, sideEditMgr);
    }

    public PageLayoutEditorToolBar(boolean isComposite, PageLayoutSideEditManager sideEditMgr) {

        super();

        compositeMode = isComposite;

        // Stored before populate because the viewer button's listener reaches it through
        // PageLayoutEditorToolBar.this when clicked.
        sideEditManager = sideEditMgr;

        setRollover(true);
        setFloatable(false);

        populate();

        // Registering with Prefs makes prefsChanged run on later preference changes; until then,
        // the viewer button keeps the visible state set in populate.
        Prefs.getInstance().addPrefsListener(this);
        GuiStatics.treatComponentForMac(this);

    }

    private void populate() {

        OVAction action;

        if (!compositeMode) {
            //Component Exceptions
            action = ComponentExceptionsAction.getInstance();
            addAction(action);

            //Component Versions
            action = ComponentVersionsAction.getInstance();
            addAction(action);

        } else {
            //Composite Versions
            action = CompositeVersionsAction.getInstance();
            addAction(action);
        }

        //Content Resize
        action = ContentRegionResizeAction.getInstance();
        addAction(action);

        //Canvas Resize
        action = CanvasResizeAction.getInstance();
        addAction(action);

        //Canvas Autocrop
        action = AutoCropCanvasAction.getInstance();
        addAction(action);


        //Change Background Color
        action = LayoutVersionBgColorAction.getInstance();
        addAction(action);

        addSeparator();

        //Component Properties
        action = ComponentPropertiesAction.getInstance();
        addAction(action);

        //Edit Associated Composite
        action = EditSelectedCompositeAction.getInstance();
        addAction(action);

        //Remove Component
        action = RemoveComponentAction.getInstance();
        addAction(action);

        //Group
        action = GroupComponentAction.getInstance();
        addAction(action);

        //Ungroup
        action = UngroupComponentAction.getInstance();
        addAction(action);

        addSeparator();

        //Create Border
        action = CreateBorderAction.getInstance();
        addAction(action);

        //Remove Border
        action = RemoveBorderAction.getInstance();
        addAction(action);

        //Add Selection to Existing Grouping
        action = AddToGroupingAction.getInstance();
        addAction(action);

        //Remove Selection from Existing Grouping
        action = RemoveFromGroupingAction.getInstance();
        addAction(action);

        //Create New Grouping (a Composite) out of Selection
        action = GroupIntoCompositeAction.getInstance();
        addAction(action);


        //Default Sizing
        action = DefaultComponentSizeAction.getInstance();
        addAction(action);

        addSeparator();

        //Bring To Front
        action = BringComponentToFrontAction.getInstance();
        addAction(action);

        //Bring Forward
        action = BringComponentForwardAction.getInstance();
        addAction(action);

        //Send To Back
        action = SendComponentToBackAction.getInstance();
        addAction(action);

        //Send Backward
        action = SendComponentBackwardAction.getInstance();
        addAction(action);

        addSeparator();

        //Align Vertical LEFT
        action = AlignComponentsVertLeftAction.getInstance();
        addAction(action);

        //Align Vertical CENTER
        action = AlignComponentsVertCenterAction.getInstance();
        addAction(action);

        //Align Vertical Right
        action = AlignComponentsVertRightAction.getInstance();
        addAction(action);

        //Align Horiz Top
        action = AlignComponentsHorizTopAction.getInstance();
        addAction(action);

        //Align horizontal CENTER
        action = AlignComponentsHorizCenterAction.getInstance();
        addAction(action);

        //Align horizontal bottom
        action = AlignComponentsHorizBottomAction.getInstance();
        addAction(action);

        addSeparator();

        //Distribute Horizontal
        action = DistributeComponentsHorizAction.getInstance();
        addAction(action);

        //Distribute Vertical
        action = DistributeComponentsVertAction.getInstance();
        addAction(action);

        addSeparator();

        add(prefsSelector);

        addSeparator();

        add(zoomSelector);
        // Starts at 100 percent and is replaced by the page layout panel's zoom factor when the
        // container and its panel both exist; the cast truncates, so a factor of 0.755 shows as
        // 75.
        int percent = 100;

        PageLayoutContainer plc = PageLayoutContainer.getInstance();
        if (plc != null) {
            PageLayoutPanel plp = plc.getPageLayoutPanel();
            if (plp != null) {
                double zf = plp.getZoomFactor();
                percent = (int) (zf * 100);
            }
        }
        zoomSelector.setZoomLevel(percent);

        // The glue pushes the following viewer button to the far end of the toolbar.
        add(Box.createHorizontalGlue());

        // Only normal mode gets the viewer button; in composite mode the field stays null, which
        // getComponentViewerButtonLoc and prefsChanged check for.
        if (!compositeMode) {
            componentViewerButton = new LightButton(new ImageIcon(ImageCan.viewComponentsImage));
            componentViewerButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    PageLayoutEditorToolBar.this.sideEditManager.setMode(SideEditManager.MODE_SIDE);
                }
            });

            add(componentViewerButton);
            componentViewerButton.setVisible(true);
        }

    }

    /**
     * The tooltip comes from the action's SHORT_DESCRIPTION, and setDrawText(false) leaves the
     * button showing only its icon.
     */
    private LightButton addAction(OVAction action) {
        LightButton button = new LightButton(action);
        button.setToolTipText((String) action.getValue(Action.SHORT_DESCRIPTION));
        button.setDrawText(false);
        add(button);
        return button;
    }


    /**
     * Returns the viewer button's position in toolbar coordinates when it exists and is on screen;
     * otherwise it falls back to a point near the top right, for example (780, 5) on an
     * 800-pixel-wide toolbar.
     */
    public Point getComponentViewerButtonLoc() {
        if (componentViewerButton != null && componentViewerButton.isShowing()) {
            return componentViewerButton.getLocation();
        }
        int pad = 5;
        Point myPt = new Point(getWidth() - pad - 15, pad);
        return myPt;
    }

    /**
     * A 1-by-1 minimum lets a surrounding layout shrink the toolbar almost to nothing instead of
     * being held at the combined width of its buttons.
     */
    private static final Dimension minDim = new Dimension(1, 1);

    public Dimension getMinimumSize() {
        return minDim;
    }

    /**
     * Passes the flag to every direct child, including the selectors, separators and viewer
     * button, so disabling the toolbar grays out all of its controls at once.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        Component comps[] = getComponents();
        int len = comps.length;
        for (int i = 0; i < len; i++) {
            comps[i].setEnabled(b);
        }
    }

    /**
     * Converts the zoom factor to a truncated percentage, so 1.5 becomes 150 and 0.333 becomes 33.
     */
    public void zoomOccurred(double newZoomLevel) {
        zoomSelector.setZoomLevel((int) (newZoomLevel * 100));
    }

    /**
     * The viewer button is shown only while the wireframe side-editor mode preference equals
     * MODE_INVISIBLE; the null check covers composite mode, which has no such button.
     */
    public void prefsChanged() {
        if (componentViewerButton != null) {
            componentViewerButton.setVisible(Prefs.getInstance().getWireframeSideEditorMode() == SideEditManager.MODE_INVISIBLE);
        }
    }


}
