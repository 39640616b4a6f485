/*
 * Undoable change of which blueprint composite, and which version of it, a composite component
 * uses. The pair read from the component at construction and the requested pair are kept together.
 * Undo or redo writes one pair back with two setter calls, composite first and then version id,
 * before the base class notifies listeners.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvCompositeComponent;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class CompositePropertyEdit extends AbstractComponentPropertyEdit
{
	private Composite originalBlueprintComposite;
	private int originalCompositeVersionId;
	private Composite newBlueprintComposite;
	private int newCompositeVersionId;

	public CompositePropertyEdit(OvComponent ovc, Composite blueprintComposite, int compositeVersionId)
	{
		super(ovc);

		// On a non-composite component the fields stay null and zero, and undo and redo skip the
		// change through the same type test.
		if (ovc instanceof OvCompositeComponent)
		{
			OvCompositeComponent ovs = (OvCompositeComponent) ovc;

			this.originalBlueprintComposite = ovs.getBlueprintComposite();
			this.originalCompositeVersionId = ovs.getBlueprintCompositeVersionId();
			this.newBlueprintComposite = blueprintComposite;
			this.newCompositeVersionId = compositeVersionId;
		}
	}

	public void doUndoSub() throws CannotUndoException {
		OvComponent ovc = getComponent();
		if (ovc instanceof OvCompositeComponent)
		{
			OvCompositeComponent ovs = (OvCompositeComponent) ovc;
			ovs.setBlueprintComposite(this.originalBlueprintComposite);
			ovs.setBlueprintCompositeVersionId(this.originalCompositeVersionId);
		}
	}

	/**
	 * Sets the composite and its version id as one pair; setting only one would leave the
	 * component with the new composite and the old version id.
	 */
	public void doRedoSub() throws CannotRedoException {
		OvComponent ovc = getComponent();
		if (ovc instanceof OvCompositeComponent)
		{
			OvCompositeComponent ovs = (OvCompositeComponent) ovc;
			ovs.setBlueprintComposite(this.newBlueprintComposite);
			ovs.setBlueprintCompositeVersionId(this.newCompositeVersionId);
		}		
	}

	@Override
	public boolean canUndo()
	{
		return true;
	}

	@Override
	public boolean canRedo()
	{
		return true;
	}

	public String getPresentationName()
	{
		return "Edit Composite";
	}

	public String getUndoPresentationName()
	{
		return "Undo " + this.getPresentationName();
	}

	public String getRedoPresentationName()
	{
		return "Redo " + this.getPresentationName();
	}
}
