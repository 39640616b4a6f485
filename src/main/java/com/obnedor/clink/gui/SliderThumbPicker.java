/*
 * Edits a SliderThumb through a panel of three labelled rows: a combo box of the factory's thumb
 * prototypes, a border color selector and a background color selector. setSelectedSliderThumb
 * loads a thumb into the controls by matching its type against the prototypes.
 * getSelectedSliderThumb builds a result from a copy of the chosen prototype plus the two colors.
 * A color's selector is checked only when that color is fully opaque, and an unchecked color is
 * read back with alpha 0.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.gui.color.ColorSelector;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;
import com.obnedor.clink.screenbuilder.widgets.sliderpart.SliderThumb;
import com.obnedor.clink.screenbuilder.widgets.sliderpart.SliderThumbFactory;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SliderThumbPicker extends JPanel
{
	private SliderThumb[] thumbPrototypes = SliderThumbFactory.getPrototypes();
	private JComboBox thumbTypeCombo = new JComboBox (thumbPrototypes);
	private ColorSelector borderColorSelector = OvComponentFactory.newColorSelector();
	private ColorSelector bgColorSelector = OvComponentFactory.newColorSelector();

	public SliderThumbPicker()
	{
		init();
	}

	private void init()
	{
		setBorder (WindowUtils.makeFancyBorder());

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		// One GridBagConstraints is shared by both passes. initLabels fills column 0 and
		// initControls fills column 1, each running down rows 0 to 2. initControls does not reset
		// anchor, so the EAST anchor set for the labels applies to the controls too.
		gbc.insets = new Insets(4,4,4,4);
		setLayout (gbl);

		initLabels (gbl, gbc);
		initControls (gbl, gbc);
	}

	private void initLabels (GridBagLayout gbl, GridBagConstraints gbc)
	{
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.EAST;

		JLabel typeLabel = new JLabel ("Type");
		gbl.setConstraints (typeLabel, gbc);
		add (typeLabel);
		gbc.gridy++;

		JLabel borderLabel = new JLabel ("Border");
		gbl.setConstraints (borderLabel, gbc);
		add (borderLabel);
		gbc.gridy++;

		JLabel bgLabel = new JLabel ("Background");
		gbl.setConstraints (bgLabel, gbc);
		add (bgLabel);
	}

	private void initControls (GridBagLayout gbl, GridBagConstraints gbc)
	{
		gbc.gridy = 0;
		gbc.gridx = 1;

		gbl.setConstraints (thumbTypeCombo, gbc);
		add (thumbTypeCombo);
		gbc.gridy++;

		gbl.setConstraints (borderColorSelector, gbc);
		add (borderColorSelector);
		gbc.gridy++;

		gbl.setConstraints (bgColorSelector, gbc);
		add (bgColorSelector);
	}

	public void setSelectedSliderThumb (SliderThumb thumb)
	{
		// Selects the first prototype whose type equals the given thumb's type. If none matches,
		// the combo keeps its current item, but the two colors below are still applied.
		int len = thumbPrototypes.length;
		for (int i = 0; i<len; i++)
		{
			SliderThumb currThumb = thumbPrototypes[i];
			if (currThumb.getType() == thumb.getType())
			{
				thumbTypeCombo.setSelectedItem (currThumb);
				break;
			}
		}

		bgColorSelector.setColor (thumb.getBackgroundColor());
		// Only alpha 255 checks the selector. Any lower alpha, such as 0 or 128, leaves it
		// unchecked.
		bgColorSelector.setSelected (thumb.getBackgroundColor().getAlpha() == 255);

		borderColorSelector.setColor (thumb.getBorderColor());
		borderColorSelector.setSelected (thumb.getBorderColor().getAlpha() == 255);

	}

	public SliderThumb getSelectedSliderThumb()
	{
		SliderThumb thumb = (SliderThumb) thumbTypeCombo.getSelectedItem();
		thumb = thumb.makeCopy();	// work on a copy, not the shared prototype

		// an unselected color becomes fully transparent
		Color c = bgColorSelector.getColor();
		boolean b = bgColorSelector.isSelected();
		// Example: an unchecked selector holding (200, 10, 10) gives (200, 10, 10, 0). A checked
		// selector's color is used as it is, including its own alpha.
		Color selColor = b ? c : new Color (c.getRed(), c.getGreen(), c.getBlue(), 0);
		thumb.setBackgroundColor (selColor);

		c = borderColorSelector.getColor();
		b = borderColorSelector.isSelected();
		selColor = b ? c : new Color (c.getRed(), c.getGreen(), c.getBlue(), 0);
		thumb.setBorderColor (selColor);

		return thumb;
	}
}
