/*
 * Editor pane whose scrollToReference override just delegates to JEditorPane's own implementation.
 */
package com.obnedor.clink.gui.clickthru;

import javax.swing.JEditorPane;

class HTMLEditor extends JEditorPane
{
    
    public void scrollToReference(String scrollTo)
    {
        super.scrollToReference(scrollTo);
    }
}
