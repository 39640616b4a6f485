/*
 * Holds a cell's rendering settings in public, mutable fields: a custom-styling flag, a Style,
 * foreground and background colours, font, underline flag and alignment. The no-argument
 * constructor keeps black on white, plain 11-point Dialog, left alignment and DefaultStyle's
 * shared instance.
 */
package com.obnedor.clink.screenbuilder.widgets.containers;

import com.obnedor.clink.screenbuilder.styles.DefaultStyle;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.widgets.OvTextedComponent;

import java.awt.Color;
import java.awt.Font;

public class CellStyling {
   private static final Color	DEFAULT_FG		= Color.BLACK;
   private static final Color	DEFAULT_BG		= Color.WHITE;
   /**
    * A single Font instance is shared by every CellStyling that keeps the default.
    */
   private static final Font	DEFAULT_FONT	= new Font("Dialog", Font.PLAIN, 11);
   
   public boolean customStyling = false;
   public Style style = DefaultStyle.getInstance();
   public Color foreground = DEFAULT_FG;
   public Color background = DEFAULT_BG;
   public Font font = DEFAULT_FONT;
   public boolean underlined = false;
   public int alignment = OvTextedComponent.ALIGN_LEFT;
   
   public CellStyling() {
   }
   
   /**
    * Stores each argument exactly as given, with no null or range checks.
    */
   public CellStyling(boolean customStyling, Style style, Color foreground, Color background, Font font, boolean underlined, int alignment) {
      this.customStyling = customStyling;
      this.style = style;
      this.foreground = foreground;
      this.background = background;
      this.font = font;
      this.underlined = underlined;
      this.alignment = alignment;
   }
}
