package com.obnedor.clink.gui.widgets.confirm;

import com.obnedor.clink.NavMaker;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * A confirm dialog with a "remember" checkbox. The logic about how to remember
 * is left up to the caller.
 * @see RememberableConfirmPanel
 */
public class RememberableConfirmDialog extends JDialog {

	private RememberableConfirmPanel confirmPanel;
	private String title = "Confirm";
	private boolean usesCancel = true;

	/**
	 * Choice answer as returned by {@link JOptionPane#showConfirmDialog}.
	 */
	private int choice;

	/**
	 * Create a Dialog with the default {@link RememberableConfirmPanel} text.
	 * @param question
	 */
	public RememberableConfirmDialog(String question) {
		confirmPanel = new RememberableConfirmPanel(question);
	}

	/**
	 * Create a Dialog with custom {@link RememberableConfirmPanel} text.
	 * @param question
	 * @param rememberText
	 */
	public RememberableConfirmDialog(String question, String rememberText) {
		confirmPanel = new RememberableConfirmPanel(question, rememberText);
	}

	/**
	 * Shows the question and stores the answer, available via {@link #getChoice()}.
	 * <p>
	 * {@link #usesCancel} determines whether the dialog should allow cancel.
	 */
	public void showQuestion() {
		// The dialog is owned by the main frame and blocks until closed. choice then holds
		// YES_OPTION or NO_OPTION, or CANCEL_OPTION only when usesCancel is set. It holds
		// CLOSED_OPTION if the window is closed without a button. The null icon leaves the default
		// question icon.
		choice = JOptionPane.showConfirmDialog(NavMaker.getFrame(),
				confirmPanel, title, usesCancel ? JOptionPane.YES_NO_CANCEL_OPTION
						: JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns 0, which equals JOptionPane.YES_OPTION, until showQuestion has run.
	 */
	public int getChoice() {
		return choice;
	}


	public boolean getRemember() {
		return confirmPanel.getRemember();
	}

	public boolean usesCancel() {
		return usesCancel;
	}

	/**
	 * This is read at each showQuestion call, so it must be set before that call.
	 */
	public void setUsesCancel(boolean usesCancel) {
		this.usesCancel = usesCancel;
	}

}
