package com.obnedor.clink.actions.pagelayout.painters;

import com.obnedor.clink.actions.OVAction;

/**
 *	Supports activation/deactivation of all component painter actions.
 */
public abstract class BaseComponentPainterAction extends OVAction {
	
	/**
	 *	Only should perform action when active.
	 */
	protected boolean activated = true;
	
	
	/**
	 * Subclasses check activated first in actionPerformed and return without doing anything while
	 * it is false.
	 */
	public BaseComponentPainterAction(String desc) {	super(desc); }
	
	
	/**
	 *	Whether the action is activated or disabled.
	 */
	public boolean isActivated() { return activated; }
	
	/**
	 *	Set whether the action is activated or disabled.
	 */
	public void setActivated(boolean activated) { this.activated = activated; }
	
}
