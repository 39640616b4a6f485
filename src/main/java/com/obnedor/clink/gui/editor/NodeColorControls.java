/*
 * Builds a bordered group for choosing a node's map colour: a Default radio with an indented
 * "Inherit from parent" checkbox, and a Custom radio with a colour button. The controls copy their
 * state to and from NodeMapColors objects. updateComponent records the current choice as a
 * ModifyNodeMapColorsEdit inside the caller's CompoundEdit. The inherit checkbox is enabled only
 * while Default is selected, both on user clicks and in setValues. addControlsToPanel must run
 * before the other methods, because it creates the controls they use.
 */
package com.obnedor.clink.gui.editor;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeMapColors;
import com.obnedor.clink.edits.ModifyNodeMapColorsEdit;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.clink.gui.color.ColorButton;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.undo.CompoundEdit;

public class NodeColorControls
{
	protected JRadioButton defaultColorRadio;
	protected JRadioButton customColorRadio;
	protected ColorButton customColorButton;
	protected JCheckBox inheritCb;

	/**
	 * Advances the caller's gbc.gridy and sets it to span two columns, so the group goes on its
	 * own row below earlier rows built with the same constraints.
	 */
	protected void addControlsToPanel( JPanel attributesPanel, String title,
		GridBagConstraints gbc, GridBagLayout gbl )
	{
		defaultColorRadio=new JRadioButton("Default");
		customColorRadio=new JRadioButton("Custom");

		JPanel jp=new JPanel();
		jp.setLayout(new GridLayout(0,1));
		jp.setBorder(WindowUtils.makeFancyBorder(title));
		jp.add(defaultColorRadio);
		// makeCustomRadio replaces customColorRadio, so the radio created just above is not the
		// one shown.
		jp.add(makeInheritCb());
		jp.add(makeCustomRadio());
		gbc.gridy++;
		gbc.gridx=0;
		gbc.gridwidth=2;
		gbc.anchor=gbc.EAST;
		gbc.fill=gbc.BOTH;
		gbl.setConstraints(jp,gbc);
		attributesPanel.add(jp);

		// The ButtonGroup is built after makeCustomRadio, so it holds the Custom radio that is
		// actually on screen and the two radios exclude each other.
		ButtonGroup bg=new ButtonGroup();
		bg.add(defaultColorRadio);
		bg.add(customColorRadio);

		// inheriting only applies when the default color is chosen
		defaultColorRadio.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				inheritCb.setEnabled(defaultColorRadio.isSelected());
			}
		});
	}

	/**
	 * Places the checkbox after an indent image in a transparent, borderless row, so it reads as a
	 * sub-option of Default.
	 */
	protected JComponent makeInheritCb()
	{
		JPanel p=new JPanel(new FlowLayout(FlowLayout.LEFT));
		inheritCb=new JCheckBox("Inherit from parent");
		p.add(new JLabel(new ImageIcon(ImageCan.indentImage)));
		p.add(inheritCb);
		p.setOpaque(false);
		p.setBorder(null);
		inheritCb.setMargin(new Insets(0,0,0,0));
		return p;
	}

	/**
	 * Creates the Custom radio and the colour button side by side and stores both in fields that
	 * later reads use.
	 */
	protected JComponent makeCustomRadio()
	{
		JPanel p=new JPanel(new FlowLayout(FlowLayout.LEFT));
		customColorRadio=new JRadioButton("Custom");
		customColorButton=new ColorButton();
		p.add(customColorRadio);
		p.add(customColorButton);
		p.setOpaque(false);
		p.setBorder(null);
		customColorRadio.setMargin(new Insets(0,0,0,0));
		return p;
	}

	/**
	 * The first three updates are null-checked; the last line requires addControlsToPanel to have
	 * run, and it matches the inherit box's enabled state to the radio.
	 */
	public void setValues(NodeMapColors colors)
	{
		if(defaultColorRadio!=null)
		{
			defaultColorRadio.setSelected(colors.useDefaultMapColor);
			customColorRadio.setSelected(!colors.useDefaultMapColor);
		}
		if(inheritCb!=null)
			inheritCb.setSelected(colors.inheritParentMapColor);
		if(customColorButton!=null)
			customColorButton.setColor(colors.mapColor);
		inheritCb.setEnabled(defaultColorRadio.isSelected());

	}

	/**
	 * These getters read the widgets directly and require addControlsToPanel to have run first.
	 */
	public boolean useDefaultMapColor() { return defaultColorRadio.isSelected(); }
	public boolean inheritParentMapColor() { return inheritCb.isSelected(); }
	public Color getMapColor() { return customColorButton.getColor(); }

	public NodeMapColors getMapColors()
	{
		NodeMapColors atts=new NodeMapColors(
			useDefaultMapColor(),inheritParentMapColor(),getMapColor());
		return atts;
	}

	/**
	 * Overwrites the three colour fields of the given object instead of creating a new one.
	 */
	public void populateColors( NodeMapColors colors)
	{
		colors.useDefaultMapColor=useDefaultMapColor();
		colors.inheritParentMapColor=inheritParentMapColor();
		colors.mapColor=getMapColor();
	}

	/**
	 * Builds the new colour state on node n as an edit added to cEdit instead of changing the node
	 * directly here.
	 */
	public void updateComponent(CompoundEdit cEdit,Node n)
	{
		NodeMapColors clr=new NodeMapColors();
		populateColors(clr);
		ModifyNodeMapColorsEdit mnaEdit=new ModifyNodeMapColorsEdit(clr,n);
		cEdit.addEdit(mnaEdit);
	}
}
