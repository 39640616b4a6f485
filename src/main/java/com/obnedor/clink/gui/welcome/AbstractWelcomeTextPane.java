package com.obnedor.clink.gui.welcome;

import com.obnedor.exception.ExceptionManager;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Read-only welcome text pane. The pane's own image comes first; init() then appends headers,
 * text and inline icons in display order, and usually ends with the link back to the first pane.
 */
public abstract class AbstractWelcomeTextPane extends JTextPane {
	private final SimpleAttributeSet	headerAttributes	= new SimpleAttributeSet();
	private final SimpleAttributeSet	textAttributes		= new SimpleAttributeSet();
	private WelcomePanel				welcomePanel;

	/**
	 * Calls the subclass's getImage() and init() while constructing, so they may use only static
	 * fields of the subclass.
	 */
	public AbstractWelcomeTextPane() {
		this.setEditable(false);
		this.setOpaque(false);
		this.setMargin(new Insets(20, 20, 20, 20));
		StyleConstants.setBold(this.headerAttributes, true);
		StyleConstants.setFontSize(this.headerAttributes, 18);
		StyleConstants.setFontSize(this.textAttributes, 13);

		this.appendImage(this.getImage());
		this.init();
		this.setCaretPosition(0);
	}

	protected abstract void init();

	protected abstract Image getImage();

	public void setWelcomePanel(WelcomePanel welcomePanel) {
		this.welcomePanel = welcomePanel;
	}

	protected void insertHeader(String s) {
		this.append(s, this.headerAttributes);
	}

	protected void insertText(String s) {
		this.append(s, this.textAttributes);
	}

	protected void appendImage(Image image) {
		this.setCaretPosition(this.getDocument().getLength());
		this.insertIcon(new ImageIcon(image));
	}

	/**
	 * Appends, on its own paragraph, a link that shows the welcome pane again.
	 */
	protected void appendBackLinkComponent() {
		JLabel backLink = new JLabel("<html><u>Back</u></html>");
		backLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		backLink.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				AbstractWelcomeTextPane.this.welcomePanel.setPane(WelcomePanel.PANE_WELCOME);
			}
		});
		this.insertText("\n\n");
		this.setCaretPosition(this.getDocument().getLength());
		this.insertComponent(backLink);
	}

	private void append(String s, AttributeSet attributes) {
		try {
			this.getStyledDocument().insertString(this.getDocument().getLength(), s, attributes);
		} catch (BadLocationException e) {
			ExceptionManager.writeToLogFile("Could not append welcome text", e);
		}
	}
}
