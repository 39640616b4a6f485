package com.obnedor.clink;

import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.SideEditContainer;

/**
 * Manages a side-editor, which can be shown on the side, in a dialog, or not at all
 */
public abstract class SideEditManager
{
    /**
     * Stored as an int and saved to Prefs, so these values must stay stable.
     */
    public static final int MODE_INVISIBLE = 0;
    public static final int MODE_DIALOG    = 1;
    public static final int MODE_SIDE      = 2;

    protected int mode = MODE_SIDE;
    protected SideEditContainer sideEditContainer;

    public SideEditManager(SideEditContainer sec)
    {
        this.sideEditContainer = sec;
    }

    /**
     * Get the "mode" of the manager; tells whether the editor is on the side, invisible, or in a dialog
     * @return the "mode" of the manager
     */
    public int getMode()
    {
        return mode;
    }

    /**
     * Set the "mode" of the manager; tells whether the editor is on the
     * side, invisible, or in a dialog. The new mode is stored in the Prefs.
     *
     * @param newMode   the new mode
     */
    public void setMode(int newMode)
    {
        // The mode is stored and saved to Prefs even when it matches no case below. An unknown
        // value then leaves visibility unchanged.
        mode = newMode;
        switch(newMode)
        {
            case MODE_INVISIBLE:
               {
                 setSideVisible(false);
                 setDialogVisible(false);
                 break;
               }
            case MODE_DIALOG:
               {
                 setSideVisible(false);
                 setDialogVisible(true);
                 break;
               }
            case MODE_SIDE:
               {
                 setSideVisible(true);
                 setDialogVisible(false);
                 break;
               }
        }
        // The mode is saved under the subclass's key, so each side editor keeps its own setting.
        Prefs.getInstance().setIntValue(getPrefsSideEditorModeKey(), newMode);
    }

    protected abstract void setDialogVisible(boolean b);

    private void setSideVisible(boolean b)
    {
        sideEditContainer.setSideEditorVisibility(b);
    }

    /**
     * Return the Prefs key for the Side-Editor's mode
     * @return mode key
     */
    public abstract String getPrefsSideEditorModeKey();

    /**
     * Return the Prefs key for the Side-Editor's horizontal divider location
     * @return key for horizontal divider location
     */
    public abstract String getPrefsSideEditorHorizDividerLocKey();
}
