/*
 * Abstract base for actions that apply a map style: each subclass supplies the format manager it
 * stands for, and the shared activated flag lets subclasses ignore a click without touching the
 * Swing enabled state.
 */
package com.obnedor.clink.actions.map;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatManager;

public abstract class BaseMapFormatAction extends OVAction {
    protected boolean activated = true;

    public BaseMapFormatAction(String desc) {
        super(desc);
    }

    public abstract GraphicalFormatManager getGraphicalFormatManager();
    
    public boolean isActivated(){
    	return activated;
    }

    public void setActivated(boolean activated){
    	this.activated = activated;
    }
}
