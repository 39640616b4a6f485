package com.obnedor.clink.document;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.widgets.nodes.NodeImageIcon;
import com.obnedor.clink.gui.widgets.nodes.NodeImageIconMac;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.containers.OvContainer;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;

/**
 * A leaf node in the tree that holds a screen layout and its list of layout versions.
 */
public class PageNode extends Node implements LayoutVersionOwner {

	/** A PageNode contains the data for the components that will be
	 * screenbuilt.  These components are housed in a LayoutComponents
	 * instance.
	 */
	protected LayoutComponents layoutComponents = new LayoutComponents();
	
	/**
	 * Appended by sanitizeFilename to every filename of a page.
	 */
	private String HTML_FILE_EXTENSION = ".html";
	
	/**
	* Create an empty PageNode.
	*/
	public PageNode() {
		super();
		init();
	}
	
	/**
	* Create a PageNode.
	*/
	public PageNode(int id, String title, String fileName, NodeAttributes attributes) {
		super(id, title, fileName, attributes);
		init();
	}
	
	/**
	* Create a PageNode.
	*/
	public PageNode(int id, String title, String fileName, Node parent, 
			Node nextSibling, Node prevSibling) {
		super(id, title, fileName, parent, nextSibling, prevSibling, null);
		init();
	}
	
	/**
	* Creates the lists for layout versions and layout version listeners of the PageNode.
	*/
	private void init() {
		// versionList must be non-null, because getLayoutVersionById, attachNewVersion and
		// attachVersion use it without a null check.
		versionList = new ArrayList<>();
		nodeLayoutVersionListeners = new ArrayList<>();
	}

	/**
	* Irrelevant for PageNodes, as they have no children.
	*/
	@Override
	public void setFirstChild(Node n) {
		// Ignored, so a page never gains children.
		;
	}
	
	/**
	* Get the first child node - always null for PageNodes.
	*/
	@Override
	public Node getFirstChild() {
		return null;
	}
	
	/**
	* Get the last child node - always null for PageNodes
	*/
	@Override
	public Node getLastChild() {
		return null;
	}
	
	/**
	* Return the type of the PageNode.
	*/
	@Override
	public int getType() {
		// 1 identifies pages. SectionNode returns 0.
		return TYPE_PAGE;
	}

	/**
	* Returns the image icon used to represent a page node in the node tree
	*/
	@Override
	public ImageIcon getTypeImage() {
		if (GuiStatics.isMacFullLnf) {
			return new NodeImageIconMac(ImageCan.pageImageMac, this.getAttributes());
		} else {
			return new NodeImageIcon(ImageCan.pageImage, this.getAttributes());
		}
	}

	@Override
	public boolean isStandardNode() {
		return true;
	}
	
	// "Attribute" behavior
	public synchronized void setMultiPageTemplate(boolean state) {
		// Attributes are created on the first set. The getters below return false while none
		// exist, without creating them.
		if (attributes == null) {
			attributes = new NodeAttributes();
		}
		attributes.multiPageTemplate = state;
	}
	public boolean isMultiPageTemplate() {
		if (attributes == null) {
			return false;
		} else {
			return attributes.multiPageTemplate;
		}
	}
	
	public synchronized void setExternalSiteContent(boolean state) {
		if (attributes == null) {
			attributes = new NodeAttributes();
		}
		attributes.externalSiteContent = state;
	}
	public boolean isExternalSiteContent() {
		if (attributes == null) {
			return false;
		} else {
			return attributes.externalSiteContent;
		}
	}

	public synchronized void setEntryForm(boolean state) {
		if (attributes == null) {
			attributes = new NodeAttributes();
		}
		attributes.entryForm = state;
	}
	public boolean isEntryForm() {
		if (attributes == null) {
			return false;
		} else {
			return attributes.entryForm;
		}
	}
	
	/**
	* Append ".html" to the filename sanitized by the parent code.
	*/
	@Override
	protected String sanitizeFilename(String s) {
		// If the parent returns "about", the result is "about.html".
		s = super.sanitizeFilename(s);
		return s + HTML_FILE_EXTENSION;
	}

	@Override
	public void setLayoutComponents(LayoutComponents layoutComponents) {
		this.layoutComponents = layoutComponents;
	}

	@Override
	public LayoutComponents getLayoutComponents() {
		return layoutComponents;
	}
	
	/**
	* Check whether a component with the passed in internal id is contained in this
	* PageNode, including components nested in containers.
	*/
	public boolean containsComponentWithId(int id) {
		// Checks each component's id first, then searches inside containers for nested ids.
		Iterator<OvComponent> iter = this.layoutComponents.getAllComponentIterator();
		while (iter.hasNext()) {
			OvComponent ovc = iter.next();
			if (id == ovc.getInternalId()) {
				return true;
			}
			if (ovc instanceof OvContainer) {
				OvContainer ovcc = (OvContainer)ovc;
				if (ovcc.containsComponentWithId(id)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	* Set the current layout version on the contained LayoutComponents and notify
	* the layout version listeners.  A null LayoutVersion is replaced by the
	* default layout version.
	*/
	@Override
	public void setCurrentLayoutVersion(LayoutVersion lv) {
		if (lv == null) {
			lv = LayoutVersion.DEFAULT_LAYOUT_VERSION;
		}
		// Captured before overwriting so that listeners receive the version that was replaced.
		LayoutVersion oldVersion = currVersion;
		this.currVersion = lv;
		layoutComponents.setCurrentLayoutVersion(lv);	
		notifyNodeLayoutVersionListeners(oldVersion);
	}
	
	/**
	* Set the LayoutVersion for this Node based on the passed-in LayoutVersion id.
	*/
	@Override
	public boolean setCurrentLayoutVersionById(int layoutVersionId) {
		// Id 0 always means the default version and is never looked up in versionList.
		if (layoutVersionId == LayoutVersion.DEFAULT_VERSION_ID) {
			setCurrentLayoutVersion(LayoutVersion.DEFAULT_LAYOUT_VERSION);
			return true;
		} else {
			if (versionList == null) {
				return false;
			}
			Iterator<LayoutVersion> iter = versionList.iterator();
			while (iter.hasNext()) {
				LayoutVersion lv = iter.next();
				if (lv.getId() == layoutVersionId) {
					setCurrentLayoutVersion(lv);
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Like setCurrentLayoutVersion, but no listeners are notified and a null version is not
	 * replaced by the default.
	 */
	@Override
	public void silentlySetCurrentLayoutVersion(LayoutVersion lv) {
		this.currVersion = lv;
		layoutComponents.setCurrentLayoutVersion(lv);
	}

	/**
	* Get and return a LayoutVersion object based on passed in id.
	*/
	@Override
	public LayoutVersion getLayoutVersionById(int id) {
		if (id == LayoutVersion.DEFAULT_VERSION_ID) {
			return LayoutVersion.DEFAULT_LAYOUT_VERSION;
		}
		LayoutVersion retLv = null;
		if (versionList.size() > 0) {
			Iterator<LayoutVersion> iter = versionList.iterator();
			while (iter.hasNext()) {
				LayoutVersion lv = iter.next();
				if (lv.getId() == id) {
					retLv = lv;
					break;
				}
			}
		}
		// Null when no attached version has the id.
		return retLv;
	}
	
	/**
	* Create a new LayoutVersion and attach it to this node.
	* If the id is less than 1 then find a suitable id, otherwise use it and throw a
	* VersionIdAlreadyExistsException if it is already in use.
	*/
	@Override
	public synchronized LayoutVersion attachNewVersion(String name, int id) {
		// For an automatic id, the result is one more than the largest existing id, starting at 1.
		// Ids 1 and 4 give 5, and an empty list gives 1. Gaps are never reused.
		int newId = 1;
		// determine a suitable id
		if (id < 1) {
			if (versionList.size() > 0) {
				for (LayoutVersion lv : versionList) {
					newId = Math.max(newId, lv.getId() + 1);
				}
			}
		} else {
			// id is specified - check for conflict 
			if (versionList.size() > 0) {
				for (LayoutVersion lv : versionList) {
					if (id == lv.getId()) {
						throw new VersionIdAlreadyExistsException("The versionID " + id + " already exists for this Node");
					}
				}
			}
			newId = id;
		}
		// A null name is stored as "".
		LayoutVersion newLv = new LayoutVersion(newId, name==null ? "" : name);
		versionList.add(newLv);
		newLv.setLayoutVersionOwner(this);
		return newLv;
	}
	
	/**
	* Attach an existing LayoutVersion to this page node. 
	* If the id is the same as an existing one, throw a VersionIdAlreadyExistsException.
	*/
	@Override
	public void attachVersion(LayoutVersion lv) {
		// The duplicate check runs before adding, so on a throw the list is unchanged.
		int id = lv.getId();
		if (versionList.size() > 0) {
			for (LayoutVersion lv2 : versionList) {
				if (id == lv2.getId()) {
					throw new VersionIdAlreadyExistsException("The versionID " + id + " already exists for this Node");
				}
			}
		}
		versionList.add(lv);
		lv.setLayoutVersionOwner(this);
	}
	
	/**
	* Remove the attached LayoutVersion, then reset the current LayoutVersion to the default.
	*/
	@Override
	public void removeVersion(LayoutVersion lv) {
		versionList.remove(lv);
		// Resets to the default even when lv was not the current version or was not attached.
		setCurrentLayoutVersion(LayoutVersion.DEFAULT_LAYOUT_VERSION);
	}
	
	/**
	* Write out the LayoutComponent contained in this PageNode.
	*/
	@Override
	protected void appendComponentXml(StringBuilder sb, int indentLevel) {
		this.layoutComponents.appendXml(sb, indentLevel);
	}
	
	/**
	 * Create a copy of this PageNode.
	 * 
	 * @return	A copy of this node.
	 * 
	 */
	public PageNode copy() {
		// The copy gets a fresh id from the model, the title plus " Copy", an empty filename and a
		// copy of the attributes, or null attributes when this page has none, as in the attribute
		// getters.
		PageNode that = new PageNode(NavMaker.getModel().getSuitableId(), this.getTitle() + " Copy", 
				"", this.attributes == null ? null : this.attributes.copy());
		that.layoutComponents = this.layoutComponents.makeClone(false);
        
		// set the node on each of the copy's components to be that
		Iterator<OvComponent> iter = that.getAllComponentIterator();
		while (iter.hasNext()) {
			OvComponent oc = iter.next();
			oc.setNode(that);
		}
		
		return that;
	}
}
