package com.obnedor.clink.document;

import java.awt.Color;
import java.io.Serializable;

/**
 * 	
 *	Represents the colors that will be used when rendering a selected
 *	map as a presentation.
 * 
 */
public class NodeMapColors implements Serializable {

	private static final long serialVersionUID = -6187698473377314084L;

	/**
	 * By default the map uses the default color and inherits the parent's.
	 */
	public boolean useDefaultMapColor = true;
	public boolean inheritParentMapColor = true;	
	public Color mapColor = Color.white; 	
	
	/**
	 * Constructor for NodeMapColors.
	 */
	public NodeMapColors() {
		super();
	}

	public NodeMapColors(boolean useDefaultMapColor, boolean inheritParentMapColor, 
						 Color mapColor) {
		super();
		this.useDefaultMapColor = useDefaultMapColor;
		this.inheritParentMapColor = inheritParentMapColor;
		this.mapColor = mapColor;
	}

	/**
	 * The Color instance is shared, which is harmless because java.awt.Color is immutable.
	 */
	public NodeMapColors copy() {		
		NodeMapColors that = new NodeMapColors(useDefaultMapColor, inheritParentMapColor, mapColor);
		return that;		
	}


	
	

}
