/*
 * Holds the fixed set of button painters, the menu action built for each one, and which painter is
 * the current default. The static block fills the painter list and then builds the actions from
 * it, so both lists share the same order. The default is kept as an index into the painter list,
 * and changing it, directly or through the document prefs listener, also refreshes the application
 * menu bar's painter menus.
 */
package com.obnedor.clink.screenbuilder.widgets.paints.button;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.pagelayout.painters.ComponentButtonPainterAction;
import com.obnedor.clink.prefs.document.DocumentPrefs;
import com.obnedor.clink.prefs.document.DocumentPrefsChangeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Manager for processing the various {@link ComponentButtonPainter}s.
 *
 */
public class ComponentButtonPainterManager {

    /**
     * The ComponentButtonPainters available
     */
    private static final List<ComponentButtonPainter> painterList = new ArrayList<ComponentButtonPainter>();

    /**
     * Actions available for the ComponentButtonPainters
     *
     */
    private static final List<ComponentButtonPainterAction> actionList = new ArrayList<ComponentButtonPainterAction>();

    /**
     * Index of the default painter.
     */
    private static int indexOfDefaultPainter;

    /**
     * Document prefs change listener, to be set.
     */
    public static final DocumentPrefsChangeListener documentPrefsChangeListener = new DocumentPrefsChangeListener() {
        // A painter id stored in the changed prefs replaces the default, while a null id leaves it
        // unchanged.
        public void documentPrefsChanged(DocumentPrefs docPrefs) {
            // set painter from the document prefs - it may have been changed
            String id = docPrefs.getWireframeButtonPainterId();
            if (id != null) {
                ComponentButtonPainter cp = getPainterById(id);
                if (cp != null) {
                    setDefaultPainter(cp);
                }
            }
        }
    };


    // init the default paints here
    static {
        painterList.add(new FlatComponentButtonPainter());
        painterList.add(new BevelComponentButtonPainter());
        painterList.add(new GlassComponentButtonPainter());
        painterList.add(new MatteComponentButtonPainter());
        // Index 3 is the fourth painter added, the matte one, which stays the default until prefs
        // select another.
        indexOfDefaultPainter = 3;
        createActionList();
    }

    /**
     * Must run after painterList is filled, since it creates one action per painter in list order.
     */
    private static void createActionList() {
        for (ComponentButtonPainter painter : painterList) {
            ComponentButtonPainterAction action = new ComponentButtonPainterAction(painter);
            actionList.add(action);
        }
    }

    public static Iterator<ComponentButtonPainter> painterIterator() {
        return painterList.iterator();
    }

    public static Iterator<ComponentButtonPainterAction> actionIterator() {
        return actionList.iterator();
    }

    public static String getDefaultPainterId() {
        return getDefaultPainter().getId();
    }

    public static ComponentButtonPainter getDefaultPainter() {
        ComponentButtonPainter painter = painterList.get(indexOfDefaultPainter);
        return painter;
    }

    public static void setDefaultPainter(ComponentButtonPainter painter) {
        // indexOf compares with equals, which none of the painters shown override, so only an
        // instance from painterList is accepted; any other throws before the default or the menus
        // change.
        int idx = painterList.indexOf(painter);
        if (idx < 0) {
            throw new IllegalArgumentException("The provided ComponentButtonPainter must be one retrieved from this ComponentButtonPainterManager");
        }
        indexOfDefaultPainter = idx;
        NavMaker.getAppMenuBar().setComponentPainterMenus();
    }

    public static ComponentButtonPainter getPainterById(String id) {
        Iterator<ComponentButtonPainter> iter = painterIterator();
        // A null id skips the loop and an unmatched id falls through, so both return the current
        // default rather than null.
        while (id != null && iter.hasNext()) {
            ComponentButtonPainter mp = iter.next();
            if (mp.getId().equals(id)) {
                return mp;
            }
        }
        return getDefaultPainter();
    }


}
