package com.obnedor.clink.gui;

import javax.swing.JComboBox;

public class OrientationPicker extends JComboBox
{
	private static String ITEM_HORIZONTAL 	= "Horizontal";
	private static String ITEM_VERTICAL		= "Vertical";
	private static String[] items = { ITEM_HORIZONTAL, ITEM_VERTICAL };
	
	public OrientationPicker()
	{
		super(items);
	}
	
	/**
	 * Sets the orientation to horizontal
	 */
	public void setHorizontal()
	{
		this.setSelectedItem(ITEM_HORIZONTAL);
	}
	
	/**
	 * Whether horizontal is selected
	 */
	public boolean isHorizontal()
	{
		// The identity comparison works because the items are these same String objects, and both
		// setters select them.
		return this.getSelectedItem() == ITEM_HORIZONTAL;
	}
	
	/**
	 * Sets the orientation to vertical
	 */
	public void setVertical()
	{
		this.setSelectedItem(ITEM_VERTICAL);
	}
	
	/**
	 * Whether Vertical is selected
	 */
	public boolean isVertical()
	{
		return this.getSelectedItem() == ITEM_VERTICAL;
	}

}
