/*
 * Gives the notes side editor its own preference keys and shows or hides one shared
 * NotesEditFrame, kept in FrameTracker.
 */
package com.obnedor.clink.gui.notes;

import com.obnedor.clink.SideEditManager;
import com.obnedor.clink.gui.FrameTracker;
import com.obnedor.clink.prefs.PrefsCollection;
import com.obnedor.clink.screenbuilder.SideEditContainer;

public class NotesSideEditManager extends SideEditManager {
    public NotesSideEditManager(SideEditContainer sec) {
        super(sec);
    }

    public String getPrefsSideEditorHorizDividerLocKey() {
        return PrefsCollection.NOTES_SIDE_EDIT_PANEL_DIVIDER_LOCATION;
    }

    public String getPrefsSideEditorModeKey() {
        return PrefsCollection.NOTES_SIDE_EDITOR_MODE;
    }

    /**
     * Showing creates and registers the frame on first use, then makes it visible and brings it to
     * front; hiding cancels the existing frame and does nothing when none exists.
     */
    protected void setDialogVisible(boolean visible) {
        if (visible) {
            NotesEditFrame nef = FrameTracker.getInstance().getNotesEditFrame();
            if (nef == null) {
                nef = new NotesEditFrame(this);
                FrameTracker.getInstance().setNotesEditFrame(nef);
            }
            nef.setVisible(true);
            nef.toFront();
        } else {
            NotesEditFrame nef = FrameTracker.getInstance().getNotesEditFrame();
            if (nef != null) {
                nef.cancel();
            }
        }
    }
}
