/*
 * Opens files that the system hands to the application by deferring the open onto the Swing event
 * thread. The event is marked handled only when the open has been scheduled.
 */
package com.obnedor.clink.gui.osspecific;

import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.obnedor.clink.NavMaker;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Listens for registered OSX system events.
 */
class AppleApplicationListener extends ApplicationAdapter {
  public void handleOpenFile(ApplicationEvent inEvent) {
    final File file = new File(inEvent.getFilename());
    if (!file.exists()) {
      // don't handle this event
      return;
    }
    Runnable r = new Runnable() {
      public void run() {
        NavMaker.openFile(file);
      }
    };
    // The same runnable is passed to allowUserChanges; on false the event stays unhandled and
    // nothing is scheduled here.
    if (!NavMaker.allowUserChanges(r)) {
      // don't handle this event
      return;
    }
    SwingUtilities.invokeLater(r);
    inEvent.setHandled(true);
  }
}
