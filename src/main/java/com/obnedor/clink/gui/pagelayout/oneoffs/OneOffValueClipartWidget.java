/*
 * Pairs a label with a ClipartGetter so that a clipart key can be chosen as a one-off value. init
 * creates the getter from the starting key. After that the getter, not clipartKey, holds the
 * current choice, and getOneOffValue returns whatever key the getter holds.
 */
package com.obnedor.clink.gui.pagelayout.oneoffs;

import com.obnedor.clink.clipart.ClipartGetter;

import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * JPanel interface to a ClipartGetter;
 */
public class OneOffValueClipartWidget extends JPanel 
    implements OneOffValueAdjustable  {
  
  private ClipartGetter clipartGetter;
  private JLabel descLabel;
  private String clipartKey;


  public OneOffValueClipartWidget (String desc, String key) {
    descLabel = new JLabel(desc);
    clipartKey = key;
    init();
  }
  
  private void init () {

    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setBorder(new EmptyBorder (1, 1, 1, 1));
    clipartGetter = new ClipartGetter(clipartKey);

    add (descLabel); add(Box.createHorizontalStrut(OneOffValueAdjustable.LABEL_GAP));
    add (clipartGetter);      
  }


  public Object getOneOffValue (Object requestor) {
    return(clipartGetter.getClipartKey());
  }
  
  
  /**
   * Listeners are attached directly to the getter, so they fire on whatever action events it
   * raises.
   */
  public void addActionListener (ActionListener al) {
    clipartGetter.addActionListener(al);
  }
  
  
  public void setEnabled (boolean b) {
    descLabel.setEnabled(b);    
    clipartGetter.setEnabled(b);
  }

}
