/*
 * Drives the notes view's toolbar actions on a one-page site and checks the document preferences
 * and the view's layout model that they change. Setup runs each step on the event thread. It then
 * waits for the notes container to show, so the actions act on a live view.
 */
package com.obnedor.clink.gui.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnedor.clink.AppHarness;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.notes.AlignNotesVertAction;
import com.obnedor.clink.actions.notes.HideBlankNotesAction;
import com.obnedor.clink.actions.notes.NotesBorderAction;
import com.obnedor.clink.actions.view.ViewNotesAction;
import com.obnedor.clink.prefs.document.DocumentPrefs;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

/** The notes view's arrangement, blank-note and border actions each change their own setting. */
public class NotesToolBarActionsTest {

    @Before
    public void showNotesOfAPage() throws Exception {
        AppHarness.start();
        AppHarness.onEdt(() -> {
            NavMaker.resetDocument();
            AppHarness.buildSite("Home\n");
            // The first child of the virtual root is the single Home page built above, and
            // selecting it gives the notes view a page to show.
            NavMaker.getDocument().setSelectedNode(NavMaker.getModel().getVirtualRootNode().getFirstChild());
            ViewNotesAction.getInstance().actionPerformed(null);
        });
        AppHarness.waitFor("the notes view", () -> NotesContainer.getInstance().isShowing());
        AppHarness.idle();
    }

    @Test
    public void hideBlankNotesKeepsAVerticalArrangementAndBorderTurnsTheBorderOnAndOff() throws Exception {
        DocumentPrefs prefs = NavMaker.getDocumentPrefs();
        // Vertical alignment is chosen first, so the test can check that hiding blank notes leaves
        // it in place both in the preferences (value 1) and in the container's private
        // layoutModel, which is read by reflection.
        AppHarness.onEdt(() -> AlignNotesVertAction.getInstance().actionPerformed(null));
        AppHarness.onEdt(() -> HideBlankNotesAction.getInstance().actionPerformed(null));
        assertTrue(prefs.getNotesHideBlank());
        assertEquals(1, prefs.getNotesAlign());
        Field model = NotesContainer.class.getDeclaredField("layoutModel");
        model.setAccessible(true);
        assertEquals(1, ((NotesLayoutModel) model.get(NotesContainer.getInstance())).getAlign());

        // The border setting is toggled twice from whatever value it starts with, so the test
        // holds for any default.
        boolean border = prefs.drawNotesBorder();
        AppHarness.onEdt(() -> NotesBorderAction.getInstance().actionPerformed(null));
        assertEquals(!border, prefs.drawNotesBorder());
        AppHarness.onEdt(() -> NotesBorderAction.getInstance().actionPerformed(null));
        assertEquals(border, prefs.drawNotesBorder());
    }
}
