/*
 * Builds the single application-wide table of preference defaults, keyed by short string codes,
 * each mapped to a typed PrefsItem holding a default value and, for many items, a PrefsConstraints
 * validator. Instance field initializers create the validators first and then the items that
 * reference them. The constructor then registers each item through putItem, which reaches
 * HashMap's own put because the public put is overridden to ignore callers. Several window and
 * divider defaults are derived from the screen size, read once while the singleton is built, and
 * readers look items up with getItem or walk them with itemIterator.
 */
package com.obnedor.clink.prefs;

import com.obnedor.clink.SideEditManager;
import com.obnedor.clink.gui.graphical.GraphicalPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Singleton storing all user-preference setting defaults.
 */
public class PrefsCollection extends HashMap<String,PrefsItem> {
  /**
   * Each constant is both the map key and the key handed to its item, so the string values must
   * stay distinct; a repeated string would make a later putItem replace the earlier item without
   * any error.
   */
  public static final String USE_AUDIO_CUES = "audc";
  public static final String USE_LINE_BREAK_CHAR = "lbc";
  public static final String LINE_BREAK_CHAR = "lbchar";
  public static final String USE_NODE_IDS = "nid";

  public static final String SELECTION_COLOR = "selclr";

  public static final String NUM_MAIN_UNDOS = "mainundos";
  
  public static final String DO_SERVER_CHECK = "dsv";
  public static final String DO_AUTO_XML_SAVE_BACKUP = "autobak";
  public static final String NUM_AUTO_XML_SAVE_BACKUPS = "numautobak";
  public static final String AUTO_GEN_CLICK_NAV = "agclnv";
  public static final String AUTO_GEN_EXPORT_NAV = "agexpnv";
  public static final String ANTIALIAS_CLICKTHRU = "aaclthr";
  public static final String ADD_TOOLTIP_NOTES_TO_EXPORT = "ttnoteexp";
  public static final String DOUBLE_CLICK_MODE = "dblclm";
  
  public static final String SHOW_GRID = "shgrd";
  public static final String GRID_SPACING = "grdspc";
  public static final String SHOW_RULERS = "shrule";
  public static final String DECORATION_TRANSPARENCY = "decotrans";

  public static final String NUM_LAYOUT_UNDOS = "loundos";
  public static final String SNAP_TO_GRID = "stg";
  public static final String PAGE_DECORATE = "pgdec";

  public static final String GRID_COLOR = "grclr";
  public static final String AUTOSIZE_COMPONENTS_DEFAULT_TO_AUTO = "defautosz";
  public static final String COMPONENT_DEFAULT_STYLE = "cmpdefstyl";
  public static final String DEFAULT_PAGE_SIZE = "defpgsz";
  public static final String WIREFRAME_SIDE_EDITOR_MODE = "wfsideedmd";
  public static final String NOTES_SIDE_EDITOR_MODE = "notesideedmd";
  
  public static final String SHOW_MAIN_TOOLBAR = "shmntb";
  public static final String SHOW_MAIN_STATUSBAR = "shmnsb";
  public static final String SHOW_TIPS = "shtip";
  public static final String SHOW_WELCOME_STARTUP_PANEL = "welcst";  
  
  public static final String PRINT_GRAPHICAL = "prtgrph";
  public static final String PRINT_NOTES_WIREFRAMES = "prtnt";
  public static final String PRINT_VERSIONS = "prtvrs";
  public static final String OMIT_NOTES = "omitnts";
  
  public static final String PREPEND_NOTE_NODE_IDS = "annid";
  public static final String AUTO_ENABLE_NOTES = "autont";

  // Divider locations (sub-frames)
  public static final String APP_DIVIDER_LOCATION = "advloc";
  public static final String COMPOSITE_DIVIDER_LOCATION = "cmpdvloc";
  public static final String EXCEPTION_DIVIDER_LOCATION = "excloc";
  public static final String VERSION_DIVIDER_LOCATION = "verloc";
  public static final String RSC_DIVIDER_LOCATION = "rscdvloc";
  public static final String IMAGE_LIBRARY_EDITOR_DIVIDER_LOCATION = "imglibeddvloc";
  public static final String WIREFRAME_SIDE_EDIT_PANEL_DIVIDER_LOCATION = "wfsideeddvloc";
  public static final String WIREFRAME_SIDE_EDIT_PANEL_HORIZONTAL_DIVIDER_LOCATION = "wfsideedhorizdvloc";
  public static final String COMPOSITE_SIDE_EDIT_PANEL_DIVIDER_LOCATION = "cmpstsideeddvloc";
  public static final String COMPOSITE_SIDE_EDIT_PANEL_HORIZONTAL_DIVIDER_LOCATION = "cmpstsideedhorizdvloc";
  public static final String NOTES_SIDE_EDIT_PANEL_DIVIDER_LOCATION = "notesideeddvloc";
  
  public static final String MAC_USE_STANDARD_LOOK = "macstdlnf";
  
  // Frame size and location
  public static final String APP_FRAME_SIZE = "afrsz";
  public static final String APP_FRAME_LOCATION = "afrloc";
  public static final String COMPOSITE_FRAME_SIZE = "cmpfrsz";
  public static final String COMPOSITE_FRAME_LOCATION = "cmpfrloc";
  public static final String COMPONENT_DETAILS_FRAME_SIZE = "cmpdtfrsz";
  public static final String COMPONENT_DETAILS_FRAME_LOCATION = "cmpdtfrloc";
  public static final String COMPONENT_LIST_FRAME_SIZE = "cmpedfrsz";
  public static final String COMPONENT_LIST_FRAME_LOCATION = "cmpedfrloc";
  public static final String COMPONENT_VERSION_FRAME_SIZE = "cmpvrfrsz";
  public static final String COMPONENT_VERSION_FRAME_LOCATION = "cmpvrfrloc";
  public static final String COMPONENT_EXCEPTIONS_FRAME_SIZE = "cmpexfrsz";
  public static final String COMPONENT_EXCEPTIONS_FRAME_LOCATION = "cmpexfrloc";
  public static final String IMAGE_COMPONENT_LIBRARY_FRAME_SIZE = "imgcmlibfrsz";
  public static final String IMAGE_LIBRARY_EDITOR_FRAME_SIZE = "imglibedfrsz";
  public static final String CLIP_ART_FRAME_SIZE = "clipartfrsz";
  public static final String CLIP_ART_FRAME_LOC = "lipartfrloc";
  public static final String RSC_FRAME_SIZE = "rscfrsz";
  public static final String RSC_FRAME_LOCATION = "rscfrloc";
  public static final String EDIT_NOTES_FRAME_SIZE = "enfrsz";
  public static final String EDIT_NOTES_FRAME_LOCATION = "enfrloc";
  
  // Recent files and URLs
  public static final String RECENT_FILES = "recfile";
  public static final String RECENT_SITEMAP_URLS = "recurl";
  
  public static final String LAST_HTML_EXPORT_ENCODING = "htmlenc";
  
  // Number of times application has been launched
  public static final String NUM_LAUNCHES = "nmln";

  /**
   * The twelve keys from here to B_EM_4 are the only constants in this class that the constructor
   * never registers, so getItem returns null for them and itemIterator never yields them.
   */
  public static final String REG_EMAIL_2 = "re";
  public static final String REG_CODE_2 = "rc";
  public static final String VER_PT_2 = "vp";
  public static final String B_EM_2 = "be";
  public static final String REG_EMAIL_3 = "re3";
  public static final String REG_CODE_3 = "rc3";
  public static final String VER_PT_3 = "vp3";
  public static final String B_EM_3 = "be3";
  public static final String REG_EMAIL_4 = "re4";
  public static final String REG_CODE_4 = "rc4";
  public static final String VER_PT_4 = "vp4";
  public static final String B_EM_4 = "be4";
  
  /**
   * Both limits are strict: a 41 x 21 Dimension passes, while 40 x 21 or 41 x 20 fails. The value
   * is cast to Dimension with no null check, so a null argument throws NullPointerException and a
   * non-Dimension throws ClassCastException instead of returning false.
   */
  private PrefsConstraints frameSizeConstraints = new PrefsConstraints() {
    private int minHeight = 20;
    private int minWidth = 40;
    
    public boolean isWithinConstraints(Object valueObject) {
      Dimension dim = (Dimension) valueObject;
      // Uses && so that both sides must hold; a wide but 20-pixel-high frame is rejected.
      boolean isValid = dim.height > minHeight && dim.width > minWidth;
      return isValid;
    }

    public String getDescription() {
      return "Width must exceed " + minWidth + "; height must exceed " + minHeight;
    }
  };

  /**
   * The location limits are inclusive: x and y must each be at least 0. The value
   * must be a Point.
   */
  private PrefsConstraints frameLocConstraints = new PrefsConstraints() {
    // Unlike the size check, these bounds are inclusive, so the Point (0, 0) default of the main
    // frame passes.
    private int minX = 0;
    private int minY = 0;
    
    public boolean isWithinConstraints(Object valueObject) {
      // As with the size check, a null or non-Point value throws rather than returning false.
      Point pt = (Point) valueObject;
      boolean isValid = pt.x >= minX && pt.y >= minY;
      return isValid;
    }

    public String getDescription() {
      return "X must be at least " + minX + "; Y must be at least " + minY;
    }
  };
  
  /**
   * Only rejects null; an empty array, such as the default given to the recent-files item below,
   * passes.
   */
  private PrefsConstraints recentFileConstraints = new PrefsConstraints() {   
    public boolean isWithinConstraints(Object valueObject) {
      return valueObject != null;
    }

    public String getDescription() {
      return "String array must not be null";
    }
  };

  /**
   * Same null-only rule as recentFileConstraints, kept as a separate object for the recent URLs
   * item.
   */
  private PrefsConstraints recentUrlConstraints = new PrefsConstraints() {   
    public boolean isWithinConstraints(Object valueObject) {
      return valueObject != null;
    }

    public String getDescription() {
      return "String array must not be null";
    }
  };
  
  /**
   * Shared by every divider item below, including those whose defaults are computed from the
   * screen size. It accepts 1 and up and rejects 0 and negatives.
   */
  private PrefsConstraints appDividerLocationConstraints = new PrefsConstraints() {   
    public boolean isWithinConstraints(Object valueObject) {
      Integer value = (Integer) valueObject;
      // Casting null to Integer succeeds, and the null test runs before intValue, so a null value
      // yields false rather than an exception.
      return value != null && value.intValue() > 0;
    }

    public String getDescription() {
      return "Divider location must be greater than zero";
    }
  };
  
  /**
   * Inclusive range: 2 and 120 pass, 1 and 121 fail; the grid spacing default of 25 falls inside.
   */
  private PrefsConstraints gridSpacingConstraints = new PrefsConstraints() {   
    public boolean isWithinConstraints(Object valueObject) {
      Integer value = (Integer) valueObject;
      return value != null && value.intValue() >= 2 && value.intValue() <= 120;
    }

    public String getDescription() {
      return "Grid spacing must be between 2 and 120";
    }
  };
  
  /**
   * Inclusive range from 0 to 100; the decoration transparency default of 70 lies inside.
   */
  private PrefsConstraints transparencyConstraints = new PrefsConstraints() {   
    public boolean isWithinConstraints(Object valueObject) {
      Integer value = (Integer) valueObject;
      return value != null && value.intValue() >= 0 && value.intValue() <= 100;
    }

    public String getDescription() {
      return "Grid spacing must be between 0 and 100";
    }
  };
  
  /**
   * Bounds come from SideEditManager.MODE_INVISIBLE and SideEditManager.MODE_SIDE, so the accepted
   * range follows those constants; both side editor items default to the upper bound, MODE_SIDE.
   */
  private PrefsConstraints sideEditorModeConstraints = new PrefsConstraints() {   
    public boolean isWithinConstraints(Object valueObject) {
      Integer value = (Integer) valueObject;
      return value != null && value.intValue() >= SideEditManager.MODE_INVISIBLE && value.intValue() <= SideEditManager.MODE_SIDE;
    }

    public String getDescription() {
      return "Side edidor mode must be between 0 and 2, inclusive";
    }
  };
  
  /**
   * Main and layout undo counts use separate but identical 1 to 120 inclusive checks; their
   * defaults are 40 and 30.
   */
  private PrefsConstraints numMainUndosConstraints = new PrefsConstraints() {   
    public boolean isWithinConstraints(Object valueObject) {
      Integer value = (Integer) valueObject;
      return value != null && value.intValue() >= 1 && value.intValue() <= 120;
    }

    public String getDescription() {
      return "Number of main undos must be between 1 and 120";
    }
  };
  
  private PrefsConstraints numLayoutUndosConstraints = new PrefsConstraints() {   
    public boolean isWithinConstraints(Object valueObject) {
      Integer value = (Integer) valueObject;
      return value != null && value.intValue() >= 1 && value.intValue() <= 120;
    }

    public String getDescription() {
      return "Number of layout undos must be between 1 and 120";
    }
  };
  
  /**
   * The range runs from GraphicalPanel.DOUBLE_CLICK_TO_PAGE_LAYOUT to DOUBLE_CLICK_TO_NOTES
   * inclusive, and the default item uses the lower bound.
   */
  private PrefsConstraints doubleClickModeConstraints = new PrefsConstraints() {   
    public boolean isWithinConstraints(Object valueObject) {
      Integer value = (Integer) valueObject;
      return value != null && value.intValue() >= GraphicalPanel.DOUBLE_CLICK_TO_PAGE_LAYOUT && value.intValue() <= GraphicalPanel.DOUBLE_CLICK_TO_NOTES;
    }

    public String getDescription() {
      return "Double-click value must be between 0 and 2";
    }
  };
  
  /**
   * Accepts values from Prefs.COMPONENT_STYLE_PLATFORM through Prefs.COMPONENT_STYLE_CUSTOM
   * inclusive; the default item uses the upper bound.
   */
  private PrefsConstraints defaultComponentStyleConstraints = new PrefsConstraints() {   
    public boolean isWithinConstraints(Object valueObject) {
      Integer value = (Integer) valueObject;
      return value != null && value.intValue() >= Prefs.COMPONENT_STYLE_PLATFORM && value.intValue() <= Prefs.COMPONENT_STYLE_CUSTOM;
    }

    public String getDescription() {
      return "Default style int value must be 0, 1, or 2";
    }
  };  
  
  /**
   * Inclusive range from 1 to 50; the default backup count of 5 lies inside.
   */
  private PrefsConstraints numAutoXmlSaveBackupsConstraints = new PrefsConstraints() {   
    public boolean isWithinConstraints(Object valueObject) {
      Integer value = (Integer) valueObject;
      return value != null && value.intValue() >= 1 && value.intValue() <= 50;
    }

    public String getDescription() {
      return "Number of backups must be between 1 and 50";
    }
  };

  /**
   * Both ends are inclusive, unlike frameSizeConstraints: 10 x 10 and 5000 x 5000 pass, and 9 x
   * 100 fails. The 792 x 612 default passes. There is no null check here.
   */
  private PrefsConstraints defaultPageSizeConstraints = new PrefsConstraints() {   
    public boolean isWithinConstraints(Object valueObject) {
      Dimension dim = (Dimension) valueObject;
      return dim.width >= 10 && dim.height >= 10 && dim.width <= 5000 && dim.height <= 5000;
    }

    public String getDescription() {
      return "Width and height each must be greater than or equal to 10 (and <= 5000)";
    }
  };

  /**
   * Items are instance fields, so they are built before the constructor body runs. Field
   * initializers run in textual order, which is why every constraint field above must stay
   * declared before any item that uses it; an item placed earlier would receive null.
   */
  private PrefsItem useAudioItem = new BooleanPrefsItem(USE_AUDIO_CUES, true);
  private PrefsItem useLineBreakCharItem = new BooleanPrefsItem(USE_LINE_BREAK_CHAR, true);
  /**
   * A CharPrefsItem with '^' as its default, separate from the boolean item that switches its use.
   */
  private PrefsItem lineBreakCharItem = new CharPrefsItem(LINE_BREAK_CHAR, '^');
  /**
   * Color defaults are built here once and shared by reference with the item.
   */
  private PrefsItem selectionColorItem = new ColorPrefsItem(SELECTION_COLOR, Color.red);
  
  /**
   * Default 40 lies within numMainUndosConstraints' 1 to 120 range.
   */
  private PrefsItem numMainUndosItem = new IntPrefsItem(NUM_MAIN_UNDOS, 40, numMainUndosConstraints);
  
  private PrefsItem useNodeIdsItem = new BooleanPrefsItem(USE_NODE_IDS, true);
  private PrefsItem doServerCheckItem = new BooleanPrefsItem(DO_SERVER_CHECK, true);

  private PrefsItem doAutoXmlSaveBackup = new BooleanPrefsItem(DO_AUTO_XML_SAVE_BACKUP, true);
  /**
   * Paired with the boolean item above it; the count default 5 is checked against the 1 to 50
   * rule.
   */
  private PrefsItem numAutoXmlSaveBackups = new IntPrefsItem(NUM_AUTO_XML_SAVE_BACKUPS, 5, numAutoXmlSaveBackupsConstraints);
  
  private PrefsItem printGraphicalItem = new BooleanPrefsItem(PRINT_GRAPHICAL, true);
  private PrefsItem printNotesItem = new BooleanPrefsItem(PRINT_NOTES_WIREFRAMES, true);
  private PrefsItem printVersionsItem = new BooleanPrefsItem(PRINT_VERSIONS, true);
  
  private PrefsItem omitNotesItem = new BooleanPrefsItem(OMIT_NOTES, false);
  private PrefsItem autoGenClickNavItem = new BooleanPrefsItem(AUTO_GEN_CLICK_NAV, true);
  private PrefsItem autoGenExportNavItem = new BooleanPrefsItem(AUTO_GEN_EXPORT_NAV, false);
  private PrefsItem antiAliasClickThruItem = new BooleanPrefsItem(ANTIALIAS_CLICKTHRU, true);
  private PrefsItem addTooltipNotesToExportItem = new BooleanPrefsItem(ADD_TOOLTIP_NOTES_TO_EXPORT, false);
  /**
   * Defaults to the lowest value its constraint allows.
   */
  private PrefsItem doubleClickModeItem = new IntPrefsItem(DOUBLE_CLICK_MODE, GraphicalPanel.DOUBLE_CLICK_TO_PAGE_LAYOUT, doubleClickModeConstraints);
  private PrefsItem prependNoteNodeIdItem = new BooleanPrefsItem(PREPEND_NOTE_NODE_IDS, true);
  private PrefsItem autoEnableNotesItem = new BooleanPrefsItem(AUTO_ENABLE_NOTES, true);
  
  private PrefsItem showGridItem = new BooleanPrefsItem(SHOW_GRID, true);
  private PrefsItem showRulers = new BooleanPrefsItem(SHOW_RULERS, true);
  private PrefsItem snapToGridItem = new BooleanPrefsItem(SNAP_TO_GRID, false);
  private PrefsItem pageDecorateItem = new BooleanPrefsItem(PAGE_DECORATE, true);
  /**
   * The transparency item is paired with transparencyConstraints, whose bounds are 0 and 100
   * inclusive.
   */
  private PrefsItem decorationTransparencyItem = new IntPrefsItem(DECORATION_TRANSPARENCY, 70, transparencyConstraints);
  
  private PrefsItem numLayoutUndosItem = new IntPrefsItem(NUM_LAYOUT_UNDOS, 30, numLayoutUndosConstraints);
  
  private PrefsItem gridSpacingItem = new IntPrefsItem(GRID_SPACING, 25, gridSpacingConstraints);
  /**
   * A fixed RGB default, not derived from the screen or from other items.
   */
  private PrefsItem gridColorItem = new ColorPrefsItem(GRID_COLOR, new Color(204, 204, 233));
  private PrefsItem autoSizeComponentsDefaultToAutoItem = new BooleanPrefsItem(AUTOSIZE_COMPONENTS_DEFAULT_TO_AUTO, false);
  /**
   * Defaults to Prefs.COMPONENT_STYLE_CUSTOM, the top of the range
   * defaultComponentStyleConstraints allows.
   */
  private PrefsItem componentDefaultStyleItem = new IntPrefsItem(COMPONENT_DEFAULT_STYLE, Prefs.COMPONENT_STYLE_CUSTOM, defaultComponentStyleConstraints);
  /**
   * The 792 x 612 default falls within the 10 to 5000 bounds on both axes.
   */
  private PrefsItem defaultPageSizeItem = new DimensionPrefsItem(DEFAULT_PAGE_SIZE, new Dimension(792, 612), defaultPageSizeConstraints);

  private PrefsItem macUseStandardLook = new BooleanPrefsItem(MAC_USE_STANDARD_LOOK, true);
  private PrefsItem showMainToolBarItem = new BooleanPrefsItem(SHOW_MAIN_TOOLBAR, true);
  private PrefsItem showMainStatusBarItem = new BooleanPrefsItem(SHOW_MAIN_STATUSBAR, true);
  /**
   * The wireframe and notes side editor items share one constraint object and the same MODE_SIDE
   * default.
   */
  private PrefsItem wireframeSideEditorModeItem = new IntPrefsItem(WIREFRAME_SIDE_EDITOR_MODE, SideEditManager.MODE_SIDE, sideEditorModeConstraints);
  private PrefsItem notesSideEditorModeItem = new IntPrefsItem(NOTES_SIDE_EDITOR_MODE, SideEditManager.MODE_SIDE, sideEditorModeConstraints);
  
  private PrefsItem showTipsItem = new BooleanPrefsItem(SHOW_TIPS, true);
  private PrefsItem showWelcomeStartupPanelItem = new BooleanPrefsItem(SHOW_WELCOME_STARTUP_PANEL, true);
    
  /**
   * Reads the screen size once, when the singleton is constructed; the start values below cap the
   * main window at 1200 x 800 while fitting smaller screens.
   */
  private Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  private int startWidth = Math.min(1200, screenSize.width);
  private int startHeight = Math.min(800, screenSize.height);
  /**
   * Main divider default: 950 pixels less than the start width, but no lower than 200. On a 1920 x
   * 1080 screen startWidth is 1200 and this gives 250; on a 1024 x 768 screen it gives max(74,
   * 200) = 200.
   */
  private int startDivLoc = Math.max(startWidth - 950, 200); 
  /**
   * The only divider default derived directly from the screen-capped start width; the other
   * dividers in this group use fixed numbers.
   */
  private PrefsItem appDividerLocationItem = new IntPrefsItem(APP_DIVIDER_LOCATION, startDivLoc, appDividerLocationConstraints);
  private PrefsItem exceptionDividerLocationItem = new IntPrefsItem(EXCEPTION_DIVIDER_LOCATION, 100, appDividerLocationConstraints);
  private PrefsItem versionDividerLocationItem = new IntPrefsItem(VERSION_DIVIDER_LOCATION, 100, appDividerLocationConstraints);
  private PrefsItem rscDividerLocationItem = new IntPrefsItem(RSC_DIVIDER_LOCATION, 300, appDividerLocationConstraints);
  
  private PrefsItem imageLibraryEditorDividerLocationItem = new IntPrefsItem(IMAGE_LIBRARY_EDITOR_DIVIDER_LOCATION, 150, appDividerLocationConstraints);
  
  /**
   * Measured from the start width minus the main divider and a further 275 pixels: 1200 - 250 -
   * 275 = 675 on a 1920-wide screen, and 1024 - 200 - 275 = 549 on a 1024-wide one.
   * appDividerLocationConstraints accepts it only while startWidth exceeds startDivLoc + 275.
   */
  private PrefsItem wireframeSideEditPanelDividerLocationItem = new IntPrefsItem(WIREFRAME_SIDE_EDIT_PANEL_DIVIDER_LOCATION, startWidth - startDivLoc - 275, appDividerLocationConstraints);
  /**
   * Half the start height minus 60: 800 / 2 - 60 = 340 on a screen at least 800 high. The integer
   * division truncates an odd height.
   */
  private PrefsItem wireframeSideEditPanelHorizDividerLocationItem = new IntPrefsItem(WIREFRAME_SIDE_EDIT_PANEL_HORIZONTAL_DIVIDER_LOCATION, startHeight/2 - 60, appDividerLocationConstraints);
  
  /**
   * Uses the same formula as the wireframe side-edit divider, so both side panels start with the
   * same divider location.
   */
  private PrefsItem notesSideEditPanelDividerLocationItem = new IntPrefsItem(NOTES_SIDE_EDIT_PANEL_DIVIDER_LOCATION, startWidth - startDivLoc - 275, appDividerLocationConstraints);
  
  /**
   * Starts at the capped screen-derived size; frameSizeConstraints accepts it whenever that size
   * is wider than 40 and taller than 20.
   */
  private PrefsItem appFrameSizeItem = new DimensionPrefsItem(APP_FRAME_SIZE, new Dimension(startWidth, startHeight), frameSizeConstraints);
  /**
   * Origin (0, 0) is the smallest location frameLocConstraints allows.
   */
  private PrefsItem appFrameLocationItem = new PointPrefsItem(APP_FRAME_LOCATION, new Point(0, 0), frameLocConstraints);

  /**
   * Feeds both the composite frame width and its side-panel divider, so changing it moves both
   * defaults.
   */
  private int startCompositeFrameWidth = 640;
  private int startCompositeDividerLoc = 150;
  
  /**
   * 150 is also subtracted in the composite side-edit divider default below.
   */
  private PrefsItem compositeDividerLocationItem = new IntPrefsItem(COMPOSITE_DIVIDER_LOCATION, startCompositeDividerLoc, appDividerLocationConstraints);
  private PrefsItem compositeFrameSizeItem = new DimensionPrefsItem(COMPOSITE_FRAME_SIZE, new Dimension(startCompositeFrameWidth, 480), frameSizeConstraints);
  /**
   * The (10, 10) location used by most secondary frames satisfies the inclusive x, y >= 0 rule.
   */
  private PrefsItem compositeFrameLocationItem = new PointPrefsItem(COMPOSITE_FRAME_LOCATION, new Point(10, 10), frameLocConstraints);
  
  /**
   * Computed as 640 - 150 - 220 = 270, the composite side-edit divider default.
   */
  private PrefsItem compositeSideEditPanelDividerLocationItem = new IntPrefsItem(COMPOSITE_SIDE_EDIT_PANEL_DIVIDER_LOCATION, startCompositeFrameWidth - startCompositeDividerLoc -220, appDividerLocationConstraints);
  private PrefsItem compositeSideEditPanelHorizDividerLocationItem = new IntPrefsItem(COMPOSITE_SIDE_EDIT_PANEL_HORIZONTAL_DIVIDER_LOCATION, 120, appDividerLocationConstraints);
  
  private PrefsItem componentDetailsFrameSizeItem = new DimensionPrefsItem(COMPONENT_DETAILS_FRAME_SIZE, new Dimension(300, 400), frameSizeConstraints);
  private PrefsItem componentDetailsFrameLocationItem = new PointPrefsItem(COMPONENT_DETAILS_FRAME_LOCATION, new Point(10, 10), frameLocConstraints);
  
  private PrefsItem componentListFrameSizeItem = new DimensionPrefsItem(COMPONENT_LIST_FRAME_SIZE, new Dimension(300, 400), frameSizeConstraints);
  private PrefsItem componentListFrameLocationItem = new PointPrefsItem(COMPONENT_LIST_FRAME_LOCATION, new Point(10, 10), frameLocConstraints);
  
  private PrefsItem componentVersionFrameSizeItem = new DimensionPrefsItem(COMPONENT_VERSION_FRAME_SIZE, new Dimension(500, 400), frameSizeConstraints);
  private PrefsItem componentVersionFrameLocationItem = new PointPrefsItem(COMPONENT_VERSION_FRAME_LOCATION, new Point(10, 10), frameLocConstraints);
  
  private PrefsItem componentExceptionFrameSizeItem = new DimensionPrefsItem(COMPONENT_EXCEPTIONS_FRAME_SIZE, new Dimension(500, 400), frameSizeConstraints);
  private PrefsItem componentExceptionFrameLocationItem = new PointPrefsItem(COMPONENT_EXCEPTIONS_FRAME_LOCATION, new Point(10, 10), frameLocConstraints);
  
  /**
   * Holds a 200 x 250 Dimension default checked by frameSizeConstraints and is registered under
   * IMAGE_COMPONENT_LIBRARY_FRAME_SIZE.
   */
  private PrefsItem imageComponentLibraryFrameLocationItem = new DimensionPrefsItem(IMAGE_COMPONENT_LIBRARY_FRAME_SIZE, new Dimension(200, 250), frameSizeConstraints);

  /**
   * Likewise a 350 x 250 Dimension default, registered under IMAGE_LIBRARY_EDITOR_FRAME_SIZE.
   */
  private PrefsItem imageLibraryEditorFrameLocationItem = new DimensionPrefsItem(IMAGE_LIBRARY_EDITOR_FRAME_SIZE, new Dimension(350, 250), frameSizeConstraints);
  
  
  private PrefsItem rscFrameSizeItem = new DimensionPrefsItem(RSC_FRAME_SIZE, new Dimension(600, 400), frameSizeConstraints);
  private PrefsItem rscFrameLocationItem = new PointPrefsItem(RSC_FRAME_LOCATION, new Point(10, 10), frameLocConstraints);
  
  private PrefsItem clipArtFrameSizeItem = new DimensionPrefsItem(CLIP_ART_FRAME_SIZE, new Dimension(600, 400), frameSizeConstraints);
  private PrefsItem clipArtFrameLocationItem = new PointPrefsItem(CLIP_ART_FRAME_LOC, new Point(10, 10), frameLocConstraints);
  
  private PrefsItem editNotesFrameSizeItem = new DimensionPrefsItem(EDIT_NOTES_FRAME_SIZE, new Dimension(300, 300), frameSizeConstraints);
  private PrefsItem editNotesFrameLocationItem = new PointPrefsItem(EDIT_NOTES_FRAME_LOCATION, new Point(10, 10), frameLocConstraints);
  
  /**
   * Both recent lists start as empty arrays, which their null-only constraints accept.
   */
  private PrefsItem recentFilesItem = new StringArrayPrefsItem(RECENT_FILES, new String[] { }, recentFileConstraints);
  private PrefsItem recentUrlsItem = new StringArrayPrefsItem(RECENT_SITEMAP_URLS, new String[] { }, recentUrlConstraints);
  /**
   * Built without a constraints argument, like the other StringPrefsItem default here.
   */
  private PrefsItem lastHtmlExportItem = new StringPrefsItem(LAST_HTML_EXPORT_ENCODING, "");
  
  /**
   * Starts at zero and is built without a constraints argument, unlike the other int items in this
   * class.
   */
  private PrefsItem numLaunches = new IntPrefsItem(NUM_LAUNCHES, 0);
  
  /**
   * Created during class initialization, which runs the constructor once. This public field and
   * getInstance return the same object.
   */
  public  static final PrefsCollection instance = new PrefsCollection();

  public static PrefsCollection getInstance() {
    return instance;
  }

  /**
   * Registers every item under the key constant it was built with; the map holds no entries until
   * this body runs. Registration order affects neither lookups nor iteration, since HashMap does
   * not tie its order to insertion.
   */
  private PrefsCollection() {
    super();

    putItem(USE_AUDIO_CUES, useAudioItem);
    putItem(USE_LINE_BREAK_CHAR, useLineBreakCharItem);
    putItem(LINE_BREAK_CHAR, lineBreakCharItem);
    putItem(USE_NODE_IDS, useNodeIdsItem);
    putItem(SELECTION_COLOR, selectionColorItem);
    
    putItem(NUM_MAIN_UNDOS, numMainUndosItem);
    
    putItem(DO_SERVER_CHECK, doServerCheckItem);
    putItem(DO_AUTO_XML_SAVE_BACKUP, doAutoXmlSaveBackup);
    putItem(NUM_AUTO_XML_SAVE_BACKUPS, numAutoXmlSaveBackups);
    
    putItem(APP_DIVIDER_LOCATION, appDividerLocationItem);
    putItem(COMPOSITE_DIVIDER_LOCATION, compositeDividerLocationItem);
    putItem(EXCEPTION_DIVIDER_LOCATION, exceptionDividerLocationItem);
    putItem(VERSION_DIVIDER_LOCATION, versionDividerLocationItem);
    putItem(RSC_DIVIDER_LOCATION, rscDividerLocationItem);

    putItem(AUTO_GEN_CLICK_NAV, autoGenClickNavItem);
    putItem(AUTO_GEN_EXPORT_NAV, autoGenExportNavItem);
    putItem(ADD_TOOLTIP_NOTES_TO_EXPORT, addTooltipNotesToExportItem);
    putItem(ANTIALIAS_CLICKTHRU, antiAliasClickThruItem);
    putItem(DOUBLE_CLICK_MODE, doubleClickModeItem);
    
    putItem(PRINT_GRAPHICAL, printGraphicalItem);
    putItem(PRINT_NOTES_WIREFRAMES, printNotesItem);
    putItem(PRINT_VERSIONS, printVersionsItem);
    
    putItem(OMIT_NOTES, omitNotesItem);
    putItem(PREPEND_NOTE_NODE_IDS, prependNoteNodeIdItem);
    putItem(AUTO_ENABLE_NOTES, autoEnableNotesItem);

    putItem(MAC_USE_STANDARD_LOOK, macUseStandardLook);
    
    putItem(SHOW_GRID, showGridItem);
    putItem(SHOW_RULERS, showRulers);
    putItem(SNAP_TO_GRID, snapToGridItem);
    putItem(PAGE_DECORATE, pageDecorateItem);
    putItem(DECORATION_TRANSPARENCY, decorationTransparencyItem);
    
    putItem(NUM_LAYOUT_UNDOS, numLayoutUndosItem);
    putItem(GRID_SPACING, gridSpacingItem);
    putItem(GRID_COLOR, gridColorItem);
    putItem(AUTOSIZE_COMPONENTS_DEFAULT_TO_AUTO, autoSizeComponentsDefaultToAutoItem);
    putItem(COMPONENT_DEFAULT_STYLE, componentDefaultStyleItem);
    putItem(DEFAULT_PAGE_SIZE, defaultPageSizeItem);
    
    putItem(SHOW_MAIN_TOOLBAR, showMainToolBarItem);
    putItem(SHOW_MAIN_STATUSBAR, showMainStatusBarItem);

    putItem(WIREFRAME_SIDE_EDITOR_MODE, wireframeSideEditorModeItem);
    putItem(NOTES_SIDE_EDITOR_MODE, notesSideEditorModeItem);

    putItem(SHOW_TIPS, showTipsItem);
    putItem(SHOW_WELCOME_STARTUP_PANEL, showWelcomeStartupPanelItem);
    
    putItem(APP_FRAME_SIZE, appFrameSizeItem);
    putItem(APP_FRAME_LOCATION, appFrameLocationItem);

    putItem(COMPOSITE_FRAME_SIZE, compositeFrameSizeItem);
    putItem(COMPOSITE_FRAME_LOCATION, compositeFrameLocationItem);
    
    putItem(COMPONENT_LIST_FRAME_SIZE, componentListFrameSizeItem);
    putItem(COMPONENT_LIST_FRAME_LOCATION, componentListFrameLocationItem);
    
    putItem(COMPONENT_DETAILS_FRAME_SIZE, componentDetailsFrameSizeItem);
    putItem(COMPONENT_DETAILS_FRAME_LOCATION, componentDetailsFrameLocationItem);
    
    putItem(COMPONENT_VERSION_FRAME_SIZE, componentVersionFrameSizeItem);
    putItem(COMPONENT_VERSION_FRAME_LOCATION, componentVersionFrameLocationItem);
    
    putItem(COMPONENT_EXCEPTIONS_FRAME_SIZE, componentExceptionFrameSizeItem);
    putItem(COMPONENT_EXCEPTIONS_FRAME_LOCATION, componentExceptionFrameLocationItem);
    
    putItem(IMAGE_COMPONENT_LIBRARY_FRAME_SIZE, imageComponentLibraryFrameLocationItem);
    
    putItem(IMAGE_LIBRARY_EDITOR_FRAME_SIZE, imageLibraryEditorFrameLocationItem);
    putItem(IMAGE_LIBRARY_EDITOR_DIVIDER_LOCATION, imageLibraryEditorDividerLocationItem);

    putItem(WIREFRAME_SIDE_EDIT_PANEL_DIVIDER_LOCATION, wireframeSideEditPanelDividerLocationItem);
    putItem(WIREFRAME_SIDE_EDIT_PANEL_HORIZONTAL_DIVIDER_LOCATION, wireframeSideEditPanelHorizDividerLocationItem);

    putItem(COMPOSITE_SIDE_EDIT_PANEL_DIVIDER_LOCATION, compositeSideEditPanelDividerLocationItem);
    putItem(COMPOSITE_SIDE_EDIT_PANEL_HORIZONTAL_DIVIDER_LOCATION, compositeSideEditPanelHorizDividerLocationItem);
    
    putItem(NOTES_SIDE_EDIT_PANEL_DIVIDER_LOCATION, notesSideEditPanelDividerLocationItem);
    
    putItem(RSC_FRAME_SIZE, rscFrameSizeItem);
    putItem(RSC_FRAME_LOCATION, rscFrameLocationItem);

    putItem(EDIT_NOTES_FRAME_SIZE, editNotesFrameSizeItem);
    putItem(EDIT_NOTES_FRAME_LOCATION, editNotesFrameLocationItem);
    
    putItem(CLIP_ART_FRAME_LOC, clipArtFrameLocationItem);
    putItem(CLIP_ART_FRAME_SIZE, clipArtFrameSizeItem);
    
    putItem(RECENT_FILES, recentFilesItem);
    putItem(RECENT_SITEMAP_URLS, recentUrlsItem);
    
    putItem(LAST_HTML_EXPORT_ENCODING, lastHtmlExportItem);
    
    putItem(NUM_LAUNCHES, numLaunches);
  }

  /**
   * Calls super.put explicitly so the write reaches HashMap's own storage instead of the
   * overriding put below, which discards its arguments. Being private, it can only be called from
   * inside this class.
   */
  private void putItem(String key, PrefsItem item) {
    super.put(key, item);
  }

  /**
   * A plain lookup that returns null for any key never registered, such as those declared from
   * REG_EMAIL_2 to B_EM_4.
   */
  public PrefsItem getItem(String key) {
    return super.get(key);
  }

  /**
   * Yields the values in HashMap's order, which need not match constructor order. The iterator is
   * backed by this map.
   */
  public Iterator<PrefsItem> itemIterator() {
    return this.values().iterator();
  }

  // Outside callers cannot add or replace items; only the constructor populates the map
  @Override
  public PrefsItem put(String key, PrefsItem val) {
    // Both arguments are ignored and any stored item stays in place; the null return is the same
    // whether or not the key exists.
    return null;
  }

}
