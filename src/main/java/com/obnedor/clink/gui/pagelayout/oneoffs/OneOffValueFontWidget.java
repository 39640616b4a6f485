/*
 * Shows a label beside a FontButton for choosing a font as a one-off value. The starting font
 * seeds the button. After that, getOneOffValue returns the button's getFont result, and
 * addActionListener turns each font-changed notification into an ActionEvent.
 */
package com.obnedor.clink.gui.pagelayout.oneoffs;

import com.obnedor.clink.gui.pagelayout.FontButton;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * JPanel interface to a Font 
 */
public class OneOffValueFontWidget extends JPanel 
    implements OneOffValueAdjustable  {
  
  private FontButton fontButton;
  private JLabel descLabel;
  private Font font;



  public OneOffValueFontWidget (String desc, Font c) {
    descLabel = new JLabel(desc);
    font = c;
    init();
  }
  
  private void init () {
    fontButton = new FontButton(font);

    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setBorder(new EmptyBorder (1, 1, 1, 1));

    add (descLabel); add(Box.createHorizontalStrut(OneOffValueAdjustable.LABEL_GAP));
    add (fontButton);      
  }


  public Object getOneOffValue (Object requestor) {
    return(fontButton.getFont());
  }
  
  
  public void addActionListener (final ActionListener al) {
    FontButton.FontChangedListener fl = new FontButton.FontChangedListener() {
      public void fontChanged(Font newFont) {
         // The event's source is the anonymous font listener, not the button or this panel,
         // because this refers to the inner class here.
         al.actionPerformed(new ActionEvent(this, 0, ""));
      }
    };
    fontButton.addFontChangedListener(fl);
  }
  
  
  public void setEnabled (boolean b) {
    descLabel.setEnabled(b);    
    fontButton.setEnabled(b);
  }

}
