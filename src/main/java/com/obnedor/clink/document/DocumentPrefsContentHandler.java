package com.obnedor.clink.document;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.prefs.document.DocumentPrefs;
import com.obnedor.util.DataToTextUtils;

import java.awt.Color;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that copies attributes from the document prefs XML into the shared DocumentPrefs
 * taken from NavMaker. An attribute that is absent leaves the current value unchanged.
 */
public class DocumentPrefsContentHandler extends DefaultHandler {

	public DocumentPrefsContentHandler() {
	}
	
	/**
	 * This runs for every element whatever its name. If several elements carry the same attribute,
	 * the last one read wins.
	 */
	@Override
	public void startElement(java.lang.String namespaceURI, 
            java.lang.String localName, 
            java.lang.String rawName, 
            Attributes atts) 
     	throws org.xml.sax.SAXException {
		DocumentPrefs documentPrefs = NavMaker.getDocumentPrefs();
		
		// Attributes.getValue returns null for an attribute that is absent, and each null check
		// below relies on that.
		String overallSizeStr = atts.getValue("ovsz");
		String docWidthStr = atts.getValue("dcw");	
		String docHeightStr = atts.getValue("dch");	
		String marginWidthStr = atts.getValue("mrgw");	
		String marginHeightStr = atts.getValue("mrgh");
		String showTitleStr = atts.getValue("showdt");
		String titleFontNameStr = atts.getValue("dtfn");
		String titleFontSizeStr = atts.getValue("dtfsz");
		String title = atts.getValue("doctitle");
		String sizeUnitStr = atts.getValue("szunit");
		String notesAlign = atts.getValue("ntaln");
		String notesMidBuff = atts.getValue("ntmdbuf");
		String notesHideBlank = atts.getValue("nthdblnk");
		String notesPercWeb = atts.getValue("ntprcwb");
		String notesPageNameFontSizeStr = atts.getValue("ntpgnmftsz");
		String notesPageNameFontNameStr = atts.getValue("ntpgnmftnm");
		String notesPageNameFontBoldStr = atts.getValue("ntpgnmftbl");
		String notesPageNameFontItalicStr = atts.getValue("ntpgnmftitl");
		String notesIdFontSizeStr = atts.getValue("ntidftsz");
		String notesIdFontNameStr = atts.getValue("ntidftnm");
		String notesIdFontBoldStr = atts.getValue("ntidftbl");
		String notesIdFontItalicStr = atts.getValue("ntidftitl");
		String notesTypeFontSizeStr = atts.getValue("nttypftsz");
		String notesTypeFontNameStr = atts.getValue("nttypftnm");
		String notesTypeFontBoldStr = atts.getValue("nttypftbl");
		String notesTypeFontItalicStr = atts.getValue("nttypftitl");
		String notesTextFontSizeStr = atts.getValue("nttxtftsz");
		String notesTextFontNameStr = atts.getValue("nttxtftnm");
		String notesTextFontBoldStr = atts.getValue("nttxtftbl");
		String notesTextFontItalicStr = atts.getValue("nttxtftitl");
		String notesPlotFontSizeStr = atts.getValue("ntpltftsz");
		String notesPlotFontNameStr = atts.getValue("ntpltftnm");
		String notesPlotFontBoldStr = atts.getValue("ntpltftbl");
		String notesPlotFontItalicStr = atts.getValue("ntpltftitl");
		String notesPlotFgStr = atts.getValue("ntpltfgclr"); // foreground color
		String notesPlotBgStr = atts.getValue("ntpltbgclr"); // background color
		String notesBorderColorStr = atts.getValue("ntbdrclr"); 
		String notesDrawBorderStr = atts.getValue("ntbdrdraw");
		String wireframeButtonPainterStr = atts.getValue("wfbtnpaint");
		String wireframeTextfieldPainterStr = atts.getValue("wftxtpaint");

		// The setters run between setUpdating(true) and setUpdating(false). A malformed number
		// throws NumberFormatException out of this method before setUpdating(false) is reached.
		documentPrefs.setUpdating(true);
		if (overallSizeStr != null) {
			// Integer.parseInt accepts only whole numbers, so a value written as "2.0" here
			// throws.
			int overallSizeFactor = Integer.parseInt(overallSizeStr);
			documentPrefs.setOverallSize(overallSizeFactor);
		}
		if (docWidthStr != null) {
			// Width, height and margins are parsed as floats, so fractional values are kept.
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
		if (showTitleStr != null) {
			int showTitleInt = Integer.parseInt(showTitleStr);
			documentPrefs.setShowDocumentTitle(showTitleInt);
		}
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
		if (notesHideBlank != null) {
			// new Boolean(String) is true only for "true", ignoring case. Any other text,
			// including "1" or "yes", becomes false.
			documentPrefs.setNotesHideBlank(new Boolean(notesHideBlank));
		}
		if (notesPercWeb != null) {
			// This value is parsed as a float, unlike the other notes settings, which are ints.
			float notesPercWebF = Float.parseFloat(notesPercWeb);
			documentPrefs.setNotesPercentIsWeb(notesPercWebF);			
		}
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
		if (notesBorderColorStr != null) {
			// Color attributes are converted by DataToTextUtils.fromColorString. Whatever it
			// returns for an unreadable string is passed on unchecked.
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
		// Painter ids are stored as raw strings without any check here.
		if (wireframeButtonPainterStr != null) {
			documentPrefs.setWireframeButtonPainterId(wireframeButtonPainterStr);
		}		
		if (wireframeTextfieldPainterStr != null) {
			documentPrefs.setWireframeTextfieldPainterId(wireframeTextfieldPainterStr);
		}		
		documentPrefs.setUpdating(false);
	}

}
