package com.obnedor.clink.gui.pagelayout.listoption;

import com.obnedor.clink.gui.pagelayout.TextReplacementsChooser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Text cell editor in which F1 opens the dynamic text chooser on the field being edited.
 */
public class DynamicTextListEditor extends DefaultCellEditor {

    public DynamicTextListEditor() {
        super(new JTextField());
        final JTextField textField = (JTextField) getComponent();
        textField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_F1) {
                    new TextReplacementsChooser(textField).setVisible(true);
                }
            }
        });
    }
}
