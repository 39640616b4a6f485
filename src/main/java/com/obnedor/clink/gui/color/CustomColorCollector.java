package com.obnedor.clink.gui.color;

import java.util.List;

/**
 * Implemented by classes that can accept CustomColor objects.
 * 
 * For example, UserCustomColors is a CustomColorCollector
 */
public interface CustomColorCollector
{
		/**
		 * Called once for each custom_color element that CustomColorContentHandler parses.
		 */
		public void addColor(CustomColor cc);
		public List<CustomColor> getColors();
}
