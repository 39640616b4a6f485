/*
 * Asks the user to confirm or acknowledge an action through a dialog that offers to remember the
 * answer, and skips the dialog once Prefs records that a key's answer is remembered. Short string
 * keys select the prompt text in questionMap and the action description in descriptionMap, both
 * filled once in the static block. An instance carries per-prompt settings (mode, whether Cancel
 * is offered, the remember-checkbox text) that are set before calling getChoice or showStatement.
 * Afterwards it reports through userSawPrompt whether a dialog actually opened. The static helpers
 * read and write the same remember flags and stored answers in Prefs, for code that changes them
 * in bulk.
 */
package com.obnedor.clink.confirm;

import com.obnedor.clink.gui.widgets.confirm.RememberableConfirmDialog;
import com.obnedor.clink.gui.widgets.confirm.RememberableStatementDialog;
import com.obnedor.clink.prefs.Prefs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ConfirmMediator {
	
	/**
	 * Each key is what Prefs stores the remember flag and answer under, so changing a value means
	 * Prefs no longer finds anything stored under the old one.
	 */
	public static final String CONFIRM_KEY_DELETE_COMPONENT = "delcmp";
	public static final String CONFIRM_KEY_DELETE_NODE = "delnode";
	public static final String CONFIRM_KEY_DELETE_COMPONENT_FROM_MAIN = "delmain";
	public static final String CONFIRM_KEY_DELETE_COMPOSITE = "delcompst";
	public static final String CONFIRM_KEY_DELETE_VERSION = "delver";
	public static final String CONFIRM_KEY_DELETE_RECENT_FILE = "delrecfil";
	public static final String CONFIRM_KEY_DELETE_NODE_WITH_KIDS = "delwkids";
	public static final String CONFIRM_KEY_COPY_COMPONENT_WITH_VERSION_CHANGES = "cpycmpverch";
	public static final String CONFIRM_KEY_ENTIRELY_REMOVE_IMAGE = "entrmvimg";
	public static final String CONFIRM_KEY_IMPORT_LARGE_IMAGE = "implgimg";
	public static final String CONFIRM_KEY_DETACH_NODE_BEFORE_VERT_MOVE = "dtcndvertmv";
	public static final String CONFIRM_KEY_SAVE_DESELECTED_LABEL_TEXT = "svdeseltxt";
	public static final String CONFIRM_KEY_NO_LINK_TO_DELETED_NODE = "lnkdelnode";
	public static final String CONFIRM_KEY_SUCCESSFUL_SAVE = "annsuccsv";
	public static final String CONFIRM_KEY_FULLSCREEN_CLICKTHRU = "fullscrclkthru";

	/**
	 * getChoice compares the dialog's result against CANCEL_OPTION, so the dialog's choices are
	 * read in this numbering; a cancel is never remembered.
	 */
	public static final int YES_OPTION = 0;
	public static final int NO_OPTION = 1;
	public static final int CANCEL_OPTION = 2;

	/**
	 * Mode only matters when the user ticks remember: it decides whether the stored answer is the
	 * actual choice or always YES_OPTION.
	 */
	public static final int MODE_USER_CHOICE = 0;
	public static final int MODE_ALWAYS_YES = 1;

	/**
	 * The static block puts each key constant above into both maps; getConfirmKeys lists its keys
	 * from descriptionMap.
	 */
	public static final Map<String, String> questionMap = new HashMap<String, String>();
	public static final Map<String, String> descriptionMap = new HashMap<String, String>();

	/**
	 * Shared by every instance and the static helpers, so all remember flags and stored answers go
	 * through this one Prefs.
	 */
	private static Prefs prefs = Prefs.getInstance();

	static {
		questionMap.put(CONFIRM_KEY_DELETE_COMPONENT, "Really delete the selected component(s)?");
		descriptionMap.put(CONFIRM_KEY_DELETE_COMPONENT, "deleting a component");			
		questionMap.put(CONFIRM_KEY_DELETE_NODE, "Really delete the selected node?");
		descriptionMap.put(CONFIRM_KEY_DELETE_NODE, "deleting a node");
		questionMap.put(CONFIRM_KEY_DELETE_COMPONENT_FROM_MAIN, "You are about to remove a component from a version. Should it be deleted from the entire node?");
		descriptionMap.put(CONFIRM_KEY_DELETE_COMPONENT_FROM_MAIN, "removing a component from a version");			
		questionMap.put(CONFIRM_KEY_DELETE_COMPOSITE, "Really delete this composite?");
		descriptionMap.put(CONFIRM_KEY_DELETE_COMPOSITE, "deleting a composite");			
		questionMap.put(CONFIRM_KEY_DELETE_VERSION, "Really delete this version?");
		descriptionMap.put(CONFIRM_KEY_DELETE_VERSION, "deleting a version");			
		questionMap.put(CONFIRM_KEY_DELETE_RECENT_FILE, "Holding down the SHIFT key while selecting a recent file removes it from the recent file list.\nContinue removing this file from the list?");
		descriptionMap.put(CONFIRM_KEY_DELETE_RECENT_FILE, "removing a recent file from the recent file menu");			
		questionMap.put(CONFIRM_KEY_COPY_COMPONENT_WITH_VERSION_CHANGES, "At least one copied component had been copied from a version.\nShould it retain its version changes?");
		descriptionMap.put(CONFIRM_KEY_COPY_COMPONENT_WITH_VERSION_CHANGES, "copying components from versions");			
		questionMap.put(CONFIRM_KEY_DELETE_NODE_WITH_KIDS, "You are about to delete a node that contains children. Continue?");
		descriptionMap.put(CONFIRM_KEY_DELETE_NODE_WITH_KIDS, "deleting a node that contains children");			
		questionMap.put(CONFIRM_KEY_ENTIRELY_REMOVE_IMAGE, "Should the old image be removed entirely?\nThe old image would not be available for 'undo' actions, but some memory would be freed.");
		descriptionMap.put(CONFIRM_KEY_ENTIRELY_REMOVE_IMAGE, "replacing an old image file with a new one");			
		questionMap.put(CONFIRM_KEY_IMPORT_LARGE_IMAGE, "You are trying to import a large image. While it's usually fine to work with a few large images,\ntoo many large images may cause OverSite to begin to perform poorly. Continue?");
		descriptionMap.put(CONFIRM_KEY_IMPORT_LARGE_IMAGE, "importing a large image file");			
		questionMap.put(CONFIRM_KEY_DETACH_NODE_BEFORE_VERT_MOVE, "You are trying to move a top-level node vertically. Nodes must be detached from the main map\nbefore being moved vertically. Would you like to detach the selected node?");
		descriptionMap.put(CONFIRM_KEY_DETACH_NODE_BEFORE_VERT_MOVE, "detaching a top-level node");	
		questionMap.put(CONFIRM_KEY_NO_LINK_TO_DELETED_NODE, "That link no longer exists.");
		descriptionMap.put(CONFIRM_KEY_NO_LINK_TO_DELETED_NODE, "trying to link to a deleted node");
		questionMap.put(CONFIRM_KEY_SUCCESSFUL_SAVE, "The current document was successfully saved");
		descriptionMap.put(CONFIRM_KEY_SUCCESSFUL_SAVE, "successfully saving a document to a file");
		questionMap.put(CONFIRM_KEY_FULLSCREEN_CLICKTHRU, "You are about to enter fullscreen mode.\nTo exit fullscreen mode, hit the ESC key or use the button at the bottom of the screen.");
		descriptionMap.put(CONFIRM_KEY_FULLSCREEN_CLICKTHRU, "entering fullscreen mode");			
		questionMap.put(CONFIRM_KEY_SAVE_DESELECTED_LABEL_TEXT, "Save the text that you'd entered?");
		descriptionMap.put(CONFIRM_KEY_SAVE_DESELECTED_LABEL_TEXT, "deselecting a text component while its text is being edited");			
	}

	/**
	 * Overwritten by every getChoice or showStatement call, so it reflects only the latest prompt;
	 * false until the first call.
	 */
	private boolean userSawPrompt = false;
	/**
	 * Kept by the no-argument constructor.
	 */
	private int mode = MODE_ALWAYS_YES;
	/**
	 * Passed only to the confirm dialog; statement dialogs are built without it.
	 */
	private boolean usesCancel = true;
	/**
	 * Null selects the dialog constructor that takes only the question.
	 */
	private String rememberText;

	public ConfirmMediator() {}

	/**
	 * Any value other than MODE_USER_CHOICE or MODE_ALWAYS_YES is ignored, leaving
	 * MODE_ALWAYS_YES.
	 */
	public ConfirmMediator(int i) {
		if ((i == MODE_USER_CHOICE) || (i == MODE_ALWAYS_YES)) {
			mode = i;
		}
	}
	
	/**
	 * Uses the prompt registered for the key; a key not in questionMap hands the dialog a null
	 * question.
	 */
	public int getChoice(String s) {
		String question = questionMap.get(s);
		return getChoice(s, question);
	}
	
	public int getChoice(String s, String question) {
		
		int value = -1;
		
		// A remembered key returns the stored answer with no dialog, whatever the current mode,
		// since mode only affects what gets stored.
		boolean isRemembered = prefs.getRememberConfirm(s);
		if (isRemembered) {
			value = prefs.getConfirmedValue(s);
			userSawPrompt = false;
		}		
		else {
			RememberableConfirmDialog dialog = 
				(rememberText == null) ? 
						new RememberableConfirmDialog(question) :
						new RememberableConfirmDialog(question, rememberText);
			dialog.setUsesCancel(usesCancel);
			userSawPrompt = true;
			dialog.showQuestion();
			value = dialog.getChoice();
			// A cancelled prompt is never stored, so it appears again next time even when remember
			// was ticked.
			if (value != ConfirmMediator.CANCEL_OPTION) {
				boolean remember = dialog.getRemember();			
				// The current call still returns the user's actual choice; only the stored value
				// differs. Example: in always-yes mode the user picks NO_OPTION (1) and ticks
				// remember, so this call returns 1, Prefs stores 0, and later calls return 0
				// without a dialog.
				if (remember) {
					prefs.setRememberConfirm(s, true);
					// in always-yes mode a remembered answer is stored as "yes"
					prefs.putConfirmedValue(s, (mode == ConfirmMediator.MODE_ALWAYS_YES)?ConfirmMediator.YES_OPTION:value);
				}
			}
		}		
		
		return value;
	}
	
	public void showStatement(String s) {
		String question = questionMap.get(s);
		showStatement(s, question, false);
	}

	public void showStatement(String s, boolean defaultValue) {
		String question = questionMap.get(s);
		showStatement(s, question, defaultValue);
	}

	/**
	 * Statements carry no answer: a remembered key just skips the dialog, and ticking remember
	 * stores only the flag, never an answer value.
	 */
	public void showStatement(String s, String instruction, boolean defaultValue) {
		boolean isRemembered = prefs.getRememberConfirm(s);
		if (isRemembered) {
			userSawPrompt = false;
		}
		else {
			RememberableStatementDialog dialog = new RememberableStatementDialog(instruction);
			userSawPrompt = true;
			dialog.showStatement();
			boolean remember = dialog.getRemember();			
			if (remember) {
				prefs.setRememberConfirm(s, true);
			}
		}
	}
	
	public boolean userSawPrompt() { return userSawPrompt; }
	
	/**
	 * Reads the same Prefs flag that getChoice and showStatement test, without needing an
	 * instance.
	 */
	public static boolean isRemembered(String key) {
		boolean isRemembered = prefs.getRememberConfirm(key);			
		return isRemembered;
	}

	/**
	 * Each flag is written straight to Prefs, including keys not in descriptionMap. A null map
	 * value throws NullPointerException at booleanValue(). A prompt switched off with no stored
	 * answer is answered YES_OPTION, as a remembered prompt is in always-yes mode.
	 */
	public static void saveConfirmToggleValues(Map<String, Boolean> prefsValuesMap) {
		Iterator<String> iter = prefsValuesMap.keySet().iterator();
		while (iter.hasNext()) {
			String thisKey = iter.next();
			boolean value = prefsValuesMap.get(thisKey).booleanValue();
			prefs.setRememberConfirm(thisKey, value);
			// A flag turned off keeps any stored answer in Prefs, so turning it on again later
			// restores that earlier answer instead of writing YES_OPTION.
			if (value && (prefs.getConfirmedValue(thisKey) == Prefs.EMPTY_CONFIRMED_VALUE)) {
				prefs.putConfirmedValue(thisKey, YES_OPTION);
			}
		}
	}

	/**
	 * Array order follows HashMap iteration over descriptionMap, not the order the constants are
	 * declared; the array is sized from size(), so every slot is filled.
	 */
	public static String[] getConfirmKeys() {
		Set<String> keySet = descriptionMap.keySet();
		int len = descriptionMap.size();
		String[] actions = new String[len];
		int i = 0;
		for (String thisKey : keySet) {
			actions[i++] = thisKey;
		}
		return actions;
	}
	
	public boolean isUsesCancel() { return usesCancel; }
	public void setUsesCancel(boolean usesCancel) { this.usesCancel = usesCancel; }
	
	public String getRememberText() { return rememberText; }
	public void setRememberText(String rememberText) { this.rememberText = rememberText; }

}
