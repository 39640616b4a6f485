/*
 * Callback that tells a listener which layout version is now selected for which node.
 */
package com.obnedor.clink.gui.widgets.nodes;

import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;

public interface NodeLayoutVersionListener {
  public void newLayoutVersionSelected(Node node,LayoutVersion version);
}
