package com.obnedor.clink.gui.widgets.confirm;

import com.obnedor.clink.NavMaker;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * A statement dialog with a "Don't show this to me again" checkbox. The logic 
 * about how to remember is left up to the caller.
 * @see RememberableConfirmPanel
 */
public class RememberableStatementDialog extends JDialog {

	private RememberableConfirmPanel confirmPanel;
	private String title = "Information";

	/**
	 * Create a Dialog with some custom text.
	 * @param statement
	 */
	public RememberableStatementDialog(String statement) {
		// This reuses the confirm panel with different checkbox text, so the statement may also
		// contain "\n" breaks.
		confirmPanel = new RememberableConfirmPanel(statement, "Don't show this to me again");
	}

	public void showStatement() {
		// This blocks until dismissed. There is no choice to keep; only the checkbox state matters
		// afterwards.
		JOptionPane.showMessageDialog(NavMaker.getFrame(),
				confirmPanel, title, JOptionPane.INFORMATION_MESSAGE, null);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean getRemember() {
		return confirmPanel.getRemember();
	}


}
