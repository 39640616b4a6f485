/*
 * Base for a format's settings panel. Subclasses supply listener registration, value refresh and
 * the font and colour pickers. This class offers the local font family list and helpers to shorten
 * font names and lay out one icon-and-font row.
 */
package com.obnedor.clink.gui.graphical.formats;

import com.obnedor.clink.gui.BgColoredMacPanel;
import com.obnedor.clink.gui.graphical.MapConfigsListener;

import java.awt.Container;
import java.awt.GraphicsEnvironment;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;

abstract public class GraphicalFormatTools extends BgColoredMacPanel
{

  /**
   * Queried once per panel instance at construction, so fonts installed later do not appear in
   * fontNames.
   */
  protected GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
  protected String[] fontNames = ge.getAvailableFontFamilyNames();

  abstract public void addMapConfigsListener(MapConfigsListener mapConfigsListener);

  abstract public void removeMapConfigsListener(MapConfigsListener mapConfigsListener);

  abstract public void setValues();

  /**
   * Null gives an empty string. A name of up to 11 characters is returned unchanged; a
   * 20-character name keeps its first 10 characters plus one ellipsis character, 11 in all.
   */
  protected String makeFitFontName(String fontName)
  {
    if (fontName == null)
      return "";
    int len = fontName.length();
    // shorten long names to 10 characters plus an ellipsis
    if (len > 11)
    {
      fontName = fontName.substring(0, 10) + '\u2026';
    }
    return fontName;
  }

  /**
   * The components are added in this order, which sets their order in the container. The return
   * value is the sum of their preferred widths.
   */
  protected int addIconPanel(Container container, JLabel descLabel, JLabel iconLabel, JLabel fontLabel, JSpinner iconSzSpinner, JSpinner fontSzSpinner, JComponent colorComponent, JComponent fontComponent)
  {
    container.add(descLabel);
    container.add(iconLabel);
    container.add(iconSzSpinner);
    container.add(colorComponent);
    container.add(fontLabel);
    container.add(fontSzSpinner);
    container.add(fontComponent);
    // Plain sum of preferred widths, with no allowance for layout gaps or insets.
    int width = 0;
    width += descLabel.getPreferredSize().width;
    width += iconLabel.getPreferredSize().width;
    width += iconSzSpinner.getPreferredSize().width;
    width += colorComponent.getPreferredSize().width;
    width += fontLabel.getPreferredSize().width;
    width += fontSzSpinner.getPreferredSize().width;
    width += fontComponent.getPreferredSize().width;
    return width;
  }

  abstract public void showFontPicker(int valCode);

  abstract public void showColorPicker(int valCode);
}
