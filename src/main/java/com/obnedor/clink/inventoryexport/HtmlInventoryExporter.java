/*
 * Writes the inventory as an HTML page holding one table, with one row per section, page and
 * component. preProcess opens the document with a small style block, an optional title and the
 * opening table tag. appendNode adds rows during the tree walk, and postProcess closes the table,
 * the body and the document. Text values go through HTML entity encoding before they are placed in
 * cells.
 */
package com.obnedor.clink.inventoryexport;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.PageNode;
import com.obnedor.clink.document.SectionNode;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.util.XmlEntityEncoder;

import java.io.File;
import java.util.Iterator;

public class HtmlInventoryExporter extends AbstractInventoryExporter
{
	public HtmlInventoryExporter(File f, InventoryExportParams params)
	{
		super(f, params);
	}
	
	protected boolean appendNode(Node n, StringBuilder sb)
	{
		if(n instanceof PageNode){
			PageNode pn = (PageNode)n;
			if(params.includePages)
			{
				// When sections are included, a page row starts with an empty cell so that page
				// fields sit one column to the right of section labels.
				sb.append("<tr>");
				if(params.includeSections){
					sb.append("<td></td>");
				}
				if(params.includePageId)
				{
					sb.append("<td>").append(pn.getId()).append("</td>");
				}
				if(params.includePageName)
				{
					String s = pn.getDisplayLabel();
					// A null value writes an empty cell, so the later cells in that row keep their
					// columns.
					if(s != null){
						s = sanitize(s);
						sb.append("<td>").append(s).append("</td>");
					}
					else{
						sb.append("<td></td>");
					}
				}
				if(params.includePageNotes)
				{
					String s = pn.getNotesText();
					if(s != null){
						s = sanitize(s);
						sb.append("<td>").append(s).append("</td>");
					}
				}
				sb.append("</tr>");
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
				sb.append("<tr>");
				String s = sn.getDisplayLabel();
				if(s != null){
					s = sanitize(s);
					sb.append("<td>").append(s).append("</td>");
				}
				sb.append("</tr>");
				sb.append(lineBreak);
			}
			return true;
		}
		else{
			// Nodes that are neither pages nor sections add nothing. Like the other branches this
			// returns true, so errorsReported never grows for this exporter.
			return true;
		}
	}
	
	protected void appendComponents(PageNode pn, StringBuilder sb)
	{
		Iterator<OvComponent> iter = pn.getAllComponentIterator();
		while(iter.hasNext()){
			OvComponent ovc = iter.next();
			// A component row first leaves one empty cell for each enabled outer level, for
			// example two when both sections and pages are on, and only then adds the component
			// cells.
			sb.append("<tr>");
			if(params.includeSections){
				sb.append("<td></td>");
			}
			if(params.includePages){
				sb.append("<td></td>");
			}
			
			if(params.includeComponentId)
			{
				String s = ovc.getNotesIdentifier();
				if(s != null){
					s = sanitize(s);
					sb.append("<td>").append(s).append("</td>");
				}
				else{
					sb.append("<td></td>");
				}
			}
			if(params.includeComponentType)
			{
				String s = ovc.getNotesWidgetType();
				if(s != null){
					s = sanitize(s);
					sb.append("<td>").append(s).append("</td>");
				}
			}
			if(params.includeComponentNotes)
			{
				String s = ovc.getNotesText();
				if(s != null){
					s = sanitize(s);
					sb.append("<td>").append(s).append("</td>");
				}
			}
			if(params.includeComponentDerivedInfo)
			{
				String s = ovc.getDerivedInfo();
				if(s != null){
					s = sanitize(s);
					sb.append("<td>").append(s).append("</td>");
				}
			}

			sb.append("</tr>");
			sb.append(lineBreak);
		}
	}
	
	protected void preProcess(StringBuilder sb)
	{
		sb.append("<html><head>");
		sb.append(lineBreak);
		sb.append("<style type=\"text/css\">");
		// The style collapses borders, sets zero cell spacing and removes the body margin.
		sb.append(" table { border-collapse:collapse;border-spacing:0px; }");
		sb.append(lineBreak);
		sb.append(" body { margin:0px; }");
		sb.append(lineBreak);
		sb.append("</style>");
		// The title element is written only for a non-null title, and it is encoded the same way
		// as cell text.
		if(params.title != null)
		{
			sb.append(lineBreak);
			sb.append("<title>");
			sb.append(sanitize(params.title));
			sb.append("</title>");
		}
		sb.append("</head>");
		sb.append(lineBreak);
		sb.append("<body>");
		sb.append(lineBreak);
		sb.append("<table>");
	}
	
	protected void postProcess(StringBuilder sb)
	{
		sb.append("</table>");
		sb.append(lineBreak);
		sb.append("</body>");
		sb.append(lineBreak);
		sb.append("</html>");
	}
	
	protected String sanitize(String s)
	{
		// The title and all the text cells go through this one method.
		return XmlEntityEncoder.encodeForHtml(s);
	}
	
}
