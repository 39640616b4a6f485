/*
 * Gives a JToggleButton that shows only its icon, by reporting no text.
 */
package com.obnedor.clink.gui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

public class ImageOnlyToggleButton extends JToggleButton {
    public ImageOnlyToggleButton() {
        super();
    }
    
    public ImageOnlyToggleButton(Action action) {
        super(action);
    }
    
    public ImageOnlyToggleButton(Icon icon) {
        super(icon);
    }
    
    public ImageOnlyToggleButton(String string, Icon icon) {
        super(string, icon);
    }
    
    public ImageOnlyToggleButton(String string) {
        super(string);
    }
    
    /**
     * Returning null hides any text from the constructor or an Action; selection and icon behave
     * as in JToggleButton.
     */
    @Override
    public String getText() {
        return null;
    }
}
