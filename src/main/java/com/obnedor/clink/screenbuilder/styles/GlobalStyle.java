/*
 * Single shared style with id 0, holding a bundle for each component class in
 * OvComponentFactory.componentClassList. The instance is built when the class loads, which fills
 * the map and registers it for document close events. When a document closes, reset empties the
 * map and rebuilds it from the same class list.
 */
package com.obnedor.clink.screenbuilder.styles;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.DocumentCloseListener;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;

import java.util.Iterator;

public class GlobalStyle extends AbstractStyle implements DocumentCloseListener {
    public static final int GLOBAL_STYLE_ID = 0;

    /**
     * Created eagerly, so the first use of the class runs init and the listener registration.
     */
    private static GlobalStyle instance = new GlobalStyle();

    public static GlobalStyle getInstance() {
        return GlobalStyle.instance;
    }

    private GlobalStyle() {
        init();
        NavMaker.addDocumentCloseListener(this);
    }

    private void init() {
        loadNewStyleElements();
    }

    /**
     * Each class in the factory list is handed to addComponentClass in list order.
     */
    private void loadNewStyleElements() {
        Iterator<Class<? extends OvComponent>> iter = OvComponentFactory.componentClassList.iterator();
        while (iter.hasNext()) {
            Class<? extends OvComponent> componentClass = iter.next();
            addComponentClass(componentClass);
        }
    }

    /**
     * The map is emptied before the reload, so no bundle from before the reset is kept.
     */
    public void reset() {
        styleElementForClassMap.clear();
        loadNewStyleElements();
    }

    public String getDisplayName() {
        return "Global";
    }

    public int getId() {
        return GLOBAL_STYLE_ID;
    }

    public void documentClosing() {
    }

    /**
     * Only the closed event resets the style; documentClosing does nothing.
     */
    public void documentClosed() {
        reset();
    }
}
