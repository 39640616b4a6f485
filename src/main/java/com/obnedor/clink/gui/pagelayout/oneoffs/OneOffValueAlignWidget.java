/*
 * Wraps an AlignmentPicker with a label in a horizontal panel, so that a one-off checkbox can read
 * an alignment choice, enable or disable it, and listen to it. The constructor stores the starting
 * alignment, and init builds the picker from it. getOneOffValue then reports the picker's current
 * selection boxed as an Integer.
 */
package com.obnedor.clink.gui.pagelayout.oneoffs;

import com.obnedor.clink.gui.pagelayout.AlignmentPicker;

import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * JPanel interface to a AlignmentPicker;  
 */
public class OneOffValueAlignWidget extends JPanel 
    implements OneOffValueAdjustable  {
  
  private AlignmentPicker picker;
  private JLabel descLabel;
  private int align;

  public OneOffValueAlignWidget (String desc, int a) {
    descLabel = new JLabel(desc);
    align = a;
    init();
  }
  
  private void init () {

    picker = new AlignmentPicker(align, true);

    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setBorder(new EmptyBorder (1, 1, 1, 1));
    add (descLabel); add(Box.createHorizontalStrut(OneOffValueAdjustable.LABEL_GAP));
    add (picker);      
  }


  public void addActionListener (ActionListener al) {
    picker.addActionListener(al);
  }
  

  /**
   * The value comes from the picker at the time of the call, not from the align field, which only
   * seeds the picker.
   */
  public Object getOneOffValue (Object requestor) {
    return(new Integer(picker.getSelectedAlignment()));
  }
  
  
  public void setEnabled (boolean b) {
    descLabel.setEnabled(b);    
    picker.setEnabled(b);
  }

}
