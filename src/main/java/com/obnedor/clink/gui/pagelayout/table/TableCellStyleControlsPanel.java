/*
 * Provides a Swing panel that edits how one spreadsheet table cell is styled: a custom-styling
 * checkbox, a combo of styles, font and colour pickers, and an alignment picker. The constructor
 * builds the editor widgets, stacks them in one GridBag column and routes every editor event to
 * notifyChangeListeners, which sends each registered ChangeListener a ChangeEvent. Callers push a
 * cell's CellStyling in through selectionChanged, which reloads every editor, and read the user's
 * choices back through the getter methods. Enabling cascades in layers: the style combo and
 * alignment picker need the checkbox selected, and the font and colour editors also need the null
 * style chosen in the combo.
 */
package com.obnedor.clink.gui.pagelayout.table;

import com.obnedor.clink.gui.AdjustableSizesComponent;
import com.obnedor.clink.gui.BgColoredMacPanel;
import com.obnedor.clink.gui.color.ColorButton;
import com.obnedor.clink.gui.color.ColorSelector;
import com.obnedor.clink.gui.font.FontPickerSmallWidget;
import com.obnedor.clink.gui.pagelayout.AlignmentPicker;
import com.obnedor.clink.gui.pagelayout.ComponentPropertyPanel;
import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.styles.DefaultStyle;
import com.obnedor.clink.screenbuilder.styles.NullStyle;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.styles.StyleManager;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.containers.CellStyling;
import com.obnedor.clink.screenbuilder.widgets.containers.OvSpreadSheet;
import com.obnedor.exception.ExceptionManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TableCellStyleControlsPanel extends BgColoredMacPanel {
	/**
	 * Master switch for the rest of the panel: setOverallStyleControlsEnabled and
	 * setIndividualStyleControlsEnabled both AND their argument with this box's selection.
	 */
	private JCheckBox tableCellIsCustomCb = new JCheckBox("Use custom styling for this cell");
	
	/**
	 * Holds Style objects from reloadStyleEditor; when the cell's style is unknown it also holds
	 * ambiguousStyleSelection at index 0.
	 */
	private JComboBox stylesCombo = new JComboBox();
	
	//the individual styling controls are only usable while the Null Style is selected.
	//We pack all the style-related controls into stylePanel, and enable/disable the whole panel
	//based on the stylesCombo value
	private FontPickerSmallWidget fontPropertyEditor;
	private ColorSelector foregroundColorEditor;
	private ColorSelector backgroundColorEditor;

	private AlignmentPicker textAlignmentEditor;
	
	private JPanel stylePanel;
	private JPanel nonStylePanel;

    /**
     * Compared by identity (==), not equals, to decide whether the font and colour editors may be
     * enabled.
     */
    protected static Style nullStyle = NullStyle.getInstance();
    /**
     * Placeholder shown as a single space when the cell has no assigned style; each panel instance
     * has its own object.
     */
    protected Object ambiguousStyleSelection = new Object() {
    													public String toString() {
    														return " ";
    													}
    												};

	/**
	 * Notified on any editor change, including changes caused by programmatic reloads that fire
	 * item events.
	 */
	private List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();
    
    public TableCellStyleControlsPanel() {
		super();
		init();
    }
    
    //------------------------------Public Contract methods------------------------------

    public boolean useCustomStyling() {
		return tableCellIsCustomCb.isSelected();
    }
    
    /**
     * Returns the combo's current selection cast to Style.
     */
    public Style getSelectedStyle() {
    	return (Style) stylesCombo.getSelectedItem();
    }
    
	public Font getSelectedFont() {
		return fontPropertyEditor.getSelectedFont();
	}
    public boolean getSelectedUnderlined() {
    	return fontPropertyEditor.getUnderlined();
    }
	public Color getSelectedForegroundColor() {
		return foregroundColorEditor.getColor();
	}

	public Color getSelectedBackgroundColor() {
		return backgroundColorEditor.getColor();
	}

	public int getSelectedAlignment() {
		return textAlignmentEditor.getSelectedAlignment();
	}

    //---------------------------End of Public Contract methods-----------------------------


	private void init() {
		// Must run before the layout and listener code below, because it creates stylePanel,
		// nonStylePanel and all four editor widgets that those lines dereference.
		addEditors(PageLayoutSelectionModel.getActiveInstance().getSelectedComponents());

		GridBagLayout gbl = new GridBagLayout();
		
		GridBagConstraints gbc = new GridBagConstraints();
		// Every component sits in column 0 and takes the next gridy row, giving a single vertical
		// stack with 2 pixels above and 8 below each row.
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 1, 8, 1);
		
		setLayout(gbl);
		
		gbl.setConstraints(tableCellIsCustomCb, gbc);
		add(tableCellIsCustomCb);
		gbc.gridy++;

		// From here on NORTH anchoring centres the remaining rows horizontally, while the checkbox
		// above stays pinned to the left.
		gbc.anchor = GridBagConstraints.NORTH;
		gbl.setConstraints(stylesCombo, gbc);
		add(stylesCombo);
		gbc.gridy++;

		
		gbc.fill = GridBagConstraints.NONE;
		gbl.setConstraints(stylePanel, gbc);
		add(stylePanel);
		gbc.gridy++;

		gbc.fill = GridBagConstraints.NONE;
		gbl.setConstraints(nonStylePanel, gbc);
		add(nonStylePanel);
		gbc.gridy++;
		
		// The glue is the only row with vertical weight, so it absorbs all extra height and keeps
		// the rows above packed at the top.
		gbc.weighty = 1.0;
		Component c = Box.createHorizontalGlue();
		gbl.setConstraints(c, gbc);
		add(c);
		
		stylesCombo.setFont(stylesCombo.getFont().deriveFont(stylesCombo.getFont().getSize2D()));
		// Aqua look-and-feel client properties asking for the small, square combo variant.
		stylesCombo.putClientProperty("JComponent.sizeVariant", "small");
		stylesCombo.putClientProperty("JComboBox.isSquare", Boolean.TRUE);

		// Disables the combo and both editor panels, but not the checkbox, until a cell is loaded
		// and the checkbox is used.
		setAllEnabledState(false);
		
		// Fires on both select and deselect, including the programmatic setSelected in
		// reloadIsCustomEditor; passing true means "enable as far as the checkbox and combo
		// allow".
		tableCellIsCustomCb.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				setOverallStyleControlsEnabled(true);
				TableCellStyleControlsPanel.this.notifyChangeListeners();
			}
			
		});
			
		// Reacting only to SELECTED avoids a second notification for the DESELECTED event of the
		// previous item.
		stylesCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					setIndividualStyleControlsEnabled(true);
					TableCellStyleControlsPanel.this.notifyChangeListeners();
				}
			}
			
		});

		// One listener shared by both colour editors, since either change only needs a
		// notification.
		ColorButton.ColorChangeListener ccl = new ColorButton.ColorChangeListener() {
			public void colorChanged(ColorButton.ColorChangeEvent e) {
				TableCellStyleControlsPanel.this.notifyChangeListeners();
			}
		};
		foregroundColorEditor.addColorChangeListener(ccl);
		backgroundColorEditor.addColorChangeListener(ccl);

		FontPickerSmallWidget.FontPickerListener listener = new FontPickerSmallWidget.FontPickerListener() {
			public void newFontUnderlinedPicked(boolean isUnderlined) {
				TableCellStyleControlsPanel.this.notifyChangeListeners();
			}
			public void newFontSizePicked(int size) {
				TableCellStyleControlsPanel.this.notifyChangeListeners();
			}
			public void newFontNamePicked(String fontName) {
				TableCellStyleControlsPanel.this.notifyChangeListeners();
			}
			public void newFontItalicPicked(boolean isItalic) {
				TableCellStyleControlsPanel.this.notifyChangeListeners();
			}
			public void newFontBoldPicked(boolean isBold) {
				TableCellStyleControlsPanel.this.notifyChangeListeners();
			}
		};
		fontPropertyEditor.addFontPickerListener(listener);

		textAlignmentEditor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TableCellStyleControlsPanel.this.notifyChangeListeners();
			}
		});
	}

	/**
	 * A fresh ChangeEvent, with this panel as source, is created for each listener.
	 */
	public void notifyChangeListeners() {
		for (ChangeListener cl : changeListeners) {
			ChangeEvent e = new ChangeEvent(this);
			cl.stateChanged(e);
		}
	}
	
	/**
	 * Cascades downward, so disabling the panel disables everything regardless of the checkbox,
	 * while enabling still respects the checkbox and combo.
	 */
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		tableCellIsCustomCb.setEnabled(b);
		setOverallStyleControlsEnabled(b);
	}
	
	private void setOverallStyleControlsEnabled(boolean b) {
		// Example: b true but checkbox unchecked gives en false, so the combo, alignment picker
		// and individual editors are all disabled.
		boolean en = b && tableCellIsCustomCb.isSelected();
		stylesCombo.setEnabled(en);
		setIndividualStyleControlsEnabled(en);
		textAlignmentEditor.setEnabled(en);
	}
	
	private void setIndividualStyleControlsEnabled(boolean b) {
		// Example: checkbox checked with the DefaultStyle selected disables the font and colour
		// editors; choosing the null style enables them.
		boolean en = b && tableCellIsCustomCb.isSelected() &&
							stylesCombo.getSelectedItem() == nullStyle;
		
		fontPropertyEditor.setEnabled(en);
		foregroundColorEditor.setEnabled(en);
		backgroundColorEditor.setEnabled(en);
	}

	private void addEditors(List<OvComponent> selectionList) {
		List<PropertyEditorField> editorFieldList = new ArrayList<PropertyEditorField>();
		addStyleEditorFields(editorFieldList, selectionList);
		stylePanel = new ComponentPropertyPanel(editorFieldList, true);
		// The combo has no items yet here, so its selection is null and this compares null with
		// nullStyle.
		boolean spEn = stylesCombo.getSelectedItem() == nullStyle;
		stylePanel.setEnabled(spEn);
		// Border is one shade darker than this panel's background, outlining the block of
		// style-dependent editors.
		Color borderClr = getBackground().darker();
		stylePanel.setBorder(new LineBorder(borderClr));
		
		// The same list is cleared and refilled so the second panel gets only the alignment
		// editor.
		editorFieldList.clear();
		addNonStyleEditorFields(editorFieldList, selectionList);
		nonStylePanel = new ComponentPropertyPanel(editorFieldList, true);
		nonStylePanel.setOpaque(false);
	}

	/**
	 * Collects the three editors that setIndividualStyleControlsEnabled gates on the null style.
	 */
	private void addStyleEditorFields(List<PropertyEditorField> editorFieldList, 
										List<OvComponent> selectionList) {
		PropertyEditorField pef = addFontEditor(selectionList);
		editorFieldList.add(pef);

		pef = addForegroundEditor(selectionList);
        editorFieldList.add(pef);

		pef = addBackgroundEditor(selectionList);
        editorFieldList.add(pef);
	}

	private void addNonStyleEditorFields(List<PropertyEditorField> editorFieldList,
											List<OvComponent> selectionList) {
		PropertyEditorField pef = addAlignmentEditor(selectionList);
        editorFieldList.add(pef);
	}

	private void shrinkFont(AdjustableSizesComponent c) {
		// Reduces the font by 2 points and requests the small OS X variant.
		c.adjustFontBy(-2);
		c.setOSXComponentVariant("small");
	}

	private PropertyEditorField addForegroundEditor(List<OvComponent> selectionList) {
		// Gray is only the initial colour; reloadForegroundEditor replaces it once a cell is
		// loaded.
		foregroundColorEditor = new ColorSelector(Color.gray, "Foreground", ColorButton.POPUP_MODE, false);
		foregroundColorEditor.setOpaque(false);
		shrinkFont(foregroundColorEditor);
		PropertyEditorField pef = new PropertyEditorField("", foregroundColorEditor);
		pef.setStretchEditorHorizontally(true);
		pef.setStretchEditorVertically(false);
		return pef;
	}

	private PropertyEditorField addBackgroundEditor(List<OvComponent> selectionList) {
		backgroundColorEditor = new ColorSelector(Color.gray, "Background", ColorButton.POPUP_MODE, false);
		backgroundColorEditor.setOpaque(false);
		shrinkFont(backgroundColorEditor);
		PropertyEditorField pef = new PropertyEditorField("", backgroundColorEditor);
		pef.setStretchEditorHorizontally(true);
		pef.setStretchEditorVertically(false);
		return pef;
	}

	private PropertyEditorField addFontEditor(List<OvComponent> selectionList) {
		fontPropertyEditor = new FontPickerSmallWidget();
		fontPropertyEditor.setOpaque(false);
		PropertyEditorField pef = new PropertyEditorField("", fontPropertyEditor);
		pef.setStretchEditorHorizontally(true);
		pef.setStretchEditorVertically(false);
		return pef;
	}


	private PropertyEditorField addAlignmentEditor(List<OvComponent> selectionList) {
		textAlignmentEditor = new AlignmentPicker(true);
		textAlignmentEditor.setOpaque(false);
		PropertyEditorField pef = new PropertyEditorField("", textAlignmentEditor);
		pef.setStretchEditorHorizontally(false);
		pef.setStretchEditorVertically(false);
        return pef;
	}


    /**
     * The checkbox is reloaded first because the combo's item listener reads its state when
     * deciding which editors to enable.
     */
    private void reloadEditors(CellStyling cellStyling) {
		reloadIsCustomEditor(cellStyling);
		reloadStyleEditor(cellStyling);
		reloadFontEditor(cellStyling);
		reloadForegroundEditor(cellStyling);
		reloadBackgroundEditor(cellStyling);
		reloadTextAlignmentEditor(cellStyling);
	}

	private void reloadIsCustomEditor(CellStyling cellStyling) {
		tableCellIsCustomCb.setSelected(cellStyling.customStyling);
	}

	/**
	 * Candidates are every StyleManager style plus nullStyle and DefaultStyle; a manager style
	 * without an OvSpreadSheet element bundle is then removed from the list.
	 */
	private void reloadStyleEditor(CellStyling cellStyling) {
		List<Style> allPossibleStyleList = new ArrayList<Style>();
		Iterator<Style> styleIter = StyleManager.getInstance().styleIterator();
		while (styleIter.hasNext()) {
			Style thisStyle = styleIter.next();
			allPossibleStyleList.add(thisStyle);
		}
		allPossibleStyleList.add(nullStyle);
		allPossibleStyleList.add(DefaultStyle.getInstance());
		
		// Filled from a single cell, so it holds either one style or none.
		Set<Style> uniqueAssignedStyles = new HashSet<Style>();
		//Subset out the styles that are eligible for use by SpreadSheet components:
		//check each Style known to the StyleManager, and remove all those Styles
		//that contain no style element bundle for OvSpreadSheet.
		styleIter = StyleManager.getInstance().styleIterator();
		while (styleIter.hasNext()) {
			Style thisStyle = styleIter.next();
			if (!thisStyle.containsStyleElementBundleForClass(OvSpreadSheet.class))
			allPossibleStyleList.remove(thisStyle);
		}
		
		Style origComponentStyle = cellStyling.style;
		if (origComponentStyle != null) {
			uniqueAssignedStyles.add(origComponentStyle);
		}
		
		// Clearing and refilling fires item events, and the first addItem into the empty combo
		// selects that item, each firing a change notification.
		stylesCombo.removeAllItems();
		Iterator<Style> possibleValuesIter = allPossibleStyleList.iterator();
		while (possibleValuesIter.hasNext()) {
			stylesCombo.addItem(possibleValuesIter.next());
		}
		
		// Example: cellStyling.style null leaves the set empty, so the placeholder is inserted at
		// index 0 and selected; a style removed by the filter is not in a non-editable combo, so
		// setSelectedItem leaves the earlier selection.
		if (uniqueAssignedStyles.size() == 1) {
			Iterator<Style> oneStyleIter = uniqueAssignedStyles.iterator();
			stylesCombo.setSelectedItem(oneStyleIter.next());
		}
		else {
			//add on an ambiguous choice
			stylesCombo.insertItemAt(ambiguousStyleSelection,0);
			stylesCombo.setSelectedItem(ambiguousStyleSelection);
		}
	
	}
	
	

	/**
	 * cellStyling.font must be non-null, since its family, size and style bits are read
	 * unconditionally; underline comes from a separate flag.
	 */
	private void reloadFontEditor(CellStyling cellStyling) {
		Font cellFont = cellStyling.font;
		
	    String selName = cellFont.getFamily();
	    Integer selSize = cellFont.getSize();
	    // Style bits combine, for example Font.BOLD | Font.ITALIC gives 3.
	    Integer selStyle = cellFont.getStyle();
	    Boolean selUnderlined = cellStyling.underlined;
	    
	    fontPropertyEditor.setSelectedFontAttributes(selName, selSize, selStyle);
	    fontPropertyEditor.setUnderlined(selUnderlined);
	}

	private void reloadForegroundEditor(CellStyling cellStyling) {
		Color selColor = cellStyling.foreground;
		// A null foreground falls back to black and is logged instead of failing.
		if (selColor == null) {
			selColor = Color.black;		//the default
			ExceptionManager.writeToLogFile("Found a CellStyling whose FG is null, in TableCellStyleControlsPanel");
		}
		foregroundColorEditor.setColor(selColor);
		// The selected state follows opacity: alpha 255 selects it, any lower alpha, such as 0,
		// clears it.
		foregroundColorEditor.setSelected(selColor.getAlpha() == 255);
	}

	private void reloadBackgroundEditor(CellStyling cellStyling) {
		Color selColor = cellStyling.background;
		// A null background falls back to white and is logged instead of failing.
		if (selColor == null) {
			selColor = Color.white;		//the default
			ExceptionManager.writeToLogFile("Found a CellStyling whose BG is null, in TableCellStyleControlsPanel");
		}
		backgroundColorEditor.setColor(selColor);
		backgroundColorEditor.setSelected(selColor.getAlpha() == 255);
	}

	private void reloadTextAlignmentEditor(CellStyling cellStyling) {
		int al = cellStyling.alignment;
		textAlignmentEditor.setSelectedAlignment(al);
	}
    
    /**
     * Only stylePanel is null-checked; nonStylePanel is dereferenced directly, so this must run
     * after addEditors.
     */
    private void setAllEnabledState(boolean b) {
    	stylesCombo.setEnabled(b);
    	if (stylePanel != null) {
    		// The style panel stays disabled unless the null style is selected, matching
    		// setIndividualStyleControlsEnabled.
    		boolean spEn = b && stylesCombo.getSelectedItem() == nullStyle;
    		stylePanel.setEnabled(spEn);
    	}
    	nonStylePanel.setEnabled(b);
	}
    
    /**
     * Entry point for loading a new cell; enable states are updated by the item listeners that
     * fire during the reload.
     */
    public void selectionChanged(CellStyling cellStyling) {
		reloadEditors(cellStyling);
    }
    
	public void destroy() {
		
	}
	
	
	public void addChangeListener(ChangeListener cl) {
		// Duplicates are kept, so a listener added twice is notified twice.
		changeListeners.add(cl);
	}
	
	public void removeChangeListener(ChangeListener cl) {
		// Removes only the first matching entry.
		changeListeners.remove(cl);
	}
}
