/*
 * Lays out a label next to an OptionsComponent from OvComponentFactory and reports that
 * component's options as the value. The options field must be assigned before init, because init
 * hands it to setOptions. Change notifications from the component reach callers as ActionEvents
 * with id 1 and the command "List Option".
 */
package com.obnedor.clink.gui.pagelayout.oneoffs;

import com.obnedor.clink.gui.pagelayout.listoption.OptionsComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;
import com.obnedor.clink.screenbuilder.widgets.util.ListOption;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OneOffValueListOptionWidget extends JPanel implements OneOffValueAdjustable{
    private OptionsComponent optionsComponent;
    private JLabel descLabel;
    private ListOption[] options;
    
    public OneOffValueListOptionWidget(String desc, ListOption[] options) {
        this.descLabel = new JLabel(desc);
        this.options = options;
        init();
    }
    
    private void init() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(new EmptyBorder(1,1,1,1));
        // Each widget gets a fresh component from the factory. setOptions must follow creation so
        // that the component starts with the caller's array.
        optionsComponent = OvComponentFactory.newOptionsComponent();
        optionsComponent.setOptions(options);
        add(descLabel);
        add(Box.createHorizontalStrut(OneOffValueAdjustable.LABEL_GAP));
        add(optionsComponent);
    }
    
    /**
     * Method getOneOffValue.
     * @return Object
     * @see com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueAdjustable#getOneOffValue(Object)
     */
    public Object getOneOffValue(Object requestor) {
        // Returns what getOptions yields at call time, so edits made in the component show up
        // here. The requestor is not used.
        return optionsComponent.getOptions();
    }

    /**
     * Method addActionListener.
     * @param al
     * @see com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueAdjustable#addActionListener(ActionListener)
     */
    public void addActionListener(final ActionListener al) {
        ChangeListener cl = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // This adapter uses id 1 and a non-empty command, unlike the adapters in the other
                // widgets, which use id 0 and an empty command. A listener shared across widgets
                // can therefore pick out list-option changes by the event's command.
                al.actionPerformed(new ActionEvent(e.getSource(), 1, "List Option"));
            }        
        };
        
        optionsComponent.addChangeListener(cl);
    }
    
    /**
     * @see javax.swing.JComponent#setEnabled(boolean)
     */
    public void setEnabled(boolean b) {
        descLabel.setEnabled(b);
        // The label and the options component are toggled together so that the whole row reads as
        // enabled or disabled.
        optionsComponent.setEnabled(b);
    }

}
