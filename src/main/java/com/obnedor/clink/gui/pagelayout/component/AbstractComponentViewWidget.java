/*
 * A horizontal row panel that shows one OvComponent's description, optionally with a 15 by 15
 * thumbnail, and reports clicks to a ComponentViewerSelectionTracker, which then toggles its
 * border through setSelected. The constructor builds the row, runs the placeComponents hook so
 * subclasses can append controls after the glue, then listens for clicks and snapshots the
 * component's current change list. Callers can compare that snapshot with getCurrentChangeList.
 * The blink button asks the tracker's context whether to blink the component in the layout or as a
 * one-off, so setTracker must run before that button is pressed.
 */
package com.obnedor.clink.gui.pagelayout.component;

import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.widgets.BorderButton;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChangeList;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class AbstractComponentViewWidget extends JPanel {
    protected OvComponent component;
    /**
     * Size handed to makeCustomImage when a subclass turns on showIcon.
     */
    private static final Dimension thumbDim = new Dimension(15, 15);
    protected ComponentViewerSelectionTracker tracker;
    protected JLabel label;
    /**
     * Deep clone taken at construction, so later edits to the live change list leave this baseline
     * unchanged.
     */
    private OneOffChangeList originalChangeList;

    /**
     * One-pixel empty insets match the one-pixel selected border, so toggling selection does not
     * shift the row's contents.
     */
    protected Border normalBorder = new EmptyBorder(1,1,1,1);
    /**
     * Reads the selection colour on every paint rather than keeping the constructor colour, so a
     * changed preference shows on the next repaint. On a 100 by 20 widget the brighter rectangle
     * spans 0 to 98 and the normal one spans 1 to 99, giving a two-tone two-pixel edge.
     */
    protected Border selectedBorder = new LineBorder(Prefs.getInstance().getSelectionColor(), 1, false) {
        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height){
            Color clr = Prefs.getInstance().getSelectionColor();
            g.setColor(clr.brighter());
            g.drawRect(x, y, width - 2, height - 2);
            g.setColor(clr);
            g.drawRect(x + 1, y + 1, width - 2, height - 2);
        }
    };



    protected ActionListener blinkActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // context 0 is the actual layout; anything else shows the one-off version
            if (tracker.getComponentContext() == ComponentViewerSelectionTracker.CONTEXT_LIST) {
                component.blink();
            }
            else {
                component.blinkAsOneOff();
            }
        }
    };
    /**
     * Widgets with no tracker ignore clicks.
     */
    protected MouseListener selectionListener = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
            if (tracker != null) {
                tracker.setSelectedComponentViewWidget(AbstractComponentViewWidget.this);
            }
        }
    };

     /**
      * preinit calls the overridable getIndentSize and showIcon while the object is still being
      * constructed, so overrides must not depend on subclass fields.
      */
     public AbstractComponentViewWidget(OvComponent c) {
        component = c;
        preinit();
        placeComponents();
        addMouseListener(selectionListener);
        originalChangeList = component.getCurrVersion().getChangeList().makeDeepClone();
    }


    private void preinit() {
         setBorder(normalBorder);

         setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

         // The row is built in this order: an indent strut (12 pixels by default), the label, a
         // 6-pixel gap, then glue that pushes anything added later to the right edge.
         add(Box.createHorizontalStrut(getIndentSize()));
         if (showIcon()) {
             Image img = component.makeCustomImage(thumbDim);
             label = new JLabel(component.getDescription(), new ImageIcon(img), JLabel.LEFT);
         }
         else {
             label = new JLabel(component.getDescription());
         }
         add(label);
         add(Box.createHorizontalStrut(6));
         add(Box.createHorizontalGlue());
    }

    protected int getIndentSize() {
        return 12;
    }

    protected boolean showIcon() {
        return false;
    }

    protected void placeComponents() {

    }

    public void adjustSelectedIndicator() {

    }

    protected JComponent constructBlinkButton() {
	BorderButton blinkButton = new BorderButton(new ImageIcon(ImageCan.blinkImage));
	blinkButton.addActionListener(blinkActionListener);
	// Lowercases the description, so "Button" gives "Locate this button in the wireframe".
	blinkButton.setToolTipText("Locate this " + component.getDescription().toLowerCase() + " in the wireframe");

	return blinkButton;
    }

    public void setSelected(boolean b) {
        setBorder(b ? selectedBorder : normalBorder);
    }

    public ComponentViewerSelectionTracker getTracker() {
        return tracker;
    }

    public void setTracker(ComponentViewerSelectionTracker tracker) {
        this.tracker = tracker;
    }

    public OvComponent getComponent() {
        return component;
    }

    public OneOffChangeList getOriginalChangeList() {
        return originalChangeList;
    }

    public OneOffChangeList getCurrentChangeList() {
        return component.getCurrVersion().getChangeList();
    }
}
