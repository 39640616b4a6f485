/*
 * Starts in-place editing of a selected component on the active page, bound to the space key.
 * Selection events enable the action only when the first selected component supports inline
 * editing, is not a list and is on the default layout version. Version changes can only switch it
 * off. enableInlineEditing then looks for its target on its own, scanning the node's components in
 * reverse.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.ActionNodeListener;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionListener;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;
import com.obnedor.clink.screenbuilder.widgets.InlineEditableComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvList;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

public class ComponentInlineEditAction extends OVAction
    implements PageLayoutSelectionListener, NodeListener {

    private static ComponentInlineEditAction instance =
        new ComponentInlineEditAction();

    public static ComponentInlineEditAction getInstance() {
        return instance;
    }

    private ComponentInlineEditAction() {
        super("Edit In Place", new ImageIcon(ImageCan.editImage));
        setAccelerator(KeyEvent.VK_SPACE);
        setShortDescription("Edit the component in place");
        // The action stays disabled until a selection event enables it.
        setEnabled(false);
        ActionNodeListener.getInstance().addNodeListener(this);
        PageLayoutSelectionModelBase.addPageLayoutSelectionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        enableInlineEditing();
    }

    public void enableInlineEditing() {
        Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
        // The reverse scan stops at the first selected non-list component that supports inline editing, so
        // with several selected, the last one in forward order wins.
        Iterator<OvComponent> iter = node.getReverseAllComponentIterator();
        InlineEditableComponent selectedComponent = null;
        while (iter.hasNext()) {
            OvComponent thisComponent = iter.next();
            if (thisComponent.isSelected() &&
                thisComponent instanceof InlineEditableComponent &&
                !(thisComponent instanceof OvList)) {
                selectedComponent = (InlineEditableComponent)thisComponent;
                break;
            }
        }

        // If no selected component qualifies, nothing happens.
        if (selectedComponent != null) {
            selectedComponent.enableInlineEditing();
        }
    }

    public void selectionChanged(List<OvComponent> selectionList) {
        // Only the first entry of the selection list decides the enabled state, while
        // enableInlineEditing chooses its component by the reverse scan, so the two can refer to
        // different components when several are selected.
        if (selectionList.size() > 0) {
            OvComponent component = selectionList.get(0);
            setEnabled(component.getCurrVersion() == LayoutVersion.DEFAULT_LAYOUT_VERSION &&
                       component instanceof InlineEditableComponent &&
                       !(component instanceof OvList));
        }
        else {
            // An empty selection disables the action.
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
