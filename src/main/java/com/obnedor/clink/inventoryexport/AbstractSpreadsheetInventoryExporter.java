/*
 * Writes the inventory as delimited text, with one row per section, page and component and the
 * delimiter supplied by subclasses. Section rows hold only the label. Page and component rows
 * begin with blank placeholder fields, so their values sit in columns to the right of the
 * enclosing levels.
 */
package com.obnedor.clink.inventoryexport;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.PageNode;
import com.obnedor.clink.document.SectionNode;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.io.File;
import java.util.Iterator;

public abstract class AbstractSpreadsheetInventoryExporter extends AbstractInventoryExporter
{
	
	public AbstractSpreadsheetInventoryExporter(File f, InventoryExportParams params)
	{
		super(f, params);
	}
	
	protected abstract String getDelimiter();

	protected boolean appendNode(Node n, StringBuilder sb)
	{
		if(n instanceof PageNode){
			PageNode pn = (PageNode)n;
			if(params.includePages)
			{
				if(params.includeSections){
					// Each included field is followed by the delimiter even when its value is
					// null, which keeps the columns aligned. With delimiter d and every option on,
					// a page row reads a space, d, id, d, name, d, notes, d.
					sb.append(" ").append(getDelimiter());
				}
				if(params.includePageId)
				{
					sb.append(pn.getId()).append(getDelimiter());
				}
				if(params.includePageName)
				{
					String s = pn.getDisplayLabel();
					if(s != null){
						s = sanitize(s);
						sb.append(s);
					}
					sb.append(getDelimiter());
				}
				if(params.includePageNotes)
				{
					String s = pn.getNotesText();
					if(s != null){
						s = sanitize(s);
						sb.append(s);
					}
					sb.append(getDelimiter());
				}
				
				sb.append(lineBreak);
			}
			
			if(params.includeComponents){
				appendComponents(pn, sb);
			}
			
			return true;
		}
		else if(n instanceof SectionNode){
			SectionNode sn = (SectionNode)n;
			if(params.includeSections){
				String s = sn.getDisplayLabel();
				if(s != null){
					s = sanitize(s);
					sb.append(s);
				}
				sb.append(lineBreak);
			}
			return true;
		}
		else{
			return true;
		}
	}
	
	protected void appendComponents(PageNode pn, StringBuilder sb)
	{
		Iterator<OvComponent> iter = pn.getAllComponentIterator();
		while(iter.hasNext())
		{
			OvComponent ovc = iter.next();
			// A component row leaves one blank field for each enabled outer level, so with
			// sections and pages both on, the component identifier lands in the third column.
			if(params.includeSections){
				sb.append(" ").append(getDelimiter());
			}
			if(params.includePages){
				sb.append(" ").append(getDelimiter());
			}
			
			if(params.includeComponentId)
			{
				String s = ovc.getNotesIdentifier();
				if(s != null){
					s = sanitize(s);
					sb.append(s);
				}
				sb.append(getDelimiter());
			}
			if(params.includeComponentType)
			{
				String s = ovc.getNotesWidgetType();
				if(s != null){
					s = sanitize(s);
					sb.append(s);
				}
				sb.append(getDelimiter());
			}
			if(params.includeComponentNotes)
			{
				String s = ovc.getNotesText();
				if(s != null){
					s = sanitize(s);
					sb.append(s);
				}
				sb.append(getDelimiter());
			}
			if(params.includeComponentDerivedInfo)
			{
				String s = ovc.getDerivedInfo();
				if(s != null){
					s = sanitize(s);
					sb.append(s);
				}
				sb.append(getDelimiter());
			}
			
			sb.append(lineBreak);
		}
	}
	
	protected void preProcess(StringBuilder sb)
	{
		// A null title writes no title line at all.
		if(params.title != null)
		{
			sb.append(sanitize(params.title));
			sb.append(lineBreak);
		}
	}
	
	protected String sanitize(String s)
	{
		// Carriage returns, line feeds and tabs become spaces so that a single value cannot split
		// its row across lines.
		s = s.replace('\r', ' ');
		s = s.replace('\n', ' ');
		s = s.replace('\t', ' ');
		return s;
	}
	
}
