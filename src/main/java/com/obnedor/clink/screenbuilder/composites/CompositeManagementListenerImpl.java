/*
 * Reacts to a removed composite by walking the whole document tree and detaching that composite
 * from every composite component that uses it as a blueprint. The walk starts at the first child
 * of the model's virtual root. It visits each node and the siblings that follow it, descends into
 * section nodes, and within each node descends into containers. An added composite needs no work.
 */
package com.obnedor.clink.screenbuilder.composites;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.SectionNode;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvCompositeComponent;
import com.obnedor.clink.screenbuilder.widgets.containers.OvContainer;

import java.util.Iterator;

public class CompositeManagementListenerImpl implements CompositeManagementListener {

	/**
	 * Created eagerly; the private constructor keeps this the only instance.
	 */
	private static CompositeManagementListenerImpl instance = new CompositeManagementListenerImpl();
	
	public static CompositeManagementListenerImpl getInstance() {
		return instance;
	}
	
	private CompositeManagementListenerImpl() {
		
	}

	public void compositeAdded(Composite o) {

	}

	public void compositeRemoved(Composite c) {
		checkForAndRemoveComposite(c);
	}
	
	private void checkForAndRemoveComposite(Composite c) {
		// A null composite needs no search.
		if (c == null) {
			return;
		}
		Node topNode = NavMaker.getModel().VIRTUAL_ROOT_NODE.getFirstChild();
		if (topNode != null) {
			drillDown(topNode, c);
		}
	}

	/**
	 * This recurses over both children and siblings, so the recursion depth grows with the number
	 * of siblings as well. The children of closed section nodes are visited too.
	 */
	private void drillDown(Node n, Composite c) {
		if (n == null) {
			return;
		}
		// Each node is checked before its children and its siblings, so the order is depth-first
		// with the parent first.
		checkNodeForCompositeComponents(n, c);
		if (n instanceof SectionNode) {
			SectionNode sn = (SectionNode) n;
			Node firstChild = sn.getFirstChild();
			drillDown(firstChild, c);
		}
		Node sib = n.getNextSibling();
		drillDown(sib, c);
	}

	private void checkNodeForCompositeComponents(Node n, Composite c) {
		Iterator<OvComponent> iter = n.getLayoutComponents().getAllComponentIterator();
		while (iter.hasNext()) {
			Object o = iter.next();
			checkComponentForComposite(c, o);
		}
	}

	private void checkComponentForComposite(Composite c, Object componentObject) {
		if (componentObject instanceof OvCompositeComponent) {
			OvCompositeComponent ovcc = (OvCompositeComponent) componentObject;
			// Matches by Composite.equals, that is by id and name. A matching component loses its
			// blueprint and falls back to the default version id.
			if (c.equals(ovcc.getBlueprintComposite())) {
				ovcc.setBlueprintComposite(null);
				ovcc.setBlueprintCompositeVersionId(LayoutVersion.DEFAULT_VERSION_ID);
			}
		} else if (componentObject instanceof OvContainer) {
			OvContainer ovc = (OvContainer) componentObject;
			Iterator<OvComponent> iter2 = ovc.getLayoutComponents().getAllComponentIterator();
			while (iter2.hasNext()) {
				Object o2 = iter2.next();
				checkComponentForComposite(c, o2);
			}
		}
	}
	

}
