/*
 * Builds a tabbed editor for one page-layout component, in which every editable property appears
 * as a row pairing a one-off check box with a value widget. initComponent clears the tabs and,
 * when a component is set, calls builders for the component, style, placement and notes tabs, plus
 * any type-specific tabs such as spreadsheet cells. Each builder reads the current node from the
 * active page layout panel. It seeds each widget with the value getOneOffObject returns for that
 * node, component id and key, falling back to the component's own value when the result is null.
 * Subclasses supply that lookup, the check boxes and the runnables tied to them, so this class
 * only chooses and arranges the controls.
 */
package com.obnedor.clink.gui.pagelayout.component;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeHref;
import com.obnedor.clink.gui.DialogShadowPicker;
import com.obnedor.clink.gui.MainEditorLayout;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.gui.pagelayout.oneoffs.ComponentOneOffCheckBox;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueAdjustable;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueAlignWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueBooleanWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueCheckBox;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueClipartWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueColorWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueCompositeWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueDimensionWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueFontWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueImageWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueIntWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueListOptionWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueNodeSelectorWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueOpacityWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueOrientationWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValuePercentWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValuePointWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueRoundCornerWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueStyleWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueTextWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueTitleBarButtonsWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueWholePercentWidget;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.styles.DefaultStyle;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.styles.StyleElementBounds;
import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;
import com.obnedor.clink.screenbuilder.widgets.AutosizableComponent;
import com.obnedor.clink.screenbuilder.widgets.MultiListOptionComponent;
import com.obnedor.clink.screenbuilder.widgets.OvCheckable;
import com.obnedor.clink.screenbuilder.widgets.OvClipart;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvCompositeComponent;
import com.obnedor.clink.screenbuilder.widgets.OvImage;
import com.obnedor.clink.screenbuilder.widgets.OvList;
import com.obnedor.clink.screenbuilder.widgets.OvSlider;
import com.obnedor.clink.screenbuilder.widgets.OvTextedComponent;
import com.obnedor.clink.screenbuilder.widgets.SecondPointComponent;
import com.obnedor.clink.screenbuilder.widgets.containers.CellStyling;
import com.obnedor.clink.screenbuilder.widgets.containers.MultiTextUtils;
import com.obnedor.clink.screenbuilder.widgets.containers.OvDialog;
import com.obnedor.clink.screenbuilder.widgets.containers.OvSpreadSheet;
import com.obnedor.clink.screenbuilder.widgets.containers.SpreadSheetModel;
import com.obnedor.clink.screenbuilder.widgets.shapes.OvPolygon;
import com.obnedor.clink.screenbuilder.widgets.shapes.OvStar;
import com.obnedor.clink.screenbuilder.widgets.util.ListOption;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.border.LineBorder;

/**
 * Abstract Swing tab pane; concrete subclasses decide how one-off values are looked up and acted
 * on by implementing the protected hooks at the end of the class.
 */
public abstract class ComponentViewDetailsPanel extends JTabbedPane
{
	/**
	 * Component whose properties are shown; null means the pane has no tabs. The inner cell panel
	 * also reads it when it builds per-cell style widgets.
	 */
	OvComponent component = null;
	
  /**
   * Starts with no component, so the pane stays empty until setComponent supplies one.
   */
  public ComponentViewDetailsPanel()
  { this(null); }
  
	/**
	 * With a non-null component the tabs are built inside the constructor, so the abstract hooks
	 * run before any subclass field initializers have run; implementations must not depend on such
	 * fields at that point.
	 */
	public ComponentViewDetailsPanel(OvComponent ovc)
	{
		component = ovc;
		init();
    initComponent();
	}

	private void init()
	{}
	
  /**
   * Replaces the shown component and rebuilds every tab from scratch; passing null leaves the pane
   * empty.
   */
  public void setComponent(OvComponent c)
  {
    component = c;
    initComponent();
  }
  
	private void initComponent()
  {
    // Clearing first keeps repeated calls from stacking duplicate tabs; with a null component the
    // method stops right after this and the pane stays blank.
    removeAll();
    
    if (component == null)
      return;
    
    // Component, style and placement rows use MainEditorLayout with the same arguments, while
    // notes get a GridBagLayout so that one row can take the spare height.
    JPanel componentPanel = new JPanel(new MainEditorLayout(2,false));
    JPanel stylePanel = new JPanel(new MainEditorLayout(2,false));
    JPanel placementPanel = new JPanel(new MainEditorLayout(2,false));
    
    // The same GridBagLayout instance is handed to addNotesElements, because GridBag constraints
    // are registered on the layout object rather than on the panel.
    GridBagLayout gbl = new GridBagLayout();
    JPanel notesPanel = new JPanel(gbl);

    addComponentElements(componentPanel);
    // The component and style tabs sit in scroll panes, since their number of rows depends on the
    // component's type and style bundle; the placement panel is added as a tab directly.
    JScrollPane componentScroller = new JScrollPane(componentPanel);
    
    addStyleElements(stylePanel);
    JScrollPane styleScroller = new JScrollPane(stylePanel);
    
    addPlacementElements(placementPanel);
    addNotesElements(notesPanel,gbl);
    // A 1x1 GridLayout stretches the notes panel over the whole tab, which lets its weighted text
    // row grow with the window.
    JPanel superNotesPanel = new JPanel(new GridLayout(1,1));
    superNotesPanel.add(notesPanel);
    
    // Built before any tab is added so that the type-specific tabs can be inserted between Style
    // and Placement.
    Map<String,JComponent> componentSpecificControls = makeComponentSpecificControls();
    
    // Resulting tab order is the component's description, Style, any type-specific tabs, Placement
    // and Notes; a spreadsheet gets five tabs (description, Style, Cells, Placement, Notes) and
    // other components get four.
    addTab(component.getDescription(),componentScroller);
    addTab("Style",styleScroller);
    // Keys come from a HashMap, whose iteration order is not fixed, so with several specific tabs
    // their order would be arbitrary; as built here the map holds at most the Cells entry.
    for (String s : componentSpecificControls.keySet())
    { addTab(s,componentSpecificControls.get(s)); }      
    addTab("Placement",placementPanel);	
    addTab("Notes",superNotesPanel);
  }
  
  /**
   * Returns tab titles mapped to extra tab contents for component types that need them; only
   * OvSpreadSheet adds an entry, and any other type gets an empty map.
   */
  private Map<String,JComponent> makeComponentSpecificControls()
  {
    Map<String,JComponent> m = new HashMap<String,JComponent>();
    
    if (component instanceof OvSpreadSheet)
    {
      JPanel p = new JPanel();
      Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
      OvSpreadSheet spreadSheet = (OvSpreadSheet)component;
      // The cells panel reads rows, values and styling from the model returned by getClone, not
      // from getModel directly.
      SpreadSheetModel model = spreadSheet.getModel().getClone();
      
      // One bordered block of one-off rows is built per visible cell of the model; see
      // MultiOneOffTextPanel.
      MultiOneOffTextPanel multiCellWidget = new MultiOneOffTextPanel(node,component.getInternalId(),model);
      p.add(multiCellWidget);
      // The grid sits inside a JPanel with its default FlowLayout, which keeps it at its preferred
      // size, and the scroll pane shows bars only when that size exceeds the tab.
      JScrollPane js = new JScrollPane(p,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      m.put("Cells",js);
    }
    
    return m;
  }
	
  /**
   * Fills the Placement tab: a visibility row always, then location, ending point, size and
   * autosize rows only when the component is movable, has a second point, is resizable or
   * implements AutosizableComponent.
   */
  private void addPlacementElements(JPanel parentPanel)
  {
    Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
    int compId = component.getInternalId();

    // Same pattern for every row in this class: a null one-off value means no override, so the
    // component's own value seeds the widget; otherwise the stored object is cast to the type the
    // widget expects, so a value of another type under this key would throw ClassCastException.
    Object vizObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_VISIBILE);
    boolean isViz = component.isVisible();
    if (vizObj != null)
      isViz = ((Boolean)vizObj).booleanValue();
    // Each property row is a horizontal box holding the one-off check box first and the value
    // widget after it.
    OneOffValueCheckBox vizWidget = new OneOffValueCheckBox("Visible",isViz);
    ComponentOneOffCheckBox doVizCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_VISIBILE,node,vizWidget);
    
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
    p.add(doVizCb);
    p.add(vizWidget);
    parentPanel.add(p);

    // Immovable components get no location row at all rather than a disabled one.
    if (component.isMovable())
    {
      Object locObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_LOCATION);
      // Example: a movable component at (40,25) with no stored location shows 40,25; a stored
      // Point(60,25) shows 60,25 instead.
      Point origLoc = new Point(component.getX(),component.getY());
      if (locObj != null)
        origLoc = (Point)locObj;
      OneOffValuePointWidget locWidget = new OneOffValuePointWidget("Location",origLoc);
      ComponentOneOffCheckBox doLocCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_LOCATION,node,locWidget);
      p = new JPanel();
      p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
      p.add(doLocCb);
      p.add(locWidget);
      parentPanel.add(p);
    }

    if (component.hasSecondPoint())
    {
      // The cast requires every component whose hasSecondPoint returns true to implement
      // SecondPointComponent.
      SecondPointComponent spc = (SecondPointComponent)component;
      Object locObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_LOCATION_2);
      // The ending point is seeded from getX2 and getY2 and is stored under its own key, separate
      // from the first location.
      Point origLoc = new Point(spc.getX2(),spc.getY2());
      if (locObj != null)
        origLoc = (Point)locObj;
      OneOffValuePointWidget loc2Widget = new OneOffValuePointWidget("Ending Point",origLoc);
      ComponentOneOffCheckBox doLoc2Cb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_LOCATION_2,node,loc2Widget);
      p = new JPanel();
      p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
      p.add(doLoc2Cb);
      p.add(loc2Widget);
      parentPanel.add(p);
    }

    if (component.isResizable())
    {
      Object sizeObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_SIZE);
      // Size comes from the component's width and height unless a stored Dimension overrides it,
      // e.g. 120 x 30 unless a Dimension(200,30) is stored.
      Dimension origSize = new Dimension(component.getWidth(),component.getHeight());
      if (sizeObj != null)
        origSize = (Dimension)sizeObj;
      OneOffValueDimensionWidget sizeWidget = new OneOffValueDimensionWidget("Size",origSize);
      ComponentOneOffCheckBox doSizeCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_SIZE,node,sizeWidget);
      p = new JPanel();
      p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
      p.add(doSizeCb);
      p.add(sizeWidget);
      parentPanel.add(p);
    }

    // Autosize is offered by interface type rather than by a flag, while its value is read through
    // component.isAutosize().
    if (component instanceof AutosizableComponent)
    {
      Object autoSizeObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_AUTOSIZE);
      Boolean origAutoSize = new Boolean(component.isAutosize());
      if (autoSizeObj != null)
        origAutoSize = (Boolean)autoSizeObj;
      OneOffValueBooleanWidget sizeWidget = new OneOffValueBooleanWidget("Autosized",origAutoSize);
      ComponentOneOffCheckBox doAutosizeCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_AUTOSIZE,node,sizeWidget);
      p = new JPanel();
      p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
      p.add(doAutosizeCb);
      p.add(sizeWidget);
      parentPanel.add(p);      
    }
  }  
  
  /**
   * Fills the Notes tab with four GridBag rows: the use-notes toggle, the notes text, the widget
   * type and the identifier, each seeded from a one-off value when one is present.
   */
  private void addNotesElements(JPanel parentPanel, GridBagLayout gbl)
  {
    Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
    int compId = component.getInternalId();
    
    // The first row is anchored to the top left with no weight and no fill, so the toggle keeps
    // its natural size.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.weighty = 0;
    gbc.weightx = 0;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.NONE;
    
    Object boolObj = getOneOffObject(node,compId,OneOffChange.CHANGE_KEY_USE_NOTES);
    boolean origUseNotes = component.useNotesText();
    if (boolObj != null)
      origUseNotes = ((Boolean)boolObj).booleanValue();
    OneOffValueBooleanWidget useNoteWidget = new OneOffValueBooleanWidget("Use Notes",origUseNotes);
    ComponentOneOffCheckBox doUseDetailCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_USE_NOTES,node, useNoteWidget);
    
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
    p.add(doUseDetailCb);
    p.add(useNoteWidget);
    // GridBagLayout copies the constraints when they are set, so the same gbc object can be
    // changed afterwards for the following rows without affecting this one.
    gbl.setConstraints(p,gbc);
    parentPanel.add(p);
    
    gbc.gridy++;
    
    // Only the notes text row gets vertical weight and fills both ways, so extra height in the tab
    // goes to the text.
    gbc.weighty = 1;
    gbc.weightx = 1;
    gbc.fill = gbc.BOTH;

    Object textObj = getOneOffObject(node,compId,OneOffChange.CHANGE_KEY_NOTE_TEXT);
    String origNoteText = component.getNotesText();
    if (textObj != null)
      origNoteText = (String)textObj;
    OneOffValueTextWidget textNoteWidget = new OneOffValueTextWidget("Notes",origNoteText,true,false,true,false);
    ComponentOneOffCheckBox doNoteDetailCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_NOTE_TEXT,node, textNoteWidget);
    
    // A nested GridBag keeps the check box at its natural size in column 0 while the text widget
    // in column 1 takes all spare width and height of the row.
    GridBagLayout subGbl = new GridBagLayout();
    GridBagConstraints subGbc = new GridBagConstraints();
    subGbc.gridy = 0;
    subGbc.gridx = 0;
    subGbc.fill = gbc.NONE;
    
    p = new JPanel(subGbl);
    subGbl.setConstraints(doNoteDetailCb,subGbc);
    p.add(doNoteDetailCb);
    
    subGbc.gridx++;
    subGbc.weighty = 1;
    subGbc.weightx = 1;
    subGbc.fill = gbc.BOTH;
    subGbl.setConstraints(textNoteWidget,subGbc);
    
    p.add(textNoteWidget);
    gbl.setConstraints(p,gbc);
    parentPanel.add(p);    
    
    
        gbc.gridy++;
        
    // Later rows drop the vertical weight and the fill, so they stay at natural height below the
    // stretched notes row.
    gbc.weighty = 0;
    gbc.weighty = 0;
    gbc.fill = gbc.NONE;
        
    textObj = getOneOffObject(node,compId,OneOffChange.CHANGE_KEY_NOTE_WIDGET_TYPE);
    String origNoteWidget = component.getNotesWidgetType();
    if (textObj != null)
      origNoteWidget = (String)textObj;
    // The widget type is edited as a plain text value, seeded from getNotesWidgetType unless a
    // stored String replaces it.
    OneOffValueTextWidget textWidgetWidget = new OneOffValueTextWidget("Widget Type",origNoteWidget,false,false,false,false);
    ComponentOneOffCheckBox doWidgetIdCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_NOTE_WIDGET_TYPE,node, textWidgetWidget);
    
    p = new JPanel();
    p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
    p.add(doWidgetIdCb);
    p.add(textWidgetWidget);
    gbl.setConstraints(p,gbc);
    parentPanel.add(p);    
    
    
    
    
    // The identifier row reuses the constraints of the widget-type row and only moves to the next
    // grid row.
    gbc.gridy++;
        
    textObj = getOneOffObject(node,compId,OneOffChange.CHANGE_KEY_NOTE_ID);
    String origNoteId = component.getNotesIdentifier();
    if (textObj != null)
      origNoteId = (String)textObj;
    OneOffValueTextWidget textIdWidget = new OneOffValueTextWidget("Identifier",origNoteId,false,false,false,false);
    ComponentOneOffCheckBox doNoteIdCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_NOTE_ID,node, textIdWidget);
    
    p = new JPanel();
    p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
    p.add(doNoteIdCb);
    p.add(textIdWidget);
    gbl.setConstraints(p,gbc);
    parentPanel.add(p);
  }
    
  /**
   * Fills the Style tab: the assigned style row comes first, then one row for each element the
   * drawn bundle reports it uses, and title bar settings for dialogs.
   */
  private void addStyleElements(JPanel parentPanel)
  {
    Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
    int compId = component.getInternalId();
        
    // All style defaults are read from makeClone of the drawn bundle, and its uses flags decide
    // which rows appear.
    StyleElementBundle seb = component.getDrawnStyleElementBundle().makeClone();

    Object styleChangeObj = getOneOffObject(node,compId,OneOffChange.CHANGE_KEY_STYLE_ID);
    Style style = component.getAssignedStyle();
    // A component without an assigned style shows DefaultStyle.DEFAULT_STYLE_ID; a stored Integer
    // under the style id key replaces either value.
    Integer origStyleId = new Integer(style==null ? DefaultStyle.DEFAULT_STYLE_ID : style.getId() );
    if (styleChangeObj != null)
      origStyleId = (Integer)styleChangeObj;
    // The style widget receives the component itself along with the starting style id.
    OneOffValueStyleWidget styleWidget = new OneOffValueStyleWidget("Style",origStyleId,component);    
    ComponentOneOffCheckBox doStyleCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_STYLE_ID,node,styleWidget);
    
    JPanel p1 = new JPanel();
    p1.setLayout(new BoxLayout(p1,BoxLayout.X_AXIS));
    p1.add(doStyleCb);
    p1.add(styleWidget);
    parentPanel.add(p1);
    
    JSeparator sep = new JSeparator(JSeparator.HORIZONTAL);
    // The separator width is the panel's preferred width at this moment, when only the style row
    // has been added, and its height is one pixel.
    sep.setPreferredSize(new Dimension(parentPanel.getPreferredSize().width,1));
    parentPanel.add(sep);

    if (seb.usesBorderWidth())
    {
      Object borderWidthObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_BORDER_WIDTH);
      Integer origBorderWidth = new Integer(seb.getBorderWidth());
      if (borderWidthObj != null)
        origBorderWidth = (Integer)borderWidthObj;
      // Integer rows pass the StyleElementBounds minimum and maximum to the widget, which bounds
      // the border width editor to that range.
      OneOffValueIntWidget borderWidthWidget = new OneOffValueIntWidget("Border Width",origBorderWidth,StyleElementBounds.BORDER_WIDTH_MIN,StyleElementBounds.BORDER_WIDTH_MAX);
      ComponentOneOffCheckBox doBorderWCb = makeOneOffCheckBox(compId, OneOffChange.CHANGE_KEY_BORDER_WIDTH, node, borderWidthWidget);      
      JPanel p = new JPanel();
      p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
      p.add(doBorderWCb);
      p.add(borderWidthWidget);
      parentPanel.add(p);
    }

    // Border, background, foreground and plain color rows follow the same pattern, each gated by
    // its own uses flag and stored under its own key.
    if (seb.usesBorderColor())
    {
      Object borderColorObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_BORDER_COLOR);
      Color origBorderColor = seb.getBorderColor();
      if (borderColorObj != null)
        origBorderColor = (Color)borderColorObj;
      OneOffValueColorWidget borderColorWidget = new OneOffValueColorWidget("Border",origBorderColor);
      ComponentOneOffCheckBox doBorderClrCb = makeOneOffCheckBox(compId, OneOffChange.CHANGE_KEY_BORDER_COLOR, node, borderColorWidget);
      JPanel p = new JPanel();
      p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
      p.add(doBorderClrCb);
      p.add(borderColorWidget);
      parentPanel.add(p);
    }

    if (seb.usesBackgroundColor())
    {
      Object bgColorObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_BACKGROUND_COLOR);
      Color origBgColor = seb.getBackgroundColor();
      if (bgColorObj != null)
        origBgColor = (Color)bgColorObj;
      OneOffValueColorWidget bgColorWidget = new OneOffValueColorWidget("Background",origBgColor);
      ComponentOneOffCheckBox doBgClrCb = makeOneOffCheckBox(compId, OneOffChange.CHANGE_KEY_BACKGROUND_COLOR, node, bgColorWidget);
      JPanel p = new JPanel();
      p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
      p.add(doBgClrCb);
      p.add(bgColorWidget);
      parentPanel.add(p);
    }

    if (seb.usesForegroundColor())
    {
      Object fgColorObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_FOREGROUND_COLOR);
      Color origFgColor = seb.getForegroundColor();
      if (fgColorObj != null)
        origFgColor = (Color)fgColorObj;
      OneOffValueColorWidget fgColorWidget = new OneOffValueColorWidget("Foreground",origFgColor);
      ComponentOneOffCheckBox doFgClrCb = makeOneOffCheckBox(compId, OneOffChange.CHANGE_KEY_FOREGROUND_COLOR, node, fgColorWidget);
      JPanel p = new JPanel();
      p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
      p.add(doFgClrCb);
      p.add(fgColorWidget);
      parentPanel.add(p);
    }
    
    if (seb.usesColor())
    {
      Object colorObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_COLOR);
      Color origColor = seb.getColor();
      if (colorObj != null)
        origColor = (Color)colorObj;
      OneOffValueColorWidget colorWidget = new OneOffValueColorWidget("Color",origColor);
      ComponentOneOffCheckBox doClrCb = makeOneOffCheckBox(compId, OneOffChange.CHANGE_KEY_COLOR, node, colorWidget);
      JPanel p = new JPanel();
      p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
      p.add(doClrCb);
      p.add(colorWidget);
      parentPanel.add(p);
    }
    
    // buffer settings get no one-off control
    if (seb.usesBuffer())  {}
      
    // The font row takes a java.awt.Font from the bundle unless a stored Font replaces it.
    if (seb.usesFont())
    {
      Object fontObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_FONT);
      Font origFont = seb.getFont();
      if (fontObj != null)
        origFont = (Font)fontObj;
      OneOffValueFontWidget fontWidget = new OneOffValueFontWidget("Font",origFont);
      ComponentOneOffCheckBox doFontCb = makeOneOffCheckBox(compId, OneOffChange.CHANGE_KEY_FONT, node, fontWidget);
      JPanel p = new JPanel();
      p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
      p.add(doFontCb);
      p.add(fontWidget);
      parentPanel.add(p);
    }
    
    // Underline is a boolean from the bundle, shown with a check box widget rather than the
    // boolean widget used elsewhere.
    if (seb.usesUnderlined())
    {
      Object underlineObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_TEXT_UNDERLINED);
      boolean origUnderline = seb.isUnderlined();
      if (underlineObj != null)
        origUnderline = ((Boolean)underlineObj).booleanValue();
      OneOffValueCheckBox cbWidget = new OneOffValueCheckBox("Underlined",origUnderline);
      ComponentOneOffCheckBox doUnderlineCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_TEXT_UNDERLINED,node,cbWidget);
      JPanel p = new JPanel();
      p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
      p.add(doUnderlineCb);
      p.add(cbWidget);
      parentPanel.add(p);
    }

    // Round corners yield two rows gated by the same flag, a toggle and a radius; the radius
    // carries the horizontal and vertical radii as a Dimension's width and height, so radii 8 and
    // 4 show as 8 x 4.
    if (seb.usesRoundCorners())
    {
      Object cornerObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_ROUNDCORNERS);
      boolean origDoRound = seb.roundCorners();
      if (cornerObj != null)
        origDoRound = ((Boolean)cornerObj).booleanValue();      
      
      OneOffValueRoundCornerWidget doRoundCornersWidget = new OneOffValueRoundCornerWidget("Round Corners",origDoRound);
      ComponentOneOffCheckBox doRoundCb = makeOneOffCheckBox(compId, OneOffChange.CHANGE_KEY_ROUNDCORNERS, node, doRoundCornersWidget);
      JPanel p = new JPanel();
      p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
      p.add(doRoundCb);
      p.add(doRoundCornersWidget);
      parentPanel.add(p);

      Object radiusObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_ROUNDCORNER_RADIUS);
      Dimension origRadius = new Dimension(seb.getHorizontalRadius(),seb.getVerticalRadius());
      if (radiusObj != null)
        origRadius = (Dimension)radiusObj;
      OneOffValueDimensionWidget roundCornerRadiusWidget = new OneOffValueDimensionWidget("Radius",origRadius);
      ComponentOneOffCheckBox radiusCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_ROUNDCORNER_RADIUS,node,roundCornerRadiusWidget);
      p = new JPanel();
      p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
      p.add(radiusCb);
      p.add(roundCornerRadiusWidget);
      parentPanel.add(p);
    }
    
    // Thickness uses the StyleElementBounds thickness range, parallel to border width.
    if (seb.usesThickness())
    {
      Object thicknessObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_THICKNESS);
      Integer origThickness = new Integer(seb.getThickness());
      if (thicknessObj != null)
        origThickness = (Integer)thicknessObj;
      OneOffValueIntWidget thicknessWidget = new OneOffValueIntWidget("Thickness",origThickness,StyleElementBounds.THICKNESS_MIN,StyleElementBounds.THICKNESS_MAX);
      ComponentOneOffCheckBox doThicknessCb = makeOneOffCheckBox(compId, OneOffChange.CHANGE_KEY_THICKNESS, node, thicknessWidget);
      JPanel p = new JPanel();
      p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
      p.add(doThicknessCb);
      p.add(thicknessWidget);
      parentPanel.add(p);
    }

    // Title bar colors and font are added for every OvDialog regardless of the bundle's uses
    // flags, and still read their defaults from the same bundle.
    if (component instanceof OvDialog)
    {
      Object tbBgColorObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_TITLEBAR_BACKGROUND_COLOR);
      Color origTbBgColor = seb.getTitleBarBackgroundColor();
      if (tbBgColorObj != null)
        origTbBgColor = (Color)tbBgColorObj;
      OneOffValueColorWidget tbBgColorWidget = new OneOffValueColorWidget("Title Bar Background",origTbBgColor);
      ComponentOneOffCheckBox doTbBgClrCb = makeOneOffCheckBox(compId, OneOffChange.CHANGE_KEY_TITLEBAR_BACKGROUND_COLOR, node, tbBgColorWidget);
      JPanel p = new JPanel();
      p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
      p.add(doTbBgClrCb);
      p.add(tbBgColorWidget);
      parentPanel.add(p);
      
      Object tbFgColorObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_TITLEBAR_FOREGROUND_COLOR);
      Color origTbFgColor = seb.getTitleBarForegroundColor();
      if (tbFgColorObj != null)
        origTbFgColor = (Color)tbFgColorObj;
      OneOffValueColorWidget tbFgColorWidget = new OneOffValueColorWidget("Title Bar Text Color",origTbFgColor);
      ComponentOneOffCheckBox doTbFgClrCb = makeOneOffCheckBox(compId, OneOffChange.CHANGE_KEY_TITLEBAR_FOREGROUND_COLOR, node, tbFgColorWidget);
      p = new JPanel();
      p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
      p.add(doTbFgClrCb);
      p.add(tbFgColorWidget);
      parentPanel.add(p);
      
      Object tbFontObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_TITLEBAR_FONT);
      Font origTbFont = seb.getTitleBarFont();
      if (tbFontObj != null)
        origTbFont = (Font)tbFontObj;
      OneOffValueFontWidget tbFontWidget = new OneOffValueFontWidget("Title Bar Font",origTbFont);
      ComponentOneOffCheckBox doTbFontCb = makeOneOffCheckBox(compId, OneOffChange.CHANGE_KEY_TITLEBAR_FONT, node, tbFontWidget);
      p = new JPanel();
      p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
      p.add(doTbFontCb);
      p.add(tbFontWidget);
      parentPanel.add(p);
    }
    
  }
   
	/**
	 * Fills the component tab with rows chosen by the component's runtime type; the checks are
	 * independent, so a component matching several of them gets rows for each, in the order of the
	 * checks below.
	 */
	private void addComponentElements(JPanel parentPanel)
	{
    Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
    int compId = component.getInternalId();
    
    // Checkable components get a Selected row seeded from isChecked unless a stored Boolean
    // replaces it.
    if (component instanceof OvCheckable)
    {
      OvCheckable checkable = (OvCheckable)component;
      Object checkedObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_CHECKED);
      Boolean origChecked = new Boolean(checkable.isChecked());
      if (checkedObj != null)
        origChecked = (Boolean)checkedObj;
      OneOffValueBooleanWidget booleanWidget = new OneOffValueBooleanWidget("Selected",origChecked);
      ComponentOneOffCheckBox doCheckedCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_CHECKED,node,booleanWidget);
      JPanel p2 = new JPanel();
      p2.setLayout(new BoxLayout(p2,BoxLayout.X_AXIS));
      p2.add(doCheckedCb);
      p2.add(booleanWidget);
      parentPanel.add(p2);
    }

    if (component instanceof OvTextedComponent)
    {
      OvTextedComponent texted = (OvTextedComponent)component;
      JPanel p2;
      
      p2 = new JPanel();
      p2.setLayout(new BoxLayout(p2,BoxLayout.X_AXIS));

      // Lists skip the single text and alignment rows but still get the padding row below.
      if (!(component instanceof OvList))
      {
        // Components that keep their text in multiple cells get no text controls here; their row
        // panel is added without any.
        if (!texted.usesMultipleTextCells())
        {
          Object textObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_TEXT);
          String origText = texted.getText();
          if (textObj != null)
            origText = (String)textObj;
                  
          Object repeatsObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_TEXT_REPEATS);
          boolean origRepeats = texted.isTextRepeats();
          if (repeatsObj != null)
            origRepeats = ((Boolean)repeatsObj).booleanValue();          

          // The text widget is also told whether the component uses multiline text and whether the
          // text repeats, the latter taken from its own one-off key when one is stored.
          OneOffValueTextWidget textWidget = new OneOffValueTextWidget("Text",origText,texted.isMultilineText(),origRepeats);
          
          // Text is one of the rows whose check box also carries subclass runnables, built from
          // the node, the component id and this widget.
          Runnable selectedRunnable = makeTextSelectedRunnable(node, compId, textWidget);
          Runnable unselectedRunnable = makeTextUnselectedRunnable(node, compId);
          
          ComponentOneOffCheckBox doTextCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_TEXT,node,textWidget,selectedRunnable,unselectedRunnable);
          p2.add(doTextCb);

          p2.add(textWidget);
        }
        parentPanel.add(p2);
        
        // Alignment is an Integer seeded from getAlign unless a stored Integer replaces it.
        Object alignObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_TEXT_ALIGN);
        Integer origAlign = new Integer(texted.getAlign());
        if (alignObj != null)
          origAlign = (Integer)alignObj;
        OneOffValueAlignWidget alignWidget = new OneOffValueAlignWidget("Alignment",origAlign);
        ComponentOneOffCheckBox doAlignCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_TEXT_ALIGN,node,alignWidget);
        p2 = new JPanel();
        p2.setLayout(new BoxLayout(p2,BoxLayout.X_AXIS));
        p2.add(doAlignCb);
        p2.add(alignWidget);
        parentPanel.add(p2);
      }
      
      // Padding is shown for every texted component, lists included, within the StyleElementBounds
      // padding range.
      Object paddingObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_TEXT_PADDING);
      Integer origPadding = texted.getPadding();
      if (paddingObj != null)
        origPadding = (Integer)paddingObj;
      OneOffValueIntWidget paddingWidget = new OneOffValueIntWidget("Padding",origPadding,StyleElementBounds.PADDING_MIN,StyleElementBounds.PADDING_MAX);
      ComponentOneOffCheckBox doPaddingCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_TEXT_PADDING,node,paddingWidget);
      p2 = new JPanel();
      p2.setLayout(new BoxLayout(p2,BoxLayout.X_AXIS));
      p2.add(doPaddingCb);
      p2.add(paddingWidget);
      parentPanel.add(p2);
    }
    
    if (component instanceof MultiListOptionComponent)
    {
      MultiListOptionComponent ovlist = (MultiListOptionComponent)component;
      // Options come back as a ListOption array, either from the one-off store or from getOptions.
      Object ooList = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_LIST_OPTIONS);
      ListOption[] origOptions = ovlist.getOptions();
      if (ooList != null)
        origOptions = (ListOption[])ooList;

      OneOffValueListOptionWidget optionsWidget = new OneOffValueListOptionWidget("Options",origOptions);

      // List option runnables receive the component itself rather than its id.
      Runnable selectedRunnable = makeListOptionSelectedRunnable(node, ovlist, optionsWidget);
      Runnable unselectedRunnable = makeListOptionUnselectedRunnable(node, ovlist);

      ComponentOneOffCheckBox doOptionsCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_LIST_OPTIONS,node,optionsWidget,selectedRunnable,unselectedRunnable);
      JPanel p2 = new JPanel();
      p2.setLayout(new BoxLayout(p2,BoxLayout.X_AXIS));
      p2.add(doOptionsCb);
      p2.add(optionsWidget);
      parentPanel.add(p2);
    }

    if (component instanceof OvImage)
    {
      OvImage ovi = (OvImage)component;

      Object imgObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_IMAGE);
      // Only the image key can come from a one-off value; the image path handed to the widget
      // always comes from the component.
      String origKey = ovi.getImageKey();
      if (imgObj != null)
        origKey = (String)imgObj;      
      
      OneOffValueImageWidget imageWidget = new OneOffValueImageWidget("Image",origKey,ovi.getImagePath());      
          
      Runnable selectedRunnable = makeImageSelectedRunnable(node, ovi, imageWidget);
      Runnable unselectedRunnable = makeImageUnselectedRunnable(node, ovi);
      
      ComponentOneOffCheckBox doImageCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_IMAGE,node,imageWidget,selectedRunnable,unselectedRunnable);
      JPanel p2 = new JPanel();
      p2.setLayout(new BoxLayout(p2,BoxLayout.X_AXIS));
      p2.add(doImageCb);
      p2.add(imageWidget);
      parentPanel.add(p2);    
    }
    
    if (component instanceof OvClipart)
    {
      OvClipart ovca = (OvClipart)component;
      
      Object caObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_CLIPART);
      String origKey = ovca.getClipartKey();
      if (caObj != null)
        origKey = (String)caObj;

      // Clipart is selected by key alone and its check box carries no runnables.
      OneOffValueClipartWidget clipartWidget = new OneOffValueClipartWidget("Clipart",origKey);
      ComponentOneOffCheckBox doClipartCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_CLIPART,node,clipartWidget);
      JPanel p2 = new JPanel();
      p2.setLayout(new BoxLayout(p2,BoxLayout.X_AXIS));
      p2.add(doClipartCb);
      p2.add(clipartWidget);
      parentPanel.add(p2);
    }

    if (component instanceof OvSlider)
    {
      OvSlider slider = (OvSlider)component;
      
      Object orientObj = getOneOffObject(node,compId,OneOffChange.CHANGE_KEY_ORIENTATION);
      // Orientation is an Integer, and the slider position is a Float shown through a
      // whole-percent widget.
      Integer origOrient = new Integer(slider.getOrientation());
      if (orientObj != null)
        origOrient = (Integer)orientObj;
      OneOffValueOrientationWidget orientWidget = new OneOffValueOrientationWidget("Orientation",origOrient);
      ComponentOneOffCheckBox doOrientCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_ORIENTATION,node,orientWidget);
      JPanel p2 = new JPanel();
      p2.setLayout(new BoxLayout(p2,BoxLayout.X_AXIS));
      p2.add(doOrientCb);
      p2.add(orientWidget);
      parentPanel.add(p2);
      
      Object percentObj = getOneOffObject(node,compId,OneOffChange.CHANGE_KEY_PERCENT);
      Float origPercent = new Float(slider.getPercentMoved());
      if (percentObj != null)
        origPercent = (Float)percentObj;
      OneOffValueWholePercentWidget percentWidget = new OneOffValueWholePercentWidget("Percent",origPercent);
      ComponentOneOffCheckBox doCheckedCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_PERCENT,node,percentWidget);
      p2 = new JPanel();
      p2.setLayout(new BoxLayout(p2,BoxLayout.X_AXIS));
      p2.add(doCheckedCb);
      p2.add(percentWidget);
      parentPanel.add(p2);
    }
    
    if (component instanceof OvDialog)
    {
      // Horizontal separators split the dialog rows into shadow settings and title bar settings,
      // with one more after them.
      parentPanel.add(new JSeparator(JSeparator.HORIZONTAL));
      
      OvDialog ovd = (OvDialog)component;
      Object doShadow = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_DIALOG_SHADOW);
      boolean origDoShadow = ovd.doShadow();
      if (doShadow != null)
        origDoShadow = ((Boolean)doShadow).booleanValue();
      OneOffValueCheckBox cbWidget = new OneOffValueCheckBox("Render shadow",origDoShadow);
      ComponentOneOffCheckBox doShadowCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_DIALOG_SHADOW,node,cbWidget);
      JPanel p = new JPanel();
      p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
      p.add(doShadowCb);
      p.add(cbWidget);
      parentPanel.add(p);
      
      Object shadowOffset = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_DIALOG_SHADOW_OFFSET);
      // Shadow depth is an int bounded by DialogShadowPicker's minimum and maximum offsets.
      int origShadowOffset = ovd.getShadowDepth();
      if (shadowOffset != null)
        origShadowOffset = ((Integer)shadowOffset).intValue();
      OneOffValueIntWidget depthWidget = new OneOffValueIntWidget("Shadow depth",origShadowOffset,DialogShadowPicker.MIN_SHADOW_OFFSET,DialogShadowPicker.MAX_SHADOW_OFFSET);
      ComponentOneOffCheckBox shadowOffsetCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_DIALOG_SHADOW_OFFSET,node,depthWidget);
      p = new JPanel();
      p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
      p.add(shadowOffsetCb);
      p.add(depthWidget);
      parentPanel.add(p);
      
      
      Object shadowOpacity = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_DIALOG_SHADOW_OPACITY);
      // Shadow opacity is a float shown through an opacity widget, unboxed from a stored Float
      // when present.
      float origShadowOpacity = ovd.getShadowOpacity();
      if (shadowOpacity != null)
        origShadowOpacity = ((Float)shadowOpacity).floatValue();
      OneOffValueOpacityWidget opacityWidget = new OneOffValueOpacityWidget("Shadow opacity",origShadowOpacity);
      ComponentOneOffCheckBox shadowOpacityCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_DIALOG_SHADOW_OPACITY,node,opacityWidget);
      p = new JPanel();
      p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
      p.add(shadowOpacityCb);
      p.add(opacityWidget);
      parentPanel.add(p);
      
      parentPanel.add(new JSeparator(JSeparator.HORIZONTAL));

      Object title = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_TITLEBAR_TEXT);
      String origTitle = ovd.getTitleText();
      if (title != null)
        origTitle = (String)title;
      // The title text widget is single-value text seeded from getTitleText.
      OneOffValueTextWidget titleWidget = new OneOffValueTextWidget("Title bar title",origTitle,false,false);
      ComponentOneOffCheckBox titleCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_TITLEBAR_TEXT,node,titleWidget);
      p = new JPanel();
      p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
      p.add(titleCb);
      p.add(titleWidget);
      parentPanel.add(p);

      Object titleTextAlign = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_TITLEBAR_TEXT_ALIGN);
      int origTitleTextAlign = ovd.getTitleTextAlign();
      if (titleTextAlign != null)
        origTitleTextAlign = ((Integer)titleTextAlign).intValue();
      OneOffValueAlignWidget textAlignWidget = new OneOffValueAlignWidget("Title bar text align",origTitleTextAlign);
      ComponentOneOffCheckBox textAlignCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_TITLEBAR_TEXT_ALIGN,node,textAlignWidget);
      p = new JPanel();
      p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
      p.add(textAlignCb);
      p.add(textAlignWidget);
      parentPanel.add(p);
      
      Object titleBtnAlign = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_TITLEBAR_BUTTON_ALIGN);
      // Text alignment and button alignment both use the align widget, each under its own key.
      int origTitleBtnAlign = ovd.getWindowButtonAlign();
      if (titleBtnAlign != null)
        origTitleBtnAlign = ((Integer)titleBtnAlign).intValue();
      OneOffValueAlignWidget btnAlignWidget = new OneOffValueAlignWidget("Title bar button align",origTitleBtnAlign);
      ComponentOneOffCheckBox btnAlignCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_TITLEBAR_BUTTON_ALIGN,node,btnAlignWidget);
      p = new JPanel();
      p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
      p.add(btnAlignCb);
      p.add(btnAlignWidget);
      parentPanel.add(p);
      
      Object showButtons = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_TITLEBAR_SHOW_BUTTONS);
      // The show-buttons value is an int mask passed whole to the title bar buttons widget.
      int origShowButtons = ovd.getShowButtonsMask();
      if (showButtons != null)
        origShowButtons = ((Integer)showButtons).intValue();
      OneOffValueTitleBarButtonsWidget showBtnWidget = new OneOffValueTitleBarButtonsWidget("Button types",origShowButtons);
      ComponentOneOffCheckBox showBtnCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_TITLEBAR_SHOW_BUTTONS,node,showBtnWidget);
      p = new JPanel();
      p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
      p.add(showBtnCb);
      p.add(showBtnWidget);
      parentPanel.add(p);
      
      Object doColorize = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_TITLEBAR_COLORIZE_BUTTONS);
      boolean origDoColorize = ovd.colorizeTitleButtons();
      if (doColorize != null)
        origDoColorize = ((Boolean)doColorize).booleanValue();
      OneOffValueCheckBox colorizeWidget = new OneOffValueCheckBox("Colorize buttons",origDoColorize);
      ComponentOneOffCheckBox doColorizeCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_TITLEBAR_COLORIZE_BUTTONS,node,colorizeWidget);
      p = new JPanel();
      p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
      p.add(doColorizeCb);
      p.add(colorizeWidget);
      parentPanel.add(p);
    }
    
    if (component instanceof OvCompositeComponent)
    {
      OvCompositeComponent ovcc = (OvCompositeComponent)component;
      
      // Both the composite id and its version id can be overridden, but the check box is
      // registered under the composite id key only; the version id is read here to seed the
      // widget.
      Object compIdObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_COMPOSITE_ID);
      Integer origCompId = new Integer(ovcc.getBlueprintComposite().getId());
      if (compIdObj != null)
        origCompId = ((Integer)compIdObj);
      Object verIdObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_COMPOSITE_VERSION_ID);
      Integer origCompVerId = new Integer(ovcc.getBlueprintCompositeVersionId());
      if (verIdObj != null)
        origCompVerId = (Integer)verIdObj;
      
      OneOffValueCompositeWidget compositeWidget = new OneOffValueCompositeWidget("Composite",origCompId,origCompVerId);      
          
      // Composite runnables are built from the node, the component id and the composite widget.
      Runnable selectedRunnable = makeCompositeSelectedRunnable(node, compId, compositeWidget);
      Runnable unselectedRunnable = makeCompositeUnselectedRunnable(node, compId);
      
      ComponentOneOffCheckBox doCompositeCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_COMPOSITE_ID,node,compositeWidget,selectedRunnable,unselectedRunnable);
      JPanel p2 = new JPanel();
      p2.setLayout(new BoxLayout(p2,BoxLayout.X_AXIS));
      p2.add(doCompositeCb);
      p2.add(compositeWidget);
      parentPanel.add(p2);    
    }

    // Lists and spreadsheets get no single link row; spreadsheets get a link row for each cell in
    // the Cells tab instead.
    if (component.isLinkable() && !(component instanceof OvList) && !(component instanceof OvSpreadSheet))
    {
      Object nodeHrefObj = getOneOffObject(node, compId, OneOffChange.CHANGE_KEY_NODE_HREF);
      // The link is seeded from the component's node and version hrefs for arguments 1 and 1
      // unless a stored NodeHref replaces it.
      NodeHref origHref = new NodeHref(component.getNodeIdHref(1,1),component.getVersionIdHref(1,1));
      if (nodeHrefObj != null)
        origHref = (NodeHref)nodeHrefObj;      
      OneOffValueNodeSelectorWidget hrefWidget = new OneOffValueNodeSelectorWidget("Link to",origHref);
      ComponentOneOffCheckBox doNodeHrefCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_NODE_HREF,node,hrefWidget);
      JPanel p2 = new JPanel();
      p2.setLayout(new BoxLayout(p2,BoxLayout.X_AXIS));
      p2.add(doNodeHrefCb);
      p2.add(hrefWidget);
      parentPanel.add(p2);
    }
    
    if (component instanceof OvStar)
    {
      OvStar star = (OvStar)component;
      
      Object numPointsObj = getOneOffObject(node,compId,OneOffChange.CHANGE_KEY_NUM_POINTS);
      Integer origNumPoints = new Integer(star.getNumPoints());
      if (numPointsObj != null)
        origNumPoints = (Integer)numPointsObj;
      // Star points are bounded to 3 through 90 by the widget arguments.
      OneOffValueIntWidget integerWidget = new OneOffValueIntWidget("Number of Points",origNumPoints,3,90);
      ComponentOneOffCheckBox doPointsCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_NUM_POINTS,node,integerWidget);
      JPanel p2 = new JPanel();
      p2.setLayout(new BoxLayout(p2,BoxLayout.X_AXIS));
      p2.add(doPointsCb);
      p2.add(integerWidget);
      parentPanel.add(p2);
      
      Object inRadiusObj = getOneOffObject(node,compId,OneOffChange.CHANGE_KEY_INNER_RADIUS);
      // The star's inner radius is a Float shown through a percent widget.
      Float origInRadius = new Float(star.getInnerRadius());
      if (inRadiusObj != null)
        origInRadius = (Float)inRadiusObj;
      OneOffValuePercentWidget integerWidget2 = new OneOffValuePercentWidget("Radius Percent",origInRadius);
      ComponentOneOffCheckBox doRadiusCb = makeOneOffCheckBox(compId, OneOffChange.CHANGE_KEY_INNER_RADIUS,node,integerWidget2);
      JPanel p3 = new JPanel();
      p3.setLayout(new BoxLayout(p3,BoxLayout.X_AXIS));
      p3.add(doRadiusCb);
      p3.add(integerWidget2);
      parentPanel.add(p3);
    }
    
    if (component instanceof OvPolygon)
    {
      OvPolygon star = (OvPolygon)component;
      
      // Polygon sides are stored under the same CHANGE_KEY_NUM_POINTS key as star points and use
      // the same 3 to 90 range.
      Object numSidesObj = getOneOffObject(node,compId,OneOffChange.CHANGE_KEY_NUM_POINTS);
      Integer origNumSides = new Integer(star.getNumSides());
      if (numSidesObj != null)
        origNumSides = (Integer)numSidesObj;
      OneOffValueIntWidget integerWidget = new OneOffValueIntWidget("Number of Sides",origNumSides,3,90);
      ComponentOneOffCheckBox doSidesCb = makeOneOffCheckBox(compId,OneOffChange.CHANGE_KEY_NUM_POINTS,node,integerWidget);
      JPanel p2 = new JPanel();
      p2.setLayout(new BoxLayout(p2,BoxLayout.X_AXIS));
      p2.add(doSidesCb);
      p2.add(integerWidget);
      parentPanel.add(p2);
    }

  }
  
  /**
   * Subclass hooks; each selected and unselected pair supplies the runnables handed, with the
   * matching widget, to the six-argument makeOneOffCheckBox.
   */
  protected abstract Runnable makeCompositeUnselectedRunnable(Node node, int compId);
  protected abstract Runnable makeCompositeSelectedRunnable(Node node, int compId, OneOffValueCompositeWidget widget);
  
  protected abstract Runnable makeTextUnselectedRunnable(Node node, int compId);
  protected abstract Runnable makeTextSelectedRunnable(Node node, int compId, OneOffValueTextWidget widget);

  /**
   * Cell hooks receive the virtual row and column from the spreadsheet model, not the visible
   * ones.
   */
  protected abstract Runnable makeCellTextUnselectedRunnable(Node node, int compId, int row, int col);
  protected abstract Runnable makeCellTextSelectedRunnable(Node node, int compId, int row, int col, OneOffValueTextWidget widget);  
  
  protected abstract Runnable makeCellUnselectedRunnable(Node node, int compId, String key);
  protected abstract Runnable makeCellColorSelectedRunnable(Node node, int compId, String key, OneOffValueColorWidget widget);

  protected abstract Runnable makeImageSelectedRunnable(Node node, OvImage ovi, OneOffValueImageWidget widget);
  protected abstract Runnable makeImageUnselectedRunnable(Node node, OvImage ovi);

  protected abstract Runnable makeListOptionSelectedRunnable(Node node, MultiListOptionComponent ovlist, OneOffValueListOptionWidget widget);
  protected abstract Runnable makeListOptionUnselectedRunnable(Node node, MultiListOptionComponent ovlist);
  
  /**
   * Returns the stored one-off value for the key on the node and component, or null when none is
   * stored; every caller here falls back to the component's own value on null and casts a non-null
   * result to a fixed type for that key.
   */
  protected abstract Object getOneOffObject(Node node, int compId, String key);
  
  /**
   * Builds the one-off check box for a key and its widget; most rows use the four-argument form,
   * and rows that need selected and unselected runnables use the six-argument form.
   */
  protected abstract ComponentOneOffCheckBox makeOneOffCheckBox(int compId, String key, Node node, OneOffValueAdjustable widget);
  protected abstract ComponentOneOffCheckBox makeOneOffCheckBox(int compId, String key, Node node, OneOffValueAdjustable widget, Runnable selectedRunnable, Runnable unselectedRunnable);
  
  /**
   * Inner panel laying out one bordered block per visible spreadsheet cell, each with its own
   * one-off rows for text, link, style, background, foreground, font, underline and alignment.
   */
  class MultiOneOffTextPanel extends JPanel
  {
    private SpreadSheetModel ssModel;
    
    private Node node;
    private int compId;
    
    /**
     * init runs from the constructor, so the model, node and id are assigned before it.
     */
    public MultiOneOffTextPanel(Node node, int compId, SpreadSheetModel model)
    {
      ssModel = model;
      this.node = node;
      this.compId = compId;
      init();
    }
    
    private void init()
    {
      int numRows = ssModel.getNumRows();
      int numCols = ssModel.getNumColumns();
      // GridLayout with the model's row and column counts and 2-pixel gaps; a 2 x 3 sheet yields
      // six cell blocks of eight check box rows each, 48 check boxes in all.
      JPanel gridPanel = new JPanel(new GridLayout(numRows,numCols,2,2));
      
      for (int r=0; r<numRows; r++)
      {
        for (int c=0; c<numCols; c++)
        {
          // The displayed text and styling are read with the visible row and column, while the
          // one-off keys use the virtual indices mapped by the model, so a cell's overrides are
          // tied to its virtual position.
          String text = ssModel.getValue(r,c);
          
          int virtualRow = ssModel.getVirtualRowForVisibleRow(r);
          int virtualCol = ssModel.getVirtualColForVisibleCol(c);
          
          // Each property of a cell has its own key built by MultiTextUtils from the virtual row
          // and column.
          String oneOffKey = MultiTextUtils.makeMultiTextOneOffKey(virtualRow,virtualCol);
          Object o = ComponentViewDetailsPanel.this.getOneOffObject(node, compId, oneOffKey);
          if (o != null)
            text = (String)o;
          
          OneOffValueTextWidget widget = new OneOffValueTextWidget("",text,false,false) {};
          
          // Only the cell text row passes runnables; the other cell rows use the four-argument
          // check box.
          Runnable selectedRunnable = ComponentViewDetailsPanel.this.makeCellTextSelectedRunnable(node,compId,virtualRow,virtualCol,widget);
          Runnable unselectedRunnable = ComponentViewDetailsPanel.this.makeCellTextUnselectedRunnable(node,compId,virtualRow,virtualCol);      
          
          ComponentOneOffCheckBox doTextCb = ComponentViewDetailsPanel.this.makeOneOffCheckBox(compId,oneOffKey,node,widget,selectedRunnable,unselectedRunnable);
          
          JPanel miniPanel = new JPanel();
          BoxLayout bl = new BoxLayout(miniPanel,BoxLayout.X_AXIS);
          miniPanel.setLayout(bl);
          miniPanel.add(doTextCb);
          miniPanel.add(widget);
          miniPanel.add(Box.createHorizontalGlue());
          
          
          // The cell's link defaults to the node and version hrefs the model holds for that
          // visible cell.
          int nih = ssModel.getNodeIdHref(r,c);
          int vih = ssModel.getVersionIdHref(r,c);
          NodeHref origHref = new NodeHref(nih,vih);
          
          oneOffKey = MultiTextUtils.makeMultiTextNodeHrefOneOffKey(virtualRow,virtualCol);
          o = ComponentViewDetailsPanel.this.getOneOffObject(node, compId, oneOffKey);
          if (o != null)
            origHref = (NodeHref)o;
          
          OneOffValueNodeSelectorWidget hrefWidget = new OneOffValueNodeSelectorWidget("Link to",origHref);
          ComponentOneOffCheckBox doHrefCb = ComponentViewDetailsPanel.this.makeOneOffCheckBox(compId,oneOffKey,node,hrefWidget);
          
          JPanel hrefPanel = new JPanel();
          BoxLayout bl2 = new BoxLayout(hrefPanel,BoxLayout.X_AXIS);
          hrefPanel.setLayout(bl2);
          hrefPanel.add(doHrefCb);
          hrefPanel.add(hrefWidget);
          hrefPanel.add(Box.createHorizontalGlue());

          
          // Background, foreground, font, underline and alignment defaults all come from the
          // cell's CellStyling, each replaceable by a one-off value under its own cell key.
          CellStyling cellStyling = ssModel.getCellStyling(r,c);
          
          Color origBg = cellStyling.background;
          oneOffKey = MultiTextUtils.makeMultiTextBgColorOneOffKey(virtualRow,virtualCol);
          o = ComponentViewDetailsPanel.this.getOneOffObject(node, compId, oneOffKey);
          if (o != null)
            origBg = (Color)o;
          
          OneOffValueColorWidget bgWidget = new OneOffValueColorWidget("Background",origBg);
          ComponentOneOffCheckBox doBgCb = ComponentViewDetailsPanel.this.makeOneOffCheckBox(compId,oneOffKey,node,bgWidget);
          
          JPanel bgPanel = new JPanel();
          BoxLayout bl3 = new BoxLayout(bgPanel,BoxLayout.X_AXIS);
          bgPanel.setLayout(bl3);
          bgPanel.add(doBgCb);
          bgPanel.add(bgWidget);
          bgPanel.add(Box.createHorizontalGlue());


          Color origFg = cellStyling.foreground;
          oneOffKey = MultiTextUtils.makeMultiTextFgColorOneOffKey(virtualRow,virtualCol);
          o = ComponentViewDetailsPanel.this.getOneOffObject(node, compId, oneOffKey);
          if (o != null)
            origFg = (Color)o;
          
          OneOffValueColorWidget fgWidget = new OneOffValueColorWidget("Foreground",origFg);
          ComponentOneOffCheckBox doFgCb = ComponentViewDetailsPanel.this.makeOneOffCheckBox(compId,oneOffKey,node,fgWidget);
          
          JPanel fgPanel = new JPanel();
          BoxLayout bl4 = new BoxLayout(fgPanel,BoxLayout.X_AXIS);
          fgPanel.setLayout(bl4);
          fgPanel.add(doFgCb);
          fgPanel.add(fgWidget);
          fgPanel.add(Box.createHorizontalGlue());
          
          
          Font origFont = cellStyling.font;
          oneOffKey = MultiTextUtils.makeMultiTextFontOneOffKey(virtualRow,virtualCol);
          o = ComponentViewDetailsPanel.this.getOneOffObject(node, compId, oneOffKey);
          if (o != null)
            origFont = (Font)o;          

          OneOffValueFontWidget fontWidget = new OneOffValueFontWidget("Font",origFont);
          ComponentOneOffCheckBox doFontCb = ComponentViewDetailsPanel.this.makeOneOffCheckBox(compId,oneOffKey,node,fontWidget);
          
          JPanel fontPanel = new JPanel();
          BoxLayout bl5 = new BoxLayout(fontPanel,BoxLayout.X_AXIS);
          fontPanel.setLayout(bl5);
          fontPanel.add(doFontCb);
          fontPanel.add(fontWidget);
          fontPanel.add(Box.createHorizontalGlue());
          
          
          boolean origUnderlined = cellStyling.underlined;
          oneOffKey = MultiTextUtils.makeMultiTextUnderlinedOneOffKey(virtualRow,virtualCol);
          o = ComponentViewDetailsPanel.this.getOneOffObject(node, compId, oneOffKey);
          if (o != null)
            origUnderlined = ((Boolean)o).booleanValue();

          OneOffValueBooleanWidget underlinedWidget = new OneOffValueBooleanWidget("Underlined",origUnderlined);
          ComponentOneOffCheckBox origUnderlinedCb = ComponentViewDetailsPanel.this.makeOneOffCheckBox(compId,oneOffKey,node,underlinedWidget);
                    
          JPanel underlinedPanel = new JPanel();
          BoxLayout bl6 = new BoxLayout(underlinedPanel,BoxLayout.X_AXIS);
          underlinedPanel.setLayout(bl6);
          underlinedPanel.add(origUnderlinedCb);
          underlinedPanel.add(underlinedWidget);
          underlinedPanel.add(Box.createHorizontalGlue());          

          
          int origAlignment = cellStyling.alignment;
          oneOffKey = MultiTextUtils.makeMultiTextAlignmentOneOffKey(virtualRow,virtualCol);
          o = ComponentViewDetailsPanel.this.getOneOffObject(node, compId, oneOffKey);
          if (o != null)
            origAlignment = ((Integer)o).intValue();
          
          OneOffValueAlignWidget alignmentWidget = new OneOffValueAlignWidget("Alignment",origAlignment);
          ComponentOneOffCheckBox origAlignmentCb = ComponentViewDetailsPanel.this.makeOneOffCheckBox(compId,oneOffKey,node,alignmentWidget);

          JPanel alignmentPanel = new JPanel();
          BoxLayout bl7 = new BoxLayout(alignmentPanel,BoxLayout.X_AXIS);
          alignmentPanel.setLayout(bl7);
          alignmentPanel.add(origAlignmentCb);
          alignmentPanel.add(alignmentWidget);
          alignmentPanel.setOpaque(false);
          alignmentPanel.add(Box.createHorizontalGlue());  

          
          Style origStyle = cellStyling.style;
          // Each cell's styling must carry a non-null style, since its id is read directly; a
          // stored Integer replaces that id.
          Integer origStyleId = origStyle.getId();
          
          oneOffKey = MultiTextUtils.makeMultiStyleOneOffKey(virtualRow,virtualCol);
          o = ComponentViewDetailsPanel.this.getOneOffObject(node, compId, oneOffKey);
          if (o != null)
            origStyleId = (Integer)o;
          
          // The cell style widget is given the outer component, not the cell, along with the
          // starting id.
          OneOffValueStyleWidget styleWidget = new OneOffValueStyleWidget("Style",origStyleId,ComponentViewDetailsPanel.this.component);    
          ComponentOneOffCheckBox origStyleCb = ComponentViewDetailsPanel.this.makeOneOffCheckBox(compId,oneOffKey,node,styleWidget);
          JPanel stylePanel = new JPanel();
          BoxLayout bl8 = new BoxLayout(stylePanel,BoxLayout.X_AXIS);
          stylePanel.setLayout(bl8);
          stylePanel.add(origStyleCb);
          stylePanel.add(styleWidget);
          stylePanel.add(Box.createHorizontalGlue());
          
          
          // The rows are stacked vertically in a rounded gray border, and they are added in a
          // different order from how they were built, with style placed right after the link.
          JPanel ddPanel = new JPanel();
          BoxLayout ddbl = new BoxLayout(ddPanel,BoxLayout.Y_AXIS);
          ddPanel.setLayout(ddbl);          
          ddPanel.setBorder(new LineBorder(Color.gray, 1, true));
          
          // Left alignment on every row keeps the vertical BoxLayout from centering rows of
          // different widths.
          miniPanel.setAlignmentX( JComponent.LEFT_ALIGNMENT );
          ddPanel.add(miniPanel);
          
          hrefPanel.setAlignmentX( JComponent.LEFT_ALIGNMENT );
          ddPanel.add(hrefPanel);
          
          stylePanel.setAlignmentX( JComponent.LEFT_ALIGNMENT );
          ddPanel.add(stylePanel);
          
          bgPanel.setAlignmentX( JComponent.LEFT_ALIGNMENT );
          ddPanel.add(bgPanel);
          
          fgPanel.setAlignmentX( JComponent.LEFT_ALIGNMENT );
          ddPanel.add(fgPanel);
          
          fontPanel.setAlignmentX( JComponent.LEFT_ALIGNMENT );
          ddPanel.add(fontPanel);
          
          underlinedPanel.setAlignmentX( JComponent.LEFT_ALIGNMENT );
          ddPanel.add(underlinedPanel);
          
          alignmentPanel.setAlignmentX( JComponent.LEFT_ALIGNMENT );
          ddPanel.add(alignmentPanel);
          
          ddPanel.add(Box.createHorizontalGlue());
          
          gridPanel.add(ddPanel);
        }
      }
      
      // The grid goes into this panel's default FlowLayout, which keeps it at its preferred size.
      add(gridPanel);
    }
  }  
}
