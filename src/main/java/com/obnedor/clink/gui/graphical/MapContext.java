/*
 * Mutable x,y position passed to drawNode calls; it defaults to the origin.
 */
package com.obnedor.clink.gui.graphical;

public class MapContext
{

  public int x = 0;
  public int y = 0;

  public MapContext()
  {
  }

  public MapContext(int x, int y)
  {
    this.x = x;
    this.y = y;
  }
}
