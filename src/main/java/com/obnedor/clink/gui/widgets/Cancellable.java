package com.obnedor.clink.gui.widgets;

/**
 * Something whose running work can be cancelled, such as a ProgressDialog.
 */
public interface Cancellable {
	public void cancel();
}
