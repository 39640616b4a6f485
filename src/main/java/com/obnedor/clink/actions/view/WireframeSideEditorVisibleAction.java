/*
 * Single shared action labeled "Wireframe Component Editor", built once at class load and
 * reachable only through getInstance.
 */
package com.obnedor.clink.actions.view;

import com.obnedor.clink.actions.OVAction;

import java.awt.event.ActionEvent;

public class WireframeSideEditorVisibleAction extends OVAction
{
    /**
     * Built in the static initializer, so the label is set before any caller can obtain the
     * instance.
     */
    private static WireframeSideEditorVisibleAction instance = new WireframeSideEditorVisibleAction();
    
    public static WireframeSideEditorVisibleAction getInstance() 
    {
    	return instance;
    }
    
    private WireframeSideEditorVisibleAction() 
    {
    	super("Wireframe Component Editor");
    }
    
    public void actionPerformed(ActionEvent e)
    {
    }
}
