/*
 * Print-mode and show-selection settings for the map, with listeners that can be registered for
 * changes.
 */
package com.obnedor.clink.gui.graphical;

public interface MapConfigs
{

  void addMapConfigsListener(MapConfigsListener mapConfigsListener);

  void removeMapConfigsListener(MapConfigsListener mapConfigsListener);

  void setIsPrintMode(boolean printMode);

  boolean isPrintMode();

  void setShowSelected(boolean showSelected);

  boolean showSelected();

}
