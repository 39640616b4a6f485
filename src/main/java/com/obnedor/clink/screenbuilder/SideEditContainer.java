/*
 * Containers implement this to show or hide their side editor.
 */
package com.obnedor.clink.screenbuilder;

public interface SideEditContainer {
	
	public void setSideEditorVisibility(boolean sideEditorVisibleFlag);

}
