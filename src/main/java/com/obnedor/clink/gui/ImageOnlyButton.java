/*
 * Gives a JButton that draws only its icon, by reporting no text.
 */
package com.obnedor.clink.gui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
    A button that shows only its icon; its text is never drawn.
*/
public class ImageOnlyButton extends JButton {
    public ImageOnlyButton() {
        super();
    }
    
    public ImageOnlyButton(Action action) {
        super(action);
    }
    
    public ImageOnlyButton(Icon icon) {
        super(icon);
    }
    
    public ImageOnlyButton(String string, Icon icon) {
        super(string, icon);
    }
    
    public ImageOnlyButton(String string) {
        super(string);
    }
    
    /**
     * Painting and sizing read getText, so text passed in or taken from an Action stays stored but
     * is never shown.
     */
    @Override
    public String getText() {
        return null;
    }
}
