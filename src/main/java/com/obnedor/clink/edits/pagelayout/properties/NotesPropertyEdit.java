/*
 * Records a component's four notes settings (the use flag, text, identifier and widget type) as
 * they stand at construction, next to the four values the caller asks for, so the change can be
 * undone and redone. Undo writes the captured values back and redo writes the requested ones, both
 * through the same four setters in the same order. Both then call notesPropertyEditHappened on the
 * shared NotesContainer instance.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.gui.notes.NotesContainer;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class NotesPropertyEdit extends AbstractComponentPropertyEdit {
    private boolean originalUseNotes;
    private String originalNotesText;
    private String originalNotesIdentifier;
    private String originalNotesWidgetType;
    private boolean newUseNotes;
    private String newNotesText;
    private String newNotesIdentifier;
    private String newNotesWidgetType;

    public NotesPropertyEdit(OvComponent ovc, boolean useNotes, String text, String identifier, String widgetType) {
        super(ovc);

        // The old values are read from the component here, so the edit must be built before the
        // new settings are applied; built afterwards, the original and new values would be the
        // same.
        originalUseNotes = ovc.useNotesText();
        originalNotesText = ovc.getNotesText();
        originalNotesIdentifier = ovc.getNotesIdentifier();
        originalNotesWidgetType = ovc.getNotesWidgetType();

        newUseNotes = useNotes;
        newNotesText = text;
        newNotesIdentifier = identifier;
        newNotesWidgetType = widgetType;
    }

    public void doUndoSub() throws CannotUndoException {
        getComponent().setUseNotesText(originalUseNotes);
        getComponent().setNotesIdentifier(originalNotesIdentifier);
        getComponent().setNotesText(originalNotesText);
        getComponent().setNotesWidgetType(originalNotesWidgetType);
        NotesContainer.getInstance().notesPropertyEditHappened();
    }

    public void doRedoSub() throws CannotRedoException {
        getComponent().setUseNotesText(newUseNotes);
        getComponent().setNotesIdentifier(newNotesIdentifier);
        getComponent().setNotesText(newNotesText);
        getComponent().setNotesWidgetType(newNotesWidgetType);
        NotesContainer.getInstance().notesPropertyEditHappened();
    }

    public boolean canUndo() {
        return true;
    }

    public boolean canRedo() {
        return true;
    }

    public String getPresentationName() {
        String name = "Edit Notes";
        return name;
    }

    public String getUndoPresentationName() {
        // Builds on getPresentationName, giving "Undo Edit Notes" here and "Redo Edit Notes"
        // below.
        return "Undo " + getPresentationName();
    }

    public String getRedoPresentationName() {
        return "Redo " + getPresentationName();
    }
}
