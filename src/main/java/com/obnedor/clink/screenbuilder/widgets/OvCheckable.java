package com.obnedor.clink.screenbuilder.widgets;

/**
 * Common methods for components that can be checked (or not).
 *
 */
public interface OvCheckable {

	/**
	 * OvCheckBox answers with any version override ahead of its flag.
	 */
	public boolean isChecked();

	public void setChecked(boolean b);

}
