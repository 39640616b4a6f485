/*
 * Asks the user to confirm replacing one image with another in a modal yes/no dialog. The dialog
 * shows both images as thumbnails side by side between a question line and a warning line. confirm
 * builds the option pane around makeComponent, blocks until it closes, and turns the chosen value
 * into a boolean.
 */
package com.obnedor.clink.gui.widgets.imagelib;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class ConfirmImageReplaceDialog extends JDialog {

	private static final String TITLE = "Confirm replace";
	private static final Insets MSG_INSETS = new Insets(2,2,2,2);
	
	private Image preImage, postImage;
	private Component parent;

	public ConfirmImageReplaceDialog(Image preImage, Image postImage, Component parent) {
		this.preImage = preImage;
		this.postImage = postImage;
		this.parent = parent;
	}

	/**
	 * @return true if the user agrees to the replace.
	 */
	public boolean confirm() {
		
		// setVisible blocks here because the dialog from createDialog is modal, so getValue below
		// already holds the user's answer.
		JOptionPane jop = new JOptionPane(makeComponent(), JOptionPane.QUESTION_MESSAGE,
				JOptionPane.YES_NO_OPTION);
		JDialog dia = jop.createDialog(parent, TITLE);
		dia.setVisible(true);

		// Closing the window without a button leaves the value null or uninitialized, and both
		// count as a refusal, as does anything other than YES_OPTION.
		Object selectedValue = jop.getValue();
		if (selectedValue == null
				|| selectedValue == JOptionPane.UNINITIALIZED_VALUE)
			return false;
		
		if (selectedValue instanceof Integer) {
			int val = ((Integer) selectedValue).intValue();
			return (val == JOptionPane.YES_OPTION);
		}
		
		return false;
	}

	public JComponent makeComponent() {
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel panel = new JPanel(gbl);

		// line 1
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.gridwidth = 3;
		// The same constraints object is reused for every cell, so this west anchor and these
		// insets carry over to all later rows.
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = MSG_INSETS;
		JLabel qLabel = new JLabel("You are about the replace this image:");
		gbl.setConstraints(qLabel, gbc);
		panel.add(qLabel);
		
		gbc.gridy++;
		// Row 1 has three single-width cells: the old image in column 0, the word "with" in column
		// 1, and the new image in column 2.
		gbc.gridwidth = 1;
		Component img1 = getScaledImageComponent(preImage);
		gbl.setConstraints(img1, gbc);
		panel.add(img1);
		
		gbc.gridx++;
		JLabel wLabel = new JLabel(" with ");
		gbl.setConstraints(wLabel, gbc);
		panel.add(wLabel);

		gbc.gridx++;
		Component img2 = getScaledImageComponent(postImage);
		gbl.setConstraints(img2, gbc);
		panel.add(img2);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 3;
		JLabel okLabel = new JLabel("This action cannot be undone. Is this okay?");
		gbl.setConstraints(okLabel, gbc);
		panel.add(okLabel);

		return panel;
	}

	public Component getScaledImageComponent(Image image) {

		// With no panel and includeNumUses false, the label skips the reference-count lookup and
		// shows only the pixel size under a thumbnail that fits within 60 by 60.
		ImageLabel il = new ImageLabel(null, false);
		il.setImage(image);
		il.setBorder(
				new CompoundBorder(
					new EtchedBorder(),
					new EmptyBorder(6,6,6,6)
				)
			);
		return il;
	}

}
