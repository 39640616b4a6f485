package com.obnedor.clink.gui.pagelayout.oneoffs;

import com.obnedor.clink.gui.AnglePicker;
import com.obnedor.clink.screenbuilder.widgets.shapes.OvShape;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * JPanel interface to a AnglePicker;  units get converted to degrees.
 */
public class OneOffValueAngleWidget extends JPanel 
    implements OneOffValueAdjustable  {
  
  private AnglePicker picker;
  private JLabel descLabel;
  private Double radianAngleDouble; // subject to conversion and weirdness if out of camera-rotatable range


  /**
   * dbl expressed in radians
   */
  public OneOffValueAngleWidget (String desc, Double d) {
    descLabel = new JLabel(desc);
    this.radianAngleDouble = d;
    init();
  }
  
  private void init () {

    // AnglePicker AWT object displays 0 through 359         
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setBorder(new EmptyBorder (1, 1, 1, 1));

    // Convert radians to degrees and wrap into the screen range 0 through 359
    int degreeInt = (int)Math.round(radianAngleDouble * OvShape.DEGREES_IN_A_RADIAN);  // hackhackhack
    if (degreeInt < 0) {
      if (degreeInt < 359)
        degreeInt %= 360;
      degreeInt = 360+degreeInt;
    }
    if (degreeInt > 359) {
      degreeInt %= 360;
    }
    picker = new AnglePicker(degreeInt);

    add (descLabel); add(Box.createHorizontalStrut(OneOffValueAdjustable.LABEL_GAP));
    add (picker);      
  }


  /**
   * Whole degrees back to radians: 90 gives about 1.5708. Any fraction of a degree in the starting
   * value is lost on the round trip.
   */
  public Object getOneOffValue (Object requestor) {
    // Convert the picker's degrees back to radians
    double dbl = picker.getDegrees() * .0174532925;
    return(new Double(dbl));
  }
  
  
  /**
   * Each ChangeEvent from the picker is relayed as an ActionEvent with id 0 and an empty command.
   */
  public void addActionListener (final ActionListener al) {
    ChangeListener cl = new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        al.actionPerformed(new ActionEvent(e.getSource(), 0, ""));
      }
    };
    picker.addChangeListener(cl);
  }
  
  
  public void setEnabled (boolean b) {
    descLabel.setEnabled(b);    
    picker.setEnabled(b);
  }

}
