/*
 * Runs a modal dialog with one row per entry in TextReplacements.replacementComponentsMap: a label
 * holding the entry's description, and a selectable built from its class whose text is set to that
 * label's code. Activating a selectable puts its getText() into the target text component. A
 * non-empty selection is replaced; otherwise the text goes in at the caret. Done, cancel and save
 * all just close the dialog, so insertions already made stay.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.clink.screenbuilder.TextReplacements;
import com.obnedor.exception.ExceptionManager;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Presents a choice of TextReplacementSelectable objects for selection.
 * Once chosen, the target component's selected text is replaced with
 * the dynamic text code represented in the TextReplacementSelectable.
 * The dynamic text codes are defined (with their associated models) in
 * the TextReplacements class.
 *
 *@see TextReplacements
 *
 */
public class TextReplacementsChooser extends JDialog implements WindowUtils.Cancelable, WindowUtils.Saveable {

	private JButton doneButton = new JButton("Done");
	private JTextComponent targetComponent;
	
	public TextReplacementsChooser(JTextComponent target) {
		// The cast picks the Dialog constructor, whose null parent falls back to
		// ComponentPropertiesDialog.currentDialog.
		this(target, (JDialog)null);
	}
	
	public TextReplacementsChooser(JTextComponent target, Dialog parent) {
		super((parent == null ? ComponentPropertiesDialog.currentDialog : parent), "Dynamic Text", true);
		targetComponent = target;
		init();
		WindowUtils.addCloseListeners(this);
		pack();
		setLocationRelativeTo((parent == null ? ComponentPropertiesDialog.currentDialog : parent));
	}

	public TextReplacementsChooser(JTextComponent target, Frame parent) {
		super((parent == null ? NavMaker.getFrame() : parent), "Dynamic Text", true);
		targetComponent = target;
		init();
		WindowUtils.addCloseListeners(this);
		pack();
        // With a null parent the main frame owns the dialog and its position is left as it is;
        // otherwise the dialog is placed relative to the target text component.
        if (parent != null)
            setLocationRelativeTo(target);
	}
	
	private JPanel createChooseButtons() 
				throws InstantiationException, IllegalAccessException{

		JPanel choosePanel = new JPanel();
		choosePanel.setBorder(new EmptyBorder(5,5,5,5));
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		choosePanel.setLayout(gbl);
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(1,0,1,5);
		// Rows appear in the map's key iteration order.
		Map<String, Class<? extends TextReplacementSelectable>> rMap = TextReplacements.replacementComponentsMap;
		Set<String> rSet = rMap.keySet();
		Iterator<String> iter = rSet.iterator();
		while (iter.hasNext()) {
			final String desc = iter.next();
			final Class<? extends TextReplacementSelectable> clss = rMap.get(desc);
			// Each class needs an accessible no-argument constructor; a failure here leaves
			// createChooseButtons, and init then logs it and adds neither the rows nor the Done
			// button.
			final TextReplacementSelectable selectable = clss.newInstance();
			selectable.setText(TextReplacements.getCodeForLabel(desc));
			JComponent jc = selectable.getComponent();
			selectable.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Replace selection (if any) with selectable code
					String selText = targetComponent.getSelectedText();
					if (selText == null || selText.equals("")) {
							int pos = targetComponent.getCaretPosition();
						try {
							// Text "abc" with the caret at 1 inserts the code between "a" and
							// "bc". A caret at 3 (the end) or a negative position goes through
							// replaceSelection, which inserts at the caret.
							if (pos <= -1 || pos >= targetComponent.getText().length()) {
								targetComponent.replaceSelection(selectable.getText());
							} else {
								targetComponent.getDocument().insertString(pos, selectable.getText(), null);
							}
						} catch (BadLocationException e1) {
							// On a bad offset it still inserts via replaceSelection, then reports
							// the error.
							targetComponent.replaceSelection(selectable.getText());
							ExceptionManager.showException("Error inserting dynamic text", e1);
						}
					} else {
						targetComponent.replaceSelection(selectable.getText());
					}
				}
			});
			JLabel lbl = new JLabel(desc);
			gbc.anchor = GridBagConstraints.EAST;
			gbl.setConstraints(lbl, gbc);
			choosePanel.add(lbl);
			gbc.gridx++;
			gbc.anchor = GridBagConstraints.WEST;
			gbl.setConstraints(jc, gbc);
			choosePanel.add(jc);
			// Moves to the next row and back to the label column.
			gbc.gridx = 0;
			gbc.gridy++;
		}
		return choosePanel;
	}
	
	private void init(){
		try {
			JPanel choosePanel = createChooseButtons();
			getContentPane().add(choosePanel, BorderLayout.CENTER);
			doneButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					bye();
				}
			});
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttonPanel.add(doneButton);
			getContentPane().add(buttonPanel, BorderLayout.SOUTH);
			
		} catch (InstantiationException e1) {
			ExceptionManager.writeToLogFile("Error adding buttons to TextReplacementsChooser", e1);
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			ExceptionManager.writeToLogFile("Error adding buttons to TextReplacementsChooser", e1);
			e1.printStackTrace();
		}
	}

	public void cancel() {
		bye();
	}

	public boolean canSave() {
		// Always true, since closing has nothing left to save.
		return true;
	}

	public void save() {
		bye();
	}
	
	private void bye(){
		setVisible(false);
		dispose();
	}
}
