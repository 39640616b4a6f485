/*
 * Singleton action that switches the map to the paper format. It wraps the paper format manager in
 * a MapStyleEdit, applies that edit at once through redo, and then posts it to the model's undo
 * support so the style change can be undone and redone.
 */
package com.obnedor.clink.actions.map;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.edits.MapStyleEdit;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatFactory;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatManager;

import java.awt.event.ActionEvent;

public class PaperMapFormatAction extends BaseMapFormatAction {

    private static PaperMapFormatAction instance = new PaperMapFormatAction();

    public static PaperMapFormatAction getInstance() {
        return instance;
    }

    private PaperMapFormatAction() {
        super("Paper");
        setShortDescription("Change the sitemap style to Paper");
    }

    public void actionPerformed(ActionEvent e) {
        // After setActivated(false) a click does nothing: no style change and no undo entry.
        if (!activated)
            return;

        // TYPE_PAPER is also returned by getGraphicalFormatManager below; keep both in step.
        MapStyleEdit edit = new MapStyleEdit(GraphicalFormatFactory.getGraphicalFormatManagerInstance(GraphicalFormatManager.TYPE_PAPER));
        // redo applies the edit now, while postEdit only records it, so the style is already
        // changed before the edit reaches the undo history.
        try {
            edit.redo();
        } catch (Exception ex) {
        }
        NavMaker.getModel().getUndoSupport().postEdit(edit);
    }

    @Override
    public GraphicalFormatManager getGraphicalFormatManager() {
        return GraphicalFormatFactory.getGraphicalFormatManagerInstance(GraphicalFormatManager.TYPE_PAPER);
    }
}
