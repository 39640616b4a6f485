/*
 * Opens a properties dialog for a selected component on the active page, bound to the Enter key.
 * Selection events enable the action when the first selected component is on the default layout
 * version. showProperties picks its own target by scanning the node's components in reverse, then
 * parents the dialog to the window that holds the active panel.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.ActionNodeListener;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.ComponentPropertiesDialog;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionListener;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class ComponentPropertiesAction extends OVAction
    implements PageLayoutSelectionListener, NodeListener {

    private static ComponentPropertiesAction instance =
        new ComponentPropertiesAction();

    public static ComponentPropertiesAction getInstance() {
        return instance;
    }

    private ComponentPropertiesAction() {
        super("Properties", new ImageIcon(ImageCan.propertiesImage));
        setAccelerator(KeyEvent.VK_ENTER);
        setShortDescription("Edit component properties");
        setEnabled(false);
        ActionNodeListener.getInstance().addNodeListener(this);
        PageLayoutSelectionModelBase.addPageLayoutSelectionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        showProperties();
    }

    public void showProperties() {
        Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
        // The reverse scan stops at the first selected component, so when several are selected the
        // last one in forward order is edited.
        Iterator<OvComponent> iter = node.getReverseAllComponentIterator();
        OvComponent selectedComponent = null;
        while (iter.hasNext()) {
            OvComponent thisComponent = iter.next();
            if (thisComponent.isSelected()) {
                selectedComponent = thisComponent;
                break;
            }
        }

        // With nothing selected, no dialog is opened.
        if (selectedComponent != null) {
            // The dialog constructor is chosen by the type of the panel's root window: a Frame or
            // a Dialog becomes the owner, and any other root gets a dialog with no owner.
            Component root =
                SwingUtilities.getRoot(PageLayoutPanel.getActivePageLayoutPanel());
            if (root instanceof Frame) {
                new ComponentPropertiesDialog(
                    selectedComponent, (Frame)root).setVisible(true);
            }
            else if (root instanceof Dialog) {
                new ComponentPropertiesDialog(
                    selectedComponent, (Dialog)root).setVisible(true);
            }
            else {
                new ComponentPropertiesDialog(selectedComponent).setVisible(true);
            }
        }
    }

    public void selectionChanged(List<OvComponent> selectionList) {
        // Only the first entry of the selection list decides the enabled state, and an empty list
        // disables the action.
        if (selectionList.size() > 0) {
            OvComponent component = selectionList.get(0);
            setEnabled(component.getCurrVersion() == LayoutVersion.DEFAULT_LAYOUT_VERSION);
        }
        else {
            setEnabled(false);
        }
    }

    public void nodeChanged(Node n) {
    }

    public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode) {
    }

    public void selectedNodeVersionChanged(Node node,
                                           LayoutVersion oldVersion,
                                           LayoutVersion newVersion) {
        // Only an already enabled action is changed, and it can only be switched off here;
        // selection events are the only path that turns it on.
        if (isEnabled()) {
            setEnabled(newVersion == LayoutVersion.DEFAULT_LAYOUT_VERSION);
        }
    }
}
