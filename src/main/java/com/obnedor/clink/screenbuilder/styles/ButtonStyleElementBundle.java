/*
 * Text-style bundle for buttons that defaults to rounded corners with a 10 by 5 radius.
 */
package com.obnedor.clink.screenbuilder.styles;

@SuppressWarnings("serial")
public class ButtonStyleElementBundle extends TextedStyleElementBundle {
  
  public ButtonStyleElementBundle() {
    setUsesRoundCorners(true);
    setHorizontalRadius(10);
    setVerticalRadius(5);
    setRoundCorners(true);
  }

}
