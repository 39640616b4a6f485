/*
 * Points at a node and one of its layout versions, and round-trips that pair through a
 * "nodeId|versionId" string.
 */
package com.obnedor.clink.document;

import java.io.Serializable;

public class NodeHref implements Serializable {
	
	private static final long serialVersionUID = -3965969720045208903L;

	/**
	 * The only constructor overwrites both defaults.
	 */
	private int nodeIdHref = Node.NULL_NODE_ID;

	private int versionIdHref = LayoutVersion.DEFAULT_VERSION_ID;
	
	private static final String delim = "|";
	
	public NodeHref(int nodeId, int versionId) {
		nodeIdHref = nodeId;
		versionIdHref = versionId;
	}
	
	public int getNodeIdHref() {
		return nodeIdHref;
	}

	public void setNodeIdHref(int i) {
			nodeIdHref = i;
	}
	
	public int getVersionIdHref() {
		return versionIdHref;
	}
	
	public void setVersionIdHref(int i) {
			versionIdHref = i;
	}
	
	public String getStringValue() {
		return nodeIdHref + delim + versionIdHref;
	}	

	/**
	 * Splits at the first "|", so "12|3" gives node 12 and version 3. Returns null when there is
	 * no "|" or when either part is not an integer, as with "12|x".
	 */
	public static NodeHref recreateFromStringValue(String s) {
		NodeHref retVal = null;
		int delimLoc = s.indexOf(delim);
		if (delimLoc != -1) {
			String nodeStr = s.substring(0, delimLoc);
			String verStr = s.substring(delimLoc+1);
			try {
				int nodeId = Integer.parseInt(nodeStr);				
				int versionId = Integer.parseInt(verStr);
				retVal = new NodeHref(nodeId, versionId);						
			} 
			catch (NumberFormatException e) {
				// do nothing
			}						
		}
		return retVal;

	}
	
		
}
