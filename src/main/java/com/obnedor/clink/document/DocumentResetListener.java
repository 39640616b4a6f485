/*
 * Callback for reacting when a document is reset.
 */
package com.obnedor.clink.document;

public interface DocumentResetListener {

	public void documentReset();

}
