/*
 * Removes one component from a layout component list as an undoable edit and puts it back at its
 * old position on undo. The constructor records whether the list held the component and at which
 * index. doRedo removes it, drops it from the active selection, cleans it up, repaints and tells
 * listeners. doUndo reinserts it, restores its selection, repaints and tells listeners it was
 * added. Listener calls can be turned off with setNotifyListeners.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.document.LayoutComponentListenerManager;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class RemoveComponentEdit extends AbstractLayoutUndoableEdit
{
    private List<OvComponent> componentList;
    private OvComponent component;
    private boolean contains = false;
    private int index;
    private boolean notifyListeners = true;

    public void doDie()
    {
        componentList  = null;
        component      = null;
    }

    public RemoveComponentEdit(List<OvComponent> componentList, OvComponent component)
    {
        this.componentList = componentList;
        this.component     = component;
        contains           = componentList.contains(component);
        index              = componentList.indexOf(component);
    }

    public void doUndo()
            throws CannotUndoException
    {

        if(contains)
        {
            if (index >= componentList.size())
                new Exception ("Strange state; index for component is bigger than list");

            // Clamps to the current size, so if the list has since shrunk the component goes at
            // the end; for example, saved index 5 in a list of 3 inserts at 3.
            index = Math.min(index, componentList.size());

            componentList.add(index, component);
            component.dirtyUp();
            // Reselected only if the component still reports itself as selected.
            if(component.isSelected())
                PageLayoutSelectionModel.getActiveInstance().addSelectedComponent(component);
        }

        PageLayoutPanel.getActivePageLayoutPanel().repaint();

        // Runs even when the list never held the component, since only the reinsert is guarded by
        // contains.
        if(notifyListeners)
            LayoutComponentListenerManager.notifyListenersComponentAdded(component);
    }

    public void doRedo()
            throws CannotRedoException
    {
        componentList.remove(component);
        PageLayoutSelectionModel.getActiveInstance().removeSelectedComponent(component);
        component.cleanUp();
        PageLayoutPanel.getActivePageLayoutPanel().repaint();

        if(notifyListeners)
            LayoutComponentListenerManager.notifyListenersComponentRemoved(component);
    }

    public boolean canUndo()
    {
        return true;
    }

    public boolean canRedo()
    {
        return true;
    }

    public String getPresentationName()
    {
        return "Remove";
    }

    public void setNotifyListeners(boolean notifyListeners) {
        this.notifyListeners = notifyListeners;
    }
}
