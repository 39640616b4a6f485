/*
 * Edits a width and height pair with two integer spinners separated by an "x" label. init clamps
 * the starting dimension into the range -100 to 9999 before building the spinner models.
 * getOneOffValue writes the spinner values back into the Dimension passed to the constructor and
 * returns that same object.
 */
package com.obnedor.clink.gui.pagelayout.oneoffs;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * JPanel interface to a Dimension
 */
public class OneOffValueDimensionWidget extends JPanel 
    implements OneOffValueAdjustable  {
  
  private JSpinner wSpinner;
  private JSpinner hSpinner;
  private JLabel sepLabel = new JLabel("x");
  private JLabel descLabel;
  private Dimension dimension;


  public OneOffValueDimensionWidget (String desc, Dimension d) { 
    descLabel = new JLabel(desc);
    dimension = d;
    init();
  }


  private void init () {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setBorder(new EmptyBorder (1, 1, 1, 1));

    // Clamping keeps the initial value within the spinner model's bounds. For example, a width of
    // 12000 becomes 9999 and a height of -250 becomes -100.
    int min = -100;
    int max = 9999;
    int dw = dimension.width;
    int dh = dimension.height;
    dw = Math.max(min, dw);
    dh = Math.max(min, dh);
    dw = Math.min(max, dw);
    dh = Math.min(max, dh);
    wSpinner = new JSpinner(new SpinnerNumberModel(dw, min, max, 1));
    hSpinner = new JSpinner(new SpinnerNumberModel(dh, min, max, 1));

    add (descLabel); add(Box.createHorizontalStrut(OneOffValueAdjustable.LABEL_GAP));
    add (wSpinner); 
    add (sepLabel); 
    add (hSpinner);
  }


  public Object getOneOffValue (Object requestor) {
    // Because the constructor's Dimension is changed in place and returned, whoever supplied it
    // sees the new size as well, and repeated calls return the same object.
    dimension.width = ((Integer)(wSpinner.getValue())).intValue();
    dimension.height = ((Integer)(hSpinner.getValue())).intValue();
    return(dimension);
  }
  

  /**
   * One change listener is shared by both spinners, so a change to either width or height notifies
   * the listener.
   */
  public void addActionListener (final ActionListener al) {
    ChangeListener cl = new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        al.actionPerformed(new ActionEvent(e.getSource(), 0, ""));
      }
    };
    wSpinner.addChangeListener(cl);
    hSpinner.addChangeListener(cl);
  }
  
  
  public void setEnabled (boolean b) {
    descLabel.setEnabled(b);    
    wSpinner.setEnabled(b);
    sepLabel.setEnabled(b);
    hSpinner.setEnabled(b);
  }

}
