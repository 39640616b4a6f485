/*
 * Base for undoable property edits on either a layout component or a style bundle. A subclass
 * restores or reapplies its saved values in doUndoSub or doRedoSub, and the final doUndo and
 * doRedo wrap those calls. Each undo or redo is then reported through the shared dispatcher
 * singleton, passing the target component.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.edits.pagelayout.AbstractLayoutUndoableEdit;
import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

public abstract class AbstractComponentPropertyEdit extends AbstractLayoutUndoableEdit
{
	
	private OvComponent component;
	private StyleElementBundle styleElementBundle;
	
	/**
	 * Drops the component reference; after this, undo or redo passes a null component to
	 * listeners, and subclasses that test the component with instanceof then change nothing.
	 */
	public void doDie()
	{
		this.component = null;
	}
	
	// After the subclass has applied the undo or redo, notify all registered listeners
	public final void doUndo()
	{
		this.doUndoSub();
		ComponentPropertyEditDispatcher.getInstance().notifyListenersOfComponentPropertyEdit(this.component, this);
	}
	
	public final void doRedo()
	{
		this.doRedoSub();
		ComponentPropertyEditDispatcher.getInstance().notifyListenersOfComponentPropertyEdit(this.component, this);
	}

	public abstract void doUndoSub();
	public abstract void doRedoSub();

	public AbstractComponentPropertyEdit(OvComponent ovc)
	{
		this.component = ovc;
	}
	
	/**
	 * Style-bundle edits set no component, so listeners receive a null component for them.
	 */
	public AbstractComponentPropertyEdit(StyleElementBundle seb)
	{
		this.styleElementBundle = seb;
	}

	public OvComponent getComponent() {
		return component;
	}

	public void setComponent(OvComponent component) {
		this.component = component;
	}

	public StyleElementBundle getStyleElementBundle() {
		return styleElementBundle;
	}

	public void setStyleElementBundle(StyleElementBundle styleElementBundle) {
		this.styleElementBundle = styleElementBundle;
	}

	
}
