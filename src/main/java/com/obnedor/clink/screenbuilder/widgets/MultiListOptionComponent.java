/*
 * A component holding options that can be added and read back, keyed by an internal id, with a
 * shared label XML tag name.
 */
package com.obnedor.clink.screenbuilder.widgets;

import com.obnedor.clink.screenbuilder.widgets.util.ListOption;

public interface MultiListOptionComponent {

  public static final String XML_TAG_LABEL = "label";
  
  public void addOption(ListOption opt);
  public ListOption[] getOptions();
  public int getInternalId();
  
}
