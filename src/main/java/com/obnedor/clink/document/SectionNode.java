package com.obnedor.clink.document;

import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.widgets.nodes.NodeImageIcon;
import com.obnedor.clink.gui.widgets.nodes.NodeImageIconMac;

import javax.swing.ImageIcon;

import org.xml.sax.Attributes;

/**
 * A tree node that can have children and also carries its own layout, drawn at a content offset
 * inside its parent.
 */
public class SectionNode extends Node {

	/**
	* A SectionNode is the structural parent of all paging and sub-sectioning.
	* Additionally, a SectionNode is also a visual container, since widgets can be put
	* directly on a section.  The design data is in the layoutComponents object.
	*/
	protected LayoutComponents layoutComponents = new LayoutComponents();

	/**
	* The content offset of the node is the position of the container area, relative to 
	* the parent's container area.  Used when computing the entire node size.
	*/
	private int contentOffsetX = 0;
	/**
	 * Offsets start at 0, so a section adds nothing to nested positions until set. They are saved
	 * as coffX and coffY.
	 */
	private int contentOffsetY = 0;
	
	/**
	* The 'closed' attribute signifies whether or not a section node is 
	* expanded in the tree or not.
	*/
	private boolean closed = false;
	
	/**
	* Create an empty SectionNode.
	*/
	public SectionNode() {
		super();
		initSection();
	}
	
	/**
	* Create a SectionNode with an id, given title, and "file location."
	*/
	public SectionNode(int id, String title, String fileName, NodeAttributes attributes) {
		super(id, title, fileName, attributes);
		initSection();
	}
	
	/**
	* Create a SectionNode with an id, given title, and "file location."
	*/
	public SectionNode(int id, String title, String fileName, NodeAttributes attributes, 
			NodeMapColors colors) {
		super(id, title, fileName, attributes);
		mapColors = colors;
		initSection();
	}

	/**
	* No post-ctor initialization is required for SectionNodes.
	*/
	private void initSection() {
	}
	
	/**
	* Create a SectionNode linked to its parent, siblings and first child.
	*/
	public SectionNode(int id, String title, String fileName, Node parent, 
			Node nextSibling, Node prevSibling, Node firstChild) {
		super(id, title, fileName, parent, nextSibling, prevSibling, firstChild);
	}
	
	/**
	* Return the type of the SectionNode.
	*/
	@Override
	public int getType() {
		// 0 identifies sections. PageNode returns 1.
		return TYPE_SECTION;
	}

	/**
	* Returns the image icon used to represent a section node in the node tree
	*/
	@Override
	public ImageIcon getTypeImage() {
		if (GuiStatics.isMacFullLnf) {
			return new NodeImageIconMac(ImageCan.sectionImageMacStd, this.getAttributes());
		} else {
			return new NodeImageIcon(ImageCan.sectionClosedImage, this.getAttributes());
		}
	}

	@Override
	public boolean isStandardNode() {
		return false;
	}
	
	/** 
	* Set the node's "closed" state variable
	*/
	public void setClosed(boolean closed) {
		this.closed = closed;
	}
	
	/**
	* Get the Node's "closed" state variable
	*/
	public boolean isClosed() {
		return closed;
	}
	
	/**
	* Toggle the Node's close state
	*/
	public void toggleClosed() {
		closed = !closed;
	}
	
	/**
	* Get and return the first pagenode child of the current SectionNode.  If there's nothing, then
	* just return null.  Since this may not necessarily be the first child node, first call the 
	* getFirstChild method.  If this doesn't show a pagenode then drill down into its subtrees
	* to determine if a pagenode is actually in the subtree.  If so then return it.
	*/
	public PageNode getFirstPageNode() {
		PageNode pageNode = null;
		// With no children, n is null and the drill-down returns null.
		Node n = this.getFirstChild();
		if (n instanceof PageNode) {
			pageNode = (PageNode)n;
		} else {
			pageNode = drillDownForPageNode(n);
		}
		return pageNode;
	}

	/**
	* Drill down recursively, looking for a page node.  If we haven't found one at the end of 
	* the recursion, then return null.
	*/
	private PageNode drillDownForPageNode(Node n) {
		// The first child of each section is followed. If that chain holds no page, the
		// section's next sibling is tried.
		if (n == null) {
			return null;
		} else if (n instanceof PageNode) {
			return (PageNode)n;
		} else if (n instanceof SectionNode) {
			// Rely on the child node search recursion.
			SectionNode sn = (SectionNode)n;
			Node firstChild = sn.getFirstChild();
			PageNode found = drillDownForPageNode(firstChild);
			return (found != null) ? found : drillDownForPageNode(sn.getNextSibling());
		} else {
			// Handle siblings of the original sub-tree root
			Node sib = n.getNextSibling();
			return drillDownForPageNode(sib);
		}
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
	* Write out the LayoutComponent contained in this SectionNode.
	*/
	@Override
	protected void appendComponentXml(StringBuilder sb, int indentLevel) {
		// layoutComponents can be set to null through setLayoutComponents. In that case nothing is
		// written.
		if (this.layoutComponents != null) {
			this.layoutComponents.appendXml(sb, indentLevel);
		}
	}

	/**
	* Return the X offset of the content area, relative to the parent's content area.
	*/
	public int getContentOffsetX() {
		return contentOffsetX;
	}
	
	/**
	* Set the X offset of the content area, relative to the parent's content area.
	*/
	public void setContentOffsetX(int offset) {
		this.contentOffsetX = offset;
	}
	
	/**
	* Return the Y offset of the content area, relative to the parent's content area.
	*/
	public int getContentOffsetY() {
		return contentOffsetY;
	}
	
	/**
	* Set the Y offset of the content area, relative to the parent's content area.
	*/
	public void setContentOffsetY(int offset) {
		this.contentOffsetY = offset;
	}

	/**
	 * A SectionNode writes its content offset as the coffX and coffY attributes.
	 */
	@Override
	protected void appendXmlAttsHook(StringBuilder sb) {
		// Produces, for example, ` coffX="10" coffY="20"`.
		sb.append(" coffX=\"");
		sb.append(contentOffsetX);
		sb.append("\"");
		sb.append(" coffY=\"");
		sb.append(contentOffsetY);
		sb.append("\"");
	}

	@Override
	public void addAttributesFromXml(Attributes atts) {
		// A missing attribute leaves the current offset unchanged. A value that does not parse is
		// reported and also leaves it unchanged.
		String cx = atts.getValue("coffX");
		if (cx != null) {
			try {
				contentOffsetX = Integer.parseInt(cx);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String cy = atts.getValue("coffY");
		if (cy != null) {
			try {
				contentOffsetY = Integer.parseInt(cy);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	
}
