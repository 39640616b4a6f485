/*
 * Form panel for editing a dialog's title bar: title text, text alignment, button alignment, which
 * buttons to show and whether to colorize them. Labels go in one grid column and controls in the
 * next; values are loaded from an OvDialog or from explicit arguments and read back through one
 * getter each. Button choices are handled by a nested TitleBarButtonPicker.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.gui.pagelayout.AlignmentPicker;
import com.obnedor.clink.screenbuilder.widgets.containers.OvDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TitleBarPicker extends JPanel
{
  /**
   * Shared by all instances; its single entry is handed to the button alignment picker as values
   * to leave out.
   */
  private static final List<Integer> buttonAlignOmitList = new ArrayList<Integer>();

  private JTextField titleTf = new JTextField();
  private JLabel titleLabel = new JLabel("Title");
  private AlignmentPicker textAlignPicker = new AlignmentPicker(false);
  private JLabel textAlignLabel = new JLabel("Text align");
  private AlignmentPicker buttonAlignPicker = new AlignmentPicker(false, buttonAlignOmitList);
  private JLabel buttonAlignLabel = new JLabel("Button align");
  private TitleBarButtonPicker buttonPicker = new TitleBarButtonPicker();
  private JLabel buttonTypesLabel = new JLabel("Button types");
  private JCheckBox colorizeButtonsCb = new JCheckBox("Colorize buttons");
  
  /**
   * Runs at class load, so the list is filled before any instance's field initializer passes it
   * on.
   */
  static 
  {
    buttonAlignOmitList.add(Integer.valueOf(1));
  }
  
  
  public TitleBarPicker() 
  {
    init();
  }
  
  private void init()
  {
    setBorder(WindowUtils.makeFancyBorder());
    GridBagLayout gbl = new GridBagLayout();
    // One constraints object is reused for every cell; GridBagLayout.setConstraints stores a copy,
    // so later changes do not move components already placed, and the 4-pixel insets carry over to
    // every cell.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(4, 4, 4, 4);
    setLayout(gbl);
    
    // Both steps share gbc, which is why each sets gridx, gridy and anchor anew rather than
    // relying on what the other left behind.
    initLabels(gbl, gbc);
    initControls(gbl, gbc);
  }
  
  private void initLabels(GridBagLayout gbl, GridBagConstraints gbc)
  {
    gbc.gridy = 0;
    gbc.gridx = 0;
    // Labels sit in column 0, rows 0 to 3, right-aligned against their controls.
    gbc.anchor = GridBagConstraints.EAST;
    gbl.setConstraints(titleLabel, gbc);
    add(titleLabel);
    gbc.gridy++;
    gbl.setConstraints(textAlignLabel, gbc);
    add(textAlignLabel);
    gbc.gridy++;
    gbl.setConstraints(buttonAlignLabel, gbc);
    add(buttonAlignLabel);
    gbc.gridy++;
    gbl.setConstraints(buttonTypesLabel, gbc);
    add(buttonTypesLabel);
  }
  
  private void initControls(GridBagLayout gbl, GridBagConstraints gbc)
  {
    gbc.gridy = 0;
    gbc.gridx = 1;
    // Controls fill their cell horizontally; fill stays set for every later row.
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    gbl.setConstraints(titleTf, gbc);
    add(titleTf);
     gbc.gridy++;
    gbl.setConstraints(textAlignPicker, gbc);
    textAlignPicker.setOpaque(false);
    add(textAlignPicker);
    
    gbc.gridy++;
    gbl.setConstraints(buttonAlignPicker, gbc);
    buttonAlignPicker.setOpaque(false);
    add(buttonAlignPicker, gbc);
    
    gbc.gridy++;
    gbl.setConstraints(buttonPicker, gbc);
    add(buttonPicker, gbc);
    
    // Row 4 holds the colorize checkbox, which has no label in column 0.
    gbc.gridy++;
    gbl.setConstraints(colorizeButtonsCb, gbc);
    add(colorizeButtonsCb, gbc);
    
  }
  
  public void setValuesFromDialog(OvDialog ovd)
  {
    // Loads every field from the dialog; the button checkboxes are filled by TitleBarButtonPicker
    // itself.
    titleTf.setText(ovd.getTitleText());
    
    textAlignPicker.setSelectedAlignment(ovd.getTitleTextAlign());
    buttonAlignPicker.setSelectedAlignment(ovd.getWindowButtonAlign());
    colorizeButtonsCb.setSelected(ovd.colorizeTitleButtons());
    buttonPicker.setValuesFromDialog(ovd);
  }
  
  public void setValues(String titleText, int textAlign, int buttonAlign, boolean closeBtn, boolean minimizeBtn,
      boolean maximizeBtn, boolean colorize)
  {
    titleTf.setText(titleText);
    
    textAlignPicker.setSelectedAlignment(textAlign);
    buttonAlignPicker.setSelectedAlignment(buttonAlign);
    colorizeButtonsCb.setSelected(colorize);
    buttonPicker.setValues(closeBtn, minimizeBtn, maximizeBtn);
  }
  
  public String getTitleText() { return titleTf.getText(); }
  public int getTextAlign() { return textAlignPicker.getSelectedAlignment(); }
  public int getButtonAlign() { return buttonAlignPicker.getSelectedAlignment(); }
  public boolean showCloseButton() { return buttonPicker.showCloseButton(); }
  public boolean showMinimizeButton() { return buttonPicker.showMinimizeButton(); }
  public boolean showMaximizeButton() { return buttonPicker.showMaximizeButton(); }
  public boolean colorizeTitleButtons() { return colorizeButtonsCb.isSelected(); }
  
}
