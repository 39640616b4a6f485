/*
 * Builds a row of up to three segmented toggle buttons for left, center and right alignment, coded
 * 0, 1 and 2. Each constructor stores its options and then calls init. init reads omittedOptions
 * to decide which buttons exist, puts them in one ButtonGroup so only one stays selected, and
 * preselects the button whose code equals selectedAlignment. The omitLeft, omitCenter and
 * omitRight flags set there guard every later access, because an omitted button's field stays
 * null. setAmbiguous clears every selection, which a ButtonGroup on its own does not allow.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.gui.BgColoredMacPanel;
import com.obnedor.clink.gui.ImageCan;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

public class AlignmentPicker extends BgColoredMacPanel
{
	// Alignment values: 0 = left, 1 = center, 2 = right
	private int selectedAlignment = 0;
	private JToggleButton leftToggle;
	private JToggleButton centerToggle;
	private JToggleButton rightToggle;
	private boolean imageOnly = false;
	private boolean isAmbiguous = false;
	private ButtonGroup bg = new ButtonGroup();
	/**
	 * Alignment codes to leave out; a null list, or one without a given code, keeps that button.
	 */
	private List<Integer> omittedOptions;
	private boolean omitLeft;
	private boolean omitCenter;
	private boolean omitRight;
	
	public AlignmentPicker()
	{
		init();
	}
	
	public AlignmentPicker(List<Integer> omittedOptions)
	{
		this.omittedOptions = omittedOptions;
		this.init();
	}
	
	public AlignmentPicker(boolean imageOnly)
	{
		this.imageOnly = imageOnly;
		this.init();
	}
	
	public AlignmentPicker(boolean imageOnly, List<Integer> omittedOptions)
	{
		this.omittedOptions = omittedOptions;
		this.imageOnly = imageOnly;
		this.init();
	}
	
	public AlignmentPicker(int defaultAlign)
	{
		this.selectedAlignment = defaultAlign;
		this.init();
	}
	
	public AlignmentPicker(int defaultAlign, List<Integer> omittedOptions)
	{
		this.omittedOptions = omittedOptions;
		this.selectedAlignment = defaultAlign;
		this.init();
	}
	
	public AlignmentPicker(int defaultAlign, boolean imageOnly)
	{
		this.selectedAlignment = defaultAlign;
		this.imageOnly = imageOnly;
		this.init();
	}
	
	public AlignmentPicker(int defaultAlign, boolean imageOnly, List<Integer> omittedOptions)
	{
		this.omittedOptions = omittedOptions;
		this.selectedAlignment = defaultAlign;
		this.imageOnly = imageOnly;
		this.init();
	}	
	
	/**
	 * True only when the list exists and holds the code, so a null list omits nothing.
	 */
	private boolean shouldOmitOption(int option)
	{
		return (this.omittedOptions != null)
			&& (this.omittedOptions.contains(option));
	}
	
	private void init()
	{
		// These flags must be set before any button is built, because the build, listener and
		// enable methods test them instead of checking the button fields for null.
		this.omitLeft = shouldOmitOption(0);
		this.omitCenter = shouldOmitOption(1);
		this.omitRight = shouldOmitOption(2);
		
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
		// With imageOnly the buttons carry just the icon; otherwise a text label sits beside it.
		// The last argument preselects the button matching selectedAlignment, so 1 preselects
		// Center, and a code outside 0 to 2 preselects none.
		if (this.imageOnly)
		{
			if (!this.omitLeft)
				leftToggle = new JToggleButton(
					new ImageIcon(ImageCan.textAlignLeftImage), selectedAlignment == 0);
			if (!this.omitCenter)
				centerToggle = new JToggleButton(
					new ImageIcon(ImageCan.textAlignCenterImage), selectedAlignment == 1);
			if (!this.omitRight)
				rightToggle = new JToggleButton(
					new ImageIcon(ImageCan.textAlignRightImage), selectedAlignment == 2);
		}
		else
		{
			if(!this.omitLeft)
				leftToggle = new JToggleButton("Left",
					new ImageIcon(ImageCan.textAlignLeftImage), selectedAlignment == 0);
			if (!this.omitCenter)
				centerToggle = new JToggleButton("Center",
					new ImageIcon(ImageCan.textAlignCenterImage), selectedAlignment == 1);
			if (!this.omitRight)
				rightToggle = new JToggleButton("Right",
					new ImageIcon(ImageCan.textAlignRightImage), selectedAlignment == 2);
		}
		// Each button keeps its first, middle or last segment position even when a neighbour is
		// omitted; the buttonType and segmentPosition client properties are read by the macOS Aqua
		// look and feel.
		if (!this.omitLeft)
		{
			leftToggle.putClientProperty("JButton.buttonType", "segmented");
			leftToggle.putClientProperty("JButton.segmentPosition", "first");
			bg.add(leftToggle);
			add(leftToggle);
		}
		if (!this.omitCenter)
		{
			centerToggle.putClientProperty("JButton.buttonType", "segmented");
			centerToggle.putClientProperty("JButton.segmentPosition", "middle");
			bg.add(centerToggle);
			add(centerToggle);
		}
		if (!this.omitRight)
		{
			rightToggle.putClientProperty("JButton.buttonType", "segmented");
			rightToggle.putClientProperty("JButton.segmentPosition", "last");
			bg.add(rightToggle);
			add(rightToggle);
		}
		
		add(Box.createHorizontalStrut(4));
	}
	
	/**
	 * Reads the buttons, not the stored field: left wins if selected, then center, and every other
	 * case returns 2, including when nothing is selected after setAmbiguous.
	 */
	public int getSelectedAlignment()
	{
		if((!this.omitLeft) && leftToggle.isSelected())
			return 0;
		if((!this.omitCenter) && centerToggle.isSelected())
			return 1;
		return 2;
	}
	
	/**
	 * Stores the code and selects the matching button, and the group then deselects the others; an
	 * omitted button or an unknown code leaves the buttons as they are.
	 */
	public void setSelectedAlignment(int selectedAlignment)
	{
		this.selectedAlignment = selectedAlignment;
		switch (selectedAlignment)
		{
		case 0:
			if (this.leftToggle != null)
				this.leftToggle.setSelected(true);
			break;
		case 1:
			if (this.centerToggle != null)
				this.centerToggle.setSelected(true);
			break;
		case 2:
			if (this.rightToggle != null)
				this.rightToggle.setSelected(true);
			break;
		}
	}
	
	public void addActionListener(ActionListener listener)
	{
		if(!this.omitLeft)
			leftToggle.addActionListener(listener);
		if (!this.omitCenter)
			centerToggle.addActionListener(listener);
		if (!this.omitRight)
			rightToggle.addActionListener(listener);
	}
	
	public void removeActionListener(ActionListener listener)
	{
		if(!this.omitLeft)
			leftToggle.removeActionListener(listener);
		if (!this.omitCenter)
			centerToggle.removeActionListener(listener);
		if (!this.omitRight)
			rightToggle.removeActionListener(listener);
	}
	
	@Override
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		if(!this.omitLeft)
			leftToggle.setEnabled(b);
		if (!this.omitCenter)
			centerToggle.setEnabled(b);
		if (!this.omitRight)
			rightToggle.setEnabled(b);
	}
	
	@Override
	public Dimension getPreferredSize()
	{
		Dimension d = super.getPreferredSize();
		return d;
	}
	
	public boolean isImageOnly()
	{
		return imageOnly;
	}

	public void setImageOnly(boolean imageOnly)
	{
		this.imageOnly = imageOnly;
	}

	public boolean isAmbiguous()
	{
		return isAmbiguous;
	}

	/**
	 * Passing false only clears the flag; the empty selection stays until a button is chosen
	 * again.
	 */
	public void setAmbiguous(boolean isAmbiguous)
	{
		this.isAmbiguous = isAmbiguous;
		if (isAmbiguous)
		{
			// Since setSelected can't remove all selections, I have to remove the
			// items from the button group, de-select them, and put them back into
			// the button group
			if(!this.omitLeft)
				bg.remove(leftToggle);
			if (!this.omitCenter)
				bg.remove(centerToggle);
			if (!this.omitRight)
				bg.remove(rightToggle);
			
			if(!this.omitLeft)
				leftToggle.setSelected(false);
			if (!this.omitCenter)
				centerToggle.setSelected(false);
			if (!this.omitRight)
				rightToggle.setSelected(false);
			
			if(!this.omitLeft)
				bg.add(leftToggle);
			if (!this.omitCenter)
				bg.add(centerToggle);
			if (!this.omitRight)
				bg.add(rightToggle);
		}
	}
}
