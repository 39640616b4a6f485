/*
 * Calls a long task uses to report progress: set the total, set or advance the current step, and
 * change the message; ProgressDialog implements them.
 */
package com.obnedor.clink.gui.widgets;

public interface ProgressIncrementable {
	
	public void setNumberOfIncrements(int incs);
	public void setCurrentIncrement(int currIncr);
	public void incrementPlusPlus();
	public void setText(String message);
	public void incrementPlusPlus(String message);
	

}
