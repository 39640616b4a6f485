/*
 * Self-drawn bundle for containers whose background is set to white on construction.
 */
package com.obnedor.clink.screenbuilder.styles;

import java.awt.Color;

@SuppressWarnings("serial")
public class ContainerStyleElementBundle extends SelfDrawnStyleElementBundle {
  
  public ContainerStyleElementBundle() {
    Color bgColor = Color.white;
    setBackgroundColor(bgColor);
  }

}
