/*
 * Callbacks for reacting before and after a document closes.
 */
package com.obnedor.clink.document;

public interface DocumentCloseListener {
	
	public void documentClosing();
	public void documentClosed();

}
