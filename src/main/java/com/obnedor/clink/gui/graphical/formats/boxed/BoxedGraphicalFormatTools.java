/*
 * Builds a left-flowing tool bar that edits the boxed map's settings in a shared BaseMapConfigs:
 * icon sizes, font sizes, font names and bold flags, background colors and the gaps between nodes,
 * for pages and for sections. The constructor lays out the widgets, loads them from the configs
 * and only then attaches the listeners that write user changes back. Size spinners call config
 * setters directly, while color and font-name changes are wrapped in edits that are applied and
 * then posted to the model's undo dispatcher. The modal FontPicker dialog writes its choice into
 * the outer name and bold fields before the matching name-changed method builds the new font. When
 * the configs change elsewhere, mapConfigsChanged refreshes the font buttons and color buttons
 * from them.
 */
package com.obnedor.clink.gui.graphical.formats.boxed;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.ChangeMapBgColorEdit;
import com.obnedor.clink.edits.ChangeMapFontEdit;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.clink.gui.color.ColorButton;
import com.obnedor.clink.gui.graphical.BaseMapConfigs;
import com.obnedor.clink.gui.graphical.MapConfigsListener;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatTools;
import com.obnedor.clink.gui.graphical.paints.MapPainterPopup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BoxedGraphicalFormatTools extends GraphicalFormatTools implements MapConfigsListener {
  /**
   * Font family names currently shown on the two font buttons; refreshed from the configs in
   * setValues and mapConfigsChanged, and overwritten by FontPicker.save.
   */
  private String pageFontName, sectionFontName;
  /**
   * Bold flags used when a new font is built by pageFontNameChanged or sectionFontNameChanged;
   * only the picker dialog changes them after init.
   */
  private boolean pageFontBold, sectionFontBold;
  private JButton pageFontButton, sectionFontButton;
  /**
   * Clickable icon labels; a click opens the paint-style popup for their node type.
   */
  private JLabel pageLbl = new JLabel(new ImageIcon(ImageCan.pageImage));
  private JLabel sectionLbl = new JLabel(new ImageIcon(ImageCan.sectionClosedImage));
  private JSpinner pageIconSpinner, sectionIconSpinner, pageFontSpinner, sectionFontSpinner, vertGapSpinner, horizGapSpinner;
  private com.obnedor.clink.gui.color.ColorButton sectionColorButton, pageColorButton;
  private Font labelFont = new Font("Dialog", Font.PLAIN, 10);
  /**
   * Shares the same Font instance as labelFont, so labels and widgets use one small font.
   */
  private Font widgetFont = labelFont;
  private BaseMapConfigs configs;
  /**
   * Running total of the widths of everything added in init, used to build minSz.
   */
  private int tbWidth;
  private java.awt.Dimension minSz;  // the minimum size of the tool bar

  /**
   * Public local tool bar for the Boxed Map Format
   */
  public BoxedGraphicalFormatTools(BaseMapConfigs configs) {
    super();
    this.configs = configs;
    init();
    configs.addMapConfigsListener(this);
  }

  /**
   * Adds the widgets from left to right and sums their widths into tbWidth, so the bar reports a
   * minimum width that fits all of them.
   */
  private void init() {
    setLayout(new FlowLayout(FlowLayout.LEFT));

    tbWidth = 0;

    pageFontName = configs.getPageFontName();
    sectionFontName = configs.getSectionFontName();
    // A null font from the configs counts as not bold.
    pageFontBold = configs.getPageFont() == null ? false : configs.getPageFont().isBold();
    sectionFontBold = configs.getSectionFont() == null ? false : configs.getSectionFont().isBold();

    pageFontButton = new JButton(makeFitFontName(pageFontName));
    sectionFontButton = new JButton(makeFitFontName(sectionFontName));

    JLabel pageIconSzLbl = new JLabel(" Icon");
    JLabel sectionIconSzLbl = new JLabel("  Icon");
    JLabel pageFontLbl = new JLabel(" Font");
    JLabel sectionFontLbl = new JLabel(" Font");
    JLabel vertGapLbl = new JLabel(new ImageIcon(ImageCan.vgapImage));
    JLabel horizGapLbl = new JLabel(new ImageIcon(ImageCan.hgapImage));
    // Icon sizes start at 20 with steps of 1 between 10 and 99; font sizes below use 4 to 50, gaps
    // 0 to 99; setValues replaces these start values with the config values.
    pageIconSpinner = new JSpinner(new SpinnerNumberModel(20, 10, 99, 1));
    sectionIconSpinner = new JSpinner(new SpinnerNumberModel(20, 10, 99, 1));
    pageFontSpinner = new JSpinner(new SpinnerNumberModel(9, 4, 50, 1));
    sectionFontSpinner = new JSpinner(new SpinnerNumberModel(9, 4, 50, 1));
    vertGapSpinner = new JSpinner(new SpinnerNumberModel(6, 0, 99, 1));
    horizGapSpinner = new JSpinner(new SpinnerNumberModel(6, 0, 99, 1));
    sectionColorButton = new com.obnedor.clink.gui.color.ColorButton(configs.getSectionBgColor());
    pageColorButton = new com.obnedor.clink.gui.color.ColorButton(configs.getPageBgColor());

    pageLbl.setFont(labelFont);
    sectionLbl.setFont(labelFont);
    pageIconSzLbl.setFont(labelFont);
    sectionIconSzLbl.setFont(labelFont);
    pageFontLbl.setFont(labelFont);
    sectionFontLbl.setFont(labelFont);
    vertGapLbl.setFont(labelFont);
    horizGapLbl.setFont(labelFont);

    pageFontButton.setFont(widgetFont);
    sectionFontButton.setFont(widgetFont);
    ((JSpinner.DefaultEditor) pageIconSpinner.getEditor()).getTextField().setFont(widgetFont);
    ((JSpinner.DefaultEditor) pageFontSpinner.getEditor()).getTextField().setFont(widgetFont);
    ((JSpinner.DefaultEditor) sectionIconSpinner.getEditor()).getTextField().setFont(widgetFont);
    ((JSpinner.DefaultEditor) sectionFontSpinner.getEditor()).getTextField().setFont(widgetFont);
    ((JSpinner.DefaultEditor) vertGapSpinner.getEditor()).getTextField().setFont(widgetFont);
    ((JSpinner.DefaultEditor) horizGapSpinner.getEditor()).getTextField().setFont(widgetFont);

    // addIconPanel returns the width it used, so each of the two panels adds its own width to the
    // total.
    tbWidth += addIconPanel(this, pageLbl, pageIconSzLbl, pageFontLbl, pageIconSpinner, pageFontSpinner, pageColorButton, pageFontButton);
    Dimension sepDim = new Dimension(1, 20);
    // Between the two panels: an 8 pixel strut, a 1 pixel wide separator and another 8 pixel
    // strut, adding 8 + 1 + 8 = 17 to tbWidth.
    add(Box.createHorizontalStrut(8));
    tbWidth += 8;
    JSeparator sep = new JSeparator(JSeparator.VERTICAL);
    sep.setPreferredSize(sepDim);
    add(sep);
    tbWidth++;
    add(Box.createHorizontalStrut(8));
    tbWidth += 8;
    tbWidth += addIconPanel(this, sectionLbl, sectionIconSzLbl, sectionFontLbl, sectionIconSpinner, sectionFontSpinner, sectionColorButton, sectionFontButton);
    add(Box.createHorizontalStrut(8));
    tbWidth += 8;

    sep = new JSeparator(JSeparator.VERTICAL);
    sep.setPreferredSize(sepDim);
    add(sep);
    tbWidth++;
    add(Box.createHorizontalStrut(8));
    tbWidth += 8;
    add(horizGapLbl);
    add(horizGapSpinner);
    add(vertGapLbl);
    add(vertGapSpinner);
    // The gap controls are added straight to this bar, so their preferred widths are summed here
    // rather than returned by a helper.
    tbWidth = tbWidth + horizGapLbl.getPreferredSize().width;
    tbWidth = tbWidth + horizGapSpinner.getPreferredSize().width;
    tbWidth = tbWidth + vertGapLbl.getPreferredSize().width;
    tbWidth = tbWidth + vertGapSpinner.getPreferredSize().width;
    add(Box.createHorizontalStrut(8));
    tbWidth += 8;

    // setValues ends by enabling the change listeners, so this is where they get attached for the
    // first time; the font buttons get theirs right after.
    setValues();
    setToolTips();

    pageFontButton.addActionListener(fontButtonActionListener);
    sectionFontButton.addActionListener(fontButtonActionListener);

    // The height is fixed at 50; only the width follows the contents.
    minSz = new Dimension(tbWidth, 50);
  }

  /**
   * Returns the size computed once in init; later font-name changes that alter button text do not
   * update it.
   */
  public Dimension getMinimumSize() {
    return minSz;
  }

  /**
   * One listener serves all six spinners and picks the config setter by event source; these
   * changes go to the configs directly, with no undo edit posted.
   */
  private ChangeListener sizeChangeListener = new ChangeListener() {
    public void stateChanged(ChangeEvent e) {
      if (e.getSource() == pageIconSpinner) {
        configs.setPageGeneralSize(((Integer) (pageIconSpinner.getValue())).intValue());
      } else if (e.getSource() == pageFontSpinner) {
        // The spinner's int size is widened to float so it can be compared with the font's float
        // size; for example, a spinner value of 12 against a current size of 12.0 sets nothing,
        // while 13 derives a 13 point copy of the current font.
        float pageFontSize = ((Integer) (pageFontSpinner.getValue())).intValue();
        float oldPageFontSize = configs.getPageFont().getSize2D();
        if (pageFontSize != oldPageFontSize)
          configs.setPageFont(configs.getPageFont().deriveFont(pageFontSize));
      } else if (e.getSource() == sectionIconSpinner) {
        configs.setSectionGeneralSize(((Integer) (sectionIconSpinner.getValue())).intValue());
      } else if (e.getSource() == sectionFontSpinner) {
        float sectionFontSize = ((Integer) (sectionFontSpinner.getValue())).intValue();
        float oldSectionFontSize = configs.getSectionFont().getSize2D();
        if (sectionFontSize != oldSectionFontSize)
          configs.setSectionFont(configs.getSectionFont().deriveFont(sectionFontSize));
      } else if (e.getSource() == vertGapSpinner) {
        configs.setMinVertGap(((Integer) (vertGapSpinner.getValue())).intValue());
      } else if (e.getSource() == horizGapSpinner) {
        configs.setMinHorizGap(((Integer) (horizGapSpinner.getValue())).intValue());
      }
    }
  };
  /**
   * Opens the font picker for sections unless the source is the page font button.
   */
  private ActionListener fontButtonActionListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      int type = Node.TYPE_SECTION;
      String defName = sectionFontName;
      if (e.getSource() == pageFontButton) {
        type = Node.TYPE_PAGE;
        defName = pageFontName;
      }

      new FontPicker(type, defName).setVisible(true);
    }
  };

  /**
   * A common mouse listener that opens a map icon paint
   * popup window when the user clicks on the proper component.
   */
  private MouseListener mapPaintMouseListener = new MouseAdapter() {
    // Any source other than the page label is treated as the section label; the popup opens just
    // below the clicked label.
    public void mouseClicked(MouseEvent e) {
      Object source = e.getSource();
      if (source == pageLbl) {
        MapPainterPopup popup = new MapPainterPopup(Node.TYPE_PAGE, pageLbl);
        popup.show(pageLbl, 0, pageLbl.getHeight());
      } else {
        MapPainterPopup popup = new MapPainterPopup(Node.TYPE_SECTION, sectionLbl);
        popup.show(sectionLbl, 0, sectionLbl.getHeight());
      }
    }
  };

  private com.obnedor.clink.gui.color.ColorButton.ColorChangeListener colorChangeListener =
      new com.obnedor.clink.gui.color.ColorButton.ColorChangeListener() {

        // Any source other than the section color button is treated as the page color button.
        public void colorChanged(com.obnedor.clink.gui.color.ColorButton.ColorChangeEvent e) {
          Color newColor = e.getColor();
          if (e.getSource() == sectionColorButton) {
            ChangeMapBgColorEdit edit = new ChangeMapBgColorEdit(newColor,
                configs,
                Node.TYPE_SECTION);
            // redo applies the new color to the configs before the edit is posted, so the change
            // shows at once and can later be undone.
            edit.redo();
            NavMaker.getModel().getUndoDispatcher().postEdit(edit);
          } else {
            ChangeMapBgColorEdit edit = new ChangeMapBgColorEdit(newColor,
                configs,
                Node.TYPE_PAGE);
            edit.redo();
            NavMaker.getModel().getUndoDispatcher().postEdit(edit);
          }
        }
      };

  /**
   * Builds a font from the stored page name and bold flag at the config font's current int size;
   * for example, name Serif, bold true and size 9 give a bold 9 point Serif. Only the bold flag
   * sets the style, so an italic style on the current font is not carried over.
   */
  private void pageFontNameChanged() {
    int pgFnSz = configs.getPageFont().getSize();
    Font newPageFont = new Font(pageFontName, pageFontBold ? Font.BOLD : Font.PLAIN, pgFnSz);
    ChangeMapFontEdit edit = new ChangeMapFontEdit(newPageFont,
        configs,
        Node.TYPE_PAGE);
    edit.redo();
    NavMaker.getModel().getUndoDispatcher().postEdit(edit);
  }

  /**
   * Same as pageFontNameChanged, for the section font and its name and bold fields.
   */
  private void sectionFontNameChanged() {
    int scFnSz = configs.getSectionFont().getSize();
    Font newSectionFont = new Font(sectionFontName, sectionFontBold ? Font.BOLD : Font.PLAIN, scFnSz);
    ChangeMapFontEdit edit = new ChangeMapFontEdit(newSectionFont,
        configs,
        Node.TYPE_SECTION);
    edit.redo();
    NavMaker.getModel().getUndoDispatcher().postEdit(edit);
  }

  /**
   * Any type other than TYPE_PAGE opens the section font picker.
   */
  public void showFontPicker(int type) {
    String defName = sectionFontName;
    if (type == Node.TYPE_PAGE)
      defName = pageFontName;
    new FontPicker(type, defName).setVisible(true);
  }

  /**
   * Triggers the same handling as a click on the matching color button; any type other than
   * TYPE_PAGE targets the section button.
   */
  public void showColorPicker(int type) {
    if (type == Node.TYPE_PAGE) {
      pageColorButton.handleClick();
    } else {
      sectionColorButton.handleClick();
    }
  }

  /**
   * Adds or removes every user-input listener as a group. Calls should alternate: the Swing
   * spinners and labels keep duplicate listeners, so passing true twice in a row would handle each
   * change twice.
   */
  public void setChangeListenerEnabled(boolean b) {
    if (b) {
      pageIconSpinner.addChangeListener(sizeChangeListener);
      sectionIconSpinner.addChangeListener(sizeChangeListener);
      pageFontSpinner.addChangeListener(sizeChangeListener);
      sectionFontSpinner.addChangeListener(sizeChangeListener);
      horizGapSpinner.addChangeListener(sizeChangeListener);
      vertGapSpinner.addChangeListener(sizeChangeListener);
      pageColorButton.addColorChangeListener(colorChangeListener);
      sectionColorButton.addColorChangeListener(colorChangeListener);
      pageLbl.addMouseListener(mapPaintMouseListener);
      sectionLbl.addMouseListener(mapPaintMouseListener);
    } else {
      pageIconSpinner.removeChangeListener(sizeChangeListener);
      sectionIconSpinner.removeChangeListener(sizeChangeListener);
      pageFontSpinner.removeChangeListener(sizeChangeListener);
      sectionFontSpinner.removeChangeListener(sizeChangeListener);
      horizGapSpinner.removeChangeListener(sizeChangeListener);
      vertGapSpinner.removeChangeListener(sizeChangeListener);
      pageColorButton.removeColorChangeListener(colorChangeListener);
      sectionColorButton.removeColorChangeListener(colorChangeListener);
      pageLbl.removeMouseListener(mapPaintMouseListener);
      sectionLbl.removeMouseListener(mapPaintMouseListener);
    }
  }

  /**
   * Listeners are detached while the widgets are loaded from the configs, so setting spinner and
   * color values here is not taken as a user edit written back to the configs; they are attached
   * again at the end.
   */
  public void setValues() {
    setChangeListenerEnabled(false);
    // The icon spinners load from getPageW and getSectionW, while the size listener writes through
    // setPageGeneralSize and setSectionGeneralSize.
    pageIconSpinner.setValue(new Integer(configs.getPageW()));
    sectionIconSpinner.setValue(new Integer(configs.getSectionW()));
    pageFontSpinner.setValue(new Integer(configs.getPageFont().getSize()));
    sectionFontSpinner.setValue(new Integer(configs.getSectionFont().getSize()));
    horizGapSpinner.setValue(new Integer(configs.getMinHorizGap()));
    vertGapSpinner.setValue(new Integer(configs.getMinVertGap()));
    pageFontName = configs.getPageFont().getName();
    sectionFontName = configs.getSectionFont().getName();
    pageFontButton.setText(makeFitFontName(pageFontName));
    sectionFontButton.setText(makeFitFontName(sectionFontName));
    pageColorButton.setColor(configs.getPageBgColor());
    sectionColorButton.setColor(configs.getSectionBgColor());
    // The icon labels show the image from the configs' current painter, so a new paint style
    // appears after the next setValues call.
    pageLbl.setIcon(new ImageIcon(configs.getPagePainter().getPageIconImage()));
    sectionLbl.setIcon(new ImageIcon(configs.getSectionPainter().getSectionIconImage()));
    setChangeListenerEnabled(true);
  }

  public void setToolTips() {
    pageIconSpinner.setToolTipText("Adjust the size of page icons");
    sectionIconSpinner.setToolTipText("Adjust the size of section icons");
    pageFontSpinner.setToolTipText("Adjust the size of the page name font");
    sectionFontSpinner.setToolTipText("Adjust the size of the section name font");
    horizGapSpinner.setToolTipText("Adjust the horizontal spacing of the entire map");
    vertGapSpinner.setToolTipText("Adjust the vertical spacing of the entire map");
    pageFontButton.setToolTipText("Change the page name font");
    sectionFontButton.setToolTipText("Change the section name font");
    pageColorButton.setToolTipText("Adjust the color of page icons");
    sectionColorButton.setToolTipText("Adjust the color of section icons");
    pageLbl.setToolTipText("Click to select the paint style of page icons");
    sectionLbl.setToolTipText("Click to select the paint style of section icons");
  }

  /**
   * Modal dialog, owned by the application frame, for choosing a font family and bold flag for one
   * node type; the outer tool bar changes only when OK is pressed.
   */
  protected class FontPicker extends JDialog implements WindowUtils.Cancelable, WindowUtils.Saveable {
    /**
     * Lists the font names held by the outer tool bar.
     */
    private JList fontList = new JList<>(BoxedGraphicalFormatTools.this.fontNames);
    private JScrollPane fontScroller = new JScrollPane(fontList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    private JLabel previewLabel = new JLabel("Font preview");
    private JToggleButton boldToggle = new JToggleButton("B");
    private int type;

    public FontPicker(int type, String defaultName) {
      super(NavMaker.getFrame(), (type == Node.TYPE_SECTION) ? "Section font" : "Page font", true);
      this.type = type;
      if (type == Node.TYPE_SECTION) {
        // Preselects the current name and scrolls to it; if the name is not in the list, nothing
        // is selected.
        fontList.setSelectedValue(BoxedGraphicalFormatTools.this.sectionFontName, true);
        boldToggle.setSelected(BoxedGraphicalFormatTools.this.sectionFontBold);
      } else {
        fontList.setSelectedValue(BoxedGraphicalFormatTools.this.pageFontName, true);
        boldToggle.setSelected(BoxedGraphicalFormatTools.this.pageFontBold);
      }

      JPanel mainPanel = new JPanel();
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      mainPanel.setLayout(gbl);

      // Row 0 holds the font list across both columns; row 1 holds the bold toggle and the
      // preview, with extra width split between them in proportion to 0.1 and 0.19.
      gbc.gridy = 0;
      gbc.gridx = 0;
      gbc.gridwidth = 2;
      gbc.fill = GridBagConstraints.BOTH;
      gbl.setConstraints(fontScroller, gbc);
      mainPanel.add(fontScroller);
      gbc.gridy++;
      gbc.gridwidth = 1;
      gbc.weightx = 0.1;
      boldToggle.setFont(new Font("Dialog", Font.BOLD, 14));
      gbl.setConstraints(boldToggle, gbc);
      mainPanel.add(boldToggle);
      gbc.weightx = 0.19;
      gbc.gridx++;
      previewLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
      // Called before the listeners below are attached, so the preview already shows the
      // preselected font when the dialog opens.
      resetPreview();
      gbl.setConstraints(previewLabel, gbc);
      mainPanel.add(previewLabel);

      fontList.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          resetPreview();
        }
      });

      boldToggle.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          resetPreview();
        }
      });

      JPanel buttonPanel = new JPanel();
      JButton cancelButton = new JButton("Cancel");
      JButton saveButton = new JButton("  OK  ");

      cancelButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          cancel();
        }
      });

      saveButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          save();
        }
      });

      buttonPanel.add(cancelButton);
      buttonPanel.add(saveButton);

      getContentPane().add(mainPanel, BorderLayout.CENTER);
      getContentPane().add(buttonPanel, BorderLayout.SOUTH);

      pack();
      setLocationRelativeTo(this);
      // Hooks the dialog's close handling to its Cancelable and Saveable methods.
      WindowUtils.addCloseListeners(this);
    }

    /**
     * The preview size comes from the outer tool bar's font spinner for this type, not from the
     * configs. With no list selection, getSelectedValue is null and Font falls back to its default
     * family.
     */
    private void resetPreview() {
      int sz = ((Integer) BoxedGraphicalFormatTools.this.sectionFontSpinner.getValue()).intValue();
      if (type == Node.TYPE_PAGE)
        sz = ((Integer) BoxedGraphicalFormatTools.this.pageFontSpinner.getValue()).intValue();
      int weight = Font.PLAIN;
      if (boldToggle.isSelected()) weight = Font.BOLD;
      previewLabel.setFont(new Font((String) fontList.getSelectedValue(), weight, sz));
      previewLabel.repaint();
    }

    /**
     * No input check is needed before saving, so this always allows it.
     */
    public boolean canSave() {
      return true;
    }

    public void cancel() {
      setVisible(false);
      dispose();
    }

    /**
     * The outer name and bold fields must be set before the name-changed call, because that method
     * builds the new font from them; the dialog then closes through cancel.
     */
    public void save() {
      if (type == Node.TYPE_SECTION) {
        BoxedGraphicalFormatTools.this.sectionFontName = (String) fontList.getSelectedValue();
        BoxedGraphicalFormatTools.this.sectionFontBold = boldToggle.isSelected();
        BoxedGraphicalFormatTools.this.sectionFontNameChanged();
      } else {
        BoxedGraphicalFormatTools.this.pageFontName = (String) fontList.getSelectedValue();
        BoxedGraphicalFormatTools.this.pageFontBold = boldToggle.isSelected();
        BoxedGraphicalFormatTools.this.pageFontNameChanged();
      }
      cancel();
    }
  }

  /**
   * Delegates to the configs, so listeners added here are notified by the configs themselves.
   */
  public void addMapConfigsListener(MapConfigsListener l) {
    configs.addMapConfigsListener(l);
  }

  public void removeMapConfigsListener(MapConfigsListener l) {
    configs.removeMapConfigsListener(l);
  }

  /**
   * Detaches itself while refreshing so that any config notification raised during the refresh
   * does not call back into this method, then attaches itself again. Only font names and
   * background colors are refreshed here; setValues covers spinners and icons.
   */
  public void mapConfigsChanged() {
    configs.removeMapConfigsListener(this);
    sectionFontName = configs.getSectionFontName();
    pageFontName = configs.getPageFontName();
    sectionFontButton.setText(makeFitFontName(sectionFontName));
    pageFontButton.setText(makeFitFontName(pageFontName));
    // silentlySetColor is used instead of setColor, and repaint follows so the new color shows on
    // the buttons.
    pageColorButton.silentlySetColor(configs.getPageBgColor());
    sectionColorButton.silentlySetColor(configs.getSectionBgColor());
    pageColorButton.repaint();
    sectionColorButton.repaint();
    configs.addMapConfigsListener(this);
  }
}
