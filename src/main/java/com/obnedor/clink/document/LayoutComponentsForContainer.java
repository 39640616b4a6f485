package com.obnedor.clink.document;

import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.composites.CompositeNode;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvCompositeComponent;
import com.obnedor.clink.screenbuilder.widgets.containers.ContainerNode;
import com.obnedor.clink.screenbuilder.widgets.containers.OvContainer;

import java.util.Iterator;
import java.util.List;

import javax.swing.undo.CompoundEdit;

/*
	This is a derivation from the LayoutComponents class that adds 
	the following functionality:
	Restrictions on the folding in of containers within other 
	containers so as to prevent unlimited recursion.
*/
public class LayoutComponentsForContainer extends LayoutComponents {
	
	/**
	 * The container that owns this layout. Its node decides which recursion checks apply when
	 * something is added.
	 */
	private OvContainer parentContainer;

	/**
	 * Constructor for LayoutComponentsForContainer.
	 */
	public LayoutComponentsForContainer(OvContainer container) {
		super();
		parentContainer = container;
	}
	
	/**
	 * All or nothing: every component is checked before any is added, and one unsafe component
	 * rejects the whole list. An empty list goes straight to the superclass.
	 */
	public boolean addComponents(List<OvComponent> newComponents) {
		
		// can the addition of these components be done without causing
		// looping?	  
		boolean ok = true;
		Iterator<OvComponent> iter = newComponents.iterator();
		OvComponent ovc;
		while (ok && iter.hasNext()) {
			ovc = iter.next();
			ok = ok && isSafeToAddComponent(ovc);
		}
		if (ok) {
			 return super.addComponents(newComponents);				   
		}
		else {
			return false;
		}
	}
	
	/**
	 * The component is added only if it cannot make a composite or container nest inside itself.
	 */
	public boolean addComponent(OvComponent component) {
		if (isSafeToAddComponent(component)) {
			 return super.addComponent(component);				   
		}
		else {
			return false;
		}		
	}

	/**
	 * On rejection the superclass is never called, so cEdit receives no edit.
	 */
	public boolean addComponent(OvComponent component, CompoundEdit cEdit) {
		if (isSafeToAddComponent(component)) {
			 return super.addComponent(component, cEdit);				   
		}
		else {
			return false;
		}		
	}

	/*
		The approach:

		For each potential parent node, extend the base class
		LayoutComponents so that it can check for potential 
		looping.

	*/
	private boolean isSafeToAddComponent(OvComponent c) {
		
		// Components that are neither composites nor containers are always safe.
		boolean b = true;
		if (c instanceof OvCompositeComponent) {
			OvCompositeComponent compositeComponentToBeAdded 
							= (OvCompositeComponent) c;	  		
			Composite compositeToBeAdded 
						= compositeComponentToBeAdded.getBlueprintComposite();
			Node parentNode = parentContainer.getNode();
			if (parentNode instanceof CompositeNode) {
				CompositeNode parentCompositeNode = (CompositeNode) parentNode;
				Composite parentComposite = parentCompositeNode.getComposite();
				// Rejects three cases: a composite placed into itself, a parent already held by
				// the new composite, or the new composite already held by the parent. Each would
				// make the layout contain itself without end.
				if (parentComposite.equals(compositeToBeAdded)) {
					b = false;
				}
				else if (parentComposite.isContainedBy(
									compositeToBeAdded.getCurrentLayoutComponents())) {
					b = false;
				}
				else if (compositeToBeAdded.isContainedBy(
									parentComposite.getCurrentLayoutComponents())) {
					b = false;
				}
			}
			else if (parentNode instanceof ContainerNode) {
				ContainerNode parentContainerNode = (ContainerNode) parentNode;
				// Assumes a container node's layout components are a LayoutComponentsForContainer;
				// anything else throws ClassCastException. The check is repeated at the enclosing
				// level.
				LayoutComponentsForContainer parentLc 
						= (LayoutComponentsForContainer) parentContainerNode.getLayoutComponents();
				b = b && parentLc.isSafeToAddComponent(c);
			}
			// Composites can be inserted directly into all other Nodes, 
			// since there is no recursion check for these types of nodes.
		}
		else if (c instanceof OvContainer) {
			// A container is safe only if every component inside it is safe here, checked
			// recursively through nested containers. Checking stops at the first unsafe one, and
			// an empty container is safe.
			OvContainer containerToBeAdded = (OvContainer) c;

			LayoutComponents lc = containerToBeAdded.getLayoutComponents();
			Iterator<OvComponent> iter = lc.getComponentIterator();									
			OvComponent ovc2;
			while (b && iter.hasNext()) {
				ovc2 = iter.next();
				b = b && isSafeToAddComponent(ovc2);
			}			
		}

		return b;
	}


}
