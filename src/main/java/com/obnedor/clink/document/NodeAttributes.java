/*
 * Plain holder of per-node flags (multi-page template, external content, entry form, protection,
 * excluded from navigation) plus a node type. Its constructors cover common subsets of the flags,
 * and copy duplicates them.
 */
package com.obnedor.clink.document;

import java.io.Serializable;

/**
 * 
 *	Represents ancillary information about a node.
 * 
 */
public class NodeAttributes implements Serializable {
	
	private static final long serialVersionUID = -8607698934477314084L;
	public boolean multiPageTemplate;
	public boolean externalSiteContent;
	public boolean entryForm;
	public boolean protection; 	// protected does not mean "cannot edit", it means
								// "cannot delete" 

	public boolean excludedFromNav;
	
	// THIS FIELD IS NON-FINAL 
	public int nodeType;	

	
	/**
	 * Constructor for NodeAttributes.
	 */
	public NodeAttributes() {
		super();
	}

	/**
	 * excludedFromNav stays false with this constructor.
	 */
	public NodeAttributes(boolean multi, boolean external, boolean form, boolean prot) {
		super();
		this.multiPageTemplate = multi;
		this.externalSiteContent = external;
		this.entryForm = form;
		this.protection = prot;	
	}

	public NodeAttributes(boolean multi, boolean external, boolean form, boolean prot, 			
								boolean exclNav) {			
		super();
		this.multiPageTemplate = multi;
		this.externalSiteContent = external;
		this.entryForm = form;
		this.protection = prot;
		this.excludedFromNav = exclNav;
	}

	/**
	 * Only protection is set here, and every other flag stays false.
	 */
	public NodeAttributes(boolean prot) {
		super();
		this.protection = prot;
	}

	/**
	 * The copy carries the five boolean flags but not nodeType, which stays 0 in the result.
	 */
	public NodeAttributes copy() {		
		NodeAttributes that = new NodeAttributes(multiPageTemplate, externalSiteContent,
												 entryForm, protection, excludedFromNav);
		return that;		
	}
	

}
