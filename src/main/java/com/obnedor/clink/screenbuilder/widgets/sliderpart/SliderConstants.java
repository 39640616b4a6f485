/*
 * Integer codes for each thumb style, returned by getType and turned back into thumb objects by
 * SliderThumbFactory.
 */
package com.obnedor.clink.screenbuilder.widgets.sliderpart;

public interface SliderConstants
{

  public static final int POINTED_SLIDER        = 0;
  public static final int CIRCLE_SLIDER         = 1;
  public static final int RECTANGLE_INLINE_SLIDER         = 2;

  
}
