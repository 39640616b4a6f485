/*
 * Receives a redo text to show; each implementer decides how it is displayed.
 */
package com.obnedor.clink.gui.widgets;

public interface RedoActionDisplayable {
	public void setRedo(String text);
}
