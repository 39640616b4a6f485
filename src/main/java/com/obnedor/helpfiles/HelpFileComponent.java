package com.obnedor.helpfiles;

import javax.swing.Icon;

/**
 * One tab of the help window. getType tells HelpFrame where the page comes from:
 * HelpFrame.TYPE_FILE loads the file named by getHtmlFileName, HelpFrame.TYPE_STRING shows
 * getHtmlString.
 */
public interface HelpFileComponent {
   public Icon getIcon();
   public String getHtmlFileName();
   public String getHtmlString();
   public int getType();
   public String getTabTitle();
   public String getToolTipText();
}
