/*
 * Reads document settings from XML attributes during SAX parsing and copies each one that is
 * present onto the DocumentPrefs that NavMaker returns. Every start element is treated the same
 * way, whatever its name: all known attributes are fetched first, then each non-null one is
 * converted from text and passed to its setter. Missing attributes leave the current preference
 * unchanged, so a file only overrides what it states. The setters all run inside one
 * setUpdating(true)/setUpdating(false) pair.
 */
package com.obnedor.clink.document;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.prefs.document.DocumentPrefs;
import com.obnedor.util.DataToTextUtils;

import java.awt.Color;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DocumentPrefsContentHandler extends DefaultHandler {

	public DocumentPrefsContentHandler() {
	}
	
	/**
	 * Namespace and element names are not consulted, so any element carrying these attribute names
	 * writes into the preferences, and later elements overwrite earlier ones.
	 */
	@Override
	public void startElement(java.lang.String namespaceURI, 
            java.lang.String localName, 
            java.lang.String rawName, 
            Attributes atts) 
     	throws org.xml.sax.SAXException {
		// Fetched on each element, so writes go to whatever DocumentPrefs NavMaker holds at that
		// moment.
		DocumentPrefs documentPrefs = NavMaker.getDocumentPrefs();
		
		// Attributes.getValue returns null for an absent attribute, and the null checks below rely
		// on that to skip a setting.
		String overallSizeStr = atts.getValue(DocumentPrefs.XML_ATT_OVERALL_SIZE);
		String docWidthStr = atts.getValue(DocumentPrefs.XML_ATT_DOC_WIDTH);	
		String docHeightStr = atts.getValue(DocumentPrefs.XML_ATT_DOC_HEIGHT);	
		String marginWidthStr = atts.getValue(DocumentPrefs.XML_ATT_MARGIN_WIDTH);	
		String marginHeightStr = atts.getValue(DocumentPrefs.XML_ATT_MARGIN_HEIGHT);
		String showTitleStr = atts.getValue(DocumentPrefs.XML_ATT_SHOW_DOC_TITLE);
		String titleFontNameStr = atts.getValue(DocumentPrefs.XML_ATT_DOC_TITLE_FONT_NAME);
		String titleFontSizeStr = atts.getValue(DocumentPrefs.XML_ATT_DOC_TITLE_FONT_SIZE);
		String title = atts.getValue(DocumentPrefs.XML_ATT_DOC_TITLE);
		String sizeUnitStr = atts.getValue(DocumentPrefs.XML_ATT_SIZE_UNIT);
		String notesAlign = atts.getValue(DocumentPrefs.XML_ATT_NOTES_ALIGN);
		String notesMidBuff = atts.getValue(DocumentPrefs.XML_ATT_NOTES_MIDDLE_BUFFER);
		String notesHideBlank = atts.getValue(DocumentPrefs.XML_ATT_NOTES_HIDE_BLANK);
		String notesPercWeb = atts.getValue(DocumentPrefs.XML_ATT_NOTES_PERCENT_WEB);
		String notesPageNameFontSizeStr = atts.getValue(DocumentPrefs.XML_ATT_NOTE_PAGE_NAME_FONT_SIZE);
		String notesPageNameFontNameStr = atts.getValue(DocumentPrefs.XML_ATT_NOTE_PAGE_NAME_FONT_NAME);
		String notesPageNameFontBoldStr = atts.getValue(DocumentPrefs.XML_ATT_NOTE_PAGE_NAME_FONT_BOLD);
		String notesPageNameFontItalicStr = atts.getValue(DocumentPrefs.XML_ATT_NOTE_PAGE_NAME_FONT_ITALIC);
		String notesIdFontSizeStr = atts.getValue(DocumentPrefs.XML_ATT_NOTE_ID_FONT_SIZE);
		String notesIdFontNameStr = atts.getValue(DocumentPrefs.XML_ATT_NOTE_ID_FONT_NAME);
		String notesIdFontBoldStr = atts.getValue(DocumentPrefs.XML_ATT_NOTE_ID_FONT_BOLD);
		String notesIdFontItalicStr = atts.getValue(DocumentPrefs.XML_ATT_NOTE_ID_FONT_ITALIC);
		String notesTypeFontSizeStr = atts.getValue(DocumentPrefs.XML_ATT_NOTE_TYPE_FONT_SIZE);
		String notesTypeFontNameStr = atts.getValue(DocumentPrefs.XML_ATT_NOTE_TYPE_FONT_NAME);
		String notesTypeFontBoldStr = atts.getValue(DocumentPrefs.XML_ATT_NOTE_TYPE_FONT_BOLD);
		String notesTypeFontItalicStr = atts.getValue(DocumentPrefs.XML_ATT_NOTE_TYPE_FONT_ITALIC);
		String notesTextFontSizeStr = atts.getValue(DocumentPrefs.XML_ATT_NOTE_TEXT_FONT_SIZE);
		String notesTextFontNameStr = atts.getValue(DocumentPrefs.XML_ATT_NOTE_TEXT_FONT_NAME);
		String notesTextFontBoldStr = atts.getValue(DocumentPrefs.XML_ATT_NOTE_TEXT_FONT_BOLD);
		String notesTextFontItalicStr = atts.getValue(DocumentPrefs.XML_ATT_NOTE_TEXT_FONT_ITALIC);
		String notesPlotFontSizeStr = atts.getValue(DocumentPrefs.XML_ATT_NOTE_PLOT_FONT_SIZE);
		String notesPlotFontNameStr = atts.getValue(DocumentPrefs.XML_ATT_NOTE_PLOT_FONT_NAME);
		String notesPlotFontBoldStr = atts.getValue(DocumentPrefs.XML_ATT_NOTE_PLOT_FONT_BOLD);
		String notesPlotFontItalicStr = atts.getValue(DocumentPrefs.XML_ATT_NOTE_PLOT_FONT_ITALIC);
		String notesPlotFgStr = atts.getValue(DocumentPrefs.XML_ATT_NOTE_PLOT_FOREGROUND); // foreground color
		String notesPlotBgStr = atts.getValue(DocumentPrefs.XML_ATT_NOTE_PLOT_BACKGROUND); // background color
		String notesBorderColorStr = atts.getValue(DocumentPrefs.XML_ATT_NOTE_BORDER_COLOR); 
		String notesDrawBorderStr = atts.getValue(DocumentPrefs.XML_ATT_DRAW_NOTE_BORDER);
		String wireframeButtonPainterStr = atts.getValue(DocumentPrefs.XML_ATT_WIREFRAME_BUTTON_PAINTER);
		String wireframeTextfieldPainterStr = atts.getValue(DocumentPrefs.XML_ATT_WIREFRAME_TEXTFIELD_PAINTER);

		// Everything up to setUpdating(false) is applied as one batch; a NumberFormatException
		// from any parse ends the method early, leaving the settings already applied in place.
		documentPrefs.setUpdating(true);
		// Integer.parseInt accepts only whole numbers, so a value written as "2.0" throws instead
		// of being rounded.
		if (overallSizeStr != null) {
			int overallSizeFactor = Integer.parseInt(overallSizeStr);
			documentPrefs.setOverallSize(overallSizeFactor);
		}
		// Page and margin dimensions parse as floats, so fractional values such as "8.5" are kept
		// as 8.5f and stored with no conversion here.
		if (docWidthStr != null) {
			float docWidth = Float.parseFloat(docWidthStr);
			documentPrefs.setDocumentWidth(docWidth);
		}
		if (docHeightStr != null) {
			float docHeight = Float.parseFloat(docHeightStr);
			documentPrefs.setDocumentHeight(docHeight);
		}
		if (marginWidthStr != null) {
			float marginWidth = Float.parseFloat(marginWidthStr);
			documentPrefs.setMarginWidth(marginWidth);
		}
		if (marginHeightStr != null) {
			float marginHeight = Float.parseFloat(marginHeightStr);
			documentPrefs.setMarginHeight(marginHeight);
		}
		// Title visibility is stored as an int, not a boolean, so "1" parses but "true" throws.
		if (showTitleStr != null) {
			int showTitleInt = Integer.parseInt(showTitleStr);
			documentPrefs.setShowDocumentTitle(showTitleInt);
		}
		// Title text and every font name are stored as the raw attribute strings, with no trimming
		// or validation.
		if (titleFontNameStr != null) {
			documentPrefs.setDocumentTitleFontName(titleFontNameStr);
		}
		if (titleFontSizeStr != null) {
			int titleFontSizeInt = Integer.parseInt(titleFontSizeStr);
			documentPrefs.setDocumentTitleFontSize(titleFontSizeInt);
		}
		if (title != null) {
			documentPrefs.setDocumentTitle(title);
		}
		// The size unit code is passed through unchecked as an int.
		if (sizeUnitStr != null) {
			int sizeUnit = Integer.parseInt(sizeUnitStr);
			documentPrefs.setSizeUnits(sizeUnit);
		}
		if (notesAlign != null) {
			int notesAlignInt = Integer.parseInt(notesAlign);
			documentPrefs.setNotesAlign(notesAlignInt);			
		}
		if (notesMidBuff != null) {
			int notesMidBuffInt = Integer.parseInt(notesMidBuff);
			documentPrefs.setNotesMiddleBuffer(notesMidBuffInt);			
		}
		// new Boolean(String) is true only for "true" in any letter case, so "yes" or "1" yields
		// false rather than an error, unlike the numeric attributes.
		if (notesHideBlank != null) {
			documentPrefs.setNotesHideBlank(new Boolean(notesHideBlank));
		}
		// Parsed as a float and stored unchanged, e.g. "0.5" becomes 0.5f; no range check is made
		// here.
		if (notesPercWeb != null) {
			float notesPercWebF = Float.parseFloat(notesPercWeb);
			documentPrefs.setNotesPercentIsWeb(notesPercWebF);			
		}
		// Each note section (page name, id, type, text, plot) follows the same pattern: an int
		// size, then Boolean bold and italic, each applied only when present.
		if (notesPageNameFontSizeStr != null) {
			int notesPageNameFontSize = Integer.parseInt(notesPageNameFontSizeStr);
			documentPrefs.setNotesPageNameFontSize(notesPageNameFontSize);
		}
		if (notesPageNameFontBoldStr != null) {
			documentPrefs.setNotesPageNameFontBold(new Boolean(notesPageNameFontBoldStr));
		}
		if (notesPageNameFontItalicStr != null) {
			documentPrefs.setNotesPageNameFontItalic(new Boolean(notesPageNameFontItalicStr));			
		}
		if (notesIdFontSizeStr != null) {
			int notesFontSize = Integer.parseInt(notesIdFontSizeStr);
			documentPrefs.setNotesIdFontSize(notesFontSize);
		}
		if (notesIdFontBoldStr != null) {
			documentPrefs.setNotesIdFontBold(new Boolean(notesIdFontBoldStr));
		}
		if (notesIdFontItalicStr != null) {
			documentPrefs.setNotesIdFontItalic(new Boolean(notesIdFontItalicStr));
		}
		if (notesTypeFontSizeStr != null) {
			int notesFontSize = Integer.parseInt(notesTypeFontSizeStr);
			documentPrefs.setNotesTypeFontSize(notesFontSize);
		}
		if (notesTypeFontBoldStr != null) {
			documentPrefs.setNotesTypeFontBold(new Boolean(notesTypeFontBoldStr));
		}
		if (notesTypeFontItalicStr != null) {
			documentPrefs.setNotesTypeFontItalic(new Boolean(notesTypeFontItalicStr));
		}
		if (notesTextFontSizeStr != null) {
			int notesFontSize = Integer.parseInt(notesTextFontSizeStr);
			documentPrefs.setNotesTextFontSize(notesFontSize);
		}
		if (notesTextFontBoldStr != null) {
			documentPrefs.setNotesTextFontBold(new Boolean(notesTextFontBoldStr));
		}
		if (notesTextFontItalicStr != null) {
			documentPrefs.setNotesTextFontItalic(new Boolean(notesTextFontItalicStr));
		}
		if (notesPlotFontSizeStr != null) {
			int notesFontSize = Integer.parseInt(notesPlotFontSizeStr);
			documentPrefs.setNotesPlotFontSize(notesFontSize);
		}
		if (notesPlotFontBoldStr != null) {
			documentPrefs.setNotesPlotFontBold(new Boolean(notesPlotFontBoldStr));
		}
		if (notesPlotFontItalicStr != null) {
			documentPrefs.setNotesPlotFontItalic(new Boolean(notesPlotFontItalicStr));
		}
		// Font names for the note sections are applied after all sizes and styles, each setter
		// receiving the raw string.
		if (notesPageNameFontNameStr != null) {
			documentPrefs.setNotesPageNameFontName(notesPageNameFontNameStr);			
		}
		if (notesIdFontNameStr != null) {
			documentPrefs.setNotesIdFontName(notesIdFontNameStr);			
		}
		if (notesTypeFontNameStr != null) {
			documentPrefs.setNotesTypeFontName(notesTypeFontNameStr);			
		}
		if (notesTextFontNameStr != null) {
			documentPrefs.setNotesTextFontName(notesTextFontNameStr);			
		}
		if (notesPlotFontNameStr != null) {
			documentPrefs.setNotesPlotFontName(notesPlotFontNameStr);			
		}
		// DataToTextUtils.fromColorString decodes the colour text, and the resulting Color goes
		// straight to the setter.
		if (notesBorderColorStr != null) {
			Color notesBorderColor = DataToTextUtils.fromColorString(notesBorderColorStr);
			documentPrefs.setNotesBorderColor(notesBorderColor);			
		}
		if (notesDrawBorderStr != null) {
			documentPrefs.setDrawNotesBorder(new Boolean(notesDrawBorderStr));			
		}
		if (notesPlotFgStr != null) {
			Color notesPlotFgUIResource = DataToTextUtils.fromColorString(notesPlotFgStr);
			documentPrefs.setNotesPlotForegroundColor(notesPlotFgUIResource);
		}		
		if (notesPlotBgStr != null) {
			Color notesPlotBgUIResource = DataToTextUtils.fromColorString(notesPlotBgStr);
			documentPrefs.setNotesPlotBackgroundColor(notesPlotBgUIResource);
		}		
		// Painter ids stay as unparsed strings.
		if (wireframeButtonPainterStr != null) {
			documentPrefs.setWireframeButtonPainterId(wireframeButtonPainterStr);
		}		
		if (wireframeTextfieldPainterStr != null) {
			documentPrefs.setWireframeTextfieldPainterId(wireframeTextfieldPainterStr);
		}		
		// Reached only when every attribute present has parsed.
		documentPrefs.setUpdating(false);
	}

}
