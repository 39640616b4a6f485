/*
 * Callback to learn when a tool is selected or clicked.
 */
package com.obnedor.clink.screenbuilder.tools;

import java.awt.event.MouseEvent;

public interface ToolListener {

  public void toolSelected(Tool t);

  public void toolClicked(Tool t, MouseEvent e);
  
}
