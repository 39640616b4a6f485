package com.obnedor.clink.inventoryexport;

import java.io.File;

/**
 * Writes the inventory as tab-delimited text; the base sanitize already turns tabs in values
 * into spaces.
 */
public class TabDelimInventoryExporter extends AbstractSpreadsheetInventoryExporter
{
	public TabDelimInventoryExporter(File f, InventoryExportParams params)
	{
		super(f, params);
	}

	protected String getDelimiter()
	{
		return "\t";
	}
}
