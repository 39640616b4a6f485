/*
 * Undoable change to the rounded-corner settings of a StyleElementBundle rather than of a
 * component: the horizontal radius, the vertical radius and the on/off flag. The constructor reads
 * the three current values from the bundle and stores the requested ones. Undo and redo write one
 * set back through getStyleElementBundle, setting both radii before the flag.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class RoundCornerPropertyEdit extends AbstractComponentPropertyEdit {

    private int originalHorizontalRadius;
    private int originalVerticalRadius;
    private boolean originalDoRoundCorners;

    private int newHorizontalRadius;
    private int newVerticalRadius;
    private boolean newDoRoundCorners;

    public RoundCornerPropertyEdit(StyleElementBundle seb, int horizRadius, int vertRadius, boolean doRound) {
        // The bundle goes to the base constructor, and undo and redo reach it again later through
        // getStyleElementBundle.
        super(seb);

        originalHorizontalRadius = seb.getHorizontalRadius();
        originalVerticalRadius = seb.getVerticalRadius();
        // These values are captured before any change, so the edit must be built while the bundle
        // still holds its old settings.
        originalDoRoundCorners = seb.roundCorners();

        newHorizontalRadius = horizRadius;
        newVerticalRadius = vertRadius;
        newDoRoundCorners = doRound;
    }

    public void doUndoSub() throws CannotUndoException {
        this.getStyleElementBundle().setHorizontalRadius(originalHorizontalRadius);
        this.getStyleElementBundle().setVerticalRadius(originalVerticalRadius);
        this.getStyleElementBundle().setRoundCorners(originalDoRoundCorners);
    }

    public void doRedoSub() throws CannotRedoException {
        this.getStyleElementBundle().setHorizontalRadius(newHorizontalRadius);
        this.getStyleElementBundle().setVerticalRadius(newVerticalRadius);
        this.getStyleElementBundle().setRoundCorners(newDoRoundCorners);
    }

    public boolean canUndo() {
        return true;
    }

    public boolean canRedo() {
        return true;
    }

    public String getPresentationName() {
        String name = "Edit Round Corners";
        return name;
    }

    public String getUndoPresentationName() {
        return "Undo " + getPresentationName();
    }

    public String getRedoPresentationName() {
        return "Redo " + getPresentationName();
    }
}
