/*
 * Moves each given component to the back of the stacking order of the node shown in the active
 * layout panel. doRedo processes componentList in order, calling sendComponentToBack for each
 * component. It records the absolute value of the returned index in the inherited originalIndexMap
 * under the component's internal id, then repaints and notifies listeners that components changed.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.document.LayoutComponentListenerManager;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.Iterator;
import java.util.List;

import javax.swing.undo.CannotRedoException;

public class SendComponentToBackEdit extends AbstractBringSendComponentEdit
{
  //--------------------------------------------------------------------------------------------------------------------
  public SendComponentToBackEdit(List<OvComponent> components)
  {
    super(components);
  }
 
  //--------------------------------------------------------------------------------------------------------------------
  public void doRedo() throws CannotRedoException
  {
    Iterator<OvComponent> iter = componentList.iterator();
    Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
    while (iter.hasNext())
    {
      OvComponent thisComponent = iter.next();
      // Because each call sends a component to the back, the last component in the list ends up
      // rearmost, and indices are read after earlier components have moved.
      int origIdx = Math.abs(node.sendComponentToBack(thisComponent));
      // Entries are overwritten on every redo, so the map holds the indices from the most recent
      // run.
      originalIndexMap.put(thisComponent.getInternalId(), origIdx);
    }
    PageLayoutPanel.getActivePageLayoutPanel().repaint();
    LayoutComponentListenerManager.notifyListenersComponentsModified();
  }

  //--------------------------------------------------------------------------------------------------------------------
  public String getPresentationName() { return "Send to Back"; }
}
