package com.obnedor.clink.gui.pagelayout.oneoffs;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

/**
 * Checkbox for editing a component layout change that is specific to the current version.  
 * It allows:
 * <UL>
 * <LI> adding a new change when checked (if changeable) etc.
 * <LI> removing a new change when unchecked (if removable)
 * </UL>
 */
public class ComponentVersionOneOffCheckBox extends ComponentOneOffCheckBox {

  // Runnables called when checkbox is selected or unselected
  protected Runnable selectedRunnable = null;
  /**
   * These hide the superclass fields of the same name, and this class's listener reads these. They
   * are assigned only after super() returns.
   */
  protected Runnable unselectedRunnable = null;
  

  public ComponentVersionOneOffCheckBox (int cid, String key, Node n, 
      OneOffValueAdjustable valProxy) {
    super(cid, key, n, valProxy);
  } 
  

  public ComponentVersionOneOffCheckBox (int cid, String key, Node n, OneOffValueAdjustable valProxy, 
      Runnable selectedRunnable, Runnable unselectedRunnable) {
    // super() already ran init, so the start state and the listener exist before these runnables
    // are set. The listener reads them only when an event fires.
    super(cid, key, n, valProxy);
    this.selectedRunnable = selectedRunnable;
    this.unselectedRunnable = unselectedRunnable;
  } 

  
  /**
   * Looks only in the current layout version's change list, not in the node-level changes the
   * parent checks.
   */
  protected boolean shouldDefaultToSelected() {
    LayoutVersion lv = node.getCurrentLayoutVersion();
    Object vizObj = lv.getChangeList().getChangeFor(componentId, oneOffKey);
    return (vizObj != null);
  }
  

  protected ActionListener makeActionListener() {
    ActionListener al = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // If checked, then add the current onscreen value of the checkbox to the document.
        if (isSelected()) {
          // If not blocked in by Runnable, then use default logic of just adding current one-off change into doc
          if (selectedRunnable != null)
            selectedRunnable.run(); 
          else {
            OneOffChange ooc = new OneOffChange(componentId, oneOffKey, 
                valueGettable.getOneOffValue(ComponentVersionOneOffCheckBox.this));
            // Writes to whichever layout version is current when the event fires, not the one
            // current when the box was built.
            node.getCurrentLayoutVersion().getChangeList().putOneOffChange(ooc);
          }
        }
        else {
          // If blocked in by Runnable, then call Runnable otherwise default logic is be removal from node
          if (unselectedRunnable != null)
            unselectedRunnable.run();
          else
            node.getCurrentLayoutVersion().getChangeList().removeChangeFor(componentId, oneOffKey);         
        }

        // Set status of associated gettable widget.
        valueGettable.setEnabled(isSelected());

        NavMaker.getFrame().repaint(); 
      }
    };
    
    return(al);
  }
  
  protected void setIcons () {
    setIcon (new ImageIcon(ImageCan.versionCbOffImg));
    setSelectedIcon (new ImageIcon(ImageCan.versionCbOnImg));
  }

}
