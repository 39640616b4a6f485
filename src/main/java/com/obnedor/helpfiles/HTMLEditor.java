package com.obnedor.helpfiles;

import javax.swing.JEditorPane;

/**
 * Pane that shows one help page as HTML inside a HelpFrame tab.
 */
public class HTMLEditor extends JEditorPane {
   private static final long serialVersionUID = 1L;

   public HTMLEditor() {
      setContentType("text/html");
   }
}
