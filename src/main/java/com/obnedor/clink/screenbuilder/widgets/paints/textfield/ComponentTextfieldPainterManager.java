/*
 * Holds a fixed registry of the flat, bevel and shaded text field painters, one menu action per
 * painter, and the index of the current default. The static initializer fills both lists. The
 * document-preferences listener looks up a painter by its stored id and makes it the default,
 * which in turn refreshes the application's painter menus.
 */
package com.obnedor.clink.screenbuilder.widgets.paints.textfield;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.pagelayout.painters.ComponentTextfieldPainterAction;
import com.obnedor.clink.prefs.document.DocumentPrefs;
import com.obnedor.clink.prefs.document.DocumentPrefsChangeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ComponentTextfieldPainterManager {
    private static final List<ComponentTextfieldPainter> painterList = new ArrayList<>();
    private static final List<ComponentTextfieldPainterAction> actionList = new ArrayList<>();
    /**
     * This is an index into painterList rather than a painter reference, so setDefaultPainter must
     * map a painter back to its position.
     */
    private static int indexOfDefaultPainter = 0;

    public static final DocumentPrefsChangeListener documentPrefsChangeListener = new DocumentPrefsChangeListener() {
        public void documentPrefsChanged(DocumentPrefs docPrefs) {
            String id = docPrefs.getWireframeTextfieldPainterId();
            if (id != null) {
                ComponentTextfieldPainter cp = getPainterById(id);
                if (cp != null) {
                    setDefaultPainter(cp);
                }
            }
        }
    };

    static {
        painterList.add(new FlatComponentTextfieldPainter());
        painterList.add(new BevelComponentTextfieldPainter());
        painterList.add(new ShadedComponentTextfieldPainter());

        // Position 1 is the second painter added, the bevel one.
        indexOfDefaultPainter = 1; //the bevel
        // createActionList iterates painterList, so calling it earlier would leave actionList
        // empty.
        createActionList(); //needs to be after the list is created
    }

    private static void createActionList() {
        // one action per painter
        for(final ComponentTextfieldPainter painter : painterList) {
            ComponentTextfieldPainterAction action = new ComponentTextfieldPainterAction(painter);
            actionList.add(action);
        }
    }

    public static Iterator<ComponentTextfieldPainter> painterIterator() {
        return painterList.iterator();
    }

    public static Iterator<ComponentTextfieldPainterAction> actionIterator() {
        return actionList.iterator();
    }

    public static String getDefaultPainterId() {
        return getDefaultPainter().getId();
    }

    public static ComponentTextfieldPainter getDefaultPainter() {
        ComponentTextfieldPainter painter = painterList.get(indexOfDefaultPainter);
        return painter;
    }

    public static void setDefaultPainter(ComponentTextfieldPainter painter) {
        // indexOf compares with equals, which these painter classes do not override, so only the
        // exact instances held in painterList are accepted.
        int idx = painterList.indexOf(painter);
        if (idx < 0) {
            throw new IllegalArgumentException("The provided ComponentTextfieldPainter must be one retrieved from this ComponentTextfieldPainterManager");
        }
        indexOfDefaultPainter = idx;
        // The painter menus are refreshed only after the index has been updated.
        NavMaker.getAppMenuBar().setComponentPainterMenus();
    }

    public static ComponentTextfieldPainter getPainterById(String id) {
        // find the painter with this id; fall back to the default painter
        Iterator<ComponentTextfieldPainter> iter = painterIterator();
        // A null id skips the loop, so both a null id and an unknown id yield the default painter
        // rather than null.
        while (id != null && iter.hasNext()) {
            ComponentTextfieldPainter mp = iter.next();
            if (mp.getId().equals(id)) {
                return mp;
            }
        }
        return getDefaultPainter();
    }
}
