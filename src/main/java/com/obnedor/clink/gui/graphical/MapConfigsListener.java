/*
 * Callback registered with MapConfigs to be notified when map settings change.
 */
package com.obnedor.clink.gui.graphical;

public interface MapConfigsListener
{

  void mapConfigsChanged();
}
