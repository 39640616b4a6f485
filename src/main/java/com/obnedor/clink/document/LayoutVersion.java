/*
 * Holds one named, numbered layout version, made of a one-off change list and an optional order of
 * component ids, and writes it out as XML through appendXml. The owner given to
 * setLayoutVersionOwner is shared with the change list. attachCloneToParent needs that owner set
 * first, because it asks the owner to create the copy. DEFAULT_LAYOUT_VERSION is a shared root
 * instance whose getComponentIdOrder always returns null.
 */
package com.obnedor.clink.document;

import com.obnedor.clink.screenbuilder.oneoff.OneOffChangeList;
import com.obnedor.util.XmlEntityEncoder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Represents a specific logical version of a Nav-Node's layout.
 * 
 */
public class LayoutVersion implements Serializable {
	
	private static final long serialVersionUID = -4497541773384777044L;
	private OneOffChangeList changeList = new OneOffChangeList();
	public String name;
	public int id;	

	private LayoutVersionOwner layoutVersionOwner;
	
	private List<Integer> componentIdOrder; 			

	public static final String XML_TAG_LAYOUT_VERSION_LIST = "lo_version_list";
	
	public static final int DEFAULT_VERSION_ID = 0; // This is the general root version id.
	public static final String DEFAULT_VERSION_LABEL = " - Default - ";
	
	// This is the *root* of all versions, conceptually.  
	public static final LayoutVersion DEFAULT_LAYOUT_VERSION = new LayoutVersion(DEFAULT_VERSION_ID, DEFAULT_VERSION_LABEL) {
		// Overridden so the root version never reports an order, whatever setComponentIdOrder has
		// stored.
		public List<Integer> getComponentIdOrder() {
			return null;
		}
	};
		

 	/**
 	 * Separator between ids in the order attribute: ids 4, 7 and 2 are written as 4|7|2.
 	 */
 	public static final String ORDER_SEP = "|";
	
 	/**
 	 * Constructor for LayoutVersion.
 	 */
 	public LayoutVersion(int id, String name) {
 		this.id = id;
 		this.name = name;
 	}

	public void setName(String n) {
		this.name = n;
	}
	
	public String getName() {
		return name;
	}
	
	public void setId(int i) {
		id = i;
	}
	
	public int getId() {
		return id;
	}

	public OneOffChangeList getChangeList() {
		return changeList;
	}
	
	public void setChangeList(OneOffChangeList cl) {
		this.changeList = cl;
	}
	
	public List<Integer> getComponentIdOrder() {
		return componentIdOrder;
	}
	

	public void setComponentIdOrder(List<Integer> l) {		
		this.componentIdOrder = l;
	}
	
	public void appendXml(StringBuilder sb, int indentLevel) {
		
		for (int i = 0;i < indentLevel;i++) {
			sb.append("\t");
		}		
		// The name is entity-encoded, while the integer id needs no escaping.
		sb.append("<nav:" + getXmlTagName() + 
								" id=\"" + id + "\" " +
								"name=\"" + XmlEntityEncoder.encodeEntities(name) + "\">");
		
		sb.append("\n");	
		
		changeList.appendXml(sb, indentLevel+1);

		sb.append("\n");			
				
		// This is the optional order sub-element:
		if ((componentIdOrder != null) && (componentIdOrder.size() != 0)) {
			// The order element is written only when the list is non-null and non-empty, one
			// indent deeper than the version element.
			for (int i = 0;i < indentLevel+1;i++) {
				sb.append("\t");
			}		
			sb.append("<nav:" + getOrderXmlTagName() + " order=\"");	 								 										

			int orderLen = componentIdOrder.size();
			for (int i = 0;i < orderLen;i++) {
				if (i != 0) {
					sb.append(ORDER_SEP);					
				}
				sb.append(componentIdOrder.get(i));				
			}
			sb.append("\" />");					
			sb.append("\n");
		}

		for (int i = 0;i < indentLevel;i++) {
			sb.append("\t");
		}		
		sb.append("</nav:" + getXmlTagName() + ">");
	}


	public static String getXmlTagName() {
		return "lo_version";
	}
	
	public static String getOrderXmlTagName() {
		return "lov_order";
	}



	public LayoutVersion attachCloneToParent() {
		// Passes -1 as the version id and leaves id assignment to the owner. The change list is
		// deep-cloned and the order list is copied element by element, so later edits to the copy
		// leave this version unchanged.
		LayoutVersion that = layoutVersionOwner.attachNewVersion(this.name + " copy", -1);
		that.changeList = changeList.makeDeepClone();
		if ((componentIdOrder != null) && (componentIdOrder.size() != 0)) {
			int orderLen = componentIdOrder.size();
			List<Integer> thatOrderList = new ArrayList<Integer>();
			for (int i = 0;i < orderLen;i++) {
				thatOrderList.add(componentIdOrder.get(i));				
			}
			that.componentIdOrder = thatOrderList;
		}

		return that;		
	}
	
	public LayoutVersionOwner getLayoutVersionOwner() {
		return layoutVersionOwner;
	}
	
	public void setLayoutVersionOwner(LayoutVersionOwner lvOwner) {
		this.layoutVersionOwner = lvOwner;
		// The change list gets the same owner as this version.
		changeList.setLayoutVersionOwner(lvOwner);
	}	



		
}
