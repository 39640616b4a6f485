/*
 * Holds a reusable layout block: its layout components, the layout versions defined on it, which
 * version is current, and an undo history created on demand. Version changes flow through
 * setCurrentLayoutVersion, which records the new version, tells the registered listeners and then
 * passes the version on to the components. attachNewVersion, attachVersion and removeVersion edit
 * the version list and fire the matching events. appendXml writes the composite, its components
 * and its versions as nested elements, which CompositeContentHandler reads back. isContainedBy and
 * canBePlacedIntoNode walk nested composites and containers so that a composite is never placed
 * inside itself. Equality and hashing use only the id and the name.
 */
package com.obnedor.clink.screenbuilder.composites;

import com.obnedor.clink.UndoDispatcher;
import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.LayoutVersionOwner;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.VersionIdAlreadyExistsException;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvCompositeComponent;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;
import com.obnedor.clink.screenbuilder.widgets.containers.OvContainer;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.util.XmlEntityEncoder;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;

public class Composite implements LayoutVersionOwner {
	
	/**
	 * Element and attribute names shared with CompositeContentHandler so that the writer and the
	 * reader stay in step; XML_ATT_ID is the attribute that holds the id.
	 */
	public static final String XML_TAG_COMPOSITE = "composite";
	public static final String XML_ATT_ID = "i";
	public static final String XML_ATT_NAME = "name";
	private String name = "Composite"; //$NON-NLS-1$
	private int id = 0;
	/**
	 * Components of this composite; makeFunctionalCopy gives this same object to the copy, so
	 * edits made through either composite are seen by both.
	 */
	protected LayoutComponents layoutComponents = new LayoutComponents();
	/**
	 * Starts at the default version and changes only through setCurrentLayoutVersion or
	 * silentlySetCurrentLayoutVersion.
	 */
	protected LayoutVersion currVersion = LayoutVersion.DEFAULT_LAYOUT_VERSION;
	/**
	 * Versions attached to this composite, kept in attach order; attachVersion and
	 * attachNewVersion keep their ids unique within it.
	 */
	protected List<LayoutVersion> versionList;
	/**
	 * Listeners are called over a copy of this list, so a listener may add or remove listeners
	 * while it is being notified.
	 */
	protected List<CompositeLayoutVersionListener> compositeLayoutVersionListeners;
	/**
	 * Stays null until getUndoDispatcher first needs it.
	 */
	private UndoDispatcher undoDispatcher;

	
	/**
	 * Keeps id 0 and the name "Composite" from the field initialisers.
	 */
	public Composite() {
		init();
	}
	
	public Composite(int id, String name) {
		setId(id);
		setName(name);
		init();
	}

	/**
	 * Both constructors run this; it sets a 250 by 250 canvas and creates empty version and
	 * listener lists.
	 */
	private void init() {
		layoutComponents.setCanvasWidth(250);
		layoutComponents.setCanvasHeight(250);
		versionList = new ArrayList<LayoutVersion>();
		compositeLayoutVersionListeners = new ArrayList<CompositeLayoutVersionListener>();
	}


	/**
	 * The undo depth is read from the preferences each time a dispatcher is built.
	 */
	private void constructUndoDispatcher() {
		undoDispatcher = new UndoDispatcher();
		undoDispatcher.setNumUndos(Prefs.getInstance().getNumLayoutUndos());
	}
	
	/**
	 * Builds the dispatcher on the first call and returns that same one afterwards.
	 */
	public UndoDispatcher getUndoDispatcher() {
		if (undoDispatcher == null) {
			constructUndoDispatcher();
		}
		return undoDispatcher;
	}

	/**
	 * Discards stored edits, and creates no dispatcher if none exists yet.
	 */
	public void clearUndoDispatcher() {
		if (undoDispatcher != null) {
			undoDispatcher.discardAllEdits();
		}
	}
	
	protected void render(Graphics g, NodeGraphicsContext ctx) {
		drawComponents(g, ctx);
	}
	
	/**
	 * Append the XML representation of this composite
	 * 
	 * @param sb A StringBuilder into which the layout info is appended
	 */
	public void appendXml(StringBuilder sb, int indentLevel) {
		for (int i = 0; i < indentLevel; ++i) {
			sb.append("\t"); //$NON-NLS-1$
		}
		// For example, at indentLevel 1 with name Card and id 3 this writes a tab followed by
		// <nav:composite name="Card" i="3">.
		sb.append("<nav:").append(XML_TAG_COMPOSITE); //$NON-NLS-1$
		sb.append(" name=\""); //$NON-NLS-1$
		sb.append(XmlEntityEncoder.encodeEntities(getName()));
		sb.append("\" "); //$NON-NLS-1$
		sb.append(XML_ATT_ID);
		sb.append("=\""); //$NON-NLS-1$
		sb.append(getId());
		sb.append("\">"); //$NON-NLS-1$
		sb.append("\n"); //$NON-NLS-1$
		// The component list is written at the composite's own indent level, not one level deeper.
		layoutComponents.appendXml(sb, indentLevel);
		sb.append("\n"); //$NON-NLS-1$
		// The version list element is written only when at least one version exists, and each
		// version is indented two levels below the composite.
		if (versionList != null && versionList.size() > 0) {
			for (int i = 0; i < indentLevel + 1; ++i) {
				sb.append("\t"); //$NON-NLS-1$
			}
			sb.append("<nav:lo_version_list>"); //$NON-NLS-1$
			for (LayoutVersion lv : versionList) {
				sb.append("\n"); //$NON-NLS-1$
				lv.appendXml(sb, indentLevel + 2);
			}
			sb.append("\n"); //$NON-NLS-1$
			for (int i = 0; i < indentLevel + 1; ++i) {
				sb.append("\t"); //$NON-NLS-1$
			}
			sb.append("</nav:lo_version_list>"); //$NON-NLS-1$
			sb.append("\n"); //$NON-NLS-1$
		}
		for (int i = 0; i < indentLevel; ++i) {
			sb.append("\t"); //$NON-NLS-1$
		}
		sb.append("</nav:").append(XML_TAG_COMPOSITE).append(">"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("\n"); //$NON-NLS-1$
	}

	public String getName() {
		return name;
	}
	
	public void setName(String s) {
		name = s;
	}

	public void addAttributesFromXml(Attributes atts) {
		
	}
	
	public void putLayoutComponents(LayoutComponents lc) {
		layoutComponents = lc;
	}
	
	public LayoutComponents getCurrentLayoutComponents() {
		return layoutComponents;
	}

	public LayoutComponents getLayoutComponentsCloneForVersionId(int vId) {
		// Clones the current components and sets the clone to the requested version. An unknown id
		// resolves to the default version through getLayoutVersionById. The composite's own
		// components keep their version.
		LayoutComponents lc = layoutComponents.makeClone(true);
		LayoutVersion lv = getLayoutVersionById(vId);
		if (lv != null) {
			lc.setCurrentLayoutVersion(lv);
		}
		return lc;
	}
	
	public boolean containsComponentWithId(int id) {
		// Compares the internal id of every component that getAllComponentIterator yields.
		Iterator<OvComponent> iter = layoutComponents.getAllComponentIterator();
		while (iter.hasNext()) {
			OvComponent ovc = iter.next();
			if (id == ovc.getInternalId()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * NOTE - This is a recursive function which traverses potentially deep composite trees!  
	 * 
	 * @param thatLc A LayoutComponents this composite is being placed into
	 * @return Whether the incoming LayoutComponents contains this composite anywhere
	 *     within its potentially deep tree of composites.
	 */
	public boolean isContainedBy(LayoutComponents thatLc) {
		boolean retVal = false;
		// Walks only the top-level components of thatLc and reaches deeper levels by recursion
		// into each composite component's blueprint and each container's components; it stops at
		// the first match. For example, if thatLc holds a composite component whose blueprint B
		// holds another one whose blueprint is this composite, the call on B's components returns
		// true.
		Iterator<OvComponent> iter = thatLc.getComponentIterator();
		while (iter.hasNext() && !retVal) {
			OvComponent ovc = iter.next();
			if (ovc instanceof OvCompositeComponent) {
				OvCompositeComponent ovcc = (OvCompositeComponent) ovc;
				Composite comp = ovcc.getBlueprintComposite();
				// Matches by equals, so a different Composite object with the same id and name
				// also counts as a match.
				if (comp.equals(this)) {
					retVal = true;
				} else {
					retVal = isContainedBy(comp.getCurrentLayoutComponents());
				}
			} else if (ovc instanceof OvContainer) {
				OvContainer container = (OvContainer) ovc;
				LayoutComponents lc = container.getLayoutComponents();
				retVal = isContainedBy(lc);
			}
		}
		return retVal;
	}
	
	/**
	 * @return Whether it is legal to place this Composite into the Node pointed-to by currNode
	 */
	public boolean canBePlacedIntoNode(Node currNode) {
		boolean retVal = true;
		if (currNode instanceof CompositeNode) {
			CompositeNode currCompositeNode = (CompositeNode) currNode;
			Composite currComposite = currCompositeNode.getComposite();
			// Refuses placement into this composite's own node, and into any composite that
			// already occurs somewhere inside this composite's components; either case would
			// create a cycle. Every non-composite node is accepted.
			if ((currComposite == this) ||
				(currComposite.isContainedBy(getCurrentLayoutComponents()))) {
				retVal = false;
			}
		}
		return retVal;
	}
	
	public void restoreComponent(OvComponent component) {
		getCurrentLayoutComponents().restoreComponent(component);
	}
	
	public void addComponent(OvComponent c) {
		layoutComponents.addComponent(c);
	}
	
	public void addGroupingComponent(OvGrouping ovg) {
		layoutComponents.addGroupingComponent(ovg);
	}
	
	public Iterator<OvComponent> getReverseAllComponentIterator() {
		return layoutComponents.getReverseAllComponentIterator();
	}
	
	public Iterator<OvComponent> getComponentIterator() {
		return layoutComponents.getComponentIterator();
	}
	
	public void drawComponents(Graphics g, NodeGraphicsContext ctx) {
		getCurrentLayoutComponents().drawComponents(g, ctx);
	}
	
	/**
	 * Gives the canvas size of the current components, which is 250 by 250 unless it was changed
	 * after init.
	 */
	public Dimension getComponentCanvasSize() {
		LayoutComponents currLc = getCurrentLayoutComponents();
		return new Dimension(currLc.getCanvasWidth(), currLc.getCanvasHeight());
	}
	
	public void removeGroupingComponent(OvGrouping currentGrouping) {
		getCurrentLayoutComponents().removeGroupingComponent(currentGrouping);
	}
	
	public void removeComponents(List<OvComponent> doomedComponentList) {
		getCurrentLayoutComponents().removeComponents(doomedComponentList);
	}

	/**
	 * The z-order methods pass the call to the components and return their int result unchanged.
	 */
	public int sendComponentBackward(OvComponent thisComponent) {
		return getCurrentLayoutComponents().sendComponentBackward(thisComponent);
	}
	
	public int sendComponentToBack(OvComponent thisComponent) {
		return getCurrentLayoutComponents().sendComponentToBack(thisComponent);
	}
	
	public int bringComponentForward(OvComponent thisComponent) {
		return getCurrentLayoutComponents().bringComponentForward(thisComponent);
	}
	
	public int bringComponentToFront(OvComponent thisComponent) {
		return getCurrentLayoutComponents().bringComponentToFront(thisComponent);
	}
	
	public Iterator<OvComponent> getAllComponentIterator() {
		return getCurrentLayoutComponents().getAllComponentIterator();
	}
	
	public Iterator<OvGrouping> getGroupingIterator() {
		return getCurrentLayoutComponents().getGroupingIterator();
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int compositeId) {
		id = compositeId;
	}

	

	public String toString() {
		return getName();
	}

	/**
	 * A composite sits outside the node tree, so it reports no parent.
	 */
	public Node getParent() {
		return null;
	}

	public String getDisplayLabel() {
		return getName();
	}

	public LayoutVersion getCurrentLayoutVersion() {
		return currVersion;
	}
	
	public List<LayoutVersion>  getVersionList() {
		return versionList;
	}

	/**
	 * Listeners are told before the components receive the new version. During the callback,
	 * currVersion already holds the new version while the components may still show the old one.
	 */
	public void setCurrentLayoutVersion(LayoutVersion lv) {
		LayoutVersion oldVersion = currVersion;
		currVersion = lv;
		notifyListenersNewLayoutVersionSelected(oldVersion);
		layoutComponents.setCurrentLayoutVersion(lv);
	}

	/**
	 * The default id always succeeds without looking at the list. Any other id must match an
	 * attached version; otherwise nothing changes and false is returned.
	 */
	public boolean setCurrentLayoutVersionById(int layoutVersionId) {
		if (layoutVersionId == LayoutVersion.DEFAULT_VERSION_ID) {
			setCurrentLayoutVersion(LayoutVersion.DEFAULT_LAYOUT_VERSION);
			return true;
		} 
		if (versionList == null) {
			return false;
		}
		for (LayoutVersion lv : versionList) {
			if (lv.getId() == layoutVersionId) {
				setCurrentLayoutVersion(lv);
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets the version without notifying listeners and without calling setCurrentLayoutVersion on
	 * the component set. Instead it gives the version to each component directly, recursing into
	 * the blueprint of each composite component.
	 */
	public void silentlySetCurrentLayoutVersion(LayoutVersion lv) {
		currVersion = lv;
		Iterator<OvComponent> iter = layoutComponents.getAllComponentIterator();
		while (iter.hasNext()) {
			OvComponent ovc = iter.next();
			if (ovc instanceof OvCompositeComponent) {
				OvCompositeComponent ovcc = (OvCompositeComponent) ovc;
				ovcc.getBlueprintComposite().silentlySetCurrentLayoutVersion(lv);
			} else {
				ovc.setCurrVersion(lv);
			}
		}		
	}
	
	/**
	 * Never returns null: an id that matches no attached version is logged, and the default
	 * version is returned instead.
	 */
	public LayoutVersion getLayoutVersionById(int id) {
		if (id == LayoutVersion.DEFAULT_VERSION_ID) {
			return LayoutVersion.DEFAULT_LAYOUT_VERSION;
		}
		LayoutVersion retLv = null;
		if (versionList.size() > 0) {
			Iterator versionIterator = versionList.iterator();
			while (versionIterator.hasNext()) {
				LayoutVersion lv = (LayoutVersion) versionIterator.next();
				if (lv.getId() == id) {
					retLv = lv;
					break;
				}
			}
		}
		if (retLv == null) {
			ExceptionManager.writeToLogFile("LV for " + this + ":" + getName() + " is null; no " + id); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			retLv = LayoutVersion.DEFAULT_LAYOUT_VERSION;
		}
		return retLv;
	}
	
	/**
	 * An id below 1 asks for an automatic id one above the highest id in use, starting from 1. For
	 * example, ids 1 and 4 give 5, and an empty list gives 1. An explicit id that is already taken
	 * throws VersionIdAlreadyExistsException. A null name becomes an empty string.
	 */
	public synchronized LayoutVersion attachNewVersion(String name, int id) {
		int newId = 1;
		if (id < 1) {		
			if (versionList.size() > 0) {
				for (LayoutVersion lv : versionList) {
					newId = Math.max(newId, lv.getId()+1);
				}
			}
		} else {
			if (versionList.size() > 0) {
				for (LayoutVersion lv : versionList) {
					if (id == lv.getId()) {
						throw new VersionIdAlreadyExistsException("The versionID " + id + " already exists for this Node"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
			newId = id;
		}
		LayoutVersion newLv = new LayoutVersion(newId, name==null?"":name); //$NON-NLS-1$
		versionList.add(newLv);
		newLv.setLayoutVersionOwner(this);
		notifyListenersLayoutVersionAdded(newLv);
		return newLv;
	}
	
	/**
	 * Runs the same duplicate check as attachNewVersion, but for a version built elsewhere; after
	 * attaching, the version is owned by this composite.
	 */
	public void attachVersion(LayoutVersion lv) {
		int id = lv.getId();
		if (versionList.size() > 0) {
			for (LayoutVersion lv2 : versionList) {
				if (id == lv2.getId()) {
					throw new VersionIdAlreadyExistsException("The versionID " + id + " already exists for this Composite"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		versionList.add(lv);
		lv.setLayoutVersionOwner(this);
		notifyListenersLayoutVersionAdded(lv);
	}

	public void loadCurrentLayoutVersion(Graphics g) {
		
	}

	/**
	 * Falls back to the default version before announcing the removal. Listeners therefore see a
	 * selection change first and then the removal, even when the removed version was not the
	 * current one.
	 */
	public void removeVersion(LayoutVersion lv) {
		versionList.remove(lv);
		setCurrentLayoutVersion(LayoutVersion.DEFAULT_LAYOUT_VERSION);
		notifyListenersLayoutVersionRemoved(lv);
	}

	/**
	 * Each listener receives the new currVersion. A listener that throws is logged, and the
	 * remaining listeners are still notified.
	 */
	protected void notifyListenersNewLayoutVersionSelected(LayoutVersion oldVersion) {
		for (CompositeLayoutVersionListener nlvl : new ArrayList<CompositeLayoutVersionListener>(compositeLayoutVersionListeners)) {
			try {
				nlvl.newLayoutVersionSelected(this, currVersion);
			} catch (Throwable t) {
				ExceptionManager.writeToLogFile("Error notifying composite layout version listener " + nlvl, t); //$NON-NLS-1$
			}
		}
	}

	protected void notifyListenersLayoutVersionAdded(LayoutVersion newVersion) {
		Iterator<CompositeLayoutVersionListener> iter = new ArrayList<CompositeLayoutVersionListener>(compositeLayoutVersionListeners).iterator();
		while (iter.hasNext()) {
			CompositeLayoutVersionListener nlvl = iter.next();
			try {
				nlvl.layoutVersionAdded(this, newVersion);
			} catch (Throwable t) {
				ExceptionManager.writeToLogFile("Error notifying composite layout version listener " + nlvl, t); //$NON-NLS-1$
			}
		}
	}

	protected void notifyListenersLayoutVersionRemoved(LayoutVersion oldVersion) {
		Iterator<CompositeLayoutVersionListener> iter = new ArrayList<CompositeLayoutVersionListener>(compositeLayoutVersionListeners).iterator();
		while (iter.hasNext()) {
			CompositeLayoutVersionListener nlvl = iter.next();
			try {
				nlvl.layoutVersionRemoved(this, oldVersion);
			} catch (Throwable t) {
				ExceptionManager.writeToLogFile("Error notifying composite layout version listener " + nlvl, t); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Duplicates are not filtered, so a listener added twice is called twice.
	 */
	public void addCompositeLayoutVersionListener(CompositeLayoutVersionListener l) {
		if (compositeLayoutVersionListeners != null) {
			compositeLayoutVersionListeners.add(l);
		}
	}

	public void removeCompositeLayoutVersionListener(CompositeLayoutVersionListener l) {
		if (compositeLayoutVersionListeners != null) {
			compositeLayoutVersionListeners.remove(l);
		}		
	}
	
	/**
	 * The copy shares this composite's component set, but it starts with its own empty version
	 * list, no listeners and the default version.
	 */
	public Composite makeFunctionalCopy() {
		Composite c = new Composite(getId(), getName());
		c.layoutComponents = layoutComponents;
		return c;
	}
	
	/**
	 * Sets the version on the copy's components. Those components are shared with this composite,
	 * so this composite's components also end up showing lv.
	 */
	public Composite makeFunctionalCopyWithVersion(LayoutVersion lv) {
		Composite c = makeFunctionalCopy();
		c.silentlySetCurrentLayoutVersion(lv);
		c.layoutComponents.setCurrentLayoutVersion(lv);
		return c;
	}
	
	/**
	 * Built from the id and name only, matching equals.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}
	
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final Composite other = (Composite) obj;
		if (id != other.id)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}
	
	
}
