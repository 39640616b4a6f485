package com.obnedor.clink.screenbuilder.widgets;

/**
 * An interface for components that are defined not by x and y and w and h
 * but instead by x,y and x2,y2.
 */

public interface SecondPointComponent {	
	/**
	 * Second corner of the component, read together with x and y.
	 */
	public int getX2();
	public int getY2();
	
	public void setX2(int x2);
	public void setY2(int y2);
}
