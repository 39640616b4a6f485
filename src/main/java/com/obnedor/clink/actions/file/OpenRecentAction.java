package com.obnedor.clink.actions.file;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.confirm.ConfirmMediator;
import com.obnedor.clink.files.RecentFile;
import com.obnedor.clink.files.RecentFileManager;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * For opening a recent file.
 * <p>
 * Under normal operating mode, will open the file from the
 * <code>RecentFile</code>.  If user holds down SHIFT while selecting
 * this menu item, removes the file from the recent file list.
 * <p>
 * @see com.obnedor.clink.files.RecentFileManager
 */
public class OpenRecentAction extends OVAction {

	/**
	 * Sentinel meaning no modifiers were stored; inRemoveMode then relies only on the event's own
	 * modifiers.
	 */
	public static final int NULL_MODIFIERS = -1;

	private RecentFile recentFile;
	private int modifiers = NULL_MODIFIERS;

	/**
	 * The recent file's path becomes the menu label.
	 */
	public OpenRecentAction(RecentFile recent) {
		super(recent.getFilePath());
		recentFile = recent;
	}

	public void actionPerformed(ActionEvent e) {
		if (inRemoveMode(e)) {
			removeRecentFile();
			return;
		}

		Runnable r = new Runnable() {
			public void run() {
				if (recentFile != null) {
					File file = recentFile.getFile();
					// A missing file shows an error dialog and leaves the recent list unchanged.
					if (file.exists()) {
						NavMaker.openFile(file);
					} else {
						JOptionPane.showMessageDialog(NavMaker.getFrame(),
								"OverSite could no longer find the file "
										+ recentFile.getFilePath(), "File not found",
								JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		};

		if (!NavMaker.allowUserChanges(r)) {
			return;
		}

		r.run();
	}

	/*
	 * If shift is pressed, the user wants to remove the recent file.
	 * If the modifiers field is not the default value, assumes that a
	 * mouse event occurred, and checks the modifiers for shift.
	 * Otherwise, checks the event modifiers.
	 */
	private boolean inRemoveMode(ActionEvent e) {
		// Shift in either the stored modifiers or the event's modifiers triggers removal. A stored
		// value equal to NULL_MODIFIERS is ignored.
		return (modifiers != NULL_MODIFIERS && modifiersAreShift(modifiers))
				|| modifiersAreShift(e.getModifiers());
	}

	private boolean modifiersAreShift(int modifiers) {
		return ((modifiers & InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK);
	}

	private void removeRecentFile() {
		String question = "Holding down the SHIFT key while selecting a recent file removes it from the recent file list.\n"
			+ "Continue removing " +  recentFile.getFileName() + " from the list?";

		int choice = new ConfirmMediator().getChoice(ConfirmMediator.CONFIRM_KEY_DELETE_RECENT_FILE, question);
		// Any choice other than Yes keeps the entry in the list.
		if ( choice != JOptionPane.YES_OPTION){
			return;
		}

		RecentFileManager.getInstance().removeRecentFile(recentFile);
	}

	public int getModifiers() {
		return modifiers;
	}

	public void setModifiers(int modifiers) {
		this.modifiers = modifiers;
	}

}
