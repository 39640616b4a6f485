/*
 * Contract for an editing tool: cursors for its normal, pressed and alternate states, plus the
 * mouse listeners that carry out its action.
 */
package com.obnedor.clink.screenbuilder.tools;

import java.awt.Cursor;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public interface Tool {

  public Cursor getCursor();
  public Cursor getDownCursor();
  public Cursor getAltCursor();

  public MouseListener getMouseListener();
  public MouseMotionListener getMouseMotionListener();

}
