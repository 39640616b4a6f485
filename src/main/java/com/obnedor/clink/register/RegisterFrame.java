/*
 * Modal registration dialog. It shows HTML instructions with a link to the registration page and
 * accepts a typed or pasted registration code. OK is enabled only while that code passes the
 * current tester's checkMatch for the running app version and the user id is not flagged as bad.
 * Each key release and each paste re-runs that check through isCorrectRegCode; losing focus with a
 * failing code reveals a clickable hint that opens a help dialog. Saving splits the code with
 * RawCodeComponents, stores it through the current RegInfoManager, marks the app registered and
 * closes through cancel().
 */
package com.obnedor.clink.register;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.StaticProperties;
import com.obnedor.clink.gui.FrameManager;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.MainEditorLayout;
import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.clink.gui.osspecific.BrowserLauncher;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.prefs.reginfo.RegInfoManager;
import com.obnedor.clink.prefs.reginfo.RegInfoManagerFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLEditorKit;

public class RegisterFrame extends JDialog implements WindowUtils.Cancelable, WindowUtils.Saveable {
	private final static int REG_CODE_LEN = 32;

	private JTextArea codeText = new JTextArea(2, 30);
	private JScrollPane codeScroller = new JScrollPane(codeText, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	private JButton pasteCodeButton = new JButton("Paste from clipboard");
	private JLabel codeLabel = new JLabel("Registration code");
	private JLabel okNotEnableLabel = new JLabel("<html><i>OK</i> button not enabling?</html>");
	/**
	 * A blank label shown and hidden together with okNotEnableLabel; it sits on the opposite side
	 * of Cancel and OK in the centered flow, so the buttons stay centered when the hint appears.
	 */
	private JLabel balanceLabel = new JLabel("                          ");

	/**
	 * Built once at class load, so it carries the app version current at that moment; the
	 * instructions link and hyperactive both use it.
	 */
	public static final String regUrl = "http://www.vendor.example/oversite/register.shtml?ver=" +
			NavMaker.getAppVersion();

	/**
	 * The anchor's href "_" is never followed: hyperactive opens regUrl for any activated link.
	 */
	private final String instructions = "<html><head></head><body><font face=\"geneva,arial,verdana\" size=\"-1\">" +
			"If you'd like to register your copy of OverSite, visit <a href=\"_\">" + regUrl +
			"</a> When asked, indicate that you are registering version " + NavMaker.getAppVersion() +
			".<br><br>" +
			"Once you've registered, enter the registration code you were sent in the 'Registration code' field. " +
			"The 'OK' button will then become active. " +
			"</font></body></html>";

	private JEditorPane instructionsArea = new JEditorPane();
	private Font instructionsFont = new Font("Dialog", Font.PLAIN, 11);

	JButton okButton = new JButton("  OK  ");
	JButton cancelButton = new JButton("Cancel");
	private FrameManager manager;

	/**
	 * setOkNotEnableLabelVisible(false) runs after pack(), so the hint and balance labels still
	 * count toward the packed width, and the dialog is already wide enough when they appear later.
	 */
	public RegisterFrame(Frame parent, FrameManager fm) {
		super(parent, "Register", true);
		manager = fm;
		initComponents();
		pack();
		setOkNotEnableLabelVisible(false);
		WindowUtils.addCloseListeners(this);
		this.setLocationRelativeTo(parent);
	}

	/**
	 * Rechecks on every key release, so OK follows the text as it is typed; a failing check only
	 * disables OK, and the hint appears only on focus loss.
	 */
	private KeyListener correctRegListener = new KeyAdapter() {
		public void keyReleased(KeyEvent e) {
			boolean correct = isCorrectRegCode();
			enableSave(correct);
		}
	};

	private FocusListener okNotEnabledFocusListener = new FocusAdapter() {
		public void focusLost(FocusEvent e) {
			boolean correct = isCorrectRegCode();
			String ct = codeText.getText();
			if(ct != null) {
				// The hint shows exactly when the current text fails the check, and a passing code
				// hides it again.
				if(!correct) {
					setOkNotEnableLabelVisible(true);
				} else {
					setOkNotEnableLabelVisible(false);
				}
			} else {
				setOkNotEnableLabelVisible(false);
			}
		}
	};

	 private MouseListener popupListener = new MouseAdapter() {
		public void mousePressed  (MouseEvent e) { handle(e); }
		public void mouseReleased (MouseEvent e) { handle(e); }
		// Both press and release go through here because platforms differ in which of the two is
		// the popup trigger; isOsPopupTrigger decides.
		public void handle(MouseEvent e) {
			if(GuiStatics.getInstance().isOsPopupTrigger(e)) {
				final JTextComponent jc = (JTextComponent)e.getSource();
				final JPopupMenu copyPastePopup = new JPopupMenu();

				Action pasteAction = new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						pasteInto(jc);
					}
				};
				pasteAction.putValue(Action.NAME, "Paste");

				Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				Transferable clipboardContents = systemClipboard.getContents(null);
				// Paste stays in the menu but is disabled when the clipboard is empty or holds no
				// plain string, and its tooltip says why.
				boolean okToPaste = true;
				if(clipboardContents == null) {
					okToPaste = false;
				} else {
					if (clipboardContents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
						okToPaste = true;
					} else {
						okToPaste = false;
					}
				}

				pasteAction.putValue(Action.SHORT_DESCRIPTION, okToPaste ? "Paste text from the system clipboard" :
								"No text currently in the system clipboard");
				pasteAction.setEnabled(okToPaste);
				copyPastePopup.add(pasteAction);

				// A new menu is built on each trigger and shown at the click point, so the enabled
				// state always reflects the clipboard at that moment.
				copyPastePopup.show(jc, e.getX(), e.getY());
			}
		}
	};

	private void initComponents() {
		instructionsArea.setForeground(Color.black);
		if (!StaticProperties.isMac) {
			instructionsArea.setFont(GuiStatics.getInstance().getFont(12.0F));
		}
		instructionsArea.setOpaque(false);
		instructionsArea.setEditable(false);
		// The HTML kit has to be set before setText, otherwise the markup would be shown as plain
		// text instead of being parsed.
		instructionsArea.setEditorKit(new HTMLEditorKit());
		instructionsArea.setText(instructions);
		instructionsArea.setFont(instructionsFont);
		instructionsArea.addHyperlinkListener(hyperactive);
		instructionsArea.setBorder(new EmptyBorder(1, 2, 8, 2));
		instructionsArea.setPreferredSize(new Dimension(325,110));
		instructionsArea.setCaretPosition(1);

		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(new EmptyBorder(9, 9, 9, 9));
		// GridLayout(2, 1) gives the instructions and the code field area equal halves of the
		// height.
		mainPanel.setLayout(new GridLayout(2, 1));
		JScrollPane scr = new JScrollPane(instructionsArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scr.setBorder(null);
		scr.setOpaque(false);
		mainPanel.add(scr);

		JPanel fieldsPanel;
		JSeparator sep;
		fieldsPanel = new JPanel(new MainEditorLayout(1, true));
		fieldsPanel.add(Box.createVerticalStrut(6));
		sep = new JSeparator(JSeparator.HORIZONTAL);
		fieldsPanel.add(sep);
		fieldsPanel.add(Box.createVerticalStrut(6));
		fieldsPanel.add(codeLabel);

		fieldsPanel.add(codeScroller);
		JPanel pasteCodeButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pasteCodeButtonPanel.add(pasteCodeButton);
		fieldsPanel.add(pasteCodeButtonPanel);
		pasteCodeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pasteInto(codeText);
			}
		});
		scr = new JScrollPane(fieldsPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scr.setBorder(null);
		mainPanel.add(scr);

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(balanceLabel);
		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);
		buttonPanel.add(okNotEnableLabel);
		// OK starts disabled; only enableSave turns it on, after a passing check.
		okButton.setEnabled(false);

		getContentPane().add(mainPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// Closing through the window frame also goes through cancel, which hides the dialog and
		// notifies the manager without disposing it.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				cancel();
			}
		});

		codeText.addKeyListener(correctRegListener);
		codeText.addMouseListener(popupListener);
		codeText.addFocusListener(okNotEnabledFocusListener);
		codeText.setWrapStyleWord(false);
		// Line wrap without word wrap lets a long unbroken code wrap at any character inside the
		// two-row area.
		codeText.setLineWrap(true);

		okNotEnableLabel.addMouseListener(new MouseAdapter() {
			private Color defColor = Color.black;
			// overColor is read once, when the listener is created; mouseEntered saves the current
			// foreground so that mouseExited restores it instead of assuming black.
			private Color overColor = Prefs.getInstance().getSelectionColor();
			public void mouseClicked(MouseEvent arg0) {
				showOkNotVisibleHelp();
			}
			public void mouseEntered(MouseEvent arg0) {
				defColor = okNotEnableLabel.getForeground();
				okNotEnableLabel.setForeground(overColor);
			}
			public void mouseExited(MouseEvent arg0) {
				okNotEnableLabel.setForeground(defColor);
			}
		});
	}

	public void save() {
		// The code is validated again here because save can also be reached through the window
		// utilities, not just the OK button; a failing code does nothing and leaves the dialog
		// open.
		if(isCorrectRegCode()) {

			RegInfoManager mgr = RegInfoManagerFactory.getCurrRegInfoManager();
			String code = codeText.getText();
			RawCodeComponents codeComponents = RawCodeComponents.extractRawCodeComponents(code);
			mgr.setRegUserId(codeComponents.userIdentifier);

			mgr.setRegCode(codeComponents.regCode);
			mgr.setRegistered(true);
			// The user id and code are stored, marked registered and persisted, then the
			// application-wide flag is set before the dialog closes.
			mgr.saveRegistrationInfo();
			NavMaker.setRegistered(true);
			cancel();
		}
	}

	public boolean canSave() {
		// Mirrors OK's enabled state, which reflects the last check run on a key release or paste.
		return okButton.isEnabled();
	}

	private boolean isCorrectRegCode() {
		String code = codeText.getText();
		RawCodeComponents codeComponents = RawCodeComponents.extractRawCodeComponents(code);
		// The user id and code come from RawCodeComponents splitting the entered text, and
		// checkMatch also receives the full running app version.
		boolean correct = RegCodeTesterFactory.getCurrentRegCodeTester().checkMatch(codeComponents.userIdentifier,
			codeComponents.regCode, NavMaker.getAppVersion());
		// make sure the user has not been blacklisted
		correct = correct && !RegInfoManagerFactory.getCurrRegInfoManager().isBadUser(codeComponents.userIdentifier);
		return correct;
	}

	public void pasteInto(JTextComponent jc) {
		String text = null;
		Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// A null result means there is nothing on the clipboard, so the paste is skipped.
		Transferable clipboardContents = systemClipboard.getContents(null);

		if(clipboardContents == null) {
			return;
		}

		try {
			if (clipboardContents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				text = (String) clipboardContents.getTransferData(DataFlavor.stringFlavor);
				// replaceSelection inserts at the caret or over the selected text, so pasting into
				// a filled field adds to its contents unless that text is selected first.
				jc.replaceSelection(text);
				// isCorrectRegCode reads codeText, not jc; in this class the paste paths only
				// target codeText, so both see the same text.
				boolean correct = isCorrectRegCode();
				enableSave(correct);
			}
		} catch (UnsupportedFlavorException ufe) {
			ufe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	private void enableSave(boolean enable) {
		okButton.setEnabled(enable);
		// Disabling leaves the default button and the hint as they are; enabling makes Enter press
		// OK and hides the hint.
		if(enable) {
			this.getRootPane().setDefaultButton(okButton);
			setOkNotEnableLabelVisible(false);
		}
	}

	private void setOkNotEnableLabelVisible(boolean visible) {
		okNotEnableLabel.setVisible(visible);
		balanceLabel.setVisible(visible);
	}

	public void cancel() {
		// Hides without disposing; nullMe lets the FrameManager release this dialog, and with a
		// null manager that step is skipped.
		this.setVisible(false);
		if(manager!=null)manager.nullMe(this);
	}

	private HyperlinkListener hyperactive = new HyperlinkListener() {
		public void hyperlinkUpdate(HyperlinkEvent e) {
			// Only ACTIVATED events (clicks) react, not hover events; the browser is launched
			// before the dialog closes.
			if(e.getEventType()== HyperlinkEvent.EventType.ACTIVATED) {
				new BrowserLauncher().displayURL(RegisterFrame.regUrl);
				cancel();
			}
		}
	};

	private void showOkNotVisibleHelp() {
		// Modal child of this dialog: setVisible(true) at the end blocks until its own OK hides
		// and disposes it.
		final JDialog helpDialog = new JDialog(this, true);
		String help =
				"You should have received a registration code after you registered OverSite. " +
						"Please be sure that you are entering the code exactly as it " +
						"appears into the 'Reg code' field. " +
						"\n\nYou also are attempting to register version " + NavMaker.getAppVersion() +
						" of OverSite. Please double-check whether this is the exact " +
						"version of OverSite that you'd actually registered for." +
						"\n\nIf you did not register for version " + NavMaker.getAppVersion() +
						", you might be able to download the version you " +
						"did register for at http://www.vendor.example/oversite/ Otherwise, " +
						"contact support at software@vendor.example.";
		JTextArea ta = new JTextArea(help);
		ta.setEditable(false);
		ta.setWrapStyleWord(true);
		ta.setLineWrap(true);
		ta.setFont(instructionsFont);

		JScrollPane scr = new JScrollPane(ta);
		helpDialog.add(scr, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton okButton = new JButton(" OK ");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				helpDialog.setVisible(false);
				helpDialog.dispose();
			}
		});
		buttonPanel.add(okButton);
		helpDialog.add(buttonPanel, BorderLayout.SOUTH);

		// The fixed 400 by 250 size relies on the wrapping text area and its scroll pane to fit
		// longer help text.
		helpDialog.setSize(400, 250);
		helpDialog.setLocationRelativeTo(okNotEnableLabel);
		helpDialog.setTitle("OverSite Registration Help");
		helpDialog.setVisible(true);
	}
}
