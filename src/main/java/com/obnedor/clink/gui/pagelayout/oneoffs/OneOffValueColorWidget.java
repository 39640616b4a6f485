/*
 * Edits a color one-off with a label, an "active" checkbox and a ColorButton. Alpha carries the
 * active flag: the short constructor checks the box only when the starting color's alpha is above
 * 0, and getOneOffValue writes alpha 0 for an inactive color. The color button is disabled
 * whenever the box is unchecked.
 */
package com.obnedor.clink.gui.pagelayout.oneoffs;

import com.obnedor.clink.gui.color.ColorButton;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * JPanel interface to a ColorButton;
 */
public class OneOffValueColorWidget extends JPanel 
    implements OneOffValueAdjustable  {
  
  private ColorButton colorButton;
  private JLabel descLabel;
  private JCheckBox activeCb;
  private Color clr;



  public OneOffValueColorWidget (String desc, Color c) {
    this(desc, c, (c.getAlpha() > 0));
  }
  
  public OneOffValueColorWidget (String desc, Color c, boolean active) {
    descLabel = new JLabel(desc);
    activeCb = new JCheckBox("", active);
    clr = c;
    init();
  }
  
  private void init () {

    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setBorder(new EmptyBorder(1, 1, 1, 1));
    colorButton = new ColorButton(clr);
    colorButton.setEnabled(activeCb.isSelected());
    ChangeListener cl = new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        colorButton.setEnabled(activeCb.isSelected());
      }
    };
    activeCb.addChangeListener(cl);

    add(descLabel);
    add(Box.createHorizontalStrut(OneOffValueAdjustable.LABEL_GAP));
    add(activeCb);
    add(colorButton);
  }


  /**
   * When active, a color with alpha 0 is replaced by the same red, green and blue at full opacity,
   * because the three-argument Color constructor uses alpha 255. When inactive, alpha is forced to
   * 0, so red 10, green 20, blue 30 becomes (10, 20, 30, 0).
   */
  public Object getOneOffValue (Object requestor) {
    Color clr = colorButton.getColor();
    clr = activeCb.isSelected()
        ? (clr.getAlpha() > 0 ? clr : new Color(clr.getRed(), clr.getGreen(), clr.getBlue()))
        : new Color(clr.getRed(), clr.getGreen(), clr.getBlue(), 0);
    return(clr);
  }
  
  
  /**
   * Listeners are driven by mouse clicks on the button and the checkbox, rather than by action or
   * change events.
   */
  public void addActionListener (final ActionListener al) {
    MouseListener ml = new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        al.actionPerformed(new ActionEvent(e.getSource(), 0, ""));
      }
    };
    colorButton.addMouseListener(ml);
    activeCb.addMouseListener(ml);
  }
  
  
  public void setEnabled (boolean b) {
    descLabel.setEnabled(b);    
    activeCb.setEnabled(b);
    // The button is enabled only when the panel is enabled and the box is checked, the same rule
    // that init and the checkbox listener apply.
    colorButton.setEnabled(b && activeCb.isSelected());
  }

}
