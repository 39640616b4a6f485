/*
 * Self-drawn bundle for composites that defaults to rounded corners with radius 5 on both axes.
 */
package com.obnedor.clink.screenbuilder.styles;

@SuppressWarnings("serial")
public class CompositeStyleElementBundle extends SelfDrawnStyleElementBundle {
  
  public CompositeStyleElementBundle() {
    setUsesRoundCorners(true);
    setHorizontalRadius(5);
    setVerticalRadius(5);
    setRoundCorners(true);
  }

}
