/*
 * Builds a sidebar that edits the shared properties of every selected page-layout component at
 * once, grouped into a style combo, a style-bound panel (font, colours, border, corners) and a
 * non-style panel (alignment, size, padding, visibility). The editors are built once by init and
 * then filled by the reload methods. Each reload gathers one property across the selection into a
 * set: a single value is shown, and several differing values mark the editor ambiguous. Each
 * reload also detaches that editor's listener while writing, so the update is not sent back as an
 * edit. Refreshes are triggered by selection changes, component property edits, style manager
 * events and node version changes. The style-bound editors are enabled only while the combo holds
 * the null style.
 */
package com.obnedor.clink.gui.pagelayout.combinededit;

import com.obnedor.clink.LateNodeListenerList;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.edits.pagelayout.properties.AbstractComponentPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.AssignedStyleEdit;
import com.obnedor.clink.edits.pagelayout.properties.AutosizePropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.BackgroundColorPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.BorderColorPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.BorderWidthPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.ComponentPropertyEditDispatcher;
import com.obnedor.clink.edits.pagelayout.properties.ComponentPropertyEditListener;
import com.obnedor.clink.edits.pagelayout.properties.FontPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.ForegroundColorPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.RoundCornerPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.TextAlignPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.UnderlinedPropertyEdit;
import com.obnedor.clink.gui.AmbiguableSpinner;
import com.obnedor.clink.gui.BgColoredMacPanel;
import com.obnedor.clink.gui.GuiUtils;
import com.obnedor.clink.gui.ThreeStateCheckbox;
import com.obnedor.clink.gui.color.ColorButton;
import com.obnedor.clink.gui.color.ColorSelector;
import com.obnedor.clink.gui.font.FontPickerSmallWidget;
import com.obnedor.clink.gui.pagelayout.AlignmentPicker;
import com.obnedor.clink.gui.pagelayout.ComponentPropertyPanel;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.gui.pagelayout.RoundedCornerPicker;
import com.obnedor.clink.gui.pagelayout.SizePicker;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionListener;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;
import com.obnedor.clink.screenbuilder.styles.DefaultStyle;
import com.obnedor.clink.screenbuilder.styles.GlobalStyle;
import com.obnedor.clink.screenbuilder.styles.NullStyle;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.styles.StyleElementBounds;
import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.StyleManagementListener;
import com.obnedor.clink.screenbuilder.styles.StyleManager;
import com.obnedor.clink.screenbuilder.widgets.AutosizableComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvSelfDrawnComponent;
import com.obnedor.clink.screenbuilder.widgets.OvTextedComponent;
import com.obnedor.clink.screenbuilder.widgets.containers.OvTabbedPane;

import java.awt.Color;
import java.awt.Component;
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
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeListener;

/**
 * Listens to the selection model, node events and style manager, and implements CombinedEditable;
 * the Combined*Listener objects below are all constructed with this panel.
 */
public class PageLayoutCombinedComponentControlsPanel extends BgColoredMacPanel implements PageLayoutSelectionListener, NodeListener, CombinedEditable{

    /**
     * Holds Style objects plus, when the selection has no single assigned style, the ambiguous
     * sentinel at index 0; it is emptied and rebuilt on each reload.
     */
    private JComboBox stylesCombo = new JComboBox();
    private FontPickerSmallWidget fontPropertyEditor;
    private ColorSelector foregroundColorEditor;
    private ColorSelector backgroundColorEditor;
    private ColorSelector borderColorEditor;
    private AmbiguableSpinner borderSizeEditor;
    private AmbiguableSpinner paddingEditor;
    private AlignmentPicker textAlignmentEditor;
    private RoundedCornerPicker roundedCornerEditor;
    private JPanel borderEditorPanel;
    private SizePicker sizeEditor;
    private JPanel paddingEditorPanel;
    private ThreeStateCheckbox visibleCb;
    private JPanel stylePanel;
    private JPanel nonStylePanel;

    /**
     * Shared null-style instance; style editors are enabled only when the combo's selected item is
     * this exact object (compared with ==).
     */
    protected static Style nullStyle = NullStyle.getInstance();

    /**
     * Identity sentinel meaning the selected components do not share one assigned style; its
     * toString of a single space makes it show as a blank row in the combo.
     */
    protected Object ambiguousStyleSelection =new Object()
        {
            @Override
            public String toString()
            {
                return " ";
            }
        };

    /**
     * Refreshes every editor when one of the ten style- or appearance-related edit types below is
     * applied; other edit types are ignored here.
     */
    private ComponentPropertyEditListener componentPropertyEditListener = new ComponentPropertyEditListener(){
            public void componentPropertyChanged(OvComponent component, AbstractComponentPropertyEdit edit){
                if (
                    edit instanceof FontPropertyEdit ||
                    edit instanceof AssignedStyleEdit ||
                    edit instanceof UnderlinedPropertyEdit ||
                    edit instanceof BackgroundColorPropertyEdit ||
                    edit instanceof ForegroundColorPropertyEdit ||
                    edit instanceof BorderColorPropertyEdit ||
                    edit instanceof BorderWidthPropertyEdit ||
                    edit instanceof TextAlignPropertyEdit ||
                    edit instanceof RoundCornerPropertyEdit ||
                    edit instanceof AutosizePropertyEdit
                ){
                    // The selection is read from the active selection model at event time, not
                    // from a cached copy.
                    List<OvComponent> selectedComponents = PageLayoutSelectionModel.getActiveInstance().getSelectedComponents();
                    // A null component is treated as possibly affecting the selection, so it
                    // always causes a reload; edits to unselected components are ignored.
                    if (component == null || selectedComponents.contains(component)){
                        // reloadEditors detaches this very listener while it runs, so edits fired
                        // during the reload do not re-enter it.
                        reloadEditors(selectedComponents);
                    }
                }
            }
        };

    protected ItemListener stylesItemListener = new StylesCombinedChangeListener(this);

    protected ItemListener customStyleItemListener =new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                // Item changes fire both DESELECTED and SELECTED; acting on SELECTED only avoids a
                // double reload.
                if (e.getStateChange()==ItemEvent.SELECTED)
                {
                    // Only the null style lets the user edit individual style properties; any
                    // named style or the ambiguous sentinel disables the style panel.
                    boolean spEn=stylesCombo.getSelectedItem()==nullStyle;
                    stylePanel.setEnabled(spEn);
                    // Unlike the edit listener, this takes the selection from the active
                    // PageLayoutPanel.
                    List<OvComponent> selectionList=PageLayoutPanel.getActivePageLayoutPanel().getSelectedComponents();
                    // Rebuilds the style-bound editors so each one re-evaluates canStylesBeEnabled
                    // against the new combo choice.
                    reloadIndividualCustomStyleEditors(selectionList);
                }
            }
        };
    private ColorButton.ColorChangeListener backgroundColorChangeListener = new BackgroundCombinedColorChangeListener(this);
    private ColorButton.ColorChangeListener foregroundColorChangeListener = new ForegroundCombinedColorChangeListener(this);
    private ColorButton.ColorChangeListener borderColorChangeListener = new BorderCombinedColorChangeListener(this);
    private ChangeListener borderSizeChangeListener = new BorderSizeCombinedChangeListener(this);
    private ChangeListener paddingChangeListener = new PaddingCombinedChangeListener(this);
    private ActionListener alignmentActionListener = new ActionListener(){
                                                        public void actionPerformed(ActionEvent e){
                                                            // The source is overwritten so the delegate receives
                                                            // the alignment picker itself as the source,
                                                            // whichever component raised the event.
                                                            e.setSource(PageLayoutCombinedComponentControlsPanel.this.textAlignmentEditor);
                                                            // A new AlignmentActionListener is built for every
                                                            // action, bound to this panel.
                                                            new AlignmentActionListener(PageLayoutCombinedComponentControlsPanel.this).actionPerformed(e);
                                                        }
                                                    };
    private FontPickerSmallWidget.FontPickerListener fontPickerListener = new FontPickerCombinedListener(this);
    private RoundedCornerPicker.RoundedCornerPickerListener roundedCornerPickerListener = new RoundedCornerPickerCombinedListener(this);
    private ItemListener autosizeItemListener = new AutosizePickerCombinedChangeListener(this);
    private ChangeListener sizeWidthChangeListener = new SizePickerCombinedChangeListener(this, SizePickerCombinedChangeListener.Mode.WIDTH);
    private ChangeListener sizeHeightChangeListener = new SizePickerCombinedChangeListener(this, SizePickerCombinedChangeListener.Mode.HEIGHT);
    private ChangeListener visibilityChangeListener =  new VisibilityPickerCombinedListener(this);

    public PageLayoutCombinedComponentControlsPanel(){
        // init must run first: it creates every editor field that selectionChanged and the reload
        // methods dereference.
        init();
        final PageLayoutSelectionModel selModel =  PageLayoutSelectionModel.getActiveInstance();
        // Fills the editors from the current selection; this also undoes the all-disabled state
        // left by init when something is selected.
        selectionChanged(selModel.getSelectedComponents());
        // Registration is static on the base class, so destroy must remove it to stop callbacks to
        // a discarded panel.
        PageLayoutSelectionModelBase.addPageLayoutSelectionListener(this);
		// Style add, remove or change events rebuild only the style combo, because they can change
		// which styles are listed; the other editors are left as they are.
		StyleManager.getInstance().addStyleManagementListener(new StyleManagementListener() {
			public void styleAdded(Style s) {
				reloadStyleEditor(selModel.getSelectedComponents());
			}
			public void styleRemoved(Style s) {
				reloadStyleEditor(selModel.getSelectedComponents());
			}
			public void styleModified(Style s) {
				reloadStyleEditor(selModel.getSelectedComponents());
			}

		});
        // Registers for node events so a change of layout version reloads the editors.
        LateNodeListenerList.getInstance().addNodeListener(this);
    }

    private void init(){

        // Creates stylePanel, nonStylePanel and every editor before they are placed in the grid
        // below.
        addEditors(PageLayoutSelectionModel.getActiveInstance().getSelectedComponents());

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        // Single-column grid: combo on row 0, style panel on row 1, non-style panel on row 2, glue
        // on row 3.
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.NONE;
        // The 8-pixel bottom inset separates the stacked groups vertically.
        gbc.insets = new Insets(2, 1, 8, 1);
        setLayout(gbl);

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
        // Only the glue row has vertical weight, so it takes all spare height and keeps the three
        // groups pinned to the top.
        gbc.weighty = 1;
        Component c = Box.createHorizontalGlue();
        gbl.setConstraints(c, gbc);
        add(c);

        stylesCombo.setFont(stylesCombo.getFont().deriveFont(stylesCombo.getFont().getSize2D()));
        // Client properties read by the macOS Aqua look and feel to draw a small, square combo
        // box.
        stylesCombo.putClientProperty( "JComponent.sizeVariant", "small" );
        stylesCombo.putClientProperty("JComboBox.isSquare", Boolean.TRUE );
        // Starts fully disabled; the constructor's selectionChanged call re-enables the panel when
        // a selection exists.
        setAllEnabledState(false);
    }

    private void addEditors(List<OvComponent> selectionList){
        // Detached while the editors are rebuilt and re-attached at the end, so edits fired during
        // construction are not handled here.
        ComponentPropertyEditDispatcher.getInstance().removeComponentPropertyEditListener(componentPropertyEditListener);
        List<PropertyEditorField> editorFieldList = new ArrayList<PropertyEditorField>();

        addStyleEditorFields(editorFieldList, selectionList);
        stylePanel = new ComponentPropertyPanel(editorFieldList, true);
        // On the first build the combo is still empty, so getSelectedItem is null and the style
        // panel starts disabled.
        boolean spEn = stylesCombo.getSelectedItem() == nullStyle;
        stylePanel.setEnabled(spEn);
        Color borderClr = getBackground().darker();
        stylePanel.setBorder(new LineBorder(borderClr));

        // The same list is reused for the second panel after being cleared.
        editorFieldList.clear();
        addNonStyleEditorFields(editorFieldList, selectionList);
        nonStylePanel = new ComponentPropertyPanel(editorFieldList, true);

        ComponentPropertyEditDispatcher.getInstance().addComponentPropertyEditListener(componentPropertyEditListener);
    }

    /**
     * These five fields form the style-bound group that setAllEnabledState and
     * customStyleItemListener switch on only for the null style.
     */
    private void addStyleEditorFields(List<PropertyEditorField> editorFieldList, List<OvComponent> selectionList){
        PropertyEditorField pef = addFontEditor(selectionList);
        editorFieldList.add(pef);
        pef = addForegroundEditor(selectionList);
        editorFieldList.add(pef);
        pef = addBackgroundEditor(selectionList);
        editorFieldList.add(pef);
        pef = addBorderEditor(selectionList);
        editorFieldList.add(pef);
        pef = addBorderCornerEditor(selectionList);
        editorFieldList.add(pef);
    }

    /**
     * These four fields form the non-style group; only the overall selection state in
     * setAllEnabledState enables or disables it as a whole.
     */
    private void addNonStyleEditorFields(List<PropertyEditorField> editorFieldList, List<OvComponent> selectionList){
        PropertyEditorField pef = addAlignmentEditor(selectionList);
        editorFieldList.add(pef);
        pef = addSizeEditor(selectionList);
        editorFieldList.add(pef);

        pef = addPaddingEditor(selectionList);
        editorFieldList.add(pef);

        pef = addVisibilityEditor(selectionList);
        editorFieldList.add(pef);
    }

    private PropertyEditorField addForegroundEditor(List<OvComponent> selectionList){
        // The change listener is attached once here; reloadForegroundEditor removes and re-adds
        // the same instance around each programmatic update.
        foregroundColorEditor = new ColorSelector(Color.gray, "Foreground", ColorButton.POPUP_MODE, false);
        foregroundColorEditor.addColorChangeListener(foregroundColorChangeListener);
        foregroundColorEditor.setOpaque(false);

        GuiUtils.shrinkFont(foregroundColorEditor);

        PropertyEditorField pef = new PropertyEditorField("", foregroundColorEditor);
        pef.setStretchEditorHorizontally(true);
        pef.setStretchEditorVertically(false);
        return pef;
    }

    private PropertyEditorField addBackgroundEditor(List<OvComponent> selectionList){
        backgroundColorEditor = new ColorSelector(Color.gray, "Background", ColorButton.POPUP_MODE, false);
        backgroundColorEditor.addColorChangeListener(backgroundColorChangeListener);
        backgroundColorEditor.setOpaque(false);

        GuiUtils.shrinkFont(backgroundColorEditor);

        PropertyEditorField pef = new PropertyEditorField("", backgroundColorEditor);
        pef.setStretchEditorHorizontally(true);
        pef.setStretchEditorVertically(false);
        return pef;
    }

    private PropertyEditorField addBorderEditor(List<OvComponent> selectionList){
        borderColorEditor = new ColorSelector(Color.gray, "Border", ColorButton.POPUP_MODE, false);
        borderColorEditor.addColorChangeListener(borderColorChangeListener);
        borderColorEditor.setOpaque(false);

        GuiUtils.shrinkFont(borderColorEditor);

        // Border width runs from 1 to 50 in steps of 1, starting at 1.
        final SpinnerNumberModel snm = new SpinnerNumberModel(1, 1, 50, 1);
        borderSizeEditor = new AmbiguableSpinner(snm);
        borderSizeEditor.addChangeListener(borderSizeChangeListener);
        // Renders the spinner text one point smaller than its default font.
        borderSizeEditor.setFont(borderSizeEditor.getFont().deriveFont(borderSizeEditor.getFont().getSize2D()-1));

        GuiUtils.shrink(borderSizeEditor);

        // Overrides setEnabled to cascade to both child controls; reloadBorderEditor and the style
        // panel toggle only this wrapper.
        borderEditorPanel = new JPanel(){
                                @Override
                                public void setEnabled(boolean b){
                                    super.setEnabled(b);
                                    borderColorEditor.setEnabled(b);
                                    borderSizeEditor.setEnabled(b);
                                }
                            };
        borderEditorPanel.setOpaque(false);
        borderEditorPanel.setLayout(new BoxLayout(borderEditorPanel, BoxLayout.X_AXIS));
        borderEditorPanel.add(borderColorEditor);
        borderEditorPanel.add(Box.createHorizontalStrut(6));
        borderEditorPanel.add(borderSizeEditor);

        PropertyEditorField pef = new PropertyEditorField("", borderEditorPanel);
        pef.setStretchEditorHorizontally(false);
        pef.setStretchEditorVertically(false);
        return pef;
    }

    private PropertyEditorField addPaddingEditor(List<OvComponent> selectionList){
        // The padding range comes from StyleElementBounds, with 1 as the starting value.
        final SpinnerNumberModel snm = new SpinnerNumberModel(1, StyleElementBounds.PADDING_MIN, StyleElementBounds.PADDING_MAX, 1);
        paddingEditor = new AmbiguableSpinner(snm);
        paddingEditor.addChangeListener(paddingChangeListener);

        final JLabel padLabel = new JLabel("Padding:");

        // Cascades enabling to the label and spinner, because reloadTextPaddingEditor toggles only
        // this wrapper.
        paddingEditorPanel = new BgColoredMacPanel(){
                                @Override
                                public void setEnabled(boolean b){
                                    super.setEnabled(b);
                                    padLabel.setEnabled(b);
                                    paddingEditor.setEnabled(b);
                                }
                            };
        paddingEditorPanel.setLayout(new BoxLayout(paddingEditorPanel, BoxLayout.X_AXIS));
        paddingEditorPanel.add(padLabel);
        paddingEditorPanel.add(Box.createHorizontalStrut(2));
        paddingEditorPanel.add(paddingEditor);

        GuiUtils.shrink(paddingEditor);
        GuiUtils.shrink(padLabel);

        PropertyEditorField pef = new PropertyEditorField("", paddingEditorPanel);
        pef.setStretchEditorHorizontally(false);
        pef.setStretchEditorVertically(false);
        return pef;
    }

    private PropertyEditorField addVisibilityEditor(List<OvComponent> selectionList){
        // Three-state box, so a selection that mixes visible and hidden components can be shown as
        // ambiguous.
        visibleCb = new ThreeStateCheckbox("Visible");
        GuiUtils.shrink(visibleCb);

        PropertyEditorField pef = new PropertyEditorField("", visibleCb);
        pef.setStretchEditorHorizontally(false);
        pef.setStretchEditorVertically(false);
        return pef;
    }

    private PropertyEditorField addFontEditor(List<OvComponent> selectionList){
        fontPropertyEditor = new FontPickerSmallWidget();
        fontPropertyEditor.addFontPickerListener(fontPickerListener);
        fontPropertyEditor.setOpaque(false);

        PropertyEditorField pef = new PropertyEditorField("", fontPropertyEditor);
        pef.setStretchEditorHorizontally(true);
        pef.setStretchEditorVertically(false);
        return pef;
    }

    private PropertyEditorField addBorderCornerEditor(List<OvComponent> selectionList){

        roundedCornerEditor = new RoundedCornerPicker();
        roundedCornerEditor.setOpaque(false);
        roundedCornerEditor.addRoundedCornerPickerListener(roundedCornerPickerListener);

        GuiUtils.shrinkFont(roundedCornerEditor);

        PropertyEditorField pef = new PropertyEditorField("", roundedCornerEditor);
        pef.setStretchEditorHorizontally(true);
        pef.setStretchEditorVertically(false);
        return pef;
    }

    private PropertyEditorField addAlignmentEditor(List<OvComponent> selectionList){
        textAlignmentEditor = new AlignmentPicker(true);
        textAlignmentEditor.setOpaque(false);
        textAlignmentEditor.addActionListener(alignmentActionListener);

        PropertyEditorField pef = new PropertyEditorField("", textAlignmentEditor);
        pef.setStretchEditorHorizontally(false);
        pef.setStretchEditorVertically(false);
        return pef;
    }

    private PropertyEditorField addSizeEditor(List<OvComponent> selectionList){
        // Three listeners are wired here (autosize, width, height), and reloadSizeEditor detaches
        // and re-attaches all three together.
        sizeEditor = new SizePicker();
        sizeEditor.addAutosizeItemListener(autosizeItemListener);
        sizeEditor.addWidthChangeListener(sizeWidthChangeListener);
        sizeEditor.addHeightChangeListener(sizeHeightChangeListener);
        PropertyEditorField pef = new PropertyEditorField("", sizeEditor);
        pef.setStretchEditorHorizontally(false);
        pef.setStretchEditorVertically(false);
        return pef;
    }

    /**
     * The style combo is reloaded before the individual editors because each of those calls
     * canStylesBeEnabled, which reads the combo's freshly set selection.
     */
    private void reloadEditors(final List<OvComponent> selectionList){
        ComponentPropertyEditDispatcher.getInstance().removeComponentPropertyEditListener(componentPropertyEditListener);

        reloadStyleEditor(selectionList);
        reloadIndividualCustomStyleEditors(selectionList);

        reloadSizeEditor(selectionList);
        reloadTextPaddingEditor(selectionList);
        reloadVisibilityEditor(selectionList);
        
        ComponentPropertyEditDispatcher.getInstance().addComponentPropertyEditListener(componentPropertyEditListener);
    }

    /**
     * Reloads the editors that depend on the style choice, plus text alignment; it is called both
     * from a full reload and when the combo selection changes.
     */
    private void reloadIndividualCustomStyleEditors(final List<OvComponent> selectionList){
        reloadFontEditor(selectionList);
        reloadForegroundEditor(selectionList);
        reloadBackgroundEditor(selectionList);
        reloadBorderEditor(selectionList);
        reloadTextAlignmentEditor(selectionList);
        reloadCornerEditor(selectionList);
    }

    /**
     * Rebuilds the combo list as nullStyle and GlobalStyle, then the managed styles that suit
     * every selected component, then DefaultStyle, and selects the selection's common assigned
     * style if it has one.
     */
    private void reloadStyleEditor(final List<OvComponent> selectionList){
        Vector<Style> values =new Vector<Style>();

        values.add(nullStyle);
        values.add(GlobalStyle.getInstance());

        List<Style> allPossibleStyleList = new ArrayList<Style>();
        Iterator<Style> styleIter = StyleManager.getInstance().styleIterator();
        while(styleIter.hasNext()){
            Style thisStyle = styleIter.next();
            allPossibleStyleList.add(thisStyle);
        }

        // DefaultStyle is offered only while every selected component has a peer; the loop below
        // drops it otherwise.
        allPossibleStyleList.add(DefaultStyle.getInstance());

        Set<Style> uniqueAssignedStyles = new HashSet<Style>();

        for (OvComponent component: selectionList){
            if (!component.hasPeer()){
                allPossibleStyleList.remove(DefaultStyle.getInstance());
            }
            // Keeps only managed styles that have a bundle for each selected component's class,
            // i.e. the intersection across the selection. Example: with components of classes A
            // and B, a style with a bundle for A only is removed.
            styleIter = StyleManager.getInstance().styleIterator();
            while(styleIter.hasNext()){
                Style thisStyle = styleIter.next();
                if (!thisStyle.containsStyleElementBundleForClass(component.getClass())){
                    allPossibleStyleList.remove(thisStyle);
                }
            }

            Style origComponentStyle = component.getAssignedStyle();
            // A component with no assigned style is counted as nullStyle, so unstyled components
            // agree with an explicit null-style choice.
            if (origComponentStyle == null){
                uniqueAssignedStyles.add(nullStyle);
            }
            else{
                uniqueAssignedStyles.add(origComponentStyle);
            }
        }

        Iterator<Style> possibleValuesIter = allPossibleStyleList.iterator();
        while(possibleValuesIter.hasNext()){
            values.add(possibleValuesIter.next());
        }


        // Both item listeners are detached so that clearing, refilling and reselecting the combo
        // does not fire them as if the user had changed the style.
        stylesCombo.removeItemListener(stylesItemListener);
        stylesCombo.removeItemListener(customStyleItemListener);
        stylesCombo.removeAllItems();
        Iterator<Style> itemsIter = values.iterator();
        while(itemsIter.hasNext()){
            stylesCombo.addItem(itemsIter.next());
        }

        // Exactly one distinct style is selected directly. An empty selection (zero styles) or a
        // mix such as {nullStyle, GlobalStyle} gets the blank sentinel inserted at index 0 and
        // selected.
        if(uniqueAssignedStyles.size() == 1){
            Iterator<Style> oneStyleIter = uniqueAssignedStyles.iterator();
            stylesCombo.setSelectedItem(oneStyleIter.next());
        }
        else{
            stylesCombo.insertItemAt(ambiguousStyleSelection, 0);
            stylesCombo.setSelectedItem(ambiguousStyleSelection);
        }
        stylesCombo.addItemListener(stylesItemListener);
        stylesCombo.addItemListener(customStyleItemListener);
    }

    /**
     * Collects font name, size and style from texted components and tabbed panes, and underline
     * from texted components only, so tabbed panes never make the underline state ambiguous.
     */
    private void reloadFontEditor(final List<OvComponent> selectionList){
        fontPropertyEditor.removeFontPickerListener(fontPickerListener);

        Set<String> fontNameSet = new HashSet<String>();
        Set<Integer> fontSizeSet = new HashSet<Integer>();
        Set<Integer> fontStyleSet = new HashSet<Integer>();
        Set<Boolean> underlinedSet = new HashSet<Boolean>();
        OvTextedComponent ovt;
        OvTabbedPane ovpt;

        int comps = 0;

        for (OvComponent ovc: selectionList){
            if (ovc instanceof OvTextedComponent){
                ovt = (OvTextedComponent)ovc;
                fontNameSet.add(ovt.getDrawnFont().getName());
                fontSizeSet.add(ovt.getDrawnFont().getSize());
                fontStyleSet.add(ovt.getDrawnFont().getStyle());
                underlinedSet.add(ovt.isUnderlined());
                comps++;
            }
            else if (ovc instanceof OvTabbedPane){

                ovpt=(OvTabbedPane)ovc;
                fontNameSet.add(ovpt.getDrawnFont().getName());
                fontSizeSet.add(ovpt.getDrawnFont().getSize());
                fontStyleSet.add(ovpt.getDrawnFont().getStyle());
                comps++;
            }
        }

        {
            String selName = null;
            Integer selSize = null;
            Integer selStyle = null;
            Boolean selUnderlined = null;
            // Each attribute stays null unless all contributing components agree on it. Example:
            // Arial 12 and Arial 14 give name Arial, a null size and a common style.
            if (fontNameSet.size() == 1){
                selName = fontNameSet.iterator().next();
            }
            if (fontSizeSet.size() == 1){
                selSize = fontSizeSet.iterator().next();
            }
            if (fontStyleSet.size() == 1){
                selStyle = fontStyleSet.iterator().next();
            }
            if (underlinedSet.size() == 1){
                selUnderlined = underlinedSet.iterator().next();
            }

            fontPropertyEditor.setSelectedFontAttributes(selName, selSize, selStyle);
            fontPropertyEditor.setUnderlined(selUnderlined);
            // Disabled when no selected component has a font, or when the combo is not on the null
            // style.
            fontPropertyEditor.setEnabled(comps > 0 && canStylesBeEnabled());
        }

        fontPropertyEditor.addFontPickerListener(fontPickerListener);
    }

    private void reloadForegroundEditor(final List<OvComponent> selectionList){
        foregroundColorEditor.removeColorChangeListener(foregroundColorChangeListener);

        Set<Color> colorSet = new HashSet<Color>();
        Set<Boolean> selectedSet = new HashSet<Boolean>();
        OvSelfDrawnComponent ovsd;
        int comps = 0;

        // Only self-drawn components whose drawn style bundle uses a foreground colour contribute;
        // all others are skipped and not counted.
        for (OvComponent ovc: selectionList){
            if (ovc instanceof OvSelfDrawnComponent){
                if (ovc.getDrawnStyleElementBundle().usesForegroundColor()){
                    ovsd = (OvSelfDrawnComponent)ovc;
                    Color c = ovsd.getDrawnForegroundColor();
                    colorSet.add(c);
                    // The selected flag means fully opaque (alpha 255), so a transparent
                    // foreground appears unchecked.
                    selectedSet.add(new Boolean(c.getAlpha() == 255));
                    comps++;
                }
            }
        }

        {
            Color selColor = null;
            // Color equality includes alpha. Example: opaque red and red with alpha 0 are two
            // colours, so both the colour and the selected flag become ambiguous.
            if (colorSet.size() == 1){
                selColor = colorSet.iterator().next();
                foregroundColorEditor.setColorAmbiguous(false);
                foregroundColorEditor.setColor(selColor);
            }
            else{
                foregroundColorEditor.setColorAmbiguous(true);
            }

            if (selectedSet.size() == 1){
                foregroundColorEditor.setSelectedAmbiguous(false);
                foregroundColorEditor.setSelected(selectedSet.iterator().next());
            }
            else{
                foregroundColorEditor.setSelectedAmbiguous(true);
            }
            // When nothing qualifies, comps stays 0, so the colour is marked ambiguous and the
            // editor is disabled.
            foregroundColorEditor.setEnabled(comps > 0 && canStylesBeEnabled());
        }

        foregroundColorEditor.addColorChangeListener(foregroundColorChangeListener);
    }


    private void reloadBackgroundEditor(final List<OvComponent> selectionList){
        backgroundColorEditor.removeColorChangeListener(backgroundColorChangeListener);

        Set<Color> colorSet = new HashSet<Color>();
        Set<Boolean> selectedSet = new HashSet<Boolean>();
        OvSelfDrawnComponent ovsd;
        int comps = 0;

        // Unlike foreground, every self-drawn component counts here, whether or not its bundle
        // uses the colour.
        for (OvComponent ovc: selectionList){
            if (ovc instanceof OvSelfDrawnComponent){
                ovsd = (OvSelfDrawnComponent)ovc;
                Color c = ovsd.getDrawnBackgroundColor();
                colorSet.add(c);
                selectedSet.add(new Boolean(c.getAlpha() == 255));
                comps++;
            }
        }

        {
            Color selColor = null;
            if (colorSet.size() == 1){
                selColor = colorSet.iterator().next();
                backgroundColorEditor.setColorAmbiguous(false);
                backgroundColorEditor.setColor(selColor);
            }
            else{
                backgroundColorEditor.setColorAmbiguous(true);
            }

            if (selectedSet.size() == 1){
                backgroundColorEditor.setSelectedAmbiguous(false);
                backgroundColorEditor.setSelected(selectedSet.iterator().next());
            }
            else{
                backgroundColorEditor.setSelectedAmbiguous(true);
            }
            backgroundColorEditor.setEnabled(comps > 0 && canStylesBeEnabled());
        }

        backgroundColorEditor.addColorChangeListener(backgroundColorChangeListener);
    }


    private void reloadBorderEditor(final List<OvComponent> selectionList){
        borderColorEditor.removeColorChangeListener(borderColorChangeListener);
        borderSizeEditor.removeChangeListener(borderSizeChangeListener);

        Set<Color> colorSet = new HashSet<Color>();
        Set<Boolean> selectedSet = new HashSet<Boolean>();
        Set<Integer> sizeSet = new HashSet<Integer>();
        OvSelfDrawnComponent ovsd;
        int comps = 0;

        for (OvComponent ovc: selectionList){
            if (ovc instanceof OvSelfDrawnComponent){
                ovsd = (OvSelfDrawnComponent)ovc;
                Color c = ovsd.getDrawnBorderColor();
                colorSet.add(c);
                selectedSet.add(c.getAlpha() == 255);
                // Border width is tracked separately from colour, so a shared colour with mixed
                // widths leaves only the spinner ambiguous.
                sizeSet.add(ovsd.getDrawnBorderWidth());
                comps++;
            }
        }

        {
            Color selColor = null;
            if (colorSet.size() == 1){
                selColor = colorSet.iterator().next();
                borderColorEditor.setColorAmbiguous(false);
                borderColorEditor.setColor(selColor);
            }
            else{
                borderColorEditor.setColorAmbiguous(true);
            }

            if (sizeSet.size() == 1){
                Integer selSize = sizeSet.iterator().next();
                // The value is written before the ambiguous flag is cleared, so the spinner is
                // never shown as non-ambiguous with a stale width.
                borderSizeEditor.setValue(selSize);
                borderSizeEditor.setAmbiguous(false);
            }
            else{
                borderSizeEditor.setAmbiguous(true);
            }

            if (selectedSet.size() == 1){
                borderColorEditor.setSelectedAmbiguous(false);
                borderColorEditor.setSelected(selectedSet.iterator().next());
            }
            else{
                borderColorEditor.setSelectedAmbiguous(true);
            }
            // Enables the wrapper panel, whose overridden setEnabled passes the state to the
            // colour selector and the spinner.
            borderEditorPanel.setEnabled(comps > 0 && canStylesBeEnabled());
        }

        borderColorEditor.addColorChangeListener(borderColorChangeListener);
        borderSizeEditor.addChangeListener(borderSizeChangeListener);
    }





    private void reloadCornerEditor(final List<OvComponent> selectionList){
        roundedCornerEditor.removeRoundedCornerPickerListener(roundedCornerPickerListener);

        Set<Boolean> doRoundSet = new HashSet<Boolean>();
        Set<Integer> hRadiusSet = new HashSet<Integer>();
        Set<Integer> vRadiusSet = new HashSet<Integer>();

        OvSelfDrawnComponent ovs;
        int comps = 0;

        // Only self-drawn components whose drawn bundle uses round corners contribute; the
        // rounding flag and both radii are each resolved on their own.
        for (OvComponent ovc: selectionList){
            if (ovc instanceof OvSelfDrawnComponent){
                ovs = (OvSelfDrawnComponent)ovc;
                StyleElementBundle seb = ovc.getDrawnStyleElementBundle();
                if (seb.usesRoundCorners()){
                    doRoundSet.add(ovs.getDrawnRoundCorners());
                    hRadiusSet.add(ovs.getDrawnRoundCornersHorizontalRadius());
                    vRadiusSet.add(ovs.getDrawnRoundCornersVerticalRadius());
                    comps++;
                }
            }
        }

        {
            boolean doRound;
            Integer hr, vr;

            // At least one component supports rounding: each of the three settings is shown, or
            // marked ambiguous, separately.
            if (comps > 0){
                if (doRoundSet.size() == 1){
                    doRound = doRoundSet.iterator().next().booleanValue();
                    roundedCornerEditor.setDoRoundedCorners(doRound);
                    roundedCornerEditor.setDoRoundedAmbiguous(false);
                }
                else{
                    roundedCornerEditor.setDoRoundedAmbiguous(true);
                }
                if (hRadiusSet.size() == 1){
                    hr = hRadiusSet.iterator().next();
                    roundedCornerEditor.setHorizontalRadius(hr.intValue());
                    roundedCornerEditor.setHorizontalRadiusAmbiguous(false);
                }
                else{
                    roundedCornerEditor.setHorizontalRadiusAmbiguous(true);
                }
                if (vRadiusSet.size() == 1){
                    vr = vRadiusSet.iterator().next();
                    roundedCornerEditor.setVerticalRadius(vr.intValue());
                    roundedCornerEditor.setVerticalRadiusAmbiguous(false);
                }
                else{
                    roundedCornerEditor.setVerticalRadiusAmbiguous(true);
                }

                roundedCornerEditor.setEnabled(canStylesBeEnabled());
            }
            else{
                // With no component that supports rounding, the editor is disabled and its
                // rounding flag shown as ambiguous; the radii keep whatever values they had.
                roundedCornerEditor.setEnabled(false);
                roundedCornerEditor.setDoRoundedAmbiguous(true);
            }
        }
        roundedCornerEditor.addRoundedCornerPickerListener(roundedCornerPickerListener);
    }

    /**
     * Padding is read only from texted components; the editor is not tied to the style choice
     * because it sits in the non-style panel.
     */
    private void reloadTextPaddingEditor(final List<OvComponent> selectionList){
        paddingEditor.removeChangeListener(paddingChangeListener);

        Set<Integer> padSet = new HashSet<Integer>();
        OvTextedComponent ovt;
        int comps = 0;

        for (OvComponent ovc: selectionList){
            if (ovc instanceof OvTextedComponent){
                ovt = (OvTextedComponent)ovc;
                padSet.add(ovt.getPadding());
                comps++;
            }
        }

        // With no texted component the ambiguity is cleared, but the spinner keeps its previous
        // value; the panel is disabled just below.
        if (padSet.size() == 0){
            paddingEditor.setAmbiguous(false);
        }
        else if(padSet.size() == 1){
            int al = padSet.iterator().next().intValue();
            paddingEditor.setValue(al);
            paddingEditor.setAmbiguous(false);
        }
        else{
            paddingEditor.setAmbiguous(true);
        }

        // Enables the wrapper, which cascades to the label and the spinner.
        paddingEditorPanel.setEnabled(comps > 0);

        paddingEditor.addChangeListener(paddingChangeListener);
    }

    private void reloadVisibilityEditor(final List<OvComponent> selectionList){
        visibleCb.removeChangeListener(visibilityChangeListener);

        Set<Boolean> vizSet = new HashSet<Boolean>();
        int comps = 0;

        // Every selected component counts, so comps equals the selection size and the box is
        // enabled whenever anything is selected.
        for (OvComponent ovc: selectionList){
            vizSet.add(ovc.isVisible());
            comps++;
        }

        if (vizSet.size() == 0){
            visibleCb.setAmbiguous(false);
        }
        else if(vizSet.size() == 1){
            boolean b = vizSet.iterator().next();
            visibleCb.setSelected(b);
            visibleCb.setAmbiguous(false);
        }
        else{
            visibleCb.setAmbiguous(true);
        }

        visibleCb.setEnabled(comps > 0);


        visibleCb.addChangeListener(visibilityChangeListener);
    }

    /**
     * Alignment comes only from texted components; distinct alignment codes are compared as
     * integers.
     */
    private void reloadTextAlignmentEditor(final List<OvComponent> selectionList){
        textAlignmentEditor.removeActionListener(alignmentActionListener);

        Set<Integer> alignSet = new HashSet<Integer>();
        Iterator<OvComponent> iter = selectionList.iterator();
        OvComponent ovc;
        OvTextedComponent ovt;
        int comps = 0;

        while (iter.hasNext()){
            ovc = iter.next();
            if (ovc instanceof OvTextedComponent){
                ovt = (OvTextedComponent)ovc;
                alignSet.add(ovt.getAlign());
                comps++;
            }
        }

        if (alignSet.size() == 0){
            textAlignmentEditor.setAmbiguous(false);
        }
        else if(alignSet.size() == 1){
            int al = alignSet.iterator().next().intValue();
            textAlignmentEditor.setSelectedAlignment(al);
            textAlignmentEditor.setAmbiguous(false);
        }
        else{
            textAlignmentEditor.setAmbiguous(true);
        }

        // Enabled whenever any texted component is selected, regardless of the style combo.
        textAlignmentEditor.setEnabled(comps > 0);

        textAlignmentEditor.addActionListener(alignmentActionListener);
    }

    /**
     * The autosize flag is read only from AutosizableComponent instances, while width and height
     * come from every selected component.
     */
    private void reloadSizeEditor(List<OvComponent> selectionList){
        sizeEditor.removeAutosizeItemListener(autosizeItemListener);
        sizeEditor.removeWidthChangeListener(sizeWidthChangeListener);
        sizeEditor.removeHeightChangeListener(sizeHeightChangeListener);

        Set<Boolean> asSet = new HashSet<Boolean>();
        Set<Integer> widthSet = new HashSet<Integer>();
        Set<Integer> heightSet = new HashSet<Integer>();
        Iterator<OvComponent> iter = selectionList.iterator();
        OvComponent ovc;
        int comps = 0;

        while (iter.hasNext()){
            ovc = iter.next();
            if (ovc instanceof AutosizableComponent){
                boolean b = ovc.isAutosize();
                asSet.add(new Boolean(b));
            }

            widthSet.add(ovc.getWidth());
            heightSet.add(ovc.getHeight());
            comps++;
        }

        if (asSet.size() == 0){
            sizeEditor.setAutosizeAmbiguous(true);
        }
        else if(asSet.size() == 1){
            boolean auto = asSet.iterator().next().booleanValue();
            sizeEditor.setAutosized(auto);
            sizeEditor.setAutosizeAmbiguous(false);
        }
        else{
            sizeEditor.setAutosizeAmbiguous(true);
        }

        // The auto/manual switch can be enabled only when at least one selected component is
        // autosizable.
        sizeEditor.setCanEnabledAutoManualControls(asSet.size() > 0);

        // A selection with none autosizable shows as manual rather than ambiguous. Example: two
        // fixed-size components give an empty asSet and comps of 2, so the picker shows autosize
        // off.
        if (comps > 0 && asSet.size() == 0){
            sizeEditor.setAutosized(false);
            sizeEditor.setAutosizeAmbiguous(false);
        }

        // Zero or several distinct widths both count as ambiguous; an empty selection therefore
        // leaves width and height ambiguous.
        if (widthSet.size() != 1){
            sizeEditor.setChosenWidthAmbiguous(true);
        }
        else{
            int i = widthSet.iterator().next();
            sizeEditor.setChosenWidth(i);
            sizeEditor.setChosenWidthAmbiguous(false);
        }

        if (heightSet.size() != 1){
            sizeEditor.setChosenHeightAmbiguous(true);
        }
        else{
            int i = heightSet.iterator().next();
            sizeEditor.setChosenHeight(i);
            sizeEditor.setChosenHeightAmbiguous(false);
        }

        sizeEditor.setEnabled(comps > 0);

        sizeEditor.addAutosizeItemListener(autosizeItemListener);
        sizeEditor.addWidthChangeListener(sizeWidthChangeListener);
        sizeEditor.addHeightChangeListener(sizeHeightChangeListener);
    }

    /**
     * Sets panel-level enabling; the style panel additionally needs the combo to hold the null
     * style.
     */
    private void setAllEnabledState(boolean b){
        stylesCombo.setEnabled(b);

        if (stylePanel != null){
            boolean spEn = b && stylesCombo.getSelectedItem() == nullStyle;
            stylePanel.setEnabled(spEn);
        }

        nonStylePanel.setEnabled(b);
    }

    /**
     * False for any named style, for the ambiguous sentinel and for an empty combo, since all of
     * them differ from nullStyle.
     */
    private boolean canStylesBeEnabled(){
        if (stylePanel != null){
            return stylesCombo.getSelectedItem() == nullStyle;
        }
        else{
            return false;
        }
    }

    public void selectionChanged(List<OvComponent> selectionList){
        // The reload runs before enabling, so the panel-level state set by setAllEnabledState is
        // applied last.
        reloadEditors(selectionList);
        // An empty selection disables the combo and both panels.
        setAllEnabledState(selectionList != null && selectionList.size() > 0);
    }

    /**
     * Detaches the selection, node and property-edit listeners this panel registered.
     */
    public void destroy(){
        PageLayoutSelectionModelBase.removePageLayoutSelectionListener(this);
        LateNodeListenerList.getInstance().removeNodeListener(this);
        ComponentPropertyEditDispatcher.getInstance().removeComponentPropertyEditListener(componentPropertyEditListener);
    }

    public ComponentPropertyEditListener getComponentPropertyEditListener() {
        return componentPropertyEditListener;
    }

    /**
     * The edit-listener field is what reloadEditors, addEditors and destroy remove and re-add, so
     * replacing it changes which listener those calls handle.
     */
    public void setComponentPropertyEditListener(
            ComponentPropertyEditListener componentPropertyEditListener) {
        this.componentPropertyEditListener = componentPropertyEditListener;
    }

    public void nodeChanged(Node n){
        // nop
    }

    public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode){
        // nop
    }

    /**
     * Re-reads the selection from the active PageLayoutPanel and refreshes exactly as
     * selectionChanged does, since a version change can change the values shown.
     */
    public void selectedNodeVersionChanged(Node node, LayoutVersion oldVersion, LayoutVersion newVersion){
        final List<OvComponent> selectionList = PageLayoutPanel.getActivePageLayoutPanel().getSelectedComponents();
        reloadEditors(selectionList);
        setAllEnabledState(selectionList != null && selectionList.size() > 0);
    }
}
