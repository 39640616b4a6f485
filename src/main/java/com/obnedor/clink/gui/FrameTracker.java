/*
 * Keeps one shared registry with a single slot for each kind of tool window. Code that opens one
 * can check the getter and reuse a non-null window, or create one and register it with the setter.
 * When such a window closes, it passes itself to nullMe through the FrameManager interface, which
 * clears the slot for its type so the next request builds a fresh one. The registry only stores
 * references; it never opens, shows or closes windows itself.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.gui.color.CustomColorFrame;
import com.obnedor.clink.gui.notes.NotesEditFrame;
import com.obnedor.clink.gui.pagelayout.component.ComponentExceptionsFrame;
import com.obnedor.clink.gui.pagelayout.component.ComponentListerFrame;
import com.obnedor.clink.gui.pagelayout.component.ComponentVersionsFrame;
import com.obnedor.clink.gui.textvar.TextVariableDialog;
import com.obnedor.clink.gui.widgets.imagelib.LibraryImageEditor;
import com.obnedor.clink.prefs.PrefsFrame;
import com.obnedor.clink.prefs.document.DocumentSettingsFrame;
import com.obnedor.clink.register.RegisterFrame;
import com.obnedor.clink.register.UpgradeFrame;
import com.obnedor.clink.suggest.SuggestFrame;
import com.obnedor.helpfiles.HelpFrame;

/**
 * This singleton is used to hold pointers to various frames so that we can tell 
 * whether we already have one open and only one.
 */

public class FrameTracker implements FrameManager
{
    /**
     * Each slot is null when nothing of its type is registered; otherwise it holds whatever the
     * last setter call stored.
     */
    private HelpFrame helpFrame;
    private RegisterFrame registerFrame;
    private UpgradeFrame upgradeFrame;
    private SuggestFrame suggestFrame;
    private DocumentSettingsFrame documentSettingsFrame;
    private PrefsFrame prefsFrame;
    private NavMakerAboutScreen aboutScreen;
    private NavMakerAboutFrame aboutFrame;
    /**
     * Holds the ComponentExceptionsFrame as named by its type; nullMe clears it for that type.
     */
    private ComponentExceptionsFrame componentViewerFrame;
    private ComponentListerFrame componentListerFrame;
    private ComponentVersionsFrame componentVersionsFrame;
    private NotesEditFrame notesEditFrame;
    private LibraryImageEditor libraryImageEditor;
    private TextVariableDialog textVariableDialog;
    private CustomColorFrame customColorFrame;
    private TipsFrame tipsFrame;

    /**
     * Created eagerly when the class loads, so getInstance needs no null check or locking.
     */
    private static FrameTracker instance = new FrameTracker();


    /**
     * Private, so the static instance is the only one.
     */
    private FrameTracker()
    {
    }

    public static FrameTracker getInstance()
    {
        return instance;
    }

    public void setHelpFrame(HelpFrame f)
    {
        // Overwrites any earlier reference without closing that frame; passing null clears the
        // slot directly, as the other setters do.
        helpFrame = f;
    }

    public HelpFrame getHelpFrame()
    {
        // Null when no help frame is registered or after nullMe cleared it.
        return helpFrame;
    }

    public void setLibraryImageEditor(LibraryImageEditor e)
    {
        libraryImageEditor = e;
    }

    public LibraryImageEditor getLibraryImageEditor()
    {
        return libraryImageEditor;
    }


    public void setRegisterFrame(RegisterFrame f)
    {
        registerFrame = f;
    }

    public RegisterFrame getRegisterFrame()
    {
        return registerFrame;
    }


    public void setUpgradeFrame(UpgradeFrame f)
    {
        upgradeFrame = f;
    }

    public UpgradeFrame getUpgradeFrame()
    {
        return upgradeFrame;
    }



    public void setSuggestFrame(SuggestFrame f)
    {
        suggestFrame = f;
    }

    public SuggestFrame getSuggestFrame()
    {
        return suggestFrame;
    }


    public void setDocumentSettingsFrame(DocumentSettingsFrame f)
    {
        documentSettingsFrame = f;
    }

    public DocumentSettingsFrame getDocumentSettingsFrame()
    {
        return documentSettingsFrame;
    }

    public void setPrefsFrame(PrefsFrame f)
    {
        prefsFrame = f;
    }

    public PrefsFrame getPrefsFrame()
    {
        return prefsFrame;
    }



    public void setAboutScreen(NavMakerAboutScreen f)
    {
        aboutScreen = f;
    }

    public NavMakerAboutScreen getAboutScreen()
    {
        return aboutScreen;
    }


    public void setAboutFrame(NavMakerAboutFrame f)
    {
        aboutFrame = f;
    }

    public NavMakerAboutFrame getAboutFrame()
    {
        return aboutFrame;
    }



    public void setComponentViewerFrame(ComponentExceptionsFrame f)
    {
        componentViewerFrame = f;
    }

    public ComponentExceptionsFrame getComponentViewerFrame()
    {
        return componentViewerFrame;
    }

    public void setComponentListerFrame(ComponentListerFrame f)
    {
        componentListerFrame = f;
    }

    public ComponentListerFrame getComponentListerFrame()
    {
        return componentListerFrame;
    }



    public void setComponentVersionsFrame(ComponentVersionsFrame f)
    {
        componentVersionsFrame = f;
    }

    public ComponentVersionsFrame getComponentVersionsFrame()
    {
        return componentVersionsFrame;
    }


    /**
     * Same get/set pattern as the pairs above; nullMe clears it for any NotesEditFrame.
     */
    public NotesEditFrame getNotesEditFrame() {
        return notesEditFrame;
    }

    public void setNotesEditFrame(NotesEditFrame notesEditFrame) {
        this.notesEditFrame = notesEditFrame;
    }


    public void setTipsFrame(TipsFrame f)
    {
        tipsFrame = f;
    }

    public TipsFrame getTipsFrame()
    {
        return tipsFrame;
    }

    /**
     * Cleared by nullMe when a CustomColorFrame reports closing.
     */
    public CustomColorFrame getCustomColorFrame()
    {
        return customColorFrame;
    }

    public void setCustomColorFrame(CustomColorFrame customColorFrame)
    {
        this.customColorFrame = customColorFrame;
    }

    /**
     * A dialog rather than a frame, but tracked and cleared the same way.
     */
    public TextVariableDialog getTextVariableDialog()
    {
        return textVariableDialog;
    }

    public void setTextVariableDialog(TextVariableDialog textVariableDialog)
    {
        this.textVariableDialog = textVariableDialog;
    }


    /**
     * nulls the frames that are reported to be closing.
     */
    public void nullMe(Object frame)
    {
        // Dispatch is by runtime type, not identity: any object of a tracked type clears that
        // slot, even if it is not the stored instance. Only the first matching branch runs, and
        // null or an untracked type changes nothing.
        if (frame instanceof HelpFrame)
        {
            helpFrame = null;
        }
        else if (frame instanceof RegisterFrame)
        {
            registerFrame = null;
        }
        else if (frame instanceof UpgradeFrame)
        {
            upgradeFrame = null;
        }
        else if (frame instanceof SuggestFrame)
        {
            suggestFrame = null;
        }
        else if (frame instanceof DocumentSettingsFrame)
        {
            documentSettingsFrame = null;
        }
        else if (frame instanceof PrefsFrame)
        {
            prefsFrame = null;
        }
        else if (frame instanceof NavMakerAboutScreen)
        {
            aboutScreen = null;
        }
        else if (frame instanceof NavMakerAboutFrame)
        {
            aboutFrame = null;
        }
        else if (frame instanceof ComponentExceptionsFrame)
        {
            componentViewerFrame = null;
        }
        else if (frame instanceof ComponentListerFrame)
        {
            componentListerFrame = null;
        }
        else if (frame instanceof ComponentVersionsFrame)
        {
            componentVersionsFrame = null;
        }
        else if (frame instanceof NotesEditFrame)
        {
            notesEditFrame = null;
        }
        else if (frame instanceof TipsFrame)
        {
            tipsFrame = null;
        }
        else if (frame instanceof LibraryImageEditor)
        {
            libraryImageEditor = null;
        }
        else if (frame instanceof CustomColorFrame)
        {
            customColorFrame = null;
        }
        else if (frame instanceof TextVariableDialog)
        {
            // A newly tracked type needs a field, accessors and a branch here; without the branch,
            // its slot is only cleared by calling its setter with null.
            textVariableDialog = null;
        }

    }

}
