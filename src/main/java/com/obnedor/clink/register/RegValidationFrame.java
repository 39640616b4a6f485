/*
 * Modal dialog over the application frame. It shows the upgrade verification string in a read-only
 * field and copies it to the system clipboard on request. It closes on OK or through the window
 * close listeners. A shift-triple-click on the info label asks for confirmation and then clears
 * the stored registration info. The field text is computed once in init(), so it stays the same
 * while the dialog is open, even after deregistering.
 */
package com.obnedor.clink.register;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.gui.RowLayout;
import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.clink.prefs.reginfo.RegInfoManager;
import com.obnedor.clink.prefs.reginfo.RegInfoManagerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class RegValidationFrame extends JDialog implements WindowUtils.Cancelable, WindowUtils.Saveable {
	private JTextField tf;
	private final String UPGRADE_INFO = "This information is for use when upgrading to a new version of OverSite";

	public RegValidationFrame() {
		// init() must run before setLocationRelativeTo, because pack() there gives the dialog the
		// size used for centering over the frame.
		super(NavMaker.getFrame(), "Registration Info", true);
		init();
		WindowUtils.addCloseListeners(this);
		this.setLocationRelativeTo(NavMaker.getFrame());
	}

	private void init() {
		BaseRegCodeTester regCodeTester = RegCodeTesterFactory.getCurrentRegCodeTester();
		RegInfoManager regMgr = RegInfoManagerFactory.getCurrRegInfoManager();
		regMgr.getRegUserId();
		regMgr.getRegCode();

		JPanel currRegInfoPanel = new JPanel();
		currRegInfoPanel.setLayout(new BoxLayout(currRegInfoPanel, BoxLayout.Y_AXIS));

		JLabel label = new JLabel("Currently Registered");
		label.setOpaque(false);
		currRegInfoPanel.add(label);

		currRegInfoPanel.setBorder(WindowUtils.makeFancyBorder("Current Registration"));

		// Builds the Base64 code from the stored reg code, user id and registered version when the
		// dialog is constructed.
		tf = new JTextField(regCodeTester.makeUpgradeVerificationString());
		JLabel infoLbl1 = new JLabel(UPGRADE_INFO);
		JButton copyButton = new JButton("Copy code to clipboard");
		Component spacer = Box.createHorizontalStrut(10);

		tf.setEditable(false);
		tf.setOpaque(false);
		JButton okButton = new JButton(" OK ");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bye();
			}
		});
		copyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				copy();
			}
		});

		// shift + triple click on the info label offers to deregister
		infoLbl1.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int numClicks = e.getClickCount();
				// getClickCount counts rapid successive clicks, so only the third click of a burst
				// with Shift held acts; a fourth click in the same burst reports 4 and does
				// nothing.
				if(numClicks == 3 && e.isShiftDown()) {
					deregister();
				}
			}
		});

		// RowLayout stacks the field, the info label and the copy button row; its arguments are
		// passed as they stand.
		JPanel upgradePanel = new JPanel(new RowLayout(4, true));
		upgradePanel.setBorder(new EmptyBorder(5,5,5,5));
		upgradePanel.add(tf);
		upgradePanel.add(infoLbl1);
		JPanel copyBtnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		copyBtnPanel.add(copyButton);
		copyBtnPanel.setOpaque(false);
		upgradePanel.add(copyBtnPanel);
		// This border replaces the EmptyBorder set above, since setBorder keeps only the last
		// value.
		upgradePanel.setBorder(WindowUtils.makeFancyBorder("Upgrade Code"));

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(spacer);
		buttonPanel.add(okButton);

		JPanel mainPanel = new JPanel(new RowLayout(4, true));
		mainPanel.add(currRegInfoPanel);
		mainPanel.add(upgradePanel);
		this.getContentPane().add(mainPanel, BorderLayout.CENTER);
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		this.pack();
	}

	/**
	 * Copies the whole field text, not just a selection; the empty ClipboardOwner means losing
	 * clipboard ownership needs no action.
	 */
	private void copy() {
		String text = tf.getText();
		Transferable transferable = new StringSelection(text);
		Toolkit.getDefaultToolkit().getSystemClipboard()
				.setContents(transferable, new ClipboardOwner() {
					public void lostOwnership(Clipboard clipboard,
											  Transferable contents) {
					}
				});
	}

	private void deregister() {
		if(JOptionPane.showConfirmDialog(this, "Really deregister your copy of OverSite?",
				"Deregister?", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			RegInfoManagerFactory.getCurrRegInfoManager().clearRegInfo();
		}
	}

	private void bye() {
		// Hiding and then disposing releases the dialog's native resources; OK, cancel and save
		// all route through here, so every closing path ends the same way.
		this.setVisible(false);
		this.dispose();
	}

	public void cancel() {
		bye();
	}

	public void save() {
		bye();
	}

	/**
	 * Always true, so a save request from the window utilities is never blocked; it only closes
	 * the dialog.
	 */
	public boolean canSave() {
		return true;
	}
}
