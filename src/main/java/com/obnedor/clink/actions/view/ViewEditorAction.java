/*
 * Single shared action, labeled "Editor" with E as its accelerator key code, that brings up the
 * editor.
 */
package com.obnedor.clink.actions.view;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class ViewEditorAction extends OVAction
{
    private static ViewEditorAction instance = new ViewEditorAction();

    public static ViewEditorAction getInstance()
    {
        return instance;
    }

    private ViewEditorAction()
    {
        super("Editor");
        setAccelerator(KeyEvent.VK_E);
    }

    public void actionPerformed(ActionEvent e)
    {
        // Goes through a static NavMaker call instead of ViewTabs, unlike the map, notes and
        // wireframe actions.
        NavMaker.showEditor();
    }
}
