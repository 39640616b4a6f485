/*
 * Moves each given component one step backward in the stacking order of the node shown in the
 * active layout panel. doRedo walks componentList in order and calls sendComponentBackward on that
 * node for each component. It stores the absolute value of the result in the inherited
 * originalIndexMap under the component's internal id, then repaints and tells listeners that
 * components changed.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.document.LayoutComponentListenerManager;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.Iterator;
import java.util.List;

import javax.swing.undo.CannotRedoException;

public class SendComponentBackwardEdit extends AbstractBringSendComponentEdit
{
  //--------------------------------------------------------------------------------------------------------------------
  public SendComponentBackwardEdit(List<OvComponent> components)
  {
    super(components);
  }
 
  //--------------------------------------------------------------------------------------------------------------------
  public void doRedo() throws CannotRedoException
  {
    Iterator<OvComponent> iter = componentList.iterator();
    // The node is fetched once, so all listed components are moved within the node shown when redo
    // starts.
    Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
    while (iter.hasNext())
    {
      OvComponent thisComponent = iter.next();
      // Math.abs keeps the stored index non-negative whatever sign the node returns. Each
      // component moves before the next is handled, so later indices reflect moves made earlier in
      // this loop.
      int origIdx = Math.abs(node.sendComponentBackward(thisComponent));
      originalIndexMap.put(new Integer(thisComponent.getInternalId()), new Integer(origIdx));
    }
    PageLayoutPanel.getActivePageLayoutPanel().repaint();
    LayoutComponentListenerManager.notifyListenersComponentsModified();
  }

  //--------------------------------------------------------------------------------------------------------------------
  public String getPresentationName() { return "Send Backward"; }
}
