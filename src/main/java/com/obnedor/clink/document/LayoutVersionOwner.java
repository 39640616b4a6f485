/*
 * Contract for objects that hold layout versions: creating and attaching versions, and checking
 * component ids.
 */
package com.obnedor.clink.document;

public interface LayoutVersionOwner {
	
	public LayoutVersion attachNewVersion(String name, int versionId);

	public void attachVersion(LayoutVersion lv);
	
	public boolean containsComponentWithId(int id);
}
