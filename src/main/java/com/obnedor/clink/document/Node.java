/*
 * Represents one node of a document tree and holds everything the node carries: title, filename,
 * notes, attributes, map colours, one-off changes and layout versions. Nodes are linked through
 * parent, first-child and previous/next-sibling references, and the tree is always walked by
 * following those references. Layout component operations are forwarded to the subclass's
 * LayoutComponents. startAppendHtml builds a page's HTML by layering the layouts of the node and
 * all its ancestors, applying the exported node's one-off changes to each. appendXml writes the
 * node, then its children, then its following siblings, recursively.
 */
package com.obnedor.clink.document;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.widgets.nodes.NodeLayoutVersionListener;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.CurrentDrawnNodeMap;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChangeList;
import com.obnedor.clink.screenbuilder.oneoff.OneOffUtils;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;
import com.obnedor.clink.sitestructure.ExportStructureOptions;
import com.obnedor.util.DataToTextUtils;
import com.obnedor.util.XmlEntityEncoder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

/**
 * A Node is the base class for the nodes in a document's tree structure.
 */
public abstract class Node
{
	private static final long serialVersionUID = 1565329387834263793L;
	
	/** 
	 * A placeholder node of virtual type, holding an empty set of layout components.
	 */
	public static final Node NULL_NODE = new Node()
	{
		// The placeholder keeps its own empty component set. Because setLayoutComponents is
		// ignored, getLayoutComponents always returns this same instance.
		private final LayoutComponents lc = new LayoutComponents();
		@Override
		protected void appendComponentXml(StringBuilder sb, int indentLevel) { }
		@Override
		public LayoutComponents getLayoutComponents() { return lc; }
		@Override
		public int getType() { return TYPE_VIRTUAL; }
		@Override
		public ImageIcon getTypeImage() { return null;  }
		@Override
		public void setLayoutComponents(LayoutComponents lc){}
	};

	// these values are written to and read from the XML; do not change them
	public static final int TYPE_VIRTUAL  = -1;
	public static final int TYPE_SECTION  =  0;
	public static final int TYPE_PAGE     =  1;
	public static final int TYPE_FLOATING =  2;
	
	/**
	 * The node's identity: equals and hashCode compare only this value, so any two Node objects
	 * with the same id are equal, whatever their subclass.
	 */
	private int id;
	private String title = "";
	private String publicIdentifier = "";
	/**
	 * Source of component ids within this node. It starts at 1, is handed out by
	 * getAndIncrementComponentIdCount and is saved as the cidc XML attribute so that ids stay
	 * unique after reload.
	 */
	private int componentIdCounter = 1;
	
	private String filename; // user provided suggestion for the name of the node's HTML file
	protected String notesText = "";
	/**
	 * The default is read from the preferences when the node is created, not when notes are first
	 * shown.
	 */
	protected boolean useNotesText = Prefs.getInstance().autoEnableNotes();
	
	protected NodeAttributes attributes;
	protected NodeMapColors mapColors = new NodeMapColors();
	
	/**
	 * Per-component overrides, keyed by component id and key. During export they are collapsed and
	 * pushed onto the Graphics before each component is written.
	 */
	protected OneOffChangeList oneOffChangeList = new OneOffChangeList();
	
	public Node() { }
	
	public Node(int id, String title, String filename, NodeAttributes attributes)
	{
		// Stamps the node type onto the attributes through setAttributes. Because getType is
		// called during construction, it runs before any subclass fields are initialised.
		setId(id);
		setTitle(title);
		setFilename(filename);
		setAttributes(attributes);
	}
	
	public Node(int id, String title, String filename, Node parent, Node nextSibling, 
			Node previousSibling, Node firstChild)
	{
		// These links are stored as given. The linked nodes' own references are not touched, so
		// the caller must keep both sides consistent. This constructor leaves attributes null.
		setId(id);
		setParent(parent);
		setNextSibling(nextSibling);
		setPreviousSibling(previousSibling);
		setFirstChild(firstChild);
		setTitle(title);
		setFilename(filename);
	}
	
	/**
	 * Children form a sibling chain that starts at firstChild. No last child or child count is
	 * stored, so getLastChild and countChildren walk the chain each time.
	 */
	private Node parent;
	private Node nextSibling;
	private Node previousSibling;
	private Node firstChild;
	
	public static final int NULL_NODE_ID = -1;
	
	/**
	 * Used between fragments of exported HTML. The XML writer uses "\n" instead.
	 */
	private static final String lineSep = System.getProperty("line.separator");
	
	public void setId(int newId)
	{
		this.id = newId;
	}
	
	public int getId()
	{
		return this.id;
	}
	
	public void setParent(Node newParent)
	{
		this.parent = newParent;
	}
	
	public Node getParent()
	{
		return this.parent;
	}
	
	public void setNextSibling(Node newNextSibling)
	{
		this.nextSibling = newNextSibling;
	}
	
	public Node getNextSibling()
	{
		return this.nextSibling;
	}
	
	public void setPreviousSibling(Node newPreviousSibling)
	{
		this.previousSibling = newPreviousSibling;
	}
	
	public Node getPreviousSibling()
	{
		return this.previousSibling;
	}
	
	public void setFirstChild(Node newFirstChild)
	{
		this.firstChild = newFirstChild;
	}
	
	public Node getFirstChild()
	{
		return this.firstChild;
	}

	public void setTitle(String newTitle)
	{
		this.title = newTitle;
	}
	
	public String getTitle()
	{
		// The preferred line-break character is shown as a space, so a title "Home|Page" with '|'
		// as the break character comes back as "Home Page". The stored title is unchanged;
		// getRawTitle returns it as is.
		if (Prefs.getInstance().useLineBreakChar())
		{
			char c = Prefs.getInstance().getLineBreakChar();
			return this.title.replace(c, ' ');
		}
		else
		{
			return this.title;
		}
	}
	
	public String getRawTitle()
	{
		return this.title;
	}
	
	public String getSanitizedRawTitle()
	{
		// Sanitizes the raw title, so any line-break characters are replaced with underscores
		// rather than spaces.
		return sanitize(this.title);
	}
	
	public void setFilename(String newFilename)
	{
		this.filename = newFilename;
	}

	public String getEnteredFilename()
	{
		return this.filename;
	}

	// if a filename isn't entered, fallback to a default filename. Otherwise,
	// return the users' entered filename.
	public String getFilename()
	{
		// A null or blank entered filename falls back to the sanitized display title. For example,
		// the title "My Page!" gives "My_Page_".
		if (this.filename == null || this.filename.trim().equals(""))
		{
			return sanitizeFilename(this.toString());
		}
		else
		{
			return this.filename;
		}
	}
	
	protected String sanitizeFilename(String name)
	{
		return sanitize(name);
	}
	
	protected String sanitize(String name)
	{
		// Works on a copy of the characters and keeps the length, replacing each character that is
		// not a letter, digit, underscore or hyphen with an underscore. Character.isLetterOrDigit
		// accepts non-ASCII letters too. A null name throws.
		char[] cc = name.toCharArray();
		int len = cc.length;
		
		for (int i = 0; i < len; i++)
		{
			char c = cc[i];
			
			if (!(Character.isLetterOrDigit(c) || c == '_' || c == '-')) { cc[i] = '_'; }
		}
		
		return new String(cc);
	}
	
	public String getPathFromRoot(boolean includeNodeFilename)
	{
		// Prepends each ancestor's filename, stopping at the model's virtual root. Each ancestor
		// therefore needs a parent until that root is reached. For ancestors "a" then "b" and this
		// node "c", path becomes "a/b/", which already ends in a separator, so the result is
		// "a/b/c".
		String fileSep = System.getProperty("file.separator");
		String path = "";

		Node parNode = this.getParent();
		
		while (!parNode.equals(NavMaker.getModel().VIRTUAL_ROOT_NODE))
		{
			path = parNode.getFilename() + fileSep + path;
			parNode = parNode.getParent();
		}

		if (includeNodeFilename)
		{
			String sep = ((!path.endsWith("/")) && (!path.endsWith("\\"))) ? fileSep : "";
			path = path + sep + this.getFilename();
		}
		
		return path;
	}
	
	public void setPublicIdentifier(String identifier)
	{
		this.publicIdentifier = identifier;
	}
	
	public String getPublicIdentifier()
	{
		return this.publicIdentifier;
	}
	
	public abstract int getType();
	
	/**
	 * Retrieves an image that can be used to visually distinguish the node.
	 */
	public abstract ImageIcon getTypeImage();
	
	public ImageIcon getIndentedTypeImageIcon()
	{
		// Each call builds a fresh indented image.
		Image img = getIndentedTypeImage();
		return new ImageIcon(img);
	}
	
	public Image getIndentedTypeImage()
	{
		ImageIcon nodeImage = this.getTypeImage();
		
		// Widens the icon by 10 pixels per ancestor and draws it at that offset. With a 16-pixel
		// icon and a depth of 2, the image is 36 pixels wide and the icon starts at x = 20.
		// getTypeImage must not return null here.
		int w = nodeImage.getIconWidth();
		int h = nodeImage.getIconHeight();
		
		int deep = this.getDeepness();
		
		int indent = 10;
		int totalIndent = deep * indent;
		
		w += totalIndent;
		
		Image img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics g = img.getGraphics();
		g.drawImage(nodeImage.getImage(), totalIndent, 0, null);
		g.dispose();
		// for good measure
		g = null;

		return img;
	}
	
	/** Sets the attributes for this node. If they are not null, they
	 * are stamped with this node's type.
	 * @param newAttributes
	 */
	public void setAttributes(NodeAttributes newAttributes)
	{
		// Stamps the node's type onto the attributes object so that it matches the node that owns
		// it.
		this.attributes = newAttributes;
		
		if (this.attributes != null)
		{
			this.attributes.nodeType = this.getType();
		}
	}

	/**
	 * Returns the actual NodeAttributes object (not a copy).
	 */
	public NodeAttributes getAttributes()
	{

		// make sure the node type attribute is filled in
		if (this.attributes != null)
		{
			// The type is stamped again on every read, so the attributes always report this node's
			// type.
			this.attributes.nodeType = this.getType();
		}
		
		return this.attributes;
	}
	
	public void setMapColors(NodeMapColors colors)
	{
		this.mapColors = colors;
	}
	
	public NodeMapColors getMapColors()
	{
		return this.mapColors;
	}
	
	public Node getLastChild()
	{
		// Returns null when there are no children. Otherwise follows next-sibling links to the end
		// of the chain.
		Node lastChild = this.firstChild;
		
		while ((lastChild != null) && (lastChild.getNextSibling() != null))
		{
			lastChild = lastChild.getNextSibling();
		}
		
		return lastChild;
	}
	
	/** 
	 * Returns a number representing the "deepness" of this node - the number
	 * of ancestors above it.
	 */
	public int getDeepness()
	{
		// Counts parent links up to a node with no parent, so a node without a parent has depth 0.
		int retVal = 0;
		
		Node n = this.getParent();
		
		while (n != null)
		{
			retVal++;
			n = n.getParent();
		}
		
		return retVal;
	}
	
	public int countChildren()
	{
		// Counts the sibling chain from firstChild, giving 0 for a leaf.
		int retVal = 0;
		
		Node n = this.firstChild;
		
		while (n != null)
		{
			retVal++;
			n = n.getNextSibling();
		}
		
		return retVal;
	}
	
	/**
	 * Remove this node's relationship to any other Nodes. Clears
	 * out its parent, children, and siblings.
	 */
	public void clearAllLinks()
	{
		// Clears only this node's own references. The former parent, siblings and children still
		// point at this node unless they are updated separately.
		this.parent = null;
		this.firstChild = null;
		this.nextSibling = null;
		this.previousSibling = null;
	}
	
	public boolean containsChild(Node node)
	{
		// Walks up from the given node, so the result is true for this node itself and for any
		// descendant of it. A null argument gives false.
		boolean retVal = false;
		Node n = node;
		
		// true if this node is the passed-in node or one of its ancestors
		while (n != null)
		{
			if (this.equals(n)) { retVal = true; break; }
			n = n.getParent();
		}
		
		return retVal;
	}
	
	public String getDisplayLabel()
	{
		// With identifiers enabled, a node whose identifier is "P3" and title is "Home" shows "P3:
		// Home".
		if (Prefs.getInstance().useNodeIdentifiers())
		{
			return this.getPublicIdentifier() + ": " + this.getTitle();
		}
		else
		{
			return this.getTitle();
		}
	}
	
	public String getRawDisplayLabel()
	{
		if (Prefs.getInstance().useNodeIdentifiers())
		{
			return this.getPublicIdentifier() + ": " + this.getRawTitle();
		}
		else
		{
			return this.getRawTitle();
		}
	}
	
	// protections
	
	/**
	 * Sets whether this node is read-only.
	 */
	public synchronized void setProtected(boolean protection)
	{
		// Creates the attributes object lazily, so a node without attributes gains one the first
		// time a protection flag is set.
		if (attributes == null) { attributes = new NodeAttributes(); }
		this.attributes.protection = protection;
	}
	
	/**
	 * Indicates whether this node should be read-only.
	 */
	public boolean isProtected() 
	{ 
		// A node without attributes is treated as neither protected nor excluded from navigation.
		if (attributes == null) { return false; }
		else { return this.attributes.protection; }
	}
	
	/**
	 * Indicates that this node should be excluded from the export site's navigation.
	 * @param excluded
	 */
	public synchronized void setExcludedFromNav(boolean excluded)
	{
		if (attributes == null) { attributes = new NodeAttributes(); }
		this.attributes.excludedFromNav = excluded;
	}
	
	public boolean isExcludedFromNav()
	{
		if (attributes == null) { return false; }
		else { return this.attributes.excludedFromNav; }
	}
	
	// colors
	
	public synchronized void setUseDefaultMapColor(boolean useDefault)
	{
		// Map colours are created on demand, like attributes. When none exist, the getters report
		// the defaults: use the default colour, inherit the parent's colour, and no colour.
		if (mapColors == null) { mapColors = new NodeMapColors(); }
		this.mapColors.useDefaultMapColor = useDefault;
	}
	
	public boolean useDefaultMapColor()
	{
		if (this.mapColors == null) { return true; }
		else { return this.mapColors.useDefaultMapColor; }
	}
	
	public synchronized void setInheritParentMapColor(boolean inherit)
	{
		if (mapColors == null) { mapColors = new NodeMapColors(); }
		this.mapColors.inheritParentMapColor = inherit;
	}
	
	public boolean inheritParentMapColor()
	{
		if (this.mapColors == null) { return true; }
		else { return this.mapColors.inheritParentMapColor; }
	}
	
	public synchronized void setMapColor(Color newMapColor)
	{
		if (mapColors == null) { mapColors = new NodeMapColors(); }
		this.mapColors.mapColor = newMapColor;
	}
	
	public Color getMapColor()
	{
		if (this.mapColors == null) { return null; }
		else { return this.mapColors.mapColor; }
	}
	
	public boolean isStandardNode()
	{
		// The base class reports false. This decides whether drawComponents and appendHtml
		// register the node in CurrentDrawnNodeMap.
		return false;
	}
	
	public String getNotesText()
	{
		String s = this.notesText;
		return s;
	}
	
	public void setNotesText(String text)
	{
		this.notesText = text;
	}
	
	public boolean useNotesText()
	{
		boolean b = this.useNotesText; // return copy
		return b;
	}
	
	public void setUseNotesText(boolean use)
	{
		this.useNotesText = use;
	}

	// //////////////////////////////////////////////////////////////////////
	// Pass-through methods for LayoutComponents
	// //////////////////////////////////////////////////////////////////////
	
	/** Adds a component, maintaining its existing ID.
	 * @param component
	 */
	public void restoreComponent(OvComponent component)
	{
		// The methods in this group hand the call to whatever getLayoutComponents returns, so the
		// current layout set of a subclass decides which components are affected.
		this.getLayoutComponents().restoreComponent(component);
	}

	/**
	 * Adds a component, giving it a new unique ID.
	 * @param component
	 */
	public void addComponent(OvComponent component)
	{
		this.getLayoutComponents().addComponent(component);
	}

	public void addComponents(List<OvComponent> newComponents)
	{
		this.getLayoutComponents().addComponents(newComponents);
	}
	
	public void addComponents(List<OvComponent> newComponents, CompoundEdit cEdit)
	{
		this.getLayoutComponents().addComponents(newComponents, cEdit);
	}
	
	public void removeComponent(OvComponent component)
	{
		this.getLayoutComponents().removeComponent(component);
	}
	
	public void removeComponents(List<OvComponent> doomedComponents)
	{
		this.getLayoutComponents().removeComponents(doomedComponents);
	}
	
	public Iterator<OvComponent> getComponentIterator()
	{
		return this.getLayoutComponents().getComponentIterator();
	}

	public Iterator<OvComponent> getReverseComponentIterator()
	{
		return this.getLayoutComponents().getReverseComponentIterator();
	}
	
	/**
	 * Adds a grouping component.
	 * @param component
	 */
	public void addGroupingComponent(OvGrouping component)
	{
		this.getLayoutComponents().addGroupingComponent(component);
	}
	
	public void addGroupingComponent(OvGrouping component, CompoundEdit cEdit)
	{
		this.getLayoutComponents().addGroupingComponent(component, cEdit);
	}
	
	public void removeGroupingComponent(OvGrouping component)
	{
		this.getLayoutComponents().removeGroupingComponent(component);
	}
	
	public Iterator<OvGrouping> getGroupingIterator()
	{
		return this.getLayoutComponents().getGroupingIterator();
	}
	
	public Iterator<OvGrouping> getReverseGroupingIterator()
	{
		return this.getLayoutComponents().getReverseGroupingIterator();
	}

	public Iterator<OvComponent> getAllComponentIterator()
	{
		return this.getLayoutComponents().getAllComponentIterator();
	}
	
	public Iterator<OvComponent> getReverseAllComponentIterator()
	{
		return this.getLayoutComponents().getReverseAllComponentIterator();
	}
	
	public void drawComponents(Graphics g, NodeGraphicsContext ctx)
	{
		// standard nodes are registered in the drawn node map while drawing
		if (this.isStandardNode())
		{
			// The node is registered under this Graphics only while its components are drawn, and
			// removed right afterwards.
			CurrentDrawnNodeMap.getInstance().putNode(g, this);
		}

		this.getLayoutComponents().drawComponents(g, ctx);
		
		// drawing is done, so take this node out of the map again
		if (this.isStandardNode())
		{
			CurrentDrawnNodeMap.getInstance().remove(g);
		}
	}
	
	public Dimension getComponentCanvasSize()
	{
		// Reads the width and height from the current layout set each time, so the size follows
		// any change of layout.
		LayoutComponents currLc = this.getLayoutComponents();
		
		return new Dimension(currLc.getCanvasWidth(), currLc.getCanvasHeight());
	}
	
	public int bringComponentForward(OvComponent component)
	{
		return this.getLayoutComponents().bringComponentForward(component);
	}

	public int sendComponentBackward(OvComponent component)
	{
		return this.getLayoutComponents().sendComponentBackward(component);
	}
	
	public int bringComponentToFront(OvComponent component)
	{
		return this.getLayoutComponents().bringComponentToFront(component);
	}
	
	public int sendComponentToBack(OvComponent component)
	{
		return this.getLayoutComponents().sendComponentToBack(component);
	}
	
	public boolean setComponentAt(OvComponent component, int index)
	{
		return this.getLayoutComponents().setComponentAt(component, index);
	}
	
	public abstract void setLayoutComponents(LayoutComponents lc);
	public abstract LayoutComponents getLayoutComponents();
	
	// //////////////////////////////////////////////////////////////////////
	// One-off change methods
	// //////////////////////////////////////////////////////////////////////
	
	/**
	 * Adds a one-off change for this node.
	 * 
	 * @param change The change to add
	 */
	public void putOneOffChange(OneOffChange change)
	{
		this.oneOffChangeList.putOneOffChange(change);
	}
	
	public void removeChangeFor(int componentId, String key)
	{
		// Builds a change that carries only the component id and key, with a null value, to
		// identify the entry to remove.
		this.oneOffChangeList.removeOneOffChange(new OneOffChange(componentId, key, null));
	}
	
	/**
	 * Returns true if the ChangeList has at least one OneOffChange associated
	 * with the given componentId.
	 * @param componentId
	 */
	public boolean hasChangesForComponentId(int componentId)
	{
		return this.oneOffChangeList.hasChangesForComponentId(componentId);
	}
	
	public Object getChangeFor(int componentId, String key)
	{
		return this.oneOffChangeList.getChangeFor(componentId, key);
	}
	
	/**
	 * Gets the collection of one-off changes attributed to the component with the passed-in id.
	 * @param componentId 
	 */
	public List<OneOffChange> getOneOffChangesFor(int componentId)
	{
		return this.oneOffChangeList.getChangesFor(componentId);
	}
	
	public OneOffChangeList getChangeList()
	{
		return this.oneOffChangeList;
	}
	
	public void setChangeList(OneOffChangeList changeList)
	{
		this.oneOffChangeList = changeList;
	}

	// //////////////////////////////////////////////////////////////////////
	// Misc.
	// //////////////////////////////////////////////////////////////////////
	
	@Override
	public boolean equals(Object o) 
	{
		// Also returns false for null, because instanceof is false for null.
		if (!(o instanceof Node)) 
		{
			return false;
		}
		else 
		{
			Node n = (Node)o;
			return n.id == this.id;
		}
	}

	@Override
	public int hashCode() 
	{
		return this.id;
	}

	@Override
	public String toString()
	{
		// Behaves like getTitle, so getFilename's fallback is based on the display title.
		if (Prefs.getInstance().useLineBreakChar())
		{
			return this.title.replace(Prefs.getInstance().getLineBreakChar(), ' ');
		}
		else
		{
			return this.title;
		}
	}
	
	/**
	 * A simple wrapper for XmlEntityEncoder.encodeEntities().
	 */
	public String entityEncode(String text)
	{
		return XmlEntityEncoder.encodeEntities(text);
	}

	public int getAndIncrementComponentIdCount()
	{
		// Post-increment: the first call on a new node returns 1 and leaves the counter at 2.
		return this.componentIdCounter++;
	}
	
	public void initComponentIdCountTo(int count)
	{
		componentIdCounter = count;
	}
	
	public void startAppendHtml(StringBuilder sb, String rootDirPath, ExportStructureOptions exportOpts)
	{
		// These offsets accumulate the content offsets of section nodes from the top ancestor
		// down. A node's own offset therefore applies only to the nodes below it. If the root
		// section's offset is (10,5) and a child section's is (3,2), a page under both is placed
		// at (13,7).
		int xOffset = 0;
		int yOffset = 0;
		List<String> errorMsgs = null;
		Graphics g = AppStatusBar.getInstance().getDummyGraphics();
		NodeGraphicsContext ctx = new NodeGraphicsContext(this);
		
		// constuct a list of all parents/this node
		Node node = null;

		// nodeList holds this node first and the topmost ancestor last.
		List<Node> nodeList = new ArrayList<Node>();	
		node = this;
		Node nodeWithBg = null;
		Color backgroundColor = null;
		while (node != null)
		{
			// Scans upward from this node, so nodeWithBg is the nearest node, this one included,
			// whose background colour covers its whole canvas.
			LayoutComponents lc = node.getLayoutComponents();
			
			// remember the nearest node whose background color covers its entire canvas
			if ((backgroundColor == null) &&
				 	lc.specifyBackgroundColor() &&
				 	lc.isColorEntireBackground())
			{
				backgroundColor = lc.getBackgroundColor();
				nodeWithBg = node;
			}

			nodeList.add(node);
			node = node.getParent();
		}

		// paint canvas backgrounds from the top down, skipping the ancestors
		// above the node whose background color covers its entire canvas.
		boolean canPaintCanvasBg = (nodeWithBg == null);
		
		int len = nodeList.size();
		
		for (int i = (len - 1); i >= 0; i--)
		{
			node = nodeList.get(i);
			
			canPaintCanvasBg = canPaintCanvasBg || (node == nodeWithBg);
			
			if (canPaintCanvasBg)
			{
				LayoutComponents lc = node.getLayoutComponents();
				
				if ((lc != null) && lc.specifyBackgroundColor())
				{
					StringBuilder bgSb = new StringBuilder();
					
					bgSb.append("<div style=\"");
							
					Color bgColor = lc.getBackgroundColor();
					String bgColorStr = DataToTextUtils.colorToJsString(bgColor);

					bgSb.append("background-color:").append(bgColorStr).append(";");

					int cw = lc.getCanvasWidth();
					int ch = lc.getCanvasHeight();
	
					// make background absolutely positioned
					bgSb.append("position:absolute;width:").append(cw).append(";height:").append(ch).append(";");
					bgSb.append("left:").append(xOffset).append(";top:").append(yOffset).append(";");
	
					bgSb.append("\"></div>");
					
					sb.append(bgSb);
				}
			}

			if (node.getType() == Node.TYPE_SECTION)
			{
				xOffset += ((SectionNode)node).getContentOffsetX();
				yOffset += ((SectionNode)node).getContentOffsetY();
			}
		}
		
		// Both offsets are reset because the component pass accumulates them again in the same
		// top-down order.
		yOffset = 0;
		xOffset = 0;
		
		for (int i = (len - 1); i >= 0; i--)
		{
			node = nodeList.get(i);
			// One-off changes for the ancestor's components come from this node, the one being
			// exported.
			loadOneOffsForNode(node, g);
			
			// Remembers the node's current layout version so it can be put back after export.
			// Switching silently avoids notifying listeners.
			LayoutVersion setLv = node.currVersion;
			node.silentlySetCurrentLayoutVersion(LayoutVersion.DEFAULT_LAYOUT_VERSION);
			
			if (node instanceof PageNode)
			{
				// wrap versioned page content in a div tag
				sb.append("<div id=\"v").append(LayoutVersion.DEFAULT_VERSION_ID).append("\">")
					.append(lineSep);
			}
			
			// Each node receives this node's depth, not its own.
			List<String> errL = node.appendHtml(sb,
									rootDirPath,
									xOffset, 
									yOffset, 
									this.getDeepness(), 
									g,
									ctx,
									exportOpts);
			
			if (node instanceof PageNode)
			{
				sb.append("</div>").append(lineSep);
				
				// Each extra layout version of a page is written into its own hidden div whose id
				// is "v" followed by the version id. The default version is written first and
				// stays visible.
				if (node.versionList != null)
				{
					for (LayoutVersion lytVrs : node.versionList)
					{
						node.silentlySetCurrentLayoutVersion(lytVrs);
		
						sb.append("<div id=\"v").append(lytVrs.getId()).append("\"")
							.append(" style=\"display:none\">")
							.append(lineSep);
						
						List<String> tmpErrList = node.appendHtml(sb,
								rootDirPath,
								xOffset, 
								yOffset, 
								this.getDeepness(), 
								g,
								ctx,
								exportOpts);

						sb.append("</div>").append(lineSep);
						
						if (tmpErrList != null)
						{
							if (errL == null)
							{
								errL = new ArrayList<String>();
							}
							
							errL.addAll(tmpErrList);
						}
					}
				}
				
			}
			// Puts back the version that was current before export.
			node.silentlySetCurrentLayoutVersion(setLv);
			
			if (node.getType() == Node.TYPE_SECTION)
			{
				xOffset += ((SectionNode)node).getContentOffsetX();
				yOffset += ((SectionNode)node).getContentOffsetY();
			}
			
			if ((errL != null) && (errL.size() > 0))
			{
				if (errorMsgs == null)
				{
					errorMsgs = new ArrayList<String>();
				}
				
				errorMsgs.addAll(errL);
			}
		}
		
		if (errorMsgs != null)
		{
			StringBuilder sbErr = new StringBuilder();
			sbErr.append("<html>The following warnings and errors were encountered:<br>");
			sbErr.append("<ul>");
			
			// After each message is appended, a count above 12 stops the list when more messages
			// remain. For 20 messages, 14 are listed, followed by "(6 more)".
			int count = 0;
			int max = 12;
			
			for (String s : errorMsgs)
			{
				sbErr.append("<li>").append(s).append("</li>");
				
				if (count > max)
				{
					int numLeft = errorMsgs.size() - count - 1;
					
					if (numLeft > 0)
					{
						sbErr.append("<li>(<i>").append(numLeft).append(" more</i>)</li>");
						break;
					}
				}
				
				count++;
			}
			
			sbErr.append("</ul></html>");
			
			// Errors and warnings are shown in a modal dialog once all nodes have been exported.
			// Nothing is returned to the caller.
			JOptionPane.showMessageDialog(NavMaker.getFrame(), sbErr.toString(), "Errors detected", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Loads the passed-in node's current layout version, then puts the
	 * one-off changes of each of its groupings and components to the Graphics.
	 * 
	 * @param node
	 * @param g
	 */
	protected void loadOneOffsForNode(Node node, Graphics g)
	{
		// The node's current layout version is loaded first, so the iterators below see the
		// components of that version.
		node.loadCurrentLayoutVersion(g);
		
		Iterator<OvGrouping> iter = node.getGroupingIterator();
		while (iter.hasNext())
		{
			// Groupings are handled before plain components. Each component's one-off changes are
			// collapsed against this node, the one being exported, not the node passed in.
			OvComponent component = iter.next();
			
			// populate all one-off changes for the component
			Map<String, Object> m =
				OneOffUtils.collapseOneOffChanges(component, this);
	
			component.putOneOffsToGraphics(g, m);
		}

		Iterator<OvComponent> iter2 = node.getComponentIterator();
		while (iter2.hasNext())
		{
			OvComponent component = iter2.next();
			
			// populate all one-off changes for the component
			Map<String, Object> m =
				OneOffUtils.collapseOneOffChanges(component, this);
	
			component.putOneOffsToGraphics(g, m);
		}
	}
	
	/**
	 * Generates HTML for this node. Appends generated HTML to the provided
	 * StringBuilder. 
	 * 
	 * @return a list of error messages encountered - null if no errors encountered
	 */
	public List<String> appendHtml(StringBuilder sb,
							String rootDirPath,
							int xOffset, int yOffset, 
							int deepness,
							Graphics g,
							NodeGraphicsContext ctx,
							ExportStructureOptions exportOpts)
	{
		// warnings returned by components; null until one is encountered
		List<String> errorMsgs = null;
		
		// standard nodes are registered in the drawn node map while appending
		if (this.isStandardNode())
		{
			// Registration in CurrentDrawnNodeMap lasts only for the export of this node's
			// components, as it does in drawComponents.
			CurrentDrawnNodeMap.getInstance().putNode(g, this);
		}
		
		// Walks every component, groupings included, in iterator order. Each component appends its
		// HTML and then saves any files it needs under rootDirPath.
		Iterator<OvComponent> iter = this.getLayoutComponents()
				.getAllComponentIterator();

		while (iter.hasNext())
		{
			OvComponent ovc = iter.next();
			
			ovc.appendHtml(sb, deepness, xOffset, yOffset, g, ctx, exportOpts);
			sb.append(lineSep);

			String err = ovc.saveHtmlArtifacts(rootDirPath, g, ctx);
			// Removes the one-off values that loadOneOffsForNode placed on the Graphics, once the
			// component has been written.
			ovc.clearOneOffsToGraphics(g);
			
			if (err != null)
			{
				if (errorMsgs == null)
				{
					errorMsgs = new ArrayList<String>();
				}
				
				errorMsgs.add(err);
			}
		}

		// appending is done, so take this node out of the map again
		if (this.isStandardNode())
		{
			CurrentDrawnNodeMap.getInstance().remove(g);
		}
		
		return errorMsgs;
	}
	
	/**
	 * Generates node XML for the passed-in indent level, followed by the XML of
	 * its children and following siblings, and appends it to the provided
	 * StringBuilder.
	 * 
	 * @param sb
	 * @param indentLevel
	 */
	public void appendXml(StringBuilder sb, int indentLevel)
	{
		int i;
		
		// Writes one tab per indent level, then the node's attributes. Child nodes go one level
		// deeper; following siblings stay at the same level, after this node's closing tag.
		for (i = 0; i < indentLevel; i++)
		{
			sb.append("\t");
		}

		sb.append("<nav:node").append(" id=\"").append(this.id).append("\"")
				.append(" title=\"").append(this.entityEncode(this.title))
				.append("\"");
		
		// Uses the stored filename, not the fallback from getFilename, so the attribute is left
		// out when the user entered none.
		if (this.filename != null)
		{
			sb.append(" filename=\"").append(this.entityEncode(this.filename))
					.append("\"");
		}
		
		sb.append(" type=\"").append(this.getType()).append("\"")
				.append(" closed=\"").append("\"") // always written empty
				.append(" cidc=\"").append(this.componentIdCounter).append("\" ");
		
		// The flag attributes are written only when attributes exist, and each flag is "true" or
		// "false".
		if (this.attributes != null)
		{
			sb.append(" multi=\"").append(this.attributes.multiPageTemplate ? "true" : "false").append("\"")
					.append(" external=\"").append(this.attributes.externalSiteContent ? "true" : "false").append("\"")
					.append(" form=\"").append(this.attributes.entryForm ? "true" : "false").append("\"")
					.append(" protected=\"").append(this.attributes.protection ? "true" : "false").append("\"")
					.append(" exclFromNav=\"").append(this.attributes.excludedFromNav ? "true" : "false").append("\" ");
		}
		
		if (this.mapColors != null)
		{
			sb.append(" defmap=\"").append(this.mapColors.useDefaultMapColor ? "true" : "false").append("\"")
				.append(" inparmap=\"").append(this.mapColors.inheritParentMapColor ? "true" : "false").append("\"")
				.append(" mapclr=\"").append(DataToTextUtils.toColorString(this.mapColors.mapColor)).append("\" ");
		}
		
		appendXmlAttsHook(sb);

		sb.append(">");
		sb.append("\n");

		for (i = 0; i < indentLevel; i++)
		{
			sb.append("\t");
		}
		
		// The notes text and whether it is used are written as a child element named by
		// XML_TAG_DETAILS, with the text entity-encoded.
		sb.append("<nav:").append(XML_TAG_DETAILS).append(" u=\"").append(this.useNotesText ? "true" : "false").append("\">");
		sb.append(XmlEntityEncoder.encodeEntities(this.notesText));
		sb.append("</nav:").append(XML_TAG_DETAILS).append(">");
		sb.append("\n");
		
		// Order inside the element: type-specific component XML, layout versions, the nested child
		// subtree, then the one-off change list.
		this.appendComponentXml(sb, indentLevel);
		
		this.appendOtherXml(sb, indentLevel + 1);

		if (this.firstChild != null)
		{
			// Recursion covers the whole subtree, and siblings are written by recursion too, so
			// stack depth grows with both the depth of the tree and the number of siblings.
			this.firstChild.appendXml(sb, indentLevel + 1);
		}

		this.oneOffChangeList.appendXml(sb, indentLevel + 1);
		
		sb.append("\n");

		for (i = 0; i < indentLevel; i++)
		{
			sb.append("\t");
		}
		sb.append("</nav:node>");

		sb.append("\n");

		// Writing the next sibling here means a single call on a first child writes every later
		// sibling as well.
		if (this.nextSibling != null)
		{
			this.nextSibling.appendXml(sb, indentLevel);
		}
	}

	public static final String XML_TAG_DETAILS = "node_notes";

	protected void appendOtherXml(StringBuilder sb, int indentLevel)
	{
		// write out layout versions if they're present
		if ((this.versionList != null) && (this.versionList.size() > 0))
		{
			int i;
			
			for (i = 0; i < indentLevel; i++)
			{
				sb.append("\t");
			}
			sb.append("<nav:" + LayoutVersion.XML_TAG_LAYOUT_VERSION_LIST + ">");
			for (LayoutVersion lv : this.versionList)
			{
				sb.append("\n");
				lv.appendXml(sb, indentLevel + 1);
			}
			
			sb.append("\n");
			for (i = 0; i < indentLevel; i++)
			{
				sb.append("\t");
			}
			sb.append("</nav:" + LayoutVersion.XML_TAG_LAYOUT_VERSION_LIST + ">");
			sb.append("\n");
		}
	}

	///////////////////////////////////////
	protected LayoutVersion currVersion = LayoutVersion.DEFAULT_LAYOUT_VERSION;
	/**
	 * Null in the base class. Loops over it check for null, so HTML export writes only the default
	 * version for nodes without one.
	 */
	protected List<LayoutVersion> versionList;
	protected List<NodeLayoutVersionListener> nodeLayoutVersionListeners;
	
	/**
	 * The base implementation returns null and attaches nothing.
	 */
	public synchronized LayoutVersion attachNewVersion(String name, int id)
	{
		LayoutVersion retVal = null;
		
		return retVal;
	}
	
	public void attachVersion(LayoutVersion lv){ }
	public void removeVersion(LayoutVersion lv){ }
	public void setCurrentLayoutVersion(LayoutVersion lv) { }
	
	/**
	 * 
	 * @param layoutVersionId
	 * @return true if the passed-in layout version id has been found, false otherwise
	 */
	public boolean setCurrentLayoutVersionById(int layoutVersionId)
	{
		// The base class never finds a version.
		return false;
	}
	
	public void silentlySetCurrentLayoutVersion(LayoutVersion lv) { }
	
	public LayoutVersion getCurrentLayoutVersion() { return currVersion; }
	
	public LayoutVersion getLayoutVersionById(int id) { return null; }
	
	public List<LayoutVersion> getVersionList() { return versionList; }
	
	public void loadCurrentLayoutVersion(Graphics g) {}
	
	protected void notifyNodeLayoutVersionListeners(LayoutVersion oldVersion)
	{
		// The document is notified first, then each registered listener, with the version that is
		// now current.
		NavMaker.getDocument().doSelectedNodeVersionChanged(this, oldVersion, currVersion);
		
		for (NodeLayoutVersionListener nlvl : nodeLayoutVersionListeners)
		{
			nlvl.newLayoutVersionSelected(this, currVersion);
		}
	}

	public void addNodeLayoutVersionListener(NodeLayoutVersionListener listener)
	{
		// Listeners are added only when the list already exists, and duplicates are skipped. In
		// the base class the list is null, so nothing is added.
		if ((this.nodeLayoutVersionListeners != null) &&
			!this.nodeLayoutVersionListeners.contains(listener))
		{
			this.nodeLayoutVersionListeners.add(listener);
		}
	}

	public void removeNodeLayoutVersionListener(NodeLayoutVersionListener listener)
	{
		if (this.nodeLayoutVersionListeners != null)
		{
			this.nodeLayoutVersionListeners.remove(listener);
		}
	}
	
	/**
	 * Travels up the parent hierarchy, checking for a background color. If the first background
	 * color found specifies that it fills the entire background, that background color is returned.
	 * @return the first rendered background color that specifies that it fills the entire background
	 */
	public Color getRenderedBackgroundColor()
	{
		// Nodes without a layout set, and nodes whose colour covers only part of the canvas, are
		// skipped and the search moves to the parent. For example, if this node's colour is
		// partial and its parent's covers everything, the parent's colour is returned. If no node
		// qualifies, the result is null.
		Node n = this;
		Color bgc = null;

		while (n != null)
		{
			LayoutComponents lc = n.getLayoutComponents();
			
			if (lc == null)
			{
				// skip this node
			}
			else if (lc.specifyBackgroundColor() && lc.isColorEntireBackground())
			{
				bgc = lc.getBackgroundColor();
				break;
			}

			n = n.getParent();
		}
		
		return bgc;
	}
	
	// ////////////////////////////////////

	protected void appendXmlAttsHook(StringBuilder sb)
	{ }
	
	public void addAttributesFromXml(Attributes atts)
	{ }
	
	// ////////////////////////////////////
	
	
	/**
	 * Generates any type-specific XML and appends it to
	 * the passed-in StringBuilder using the provided
	 * indent level.
	 * 
	 * @param sb
	 * @param indentLevel
	 */
	protected abstract void appendComponentXml(StringBuilder sb, int indentLevel);

	// ////////////////////////////////////
	// static utilities
	// ////////////////////////////////////
	
	public static Node makeNode(int type, int id, String title, String filename, NodeAttributes attributes)
	{
		Node retNode = null;
		
		// Only section and page types are built. Any other value, floating and virtual included,
		// returns null.
		switch (type)
		{
			case TYPE_SECTION:
				retNode = new SectionNode(id, title, filename, attributes);
				break;
			case TYPE_PAGE:
				retNode = new PageNode(id, title, filename, attributes);
				break;
			default:
				// TODO handle error!
				break;
		}
		
		return retNode;
	}
	
	public static Node makeNode(int type, int id, String title, String filename, boolean closed, NodeAttributes attributes)
	{
		Node retNode = null;
		
		// Same as the other overload, except that the closed flag is applied only to section
		// nodes. It is ignored for pages.
		switch (type)
		{
			case TYPE_SECTION:
				retNode = new SectionNode(id, title, filename, attributes);
				((SectionNode)retNode).setClosed(closed);
				break;
			case TYPE_PAGE:
				retNode = new PageNode(id, title, filename, attributes);
				break;
			default:
				// TODO handle error!
				break;
		}
		
		return retNode;
	}
}
