package com.obnedor.clink.screenbuilder.tools;

import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Base class for the page layout container tools.
 * 
 *
 */
public abstract class AbstractTool extends AbstractAction implements Tool {

    /**
     * Creates an {@link ImageIcon} from the image returned by {@link #makeToolBarImage}, 
     * adding it, the short description and long description to the Action properties
     * map
     * 
     * @see #getShortDescription()
     * @see #getLongDescription()
     */
    public AbstractTool() {
        // These calls run in the constructor, before subclass fields are initialized, so overrides
        // of the image and description getters must not depend on subclass fields.
        putValue(Action.SMALL_ICON, new ImageIcon(makeToolBarImage()));
        putValue(Action.SHORT_DESCRIPTION, getShortDescription());
        // The short description doubles as the action name.
        putValue(Action.NAME, getShortDescription());
        putValue(Action.LONG_DESCRIPTION, getLongDescription());
    }
    
    public abstract String getToolBarImageName();
    
    public abstract String getCursorImageName();
    
    public abstract String getDownCursorImageName();

    public abstract String getAltCursorImageName();

    public Cursor getCursor() {
        // All three cursors use the same hotspot at (10, 10) and take their name from the short
        // description.
        return Toolkit.getDefaultToolkit().createCustomCursor(makeCursorImage(), new Point(10, 10), getShortDescription());
    }

    public Cursor getDownCursor() {
        return Toolkit.getDefaultToolkit().createCustomCursor(makeDownCursorImage(), new Point(10, 10), getShortDescription());
    }

    public Cursor getAltCursor() {
        return Toolkit.getDefaultToolkit().createCustomCursor(makeAltCursorImage(), new Point(10, 10), getShortDescription());
    }

    public abstract String getShortDescription();
    
    public abstract String getLongDescription();

    protected Image makeImage(String imagename) {
        // Images are looked up under img/ relative to AbstractTool's package, whatever the
        // subclass's package.
        URL url = AbstractTool.class.getResource("img/" + imagename);
        Toolkit tk = Toolkit.getDefaultToolkit();

        return tk.getImage(url);
    }

    public Image makeToolBarImage() {
        return makeImage(getToolBarImageName());
    }

    public Image makeCursorImage() {
        return makeImage(getCursorImageName());
    }

    public Image makeDownCursorImage() {
        return makeImage(getDownCursorImageName());
    }
    
    public Image makeAltCursorImage() {
        return makeImage(getAltCursorImageName());
    }

    /** 
     * Simply calls {@code setCurrTool} on the active {@link PageLayoutPanel}, 
     * passing {@code this} 
     * 
     * @param e an ActionEvent provided by the AWT event source
     */
    public void actionPerformed(ActionEvent e) {
        PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
        plp.setCurrTool(this);
    }
}
