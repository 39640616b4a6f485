/*
 * Shows a combo of text-variable keys, a button whose text holds a "#" placeholder, and a
 * clickable "Configure Variables" label. getText substitutes the selected key for each "#" in the
 * button text. Clicking the label opens the variable dialog and then reloads the combo from the
 * manager. When no keys exist at first, the button starts disabled and is enabled once a key
 * becomes selected.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.gui.textvar.TextVariableDialog;
import com.obnedor.clink.gui.textvar.TextVariableManager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * @see TextReplacementSelectable
 *
 */
public class TextReplacementVarTextSelectable extends JPanel implements TextReplacementSelectable {

	private JButton button = new JButton();
	/**
	 * Keys are read once here; afterwards the combo is refilled only after the configure dialog is
	 * closed.
	 */
	private JComboBox keysCombo = new JComboBox(TextVariableManager.getInstance().getKeys());
	private JLabel configureControl = new JLabel("Configure Variables");
	/**
	 * Label colours for the normal state and while the mouse hovers, giving a link-like look.
	 */
	private Color offLabelColor = Color.black;
	private Color onLabelColor = Color.blue;
	
	public TextReplacementVarTextSelectable(){
		super();
		init();
	}
	
	private void init(){
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(keysCombo);
		add(Box.createHorizontalStrut(6));
		add(button);
		add(Box.createHorizontalStrut(6));
		add(configureControl);
		// The enabling listener is registered only when the combo starts empty; the first key
		// selected later, such as one added through the configure dialog, turns the button on.
		if (keysCombo.getItemCount() == 0) {
			button.setEnabled(false);
			keysCombo.addItemListener(new ItemListener(){
				public void itemStateChanged(ItemEvent e){
					if (e.getStateChange() == ItemEvent.SELECTED) {
						button.setEnabled(true);
					}
				}
				
			});
		}
		configureControl.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				Window w = SwingUtilities.getWindowAncestor(TextReplacementVarTextSelectable.this);
				TextVariableDialog tvg = null;
				// The dialog is owned by whichever kind of window holds this panel, a dialog or a
				// frame.
				if (w instanceof JDialog) {
					tvg = new TextVariableDialog((JDialog)w);
				} else if (w instanceof JFrame) {
					tvg = new TextVariableDialog((JFrame)w);
				}                    
				tvg.setVisible(true);
                // Fill in any keys that were just added
                keysCombo.removeAllItems();
                String[] ss = TextVariableManager.getInstance().getKeys();
                for (int i = 0; i < ss.length; i++) {
                    keysCombo.addItem(ss[i]);
                }
			}
			public void mouseEntered(MouseEvent e) {
				configureControl.setForeground(onLabelColor);
			}
			public void mouseExited(MouseEvent e) {
				configureControl.setForeground(offLabelColor);
			}
        });
		configureControl.setForeground(offLabelColor);
		configureControl.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
	
	public void addActionListener(ActionListener l) {
		button.addActionListener(l);
	}
	
	/**
	 * @see TextReplacementSelectable#getComponent()
	 */
	public JComponent getComponent() {
		return this;
	}
	
	/**
	 * Returns the button text, substituted into by the selected
	 * variable key
	 * @see com.obnedor.clink.gui.pagelayout.TextReplacementSelectable#getText()
	 */
	public String getText() {
		String s = button.getText();
        String selVal = (String)keysCombo.getSelectedItem();
		if (selVal != null) {
			// A literal replacement of every "#", for example "x#y" with the key "name" gives
			// "xnamey"; with no key selected, the text is returned unchanged.
			s = s.replace("#", selVal);
		}
		return s;
	}

	/**
	 * Sets the button text; any "#" character in it is replaced by the
	 * selected variable key in getText()
	 */
	public void setText(String s) {
		button.setText(s);
	}
}
