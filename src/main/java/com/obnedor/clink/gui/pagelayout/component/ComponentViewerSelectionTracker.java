/*
 * Lets a viewer receive the selected view widget and report an integer context that decides which
 * widget class the sub panel builds.
 */
package com.obnedor.clink.gui.pagelayout.component;

public interface ComponentViewerSelectionTracker {
	
	public static final int CONTEXT_LIST = 0; 
	public static final int CONTEXT_EXCEPTION = 1;
	public static final int CONTEXT_VERSION = CONTEXT_EXCEPTION;
	
	public void setSelectedComponentViewWidget(AbstractComponentViewWidget cvw);
	
	public int getComponentContext();

}
