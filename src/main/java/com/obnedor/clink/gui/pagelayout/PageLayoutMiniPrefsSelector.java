/*
 * Shows a small icon label that, when clicked, builds a fresh popup menu of wireframe preferences
 * and shows it beneath itself. Every menu item starts from the current value in the shared Prefs
 * instance and writes straight back to it when changed, so the menu keeps no state of its own and
 * reflects the latest prefs each time it opens. The label registers itself as its own mouse
 * listener, and only mouseClicked does anything.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.color.ColorMenu;
import com.obnedor.clink.prefs.Prefs;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Little dropdown widget.
 * Clicking on it pops up a menu that allows you to adjust prefs.
 */
public class PageLayoutMiniPrefsSelector extends JLabel implements MouseListener {

    private Prefs prefs;
    public PageLayoutMiniPrefsSelector() {
        super(" ", new ImageIcon(ImageCan.miniPrefsDropdownImage), LEFT);
        prefs = Prefs.getInstance();
        this.addMouseListener(this);
        this.setToolTipText("Adjust some simple wireframe preferences");
    }
    
    /**
     * Pop up the stuff.
     */
    private void showPopup() {
	
	// A new menu is built on every click, which is what keeps each checkbox in step with Prefs;
	// items appear in the order they are added.
	JPopupMenu menu = new JPopupMenu();
	
	JCheckBoxMenuItem showGridCbi = new JCheckBoxMenuItem("Show Gridlines", prefs.showGrid());
        showGridCbi.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // ItemListener fires on both checking and unchecking, so comparing against
                // SELECTED turns either event into the new boolean pref value.
                prefs.setShowGrid(e.getStateChange() == ItemEvent.SELECTED);
            }
        });
        menu.add(showGridCbi);
        
        
        final ColorMenu bgColorMenu = new ColorMenu("Grid color");
	bgColorMenu.setColor(prefs.getGridColor());
	bgColorMenu.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// The color is read on a later pass of the event queue, after the current action event has
		// finished dispatching, rather than inside the listener itself.
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			Color clr = bgColorMenu.getColor();
			prefs.setGridColor(clr);
		    }
		});
	    }
	});
	menu.add(bgColorMenu);
	
	
	JCheckBoxMenuItem snapToGridCbi = new JCheckBoxMenuItem("Snap to Grid", prefs.snapToGrid());
        snapToGridCbi.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                prefs.setSnapToGrid(e.getStateChange() == ItemEvent.SELECTED);
            }
        });
        menu.add(snapToGridCbi);
        
        menu.addSeparator();
        
        
        JCheckBoxMenuItem showRulersCbi = new JCheckBoxMenuItem("Show Rulers", prefs.showRulers());
        showRulersCbi.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                prefs.setShowRulers(e.getStateChange() == ItemEvent.SELECTED);
            }
        });
        menu.add(showRulersCbi);
        
        JCheckBoxMenuItem autosizeCbi = new JCheckBoxMenuItem("Default components to auto-size", prefs.autoSizeComponentsDefaultToAuto());
        autosizeCbi.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                prefs.setAutoSizeComponentsDefaultToAuto(e.getStateChange() == ItemEvent.SELECTED);
            }
        });
        menu.add(autosizeCbi);
        
        JCheckBoxMenuItem decorateCbi = new JCheckBoxMenuItem("Show page decoration", prefs.decoratePage());
        decorateCbi.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                prefs.setDecoratePage(e.getStateChange() == ItemEvent.SELECTED);
            }
        });
        menu.add(decorateCbi);
        
        // Coordinates are relative to this label, so (0, height) puts the menu's top-left corner
        // at the label's bottom-left corner.
        menu.show(this, 0, this.getHeight());
    }

    /**
     * mouseClicked fires only after a press and release at the same spot, from any button; the
     * other listener methods are empty.
     */
    public void mouseClicked(MouseEvent e) {
        showPopup();
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }
}
