/*
 * Callback that ProgressDialog invokes on each registered listener when the user cancels.
 */
package com.obnedor.clink.gui.widgets;

public interface ProgressDialogListener {
	public void cancelProgress();
}
