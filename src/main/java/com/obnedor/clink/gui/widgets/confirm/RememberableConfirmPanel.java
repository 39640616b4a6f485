package com.obnedor.clink.gui.widgets.confirm;

import com.obnedor.clink.gui.RowLayout;

import java.awt.GridLayout;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A confirmation question panel that shows the question plus a 
 * "Don't ask again" checkbox.  The implementer has to decide whether or not
 * to take the user's advice.
 */
public class RememberableConfirmPanel extends JPanel {
	
	private JCheckBox rememberCb;
	private String rememberText = "Don't ask again";
	private String question;

	/**
	 * Creates a question panel with the default "Don't ask again" message. Text 
	 * may contain "\n" to introduce breaks.
	 * @param question The question to ask.
	 * @see #RememberableConfirmPanel(String, String)  
	 */
	public RememberableConfirmPanel(String question) {
		this(question, null);
	}
	
	/**
	 * Creates a question panel with a provided question and checkbox text.
	 * @param question The question to ask; may contain "\n" to 
	 * introduce breaks.
	 * @param rememberText The checkbox text, or null for the default.
	 */
	public RememberableConfirmPanel(String question, String rememberText) {
		super();
		this.question = question;
		// Passing null keeps the default "Don't ask again" text.
		if (rememberText != null) this.rememberText = rememberText;
		
		init();
	}
	
	private void init() {
		setLayout( new GridLayout(0,1) );
		setLayout( new RowLayout(2, true) );
		// A null question throws a NullPointerException here.
		boolean hasBreaks = question.indexOf("\n") > -1;
		if (!hasBreaks) {
			add(new JLabel(question));
		} else {
			// This makes one label per line. StringTokenizer skips empty tokens, so "a\n\nb" gives
			// two labels with no blank line between them.
			StringTokenizer tok = new StringTokenizer(question, "\n");
			while (tok.hasMoreTokens())
				add(new JLabel(tok.nextToken()));
		}
		
		// This is a 5-pixel gap between the question and the checkbox.
		add(Box.createVerticalStrut(5));
		rememberCb = new JCheckBox(rememberText);
		add(rememberCb);
	}
	
	/**
	 * 
	 * @return Returns whether user checked the box to remember her choice.
	 */
	public boolean getRemember() {
		// This is the checkbox state at the moment of the call, so read it after the dialog
		// closes.
		return rememberCb.isSelected();
	}
	

}
