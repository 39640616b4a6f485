/*
 * Offers a combo box of styles that apply to a given component and returns the chosen style's id.
 * The constructor records the component's class and whether it has a peer. init then builds the
 * list from the null style, the global style, the default style when a peer exists, and each
 * managed style that holds an element bundle for that class. The initial selection is looked up by
 * id among those entries. Item events are forwarded as ActionEvents, and raw item listeners can
 * also be added or removed.
 */
package com.obnedor.clink.gui.pagelayout.oneoffs;

import com.obnedor.clink.screenbuilder.styles.DefaultStyle;
import com.obnedor.clink.screenbuilder.styles.GlobalStyle;
import com.obnedor.clink.screenbuilder.styles.NullStyle;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.styles.StyleManager;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class OneOffValueStyleWidget extends JPanel implements OneOffValueAdjustable{
    private JComboBox stylesCombo;
    private JLabel descLabel;
    // for deciding what styles to offer
    private Class<? extends OvComponent> componentClass;
    /**
     * Decides whether DefaultStyle is included in the list.
     */
    private boolean hasPeer;
    
    /**
     * This is the id to preselect. It is unboxed in initStylesCombo, so a null value throws there.
     */
    private Integer styleId;

    
    
    public OneOffValueStyleWidget(String desc, Integer styleId, OvComponent ovc) {
        descLabel = new JLabel(desc);
        this.styleId = styleId;
        // Only the class and the peer flag are kept, not the component itself, so later changes to
        // the component do not alter the offered list.
        this.componentClass = ovc.getClass();
        this.hasPeer = ovc.hasPeer();
        init();
    }
        
    private void init() {
        // The combo must be built before the add calls below, because stylesCombo is null until
        // initStylesCombo assigns it.
        initStylesCombo();
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(new EmptyBorder(1,1,1,1));
        add(descLabel);
        add(Box.createHorizontalStrut(OneOffValueAdjustable.LABEL_GAP));
        add(stylesCombo);
    }

    /**
     * Method getOneOffValue.
     * @return Object
     * @see com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueAdjustable#getOneOffValue(Object)
     */
    public Object getOneOffValue(Object requestor) {
        // Any selection that is not a Style maps to Style.NULL_STYLE_ID. A selected Style,
        // including the fixed entries, gives its own id.
        Object selected = stylesCombo.getSelectedItem();
        if (selected instanceof Style)
            return new Integer(((Style)selected).getId());
        else
            return new Integer(Style.NULL_STYLE_ID);
    }

    /**
     * Method addActionListener.
     * @param al
     * @see com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueAdjustable#addActionListener(ActionListener)
     */
    public void addActionListener(final ActionListener al) {
        ItemListener il = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // JComboBox fires a DESELECTED and then a SELECTED item event for one change of
                // choice, so the listener is typically called twice per user pick.
                al.actionPerformed(new ActionEvent(e.getSource(), 0, ""));
            }        
        };
        
        stylesCombo.addItemListener(il);
    }
    
    /**
     * @see javax.swing.JComponent#setEnabled(boolean)
     */
    public void setEnabled(boolean b) {
        descLabel.setEnabled(b);
        stylesCombo.setEnabled(b);
    }
    
    private void initStylesCombo() {
        // Unboxing here throws on a null styleId.
        int styleIdInt = styleId;
        
        // The list order is the null style, the global style, the default style when present, and
        // then managed styles in iterator order.
        Vector<Style> values = new Vector<Style>();
        values.add(NullStyle.getInstance()); // add a null style showing build in default
        values.add(GlobalStyle.getInstance());
        if (hasPeer) {
            values.add(DefaultStyle.getInstance()); // add a default style
        }
        
        Iterator<Style> iter =
            StyleManager.getInstance().styleIterator();
        while (iter.hasNext()) {
            Style thisStyle = iter.next();
            // Only styles that carry a bundle for the recorded component class are offered.
            if (thisStyle.containsStyleElementBundleForClass(componentClass))
                values.add(thisStyle);
        }
        
        // A combo built from a Vector selects the first entry, the null style, until
        // setSelectedItem below changes it.
        stylesCombo = new JComboBox(values);
        
        if (styleIdInt == Style.NULL_STYLE_ID) {
            // nullStyle is a field initialized before the constructor body, so it is already set
            // when this runs.
            stylesCombo.setSelectedItem(nullStyle);
        }
        else {
            // The looked-up style is selected only if it is among the listed entries. contains
            // uses equals, so a style filtered out above, or a null lookup result, goes to the
            // else branch.
            Style origComponentStyle = 
                StyleManager.getInstance().getStyleForId(styleIdInt);
            
            if (values.contains(origComponentStyle)) {
                stylesCombo.setSelectedItem(origComponentStyle);
            }
            else {
                stylesCombo.setSelectedItem(nullStyle);                
            }
        }
        
    }
    
    /**
     * Registers directly on the combo without the ActionEvent adapter, so callers receive raw
     * ItemEvents. Removing a listener requires the same object that was added.
     */
    public void addItemListener(ItemListener il) {
        stylesCombo.addItemListener(il);
    }

    public void removeItemListener(ItemListener il) {
        stylesCombo.removeItemListener(il);
    }

    // A nullstyle so it reads "Custom" in stylesCombo
    private Object nullStyle = new Object() {
        public String toString() { 
            return "Custom";
        }
    };
}
