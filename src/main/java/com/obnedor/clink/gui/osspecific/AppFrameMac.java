/*
 * Mac-specific main frame. Its constructor routes the Mac application menu's Quit, About and
 * Preferences items to the shared ExitAction, AboutAction and PreferencesAction instances, firing
 * each with an ActionEvent whose source is the frame's menu bar. It also chooses which toolbar
 * singleton the frame shows, based on the look and feel.
 */
package com.obnedor.clink.gui.osspecific;

import com.apple.mrj.MRJAboutHandler;
import com.apple.mrj.MRJApplicationUtils;
import com.apple.mrj.MRJPrefsHandler;
import com.apple.mrj.MRJQuitHandler;
import com.obnedor.clink.actions.file.ExitAction;
import com.obnedor.clink.actions.file.PreferencesAction;
import com.obnedor.clink.actions.help.AboutAction;
import com.obnedor.clink.gui.AppFrame;
import com.obnedor.clink.gui.AppToolBar;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.MacToolBar;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

public class AppFrameMac extends AppFrame {
  /**
   * Any exception thrown during registration is swallowed, so the frame is still built. Handlers
   * registered before the throwing call stay in place.
   */
  public AppFrameMac() {
    // Register handlers to cause various menu actions to be called
    try {
      MRJApplicationUtils.registerQuitHandler(
        new MRJQuitHandler() {
          public void handleQuit() {
            // The handler calls an overridable method, so a subclass can change what quitting does
            // without registering again.
            doQuit();
          }
        }
      );

      MRJApplicationUtils.registerAboutHandler(
        new MRJAboutHandler() {
          public void handleAbout() {
            showAbout();
          }
        }
      );

      MRJApplicationUtils.registerPrefsHandler(
        new MRJPrefsHandler() {
          public void handlePrefs() {
            showPrefs();
          }
        }
      );
    } catch (Exception e) {
      // ignore
    }
  }

  /**
   * The Mac-style toolbar is returned only when GuiStatics.isMacFullLnf is set; otherwise the
   * shared AppToolBar is used.
   */
  protected JComponent getToolBar() {
    if (GuiStatics.isMacFullLnf) {
      return MacToolBar.getInstance();
    } else {
      return AppToolBar.getInstance();
    }
  }

  protected void showPrefs() {
    PreferencesAction.getInstance().actionPerformed( new ActionEvent(getMenuBar(), 1, "Preferences") );
  }

  protected void showAbout() {
    AboutAction.getInstance().actionPerformed( new ActionEvent(getMenuBar(), 2, "About") );
  }

  protected void doQuit() {
    ExitAction.getInstance().actionPerformed( new ActionEvent(getMenuBar(), 3, "Exit") );
  }

}
