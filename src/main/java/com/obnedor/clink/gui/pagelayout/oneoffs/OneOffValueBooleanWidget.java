/*
 * Places a label beside a JCheckBox so that a boolean layout attribute can be edited as a one-off
 * value. The constructor's flag only sets the box's starting state. getOneOffValue reads the box
 * afresh on each call, and addActionListener forwards the box's change events as ActionEvents so
 * that listeners expecting action events are notified.
 */
package com.obnedor.clink.gui.pagelayout.oneoffs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * JPanel interface to a boolean;
 */
public class OneOffValueBooleanWidget extends JPanel 
    implements OneOffValueAdjustable  {
  
  private JCheckBox checkbox;
  private JLabel descLabel;
  private boolean b;



  public OneOffValueBooleanWidget (String desc, boolean b) {
    descLabel = new JLabel(desc);
    this.b = b;
    init();
  }
  
  private void init () {

    checkbox = new JCheckBox("", b);

    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setBorder(new EmptyBorder (1, 1, 1, 1));
    add (descLabel); add(Box.createHorizontalStrut(OneOffValueAdjustable.LABEL_GAP));
    add (checkbox);      
  }


  public Object getOneOffValue (Object requestor) {
    boolean sel = checkbox.isSelected();
    return(new Boolean(sel));
  }
  
  
  /**
   * A ChangeListener fires on any button model change, including rollover, arming and pressing, so
   * the forwarded listener may run several times for a single click.
   */
  public void addActionListener (final ActionListener al) {
    ChangeListener cl = new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        al.actionPerformed(new ActionEvent(e.getSource(), 0, ""));
      }
    };
    checkbox.addChangeListener(cl);
  }
  
  
  public void setEnabled (boolean b) {
    descLabel.setEnabled(b);    
    checkbox.setEnabled(b);
  }

}
