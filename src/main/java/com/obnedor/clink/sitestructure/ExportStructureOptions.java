package com.obnedor.clink.sitestructure;

/**
 * Settings for structure export. Defaults: tooltips on, nav bar off, encoding null, tooltip
 * background #e9eaef.
 */
public class ExportStructureOptions {

		private String encoding = null;
		
		private boolean addToolTips = true;
		private boolean autoGenerateNavBar = false; 
		private String toolTipBgColorHex = "#e9eaef";

		public ExportStructureOptions() {
			
		}
		
		/**
		 * Get the bg color of tool tip pop-ups in hex. Default: #e9eaef
		 */
		public String getToolTipBgColorHex() {
			return toolTipBgColorHex;
		}

		/**
		 * Set the bg color of tool tip pop-ups in hex. Default: #e9eaef
		 * @param toolTipBgColorHex
		 */
		public void setToolTipBgColorHex(String toolTipBgColorHex) {
			// Inserted verbatim into the tooltip div's CSS, so it must be a valid CSS colour such
			// as "#e9eaef".
			this.toolTipBgColorHex = toolTipBgColorHex;
		}

		public boolean addToolTips() {
	    return addToolTips;
	  }

	  public void setAddToolTips(boolean addToolTips) {
	    this.addToolTips = addToolTips;
	  }
		
	  public boolean autoGenerateNavBar() {
		  return autoGenerateNavBar;
	  }
	  
	  public void setAutoGenerateNavBar(boolean autoGenerateNavBar) {
		  this.autoGenerateNavBar = autoGenerateNavBar;
	  }
	  public void setEncoding(String encoding) {
	  	this.encoding = encoding;
	  }
	  
	  public String getEncoding() {
	  	return encoding;
	  }
		
}
