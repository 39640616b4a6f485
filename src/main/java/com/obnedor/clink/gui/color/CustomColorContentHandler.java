/*
 * A SAX handler that turns each custom color element into a CustomColor and adds it to a
 * collector, which by default is the UserCustomColors singleton. For each element, the value
 * attribute is parsed as a color string and the name attribute is set on the result. Character
 * data and end tags are ignored.
 */
package com.obnedor.clink.gui.color;

import com.obnedor.util.DataToTextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CustomColorContentHandler
	extends DefaultHandler
{
	private ContentHandler delegateHandler;
	private CustomColorCollector customColorCollector;
	
	public CustomColorContentHandler()	
	{
		customColorCollector = UserCustomColors.getInstance();
	}
	public CustomColorContentHandler(CustomColorCollector collector)
	{
		this.customColorCollector = collector;
	}
	public void startElement(String namespaceURI, String localName,
		String rawName, Attributes atts)
		throws SAXException
	{
	    // Value of the delegate says we should delegate this
	    // to someone else
	    if (delegateHandler != null)
	    {
	      delegateHandler.startElement(namespaceURI, localName,
					   rawName, atts);
	      return;
	    }
		
		else if (localName.equals(CustomColor.XML_TAG_CUSTOM_COLOR))
		{
			String valueStr = atts.getValue(CustomColor.XML_ATT_VALUE);
			String name = atts.getValue(CustomColor.XML_ATT_NAME);
			try
			{
				// Any failure, from parsing, from the cast to CustomColor or from the collector,
				// is swallowed. That element is skipped and parsing goes on with the next one.
				CustomColor cc = (CustomColor)DataToTextUtils.fromColorString(valueStr, true);
				cc.setName(name);
				customColorCollector.addColor(cc);
			}
			catch (Exception e) {}
		}
	}
	public void characters(char[] ch, int start, int end)
		throws SAXException
	{
	}
	public void endElement(String namespaceURI, String localName,
			       String rawName)
		throws SAXException
	{
	}
	
}
