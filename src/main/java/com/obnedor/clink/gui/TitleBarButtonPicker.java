/*
 * Three checkboxes choosing which title-bar buttons (close, minimize, maximize) a dialog shows.
 * Values come in from an OvDialog, from three booleans or from an int mask built from OvDialog's
 * mask constants, and go out as booleans or as a mask made from the same constants.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.screenbuilder.widgets.containers.OvDialog;

import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class TitleBarButtonPicker extends JPanel
{
  private JCheckBox closeButtonCb = new JCheckBox("Close");
  private JCheckBox minimizeButtonCb = new JCheckBox("Minimize");
  private JCheckBox maximizeButtonCb = new JCheckBox("Maximize");
  
  public TitleBarButtonPicker()
  {
    init();
  }
  
  private void init()
  {
    setOpaque(false);
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    add(closeButtonCb);
    add(minimizeButtonCb);
    add(maximizeButtonCb);
  }
  
  public void setValuesFromDialog(OvDialog ovd)
  {
    closeButtonCb.setSelected(ovd.showCloseButton());
    minimizeButtonCb.setSelected(ovd.showMinimizeButton());
    maximizeButtonCb.setSelected(ovd.showMaximizeButton());
  }
  
  public void setValues(boolean closeBtn, boolean minimizeBtn, boolean maximizeBtn)
  {
    closeButtonCb.setSelected(closeBtn);
    minimizeButtonCb.setSelected(minimizeBtn);
    maximizeButtonCb.setSelected(maximizeBtn);
  }

  public void setValues(int mask)
  {
    // A box is checked only when every bit of its constant is set in the mask.
    closeButtonCb.setSelected((mask & OvDialog.CLOSE_BUTTON_MASK) == OvDialog.CLOSE_BUTTON_MASK);
    minimizeButtonCb.setSelected((mask & OvDialog.MINIMIZE_BUTTON_MASK) == OvDialog.MINIMIZE_BUTTON_MASK);
    maximizeButtonCb.setSelected((mask & OvDialog.MAXIMIZE_BUTTON_MASK) == OvDialog.MAXIMIZE_BUTTON_MASK);
  }
  
  public boolean showCloseButton() { return closeButtonCb.isSelected(); }
  public boolean showMinimizeButton() { return minimizeButtonCb.isSelected(); }
  public boolean showMaximizeButton() { return maximizeButtonCb.isSelected(); }
  
  // close adds 1, minimize 10, maximize 100
  public int getShowButtonsMask()
  {
    // Each checked box adds its constant to the sum; with none checked the result is 0.
    int i = 0;
    if (showCloseButton()) i += OvDialog.CLOSE_BUTTON_MASK;
    if (showMinimizeButton()) i += OvDialog.MINIMIZE_BUTTON_MASK;
    if (showMaximizeButton()) i += OvDialog.MAXIMIZE_BUTTON_MASK;
    return i;
  }
  
  /**
   * Passes the state down, since disabling a JPanel alone leaves its child checkboxes usable.
   */
  public void setEnabled(boolean b)
  {
    super.setEnabled(b);
    closeButtonCb.setEnabled(b);
    minimizeButtonCb.setEnabled(b);
    maximizeButtonCb.setEnabled(b);
  }
  
  /**
   * The same listener goes on all three boxes, so it fires on a change to any of them and has to
   * read the state itself.
   */
  public void addActionListener(ActionListener al)
  {
    closeButtonCb.addActionListener(al);
    minimizeButtonCb.addActionListener(al);
    maximizeButtonCb.addActionListener(al);
  }
  
}
