/*
 * Dialog style bundle that adds a title bar background color, a title bar text color and a title
 * bar font to the container style properties. prepareEditorFields builds one editor for each of
 * these, seeded from the current values, and saveProperties reads those same editors back into
 * undoable edits, so the two must be called in that order. A color's checkbox stands for full
 * opacity: unchecked means the chosen RGB with alpha 0. The XML hooks write the three attributes
 * and read them back, skipping any that fail.
 */
package com.obnedor.clink.screenbuilder.styles;

import com.obnedor.clink.edits.pagelayout.properties.TitleBarColorEdit;
import com.obnedor.clink.edits.pagelayout.properties.TitleBarFontEdit;
import com.obnedor.clink.gui.color.ColorSelector;
import com.obnedor.clink.gui.font.FontPickerPanel;
import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;
import com.obnedor.util.DataToTextUtils;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

public class DialogStyleElementBundle extends ContainerStyleElementBundle {
	/**
	 * These editors exist only between prepareEditorFields and saveProperties, and transient keeps
	 * them out of serialized state.
	 */
	private transient ColorSelector bgColorPropertyEditorCb;
	private transient ColorSelector fgColorPropertyEditorCb;
	private transient FontPickerPanel fontPropertyEditor;

	/**
	 * Bold 12-point dialog font, used for the title bar until editing or XML sets another.
	 */
	private static final Font DEFAULT_TITLEBAR_FONT = new Font(Font.DIALOG, Font.BOLD, 12);


	/**
	 * Dialogs start with rounded corners of radius 12 in both directions and with the plain
	 * foreground color marked unused.
	 */
	public DialogStyleElementBundle() {
		setUsesRoundCorners(true);
		setUsesForegroundColor(false);
		setHorizontalRadius(12);
		setVerticalRadius(12);
		setRoundCorners(true);
		setTitleBarFont(DEFAULT_TITLEBAR_FONT);
	}

	@Override
	protected void prepareEditorFields(List<PropertyEditorField> editorFieldList) {
		super.prepareEditorFields(editorFieldList);

		// Title bar background
		bgColorPropertyEditorCb = OvComponentFactory.newColorSelector();
		bgColorPropertyEditorCb.setColor(getTitleBarBackgroundColor());
		// The box starts checked only for a fully opaque color: alpha 255 checks it, while alpha 0
		// or any partial alpha leaves it clear.
		bgColorPropertyEditorCb.setSelected(getTitleBarBackgroundColor().getAlpha() == 255);
		PropertyEditorField pef1 = new PropertyEditorField("Titlebar Background", bgColorPropertyEditorCb);
		pef1.setStretchEditorHorizontally(false);
		editorFieldList.add(pef1);

		// Title bar foreground (text)
		fgColorPropertyEditorCb = OvComponentFactory.newColorSelector();
		fgColorPropertyEditorCb.setColor(getTitleBarForegroundColor());
		fgColorPropertyEditorCb.setSelected(getTitleBarForegroundColor().getAlpha() == 255);
		PropertyEditorField pef2 = new PropertyEditorField("Titlebar Text Color", fgColorPropertyEditorCb);
		pef2.setStretchEditorHorizontally(false);
		editorFieldList.add(pef2);

		// Title bar font
		fontPropertyEditor = OvComponentFactory.newFontPicker();
		fontPropertyEditor.setSelectedFont(getTitleBarFont());
		PropertyEditorField pef3 = new PropertyEditorField("Titlebar Font", fontPropertyEditor);
		pef3.setStretchEditorHorizontally(false);
		editorFieldList.add(pef3);
	}

	@Override
	public void saveProperties(CompoundEdit cEdit) {
		super.saveProperties(cEdit);

		Color selBgColor;
		// Save properties from the bg title bar color cb
		{
			Color c = bgColorPropertyEditorCb.getColor();
			boolean b = bgColorPropertyEditorCb.isSelected();
			// Unchecked keeps the RGB but zeroes alpha, so (40, 80, 120, 255) saved unchecked
			// becomes (40, 80, 120, 0). Checked keeps the color as the selector returns it.
			selBgColor = b ? c : new Color(c.getRed(), c.getGreen(), c.getBlue(), 0);
		}

		Color selFgColor;
		// Save properties from the fg title bar color cb
		{
			Color c = fgColorPropertyEditorCb.getColor();
			boolean b = fgColorPropertyEditorCb.isSelected();
			selFgColor = b ? c : new Color(c.getRed(), c.getGreen(), c.getBlue(), 0);
		}

		// With a null compound edit the selections are still read, but this method records and
		// applies nothing.
		if (cEdit != null) {
			TitleBarColorEdit tbcEdit = new TitleBarColorEdit(this, selFgColor, selBgColor);
			cEdit.addEdit(tbcEdit);
		}

		Font f = fontPropertyEditor.getSelectedFont();
		if (cEdit != null) {
			TitleBarFontEdit tbfEdit = new TitleBarFontEdit(this, f);
			cEdit.addEdit(tbfEdit);
		}

		// After this, prepareEditorFields must run again before the next saveProperties, which
		// dereferences all three editors.
		fontPropertyEditor = null;
		bgColorPropertyEditorCb = null;
		fgColorPropertyEditorCb = null;
	}

	@Override
	protected void appendXmlHook(StringBuilder sb, int indent) {
		appendTitleBarForegroundColorXmlAtts(sb);
		appendTitleBarBackgroundColorXmlAtts(sb);
		appendTitleBarFontXmlAtts(sb);
	}

	@Override
	public void addAttributesFromXmlHook(Attributes atts) {
		// Each attribute is parsed and set in its own try block, so one that throws keeps only
		// that property at its previous value.
		String bgStr = atts.getValue(ATT_TITLEBAR_BACKGROUND_COLOR);
		try {
			Color c = DataToTextUtils.fromColorString(bgStr);
			setTitleBarBackgroundColor(c);
		} catch (Exception e) {
		}

		String fgStr = atts.getValue(ATT_TITLEBAR_FOREGROUND_COLOR);
		try {
			Color c = DataToTextUtils.fromColorString(fgStr);
			setTitleBarForegroundColor(c);
		} catch (Exception e) {
		}

		String fontStr = atts.getValue(ATT_TITLEBAR_FONT);
		try {
			Font f = DataToTextUtils.fromFontString(fontStr);
			setTitleBarFont(f);
		} catch (Exception e) {
		}
	}

}
