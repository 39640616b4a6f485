package com.obnedor.clink.gui.pagelayout.oneoffs;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

/**
 * Checkbox for editing a One-Off component layout change.  By default it allows:
 * <UL>
 * <LI> adding a new change when checked (if changeable) etc.
 * <LI> removing a new change when unchecked (if removable)
 * </UL>
 */
public class ComponentOneOffCheckBox extends JCheckBox {
  protected int componentId; // component that is affected
  protected String oneOffKey; // key specifying that layout attribute
  protected Node node; // node with one-off changes
  
  // Widget for adjusting value
  protected OneOffValueAdjustable valueGettable;

  // Runnables called when checkbox is selected or unselected
  protected Runnable selectedRunnable = null;
  protected Runnable unselectedRunnable = null;
  

  /**
   * Both runnables stay null, so checking adds the change to the node and unchecking removes it.
   */
  public ComponentOneOffCheckBox (int cid, String key, Node n, 
      OneOffValueAdjustable valProxy) {
    super("");
    componentId = cid;
    oneOffKey = key;
    node = n;
    valueGettable = valProxy;
    init();
  } 
  

  /**
   * A non-null runnable replaces the default document update for that state. The value widget is
   * still enabled or disabled to match the box either way.
   */
  public ComponentOneOffCheckBox (int cid, String key, Node n, OneOffValueAdjustable valProxy, 
      Runnable selectedRunnable, Runnable unselectedRunnable) {
    super("");
    componentId = cid;
    oneOffKey = key;
    node = n;
    valueGettable = valProxy;
    this.selectedRunnable = selectedRunnable;
    this.unselectedRunnable = unselectedRunnable;
    init();
  } 

  
  /**
   * Runs from both constructors. Subclass overrides of setIcons, shouldDefaultToSelected and
   * makeActionListener therefore run before any subclass field is assigned.
   */
  protected void init () {  
    setIcons();

    // Should we start in selected or deselected state?
    setSelected(shouldDefaultToSelected());
    
    // Set status of associated gettable widget.
    valueGettable.setEnabled(isSelected());

    // Install our listener
    ActionListener al = makeActionListener();
    addActionListener(al);
    
    // also listen on valueGettable
    valueGettable.addActionListener(al);

  }
  

  /**
   * Starts checked only when the node already holds a change for this component and key.
   */
  protected boolean shouldDefaultToSelected() {
    Object vizObj = node.getChangeFor(componentId, oneOffKey);
    return (vizObj != null);
  }
  

  /**
   * The same listener serves the checkbox and the value widget. Editing the value while checked
   * stores the change again, with the value read from the widget at event time.
   */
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
                valueGettable.getOneOffValue(ComponentOneOffCheckBox.this));
            node.putOneOffChange(ooc);
          }
        }
        else {
          // If blocked in by Runnable, then call Runnable otherwise default logic is be removal from node
          if (unselectedRunnable != null)
            unselectedRunnable.run();
          else
            node.removeChangeFor(componentId, oneOffKey);         
        }

        // Set status of associated gettable widget.
        valueGettable.setEnabled(isSelected());

        NavMaker.getFrame().repaint(); 
      }
    };
    
    return(al);
  }
  
  protected void setIcons () {
    setIcon (new ImageIcon(ImageCan.exceptionCbOffImg));
    setSelectedIcon (new ImageIcon(ImageCan.exceptionCbOnImg));
  }

}
