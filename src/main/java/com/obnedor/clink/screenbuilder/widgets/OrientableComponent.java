/*
 * A component whose integer orientation can be set and read.
 */
package com.obnedor.clink.screenbuilder.widgets;

public interface OrientableComponent {

  public void setOrientation(int align);
  public int getOrientation();

}
