/*
 * Turns each font pick (bold, italic, underline, name or size) into an edit on all selected
 * components, using CombinedEditChangeListener.execute. Every listener method clears all picked
 * fields and sets exactly one, so the handlers and deriveNewFont can tell which attribute changed
 * by which field is non-null. Underline is applied as a property of its own. The other four picks
 * produce a new Font derived from each component's current font, which keeps that font's remaining
 * attributes.
 */
package com.obnedor.clink.gui.pagelayout.combinededit;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.OneOffChangeEdit;
import com.obnedor.clink.edits.pagelayout.properties.FontPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.MultiComponentPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.UnderlinedPropertyEdit;
import com.obnedor.clink.gui.font.FontPickerSmallWidget;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvSelfDrawnComponent;
import com.obnedor.clink.screenbuilder.widgets.OvTextedComponent;
import com.obnedor.clink.screenbuilder.widgets.TextDelegatingComponent;

import java.awt.Font;

/**
 * Listens to FontPickerSmallWidget picks and applies each picked font
 * attribute to all selected components.
 */
public class FontPickerCombinedListener extends CombinedEditChangeListener implements FontPickerSmallWidget.FontPickerListener {


	/**
	 * After any listener method runs, exactly one of these five fields is non-null.
	 */
	private Boolean pickedIsBold;
	private Boolean pickedIsItalic;
	private Boolean pickedIsUnderlined;
	private String pickedFontName;
	private Integer pickedFontSize;

	
	public FontPickerCombinedListener(CombinedEditable ce) {
		super(ce);
	}
	
	
	// All of these "as values" get cleared when a new "picked" arrives and a new
	// combined edit event is composed and posted.
	private void reset() {
		pickedIsBold = null;
		pickedIsItalic = null;
		pickedIsUnderlined = null;
		pickedFontName = null;
		pickedFontSize = null;
	}
	
	
	// LISTENER METHODS
	public void newFontBoldPicked(boolean isBold) {
		reset();
		pickedIsBold = new Boolean(isBold);
		execute();
	}
	
	
	public void newFontItalicPicked(boolean isItalic) {
		reset();
		pickedIsItalic = new Boolean(isItalic);
		execute();
	}
	
	
	public void newFontNamePicked(String fontName) {
		reset();
		pickedFontName = fontName;
		execute();
	}

	
	public void newFontSizePicked(int size) {
		reset();
		pickedFontSize = new Integer(size);
		execute();
	}

	
	public void newFontUnderlinedPicked(boolean isUnderlined) {
		reset();
		pickedIsUnderlined = new Boolean(isUnderlined);
		execute();
	}

	
	
	protected void handleDefaultVersionComponent(MultiComponentPropertyEdit cEdit, OvComponent ovc) {
		// Underline is checked first because deriveNewFont ignores it; every default-version
		// component gets the underline edit, whatever its type.
		if (pickedIsUnderlined != null) {
			StyleElementBundle seb = ovc.getOwnStyleElementBundle();	
			UnderlinedPropertyEdit upe = new UnderlinedPropertyEdit(seb, pickedIsUnderlined.booleanValue());
			cEdit.setLabel(upe.getPresentationName());
			cEdit.addEdit(upe);
		} else if (ovc instanceof OvSelfDrawnComponent) {
			StyleElementBundle seb = ovc.getOwnStyleElementBundle();	
			Font prevF = seb.getFont();
			Font f = deriveNewFont(prevF);
			FontPropertyEdit fpe = new FontPropertyEdit(seb, f);
			cEdit.setLabel(fpe.getPresentationName());
			cEdit.addEdit(fpe);
		}
	}


	protected void handleCustomVersionComponent(MultiComponentPropertyEdit cEdit, OvComponent ovc) {
		// Custom-version components without text are skipped entirely.
		if (ovc instanceof OvTextedComponent || ovc instanceof TextDelegatingComponent) {
			OvTextedComponent ovt = null;
			if (ovc instanceof OvTextedComponent) {
				ovt = (OvTextedComponent)ovc;
			} else if (ovc instanceof TextDelegatingComponent) {
				ovt = ((TextDelegatingComponent)ovc).getTextDelegateComponent();
			}
			
			Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
			OneOffChangeEdit nce = null;
			if (pickedIsUnderlined != null) {
				nce = new OneOffChangeEdit(node, ovc.getInternalId(), OneOffChange.CHANGE_KEY_TEXT_UNDERLINED, 
						pickedIsUnderlined);
			} else {
				// The font is read from the text delegate when there is one, but the change is
				// keyed by ovc's own internal id.
				Font prevF = ovt.getDrawnFont();
				Font newFont = deriveNewFont(prevF);
				nce = new OneOffChangeEdit(node, ovc.getInternalId(), OneOffChange.CHANGE_KEY_FONT, 
						newFont);
			}
			
			nce.setPresentationName("Edit Font");
			cEdit.setLabel(nce.getPresentationName());
			cEdit.addEdit(nce);
		}
	}

	
	
	/**
	 * Returns prevF with the one picked attribute replaced. It returns null if no font field is
	 * set, which the listener methods prevent.
	 */
	private Font deriveNewFont(Font prevF) {
		Font f = null;
		if (pickedIsItalic != null) {
			int style;
			if (pickedIsItalic.booleanValue()) {
				// The other style bit is kept: picking italic on a bold font gives BOLD | ITALIC,
				// while unpicking italic on a bold italic font leaves BOLD.
				style = prevF.isBold() ? Font.BOLD | Font.ITALIC: Font.ITALIC;
			} else {
				style = prevF.isBold() ? Font.BOLD : Font.PLAIN;
			}
			f = prevF.deriveFont(style);
		} else if (pickedIsBold != null) {
			int style;
			if (pickedIsBold.booleanValue()) {
				style = prevF.isItalic() ? Font.ITALIC | Font.BOLD: Font.BOLD;
			} else {
				style = prevF.isItalic() ? Font.ITALIC : Font.PLAIN;
			}
			f = prevF.deriveFont(style);
		} else if (pickedFontName != null) {
			// A new Font is built from the picked family name, copying style and size from prevF.
			f = new Font(pickedFontName, prevF.getStyle(), prevF.getSize());
		} else if (pickedFontSize != null) {
			// The float overload of deriveFont sets the size, whereas the int overload would set
			// the style, so the value is converted first.
			float sizeF = pickedFontSize.floatValue();
			f = prevF.deriveFont(sizeF);
		}
		return f;
	}

		
}
