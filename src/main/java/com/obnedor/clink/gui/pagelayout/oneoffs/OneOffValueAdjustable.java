package com.obnedor.clink.gui.pagelayout.oneoffs;

import java.awt.event.ActionListener;

/**
 * Interface for gui components that can be used to edit a 
 * One-Off component layout change.  
 */

public interface OneOffValueAdjustable  {
  // Space between label and the widget in a panel of this widget
  public static final int LABEL_GAP = 4;
  
  /**
   * Return value of whatever the object is (must be same type as the value paired with the key
   * parameter sent to a ComponentOneOffCheckBox entry).  This takes the current onscreen display
   * value and turns it to the invisible one.  So, since an AnglePicker writes out a degrees value, the
   * OneOffValueAngleWidget interface converts this to a radian value.  
   */
  public Object getOneOffValue (Object requestor); 

  
  /**
   * Enable this object if status = true,else diable it.
   */
  public void setEnabled (boolean status);
  
  
  /**
   * Add action as actionListener for this object.
   */
  public void addActionListener (ActionListener al);

}
