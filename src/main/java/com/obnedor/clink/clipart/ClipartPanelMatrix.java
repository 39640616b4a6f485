/*
 * Callback contract that a container of ClipartPanels implements to take over keyboard navigation,
 * selection, double-click saving and the width used for the spacer.
 */
package com.obnedor.clink.clipart;

public interface ClipartPanelMatrix {

	// List interface
	public void selectPreviousPanelFrom(ClipartPanel pnl);
	public void selectNextPanelFrom(ClipartPanel pnl);
	
	// Matrix interface
	public void selectAbovePanelFrom(ClipartPanel pnl);
	public void selectBelowPanelFrom(ClipartPanel pnl);
	
	public void save();
	
	public int getCurrPrefWidth();
	public void setSelectedPanel(ClipartPanel pnl);
	
}
