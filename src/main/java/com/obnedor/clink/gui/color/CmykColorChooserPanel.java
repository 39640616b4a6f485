/*
 * Provides a CMYK tab for a Swing color chooser: four rows of label, slider and spinner, with each
 * channel a percentage from 0 to 100. Moving a slider or spinner copies the value to its partner
 * control, then converts all four slider values through CmykColorSpace into an RGB color and
 * writes it to the chooser's selection model. In the other direction, updateChooser reads the
 * model's color and sets every slider and spinner from it. Both directions detach the shared
 * change listener while they write, so their own updates are not taken as user edits.
 */
package com.obnedor.clink.gui.color;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CmykColorChooserPanel
    extends AbstractColorChooserPanel {

  /**
   * Upper end of every slider and spinner. notifyColorChanged divides by a literal 100, so the two
   * values must change together.
   */
  private final int topCmykValue = 100;
  private JSlider cSlider = new JSlider(SwingConstants.HORIZONTAL, 0, topCmykValue,
                                        0);
  private JSlider mSlider = new JSlider(SwingConstants.HORIZONTAL, 0, topCmykValue,
                                        0);
  private JSlider ySlider = new JSlider(SwingConstants.HORIZONTAL, 0, topCmykValue,
                                        0);
  private JSlider kSlider = new JSlider(SwingConstants.HORIZONTAL, 0, topCmykValue,
                                        0);
  private JSpinner cSpinner = new JSpinner(new SpinnerNumberModel(0, 0, topCmykValue,
      1));
  private JSpinner mSpinner = new JSpinner(new SpinnerNumberModel(0, 0, topCmykValue,
      1));
  private JSpinner ySpinner = new JSpinner(new SpinnerNumberModel(0, 0, topCmykValue,
      1));
  private JSpinner kSpinner = new JSpinner(new SpinnerNumberModel(0, 0, topCmykValue,
      1));
  /**
   * True while colorChangeListener pushes a user edit into the model, so that updateChooser,
   * reached through setSelectedColor, does not recompute the controls from the converted RGB
   * color.
   */
  private boolean isColorChanging = false;
  /**
   * Only its toRGB conversion is used by this panel.
   */
  private CmykColorSpace cmykColorSpace = new CmykColorSpace();

  /**
   * Major ticks every 25 are labelled, giving 0, 25, 50, 75 and 100. Minor ticks fall every 5.
   */
  private void setLabels(JSlider s) {
    s.setMajorTickSpacing(25);
    s.setMinorTickSpacing(5);
    s.setPaintTicks(true);
    s.setPaintLabels(true);
  }

  /**
   * Lays out a three-column grid: labels in column 0, sliders in column 1 and spinners in column
   * 2, with one CMYK channel per row from 0 to 3. The same constraints object is reused, so gridy
   * is reset to 0 at the top of each column, and weightx 0 carries over to every component.
   */
  protected void buildChooser() {
    addListeners();
    setLabels(cSlider);
    setLabels(mSlider);
    setLabels(ySlider);
    setLabels(kSlider);

    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    setLayout(gbl);

    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.weightx = 0;
    JLabel cLabel = new JLabel("Cyan");
    gbl.setConstraints(cLabel, gbc);
    add(cLabel);
    gbc.gridy++;

    JLabel mLabel = new JLabel("Magenta");
    gbl.setConstraints(mLabel, gbc);
    add(mLabel);
    gbc.gridy++;

    JLabel yLabel = new JLabel("Yellow");
    gbl.setConstraints(yLabel, gbc);
    add(yLabel);
    gbc.gridy++;

    JLabel kLabel = new JLabel("Black");
    gbl.setConstraints(kLabel, gbc);
    add(kLabel);
    gbc.gridy++;

    gbc.gridy = 0;
    gbc.gridx = 1;
    gbl.setConstraints(cSlider, gbc);
    add(cSlider);
    gbc.gridy++;

    gbl.setConstraints(mSlider, gbc);
    add(mSlider);
    gbc.gridy++;

    gbl.setConstraints(ySlider, gbc);
    add(ySlider);
    gbc.gridy++;

    gbl.setConstraints(kSlider, gbc);
    add(kSlider);
    gbc.gridy++;

    gbc.gridy = 0;
    gbc.gridx = 2;
    gbl.setConstraints(cSpinner, gbc);
    add(cSpinner);
    gbc.gridy++;

    gbl.setConstraints(mSpinner, gbc);
    add(mSpinner);
    gbc.gridy++;

    gbl.setConstraints(ySpinner, gbc);
    add(ySpinner);
    gbc.gridy++;

    gbl.setConstraints(kSpinner, gbc);
    add(kSpinner);
    gbc.gridy++;
  }

  /**
   * One listener serves all eight controls and tells them apart by the event source. A slider edit
   * is copied to its spinner and a spinner edit to its slider. notifyColorChanged then reads only
   * the sliders, so they must already hold the new value by that point.
   */
  private ChangeListener colorChangeListener = new ChangeListener() {
    public void stateChanged(ChangeEvent e) {
      isColorChanging = true;
      Object o = e.getSource();
      if (o == cSlider) {
        cSpinner.setValue(new Integer(cSlider.getValue()));
      } else if (o == mSlider) {
        mSpinner.setValue(new Integer(mSlider.getValue()));
      } else if (o == ySlider) {
        ySpinner.setValue(new Integer(ySlider.getValue()));
      } else if (o == kSlider) {
        kSpinner.setValue(new Integer(kSlider.getValue()));
      } else if (o == cSpinner) {
        cSlider.setValue((Integer) cSpinner.getValue());
      } else if (o == mSpinner) {
        mSlider.setValue((Integer) mSpinner.getValue());
      } else if (o == ySpinner) {
        ySlider.setValue((Integer) ySpinner.getValue());
      } else if (o == kSpinner) {
        kSlider.setValue((Integer) kSpinner.getValue());
      }
      notifyColorChanged();
      isColorChanging = false;
    }
  };

  private void addListeners() {
    cSlider.addChangeListener(colorChangeListener);
    mSlider.addChangeListener(colorChangeListener);
    ySlider.addChangeListener(colorChangeListener);
    kSlider.addChangeListener(colorChangeListener);
    cSpinner.addChangeListener(colorChangeListener);
    mSpinner.addChangeListener(colorChangeListener);
    ySpinner.addChangeListener(colorChangeListener);
    kSpinner.addChangeListener(colorChangeListener);
  }

  /**
   * Detaches the shared listener so that programmatic writes to the controls do not look like user
   * edits. Each caller pairs it with addListeners once it has finished.
   */
  private void removeListeners() {
    cSlider.removeChangeListener(colorChangeListener);
    mSlider.removeChangeListener(colorChangeListener);
    ySlider.removeChangeListener(colorChangeListener);
    kSlider.removeChangeListener(colorChangeListener);
    cSpinner.removeChangeListener(colorChangeListener);
    mSpinner.removeChangeListener(colorChangeListener);
    ySpinner.removeChangeListener(colorChangeListener);
    kSpinner.removeChangeListener(colorChangeListener);
  }

  public String getDisplayName() {
    return "CMYK";
  }

  public Icon getLargeDisplayIcon() {
    return null;
  }

  public Icon getSmallDisplayIcon() {
    return null;
  }

  /**
   * Called when the selection model's color changes. It is skipped while this panel is itself the
   * source of that change.
   */
  public void updateChooser() {
    if (!isColorChanging) {
      Color color = getColorFromModel();
      updateDisplayedColor(color);
    }
  }

  /**
   * Converts percentages to fractions. For example, C=0, M=100, Y=100, K=0 becomes {0, 1, 1, 0},
   * which toRGB turns into (1, 0, 0), pure red, before it is set as the selected color.
   */
  private void notifyColorChanged() {
    removeListeners();

    int c, m, y, k;
    c = cSlider.getValue();
    m = mSlider.getValue();
    y = ySlider.getValue();
    k = kSlider.getValue();
    float cf = (float) c / 100;
    float mf = (float) m / 100;
    float yf = (float) y / 100;
    float kf = (float) k / 100;

    float[] rgb = cmykColorSpace.toRGB(new float[]{cf, mf, yf, kf});
    Color color = new Color(rgb[0], rgb[1], rgb[2]);
    getColorSelectionModel().setSelectedColor(color);

    addListeners();
  }

  /**
   * Worked example: RGB (1, 0.5, 0) gives black = min(0, 0.5, 1) = 0, so cyan = 0, magenta = 0.5
   * and yellow = 1. These are shown as 0, 50, 100 and 0 percent.
   */
  private void updateDisplayedColor(Color c) {
    removeListeners();
    // black = smallest of (1 - rgb)
    // cmy = (1 - rgb - black) / (1 - black)

    float[] rgb = c.getRGBColorComponents(null);
    float red = rgb[0];
    float green = rgb[1];
    float blue = rgb[2];
    float cyan, magenta, yellow, black;
    black = Math.min(1 - red, 1 - green);
    black = Math.min(black, 1 - blue);
    // For pure black, 1 - black is 0 and these give NaN. Math.round below turns NaN into 0, so
    // C, M and Y show 0.
    cyan = (1 - red - black) / (1 - black);
    magenta = (1 - green - black) / (1 - black);
    yellow = (1 - blue - black) / (1 - black);

    // Values are rounded to the nearest percent, e.g. 0.999 * 100 = 99.9 shows as 100.
    setCyan(Math.round(cyan * 100));
    setMagenta(Math.round(100 * magenta));
    setYellow(Math.round(100 * yellow));
    setBlack(Math.round(100 * black));
    addListeners();
  }

  /**
   * Each setter writes both the slider and the spinner because the listener that normally mirrors
   * them is detached while these run.
   */
  private void setCyan(int i) {
    cSlider.setValue(i);
    cSpinner.setValue(new Integer(i));
  }

  private void setMagenta(int i) {
    mSlider.setValue(i);
    mSpinner.setValue(new Integer(i));
  }

  private void setYellow(int i) {
    ySlider.setValue(i);
    ySpinner.setValue(new Integer(i));
  }

  private void setBlack(int i) {
    kSlider.setValue(i);
    kSpinner.setValue(new Integer(i));
  }

  /**
   * Passes the enabled state to all eight controls, which the superclass call alone would not
   * reach.
   */
  public void setEnabled(boolean b) {
    super.setEnabled(b);
    cSlider.setEnabled(b);
    cSpinner.setEnabled(b);
    mSlider.setEnabled(b);
    mSpinner.setEnabled(b);
    ySlider.setEnabled(b);
    ySpinner.setEnabled(b);
    kSlider.setEnabled(b);
    kSpinner.setEnabled(b);
  }

 }
