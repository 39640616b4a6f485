/*
 * Holds the export options: which levels and fields appear, plus an optional title. The only
 * constructor overwrites every field default of true, so each value comes from the caller. A null
 * title leaves out both the spreadsheet title line and the HTML title element.
 */
package com.obnedor.clink.inventoryexport;

public class InventoryExportParams
{
	/**
	 * includeSections and includePages also decide whether the blank leading fields or cells
	 * appear in lower-level rows, not only whether their own rows are written.
	 */
	public boolean includeSections 				= true;
	public boolean includePages 				= true;
	public boolean includePageId 				= true;
	public boolean includePageName 				= true;
	public boolean includePageNotes 			= true;
	public boolean includeComponents 			= true;
	public boolean includeComponentId 			= true;
	public boolean includeComponentType 		= true;
	public boolean includeComponentNotes 		= true;
	public boolean includeComponentDerivedInfo 	= true;
	public String title;
	
	public InventoryExportParams(	boolean includeSections, boolean includePages, boolean includePageId, boolean includePageName, 
									boolean includePageNotes, boolean includeComponents, boolean includeComponentId, 
									boolean includeComponentType, boolean includeComponentNotes, 
									boolean includeComponentDerivedInfo, String title)
	{
		this.includeSections = includeSections;	
		this.includePages = includePages;
		this.includePageId = includePageId;
		this.includePageName = includePageName;
		this.includePageNotes = includePageNotes;
		this.includeComponents = includeComponents;
		this.includeComponentId = includeComponentId;
		this.includeComponentType = includeComponentType;
		this.includeComponentNotes = includeComponentNotes;
		this.includeComponentDerivedInfo = includeComponentDerivedInfo;
		this.title = title;
	}
}
