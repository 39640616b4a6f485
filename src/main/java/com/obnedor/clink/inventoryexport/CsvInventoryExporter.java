package com.obnedor.clink.inventoryexport;

import java.io.File;

/**
 * Writes the inventory as comma-separated values. A value holding a comma or a double quote is
 * put in double quotes, with its own double quotes doubled.
 */
public class CsvInventoryExporter extends AbstractSpreadsheetInventoryExporter
{
	public CsvInventoryExporter(File f, InventoryExportParams params)
	{
		super(f, params);
	}

	protected String getDelimiter()
	{
		return ",";
	}

	protected String sanitize(String s)
	{
		s = super.sanitize(s);
		// For example: a, "b" becomes "a, ""b""".
		if(s.indexOf(',') >= 0 || s.indexOf('"') >= 0)
		{
			s = "\"" + s.replace("\"", "\"\"") + "\"";
		}
		return s;
	}
}
