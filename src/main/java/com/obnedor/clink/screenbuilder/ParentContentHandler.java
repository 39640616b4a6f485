/*
 * Declares popDelegateHandler, the one call an implementing handler must provide.
 */
package com.obnedor.clink.screenbuilder;

public interface ParentContentHandler {

	public void popDelegateHandler();

}
