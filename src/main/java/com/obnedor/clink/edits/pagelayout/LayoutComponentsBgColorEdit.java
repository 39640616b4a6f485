/*
 * Records a change to a LayoutComponents background as an undoable edit. It covers three settings:
 * the color, whether a color is specified at all, and whether it covers the entire background. The
 * constructor snapshots the current three settings from the target, so the edit must be built
 * before the new values are applied. redo writes the new triple and undo the old one through the
 * same three setters, and each then repaints the main frame.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.LayoutComponents;

import java.awt.Color;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class LayoutComponentsBgColorEdit extends AbstractUndoableEdit
{
    private LayoutComponents layoutComponents     = null;
    private Color origBg                          = null;
    private Color newBg                           = null;
    private boolean origSpecify;
    private boolean newSpecify;
    private boolean origEntireBg;
    private boolean newEntireBg;

    public void doDie()
    {
        layoutComponents = null;
        origBg           = null;
        newBg            = null;
    }

    public LayoutComponentsBgColorEdit(Color bg, boolean specify, boolean entireBg, LayoutComponents lc)
    {
        layoutComponents = lc;
        newBg            = bg;
        origBg           = lc.getBackgroundColor();
        newSpecify       = specify;
        origSpecify      = lc.specifyBackgroundColor();
        newEntireBg      = entireBg;
        origEntireBg     = lc.isColorEntireBackground();
    }

    /**
     * undo and redo override AbstractUndoableEdit directly without calling super, so the base
     * class's done/undone state is not updated; canUndo and canRedo answer true instead.
     */
    public void undo()
            throws CannotUndoException
    {
        undoBg();
    }

    public void redo()
            throws CannotRedoException
    {
        doBg();
    }

    private void doBg()
    {
        layoutComponents.setSpecifyBackgroundColor(newSpecify);
        layoutComponents.setBackgroundColor(newBg);
        layoutComponents.setColorEntireBackground(newEntireBg);
        NavMaker.getFrame().repaint();
    }

    private void undoBg()
    {
        layoutComponents.setSpecifyBackgroundColor(origSpecify);
        layoutComponents.setBackgroundColor(origBg);
        layoutComponents.setColorEntireBackground(origEntireBg);
        NavMaker.getFrame().repaint();
    }

    public boolean canUndo()
    {
        return true;
    }

    public boolean canRedo()
    {
        return true;
    }

    public String getPresentationName()
    {
        return "Background color";
    }
}
