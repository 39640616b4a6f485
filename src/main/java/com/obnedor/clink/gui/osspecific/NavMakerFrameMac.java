/*
 * Mac-specific editor frame that wires the Mac application menu's Quit, About and Preferences
 * items to the ExitAction, AboutAction and PreferencesAction singletons, firing each with an
 * ActionEvent sourced from the frame's menu bar.
 */
package com.obnedor.clink.gui.osspecific;

import com.apple.mrj.MRJAboutHandler;
import com.apple.mrj.MRJApplicationUtils;
import com.apple.mrj.MRJPrefsHandler;
import com.apple.mrj.MRJQuitHandler;
import com.obnedor.clink.actions.file.ExitAction;
import com.obnedor.clink.actions.file.PreferencesAction;
import com.obnedor.clink.actions.help.AboutAction;
import com.obnedor.clink.gui.editor.EditorFrame;

import java.awt.event.ActionEvent;

public class NavMakerFrameMac extends EditorFrame {
  /**
   * A registration failure is swallowed, leaving the frame usable. Handlers registered before the
   * throwing call stay active, so the Quit, About, Preferences order decides which ones survive.
   */
  public NavMakerFrameMac() {
    // Register handlers to cause various menu actions to be called
    try {
      MRJApplicationUtils.registerQuitHandler(
        new MRJQuitHandler() {
          public void handleQuit() {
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
   * The three handlers differ only in the action they fire and in their event ids, 1 to 3.
   */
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
