/*
 * Keeps the program's user settings in one shared object. Each typed getter looks up a PrefsItem
 * by key in the PrefsCollection singleton, casts it to its value type and returns its in-memory
 * value. Each setter changes that item, writes it to a java.util.prefs node for this package, then
 * tells registered PrefsListener objects, unless a batch update is open. A few methods skip the
 * collection and use raw keys in the same node: remember flags built from two prefixes, confirmed
 * int values under the caller's key, and a byte array under "vp". readPrefs fills every item from
 * the node and then has the current registration info manager read its data, while savePrefs
 * writes every item back.
 */
package com.obnedor.clink.prefs;

import com.obnedor.clink.prefs.reginfo.RegInfoManagerFactory;
import com.obnedor.exception.ExceptionManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Singleton access to the various preferences.  Each value is held by a
 * PrefsItem in the PrefsCollection and is saved to the user's Java
 * Preferences node when it is set.
 */
public class Prefs {

  /**
   * Prepended to a caller's key to form the node key of a remember-confirm flag, so a caller key
   * "save" is stored as "rem__save".
   */
  private static final String REMEMBER_CONFIRM_PREFIX = "rem__";
  /**
   * For the same caller key "save" this gives "remal__save", so an alert flag and a confirm flag
   * for one caller key never overwrite each other.
   */
  private static final String REMEMBER_ALERT_PREFIX = "remal__";

  /** Value to give an "empty" confirmed preference value.  */
  public final static int EMPTY_CONFIRMED_VALUE = -1;

  /**
   * Three int codes, 0, 1 and 2, for a component style; this class reads and writes the component
   * default style only as a plain int and does not map it to these.
   */
  public static final int COMPONENT_STYLE_PLATFORM = 0;
  public static final int COMPONENT_STYLE_GLOBAL = 1;
  public static final int COMPONENT_STYLE_CUSTOM = 2;

  /**
   * Built during class initialization, which the JVM runs once under its own lock, so every
   * getInstance call returns this one object with no further synchronization. It must be declared
   * before userPrefs: static initializers run top to bottom, and userPrefs calls
   * instance.getClass(), which would throw NullPointerException if instance were still null.
   */
  private static Prefs instance = new Prefs();

  /**
   * Node in the user's preference tree whose path follows this class's package, so every method
   * here and every item's load and save share one set of keys. It is public, so other code can
   * also read and write this node directly.
   */
  public static final Preferences userPrefs = Preferences.userNodeForPackage(instance.getClass());
  /**
   * Fetched once when the singleton is built; the typed getters and setters go through this field,
   * while savePrefs and readPrefs call PrefsCollection.getInstance() again.
   */
  private PrefsCollection prefsCollection = PrefsCollection.getInstance();
  /**
   * Plain ArrayList with no locking; addPrefsListener keeps it free of duplicates by equals, and
   * notifyListeners walks a copy of it.
   */
  private List<PrefsListener> listeners = new ArrayList<PrefsListener>();

  /**
   * True while a caller is grouping changes; initNotify checks it, so setters inside that window
   * still save their values but send no notification.
   */
  private boolean isUpdating = false;

  /**
   * Returns the eagerly built object; there is no lazy creation and no way to replace it.
   */
  public static Prefs getInstance() {
    return instance;
  }

  /**
   * Private, so the static instance field holds the only Prefs; the initializers of
   * prefsCollection and listeners run before this empty body.
   */
  private Prefs() {
  }

  //
  // ITEM GETTERS
  //
  public boolean useAudio() {
    // Each getter has the same shape: look up the item by its PrefsCollection key, cast it to the
    // subtype for its value type, and return the item's current in-memory value. Nothing is read
    // from the backing node here, so the value is whatever readPrefs loaded or a setter last
    // stored. If the item under the key is of another subtype, the cast throws ClassCastException
    // to the caller.
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.USE_AUDIO_CUES);
    return bpi.getValue();
  }

  public boolean useLineBreakChar() {
    // This flag and the char returned by getLineBreakChar are separate items with separate keys,
    // so setting one leaves the other unchanged.
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.USE_LINE_BREAK_CHAR);
    return bpi.getValue();
  }

  public char getLineBreakChar() {
    // Returns a primitive char from a CharPrefsItem, with no check here that useLineBreakChar is
    // true.
    CharPrefsItem cpi = (CharPrefsItem)prefsCollection.getItem(PrefsCollection.LINE_BREAK_CHAR);
    return cpi.getValue();
  }

  public boolean useNodeIdentifiers() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.USE_NODE_IDS);
    return bpi.getValue();
  }

  public Color getSelectionColor() {
    ColorPrefsItem cpi = (ColorPrefsItem)prefsCollection.getItem(PrefsCollection.SELECTION_COLOR);
    return cpi.getValue();
  }

  public int getNumMainUndos() {
    // Undo depth for the main view; getNumLayoutUndos reads its own separate item, so the two
    // counts never affect each other.
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.NUM_MAIN_UNDOS);
    return ipi.getValue();
  }

  public boolean doAutoServerCheck() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.DO_SERVER_CHECK);
    return bpi.getValue();
  }

  public int getAppDividerLocation() {
    // The divider getters from here on each read one IntPrefsItem under its own key, so each split
    // pane keeps its own position; the int is returned with no range check in this class.
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.APP_DIVIDER_LOCATION);
    return ipi.getValue();
  }

  public int getCompositeDividerLocation() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.COMPOSITE_DIVIDER_LOCATION);
    return ipi.getValue();
  }

  public int getExceptionDividerLocation() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.EXCEPTION_DIVIDER_LOCATION);
    return ipi.getValue();
  }

  public int getVersionDividerLocation() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.VERSION_DIVIDER_LOCATION);
    return ipi.getValue();
  }

  public int getRscDividerLocation() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.RSC_DIVIDER_LOCATION);
    return ipi.getValue();
  }

  public int getImageLibraryEditorDividerLocation() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.IMAGE_LIBRARY_EDITOR_DIVIDER_LOCATION);
    return ipi.getValue();
  }

  /**
   * The vertical and horizontal positions for this panel are stored under two keys,
   * WIREFRAME_SIDE_EDIT_PANEL_DIVIDER_LOCATION and its HORIZONTAL counterpart, which the next
   * getter reads.
   */
  public int getWireframeSideEditPanelDividerLocationItem() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.WIREFRAME_SIDE_EDIT_PANEL_DIVIDER_LOCATION);
    return ipi.getValue();
  }

  public int getWireframeSideEditPanelHorizDividerLocationItem() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.WIREFRAME_SIDE_EDIT_PANEL_HORIZONTAL_DIVIDER_LOCATION);
    return ipi.getValue();
  }

  public int getCompositeSideEditPanelDividerLocationItem() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.COMPOSITE_SIDE_EDIT_PANEL_DIVIDER_LOCATION);
    return ipi.getValue();
  }

  public int getCompositeSideEditPanelHorizDividerLocationItem() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.COMPOSITE_SIDE_EDIT_PANEL_HORIZONTAL_DIVIDER_LOCATION);
    return ipi.getValue();
  }

  public int getNotesSideEditPanelDividerLocationItem() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.NOTES_SIDE_EDIT_PANEL_DIVIDER_LOCATION);
    return ipi.getValue();
  }

  public boolean printGraphical() {
    // The print getters are independent booleans; no method here enforces any combination among
    // printGraphical, printNotesAndWireframes, printVersions and omitNotes.
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.PRINT_GRAPHICAL);
    return bpi.getValue();
  }

  public boolean printNotesAndWireframes() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.PRINT_NOTES_WIREFRAMES);
    return bpi.getValue();
  }

  public boolean printVersions() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.PRINT_VERSIONS);
    return bpi.getValue();
  }

  public boolean omitNotes() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.OMIT_NOTES);
    return bpi.getValue();
  }

  public boolean autoGenerateClickNav() {
    // Click navigation and export navigation are two separate flags, so either can be on while the
    // other is off.
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.AUTO_GEN_CLICK_NAV);
    return bpi.getValue();
  }

  public boolean autoGenerateExportNav() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.AUTO_GEN_EXPORT_NAV);
    return bpi.getValue();
  }

  public boolean antiAliasClickThru() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.ANTIALIAS_CLICKTHRU);
    return bpi.getValue();
  }

  public boolean addTooltipNotesToExport() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.ADD_TOOLTIP_NOTES_TO_EXPORT);
    return bpi.getValue();
  }

  public int getModeToDoubleClickTo() {
    // Returns an int mode code as stored; this class defines no meaning for the numbers and checks
    // no range.
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.DOUBLE_CLICK_MODE);
    return ipi.getValue();
  }

  public boolean prependNotesNodeIdentifiers() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.PREPEND_NOTE_NODE_IDS);
    return bpi.getValue();
  }

  public boolean autoEnableNotes() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.AUTO_ENABLE_NOTES);
    return bpi.getValue();
  }

  public boolean showGrid() {
    // showGrid, snapToGrid, getGridSpacing and getGridColor read four separate items, so a hidden
    // grid can still have snapping on and keeps its spacing and color.
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.SHOW_GRID);
    return bpi.getValue();
  }


  public boolean snapToGrid() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.SNAP_TO_GRID);
    return bpi.getValue();
  }

  public boolean showRulers() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.SHOW_RULERS);
    return bpi.getValue();
  }

  public int getNumLayoutUndos() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.NUM_LAYOUT_UNDOS);
    return ipi.getValue();
  }

  public boolean decoratePage() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.PAGE_DECORATE);
    return bpi.getValue();
  }

  public int getDecorationTransparency() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.DECORATION_TRANSPARENCY);
    return ipi.getValue();
  }

  public int getGridSpacing() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.GRID_SPACING);
    return ipi.getValue();
  }

  public Color getGridColor() {
    ColorPrefsItem cpi = (ColorPrefsItem)prefsCollection.getItem(PrefsCollection.GRID_COLOR);
    return cpi.getValue();
  }

  public boolean autoSizeComponentsDefaultToAuto() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.AUTOSIZE_COMPONENTS_DEFAULT_TO_AUTO);
    return bpi.getValue();
  }

  public int getComponentDefaultStyle() {
    // Returns the stored int as is, without comparing it to COMPONENT_STYLE_PLATFORM, _GLOBAL or
    // _CUSTOM.
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.COMPONENT_DEFAULT_STYLE);
    return ipi.getValue();
  }

  public Dimension getDefaultPageSize() {
    // Width and height are stored together as one DimensionPrefsItem under DEFAULT_PAGE_SIZE and
    // come back as one java.awt.Dimension.
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem(PrefsCollection.DEFAULT_PAGE_SIZE);
    return dpi.getValue();
  }

  public int getWireframeSideEditorMode() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.WIREFRAME_SIDE_EDITOR_MODE);
    return ipi.getValue();
  }

  public int getNotesSideEditorMode() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.NOTES_SIDE_EDITOR_MODE);
    return ipi.getValue();
  }

  public boolean showMainToolBar() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.SHOW_MAIN_TOOLBAR);
    return bpi.getValue();
  }

  public boolean showMainStatusBar() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.SHOW_MAIN_STATUSBAR);
    return bpi.getValue();
  }

  public boolean showWelcomeStartupPanel() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.SHOW_WELCOME_STARTUP_PANEL);
    return bpi.getValue();
  }

  public boolean showTips() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.SHOW_TIPS);
    return bpi.getValue();
  }

  public boolean doAutoXmlSaveBackup() {
    // The backup flag and getNumAutoXmlSaveBackups are separate items, so the count is still
    // returned when this flag is false.
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.DO_AUTO_XML_SAVE_BACKUP);
    return bpi.getValue();
  }

  public int getNumAutoXmlSaveBackups() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.NUM_AUTO_XML_SAVE_BACKUPS);
    return ipi.getValue();
  }

  public boolean macUseStandardLook() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.MAC_USE_STANDARD_LOOK);
    return bpi.getValue();
  }

  public Dimension getAppFrameSize() {
    // A frame's size and location are separate items, a DimensionPrefsItem and a PointPrefsItem,
    // so restoring a window needs both getAppFrameSize and getAppFrameLocation; the same pairing
    // repeats for the frames below.
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem(PrefsCollection.APP_FRAME_SIZE);
    return dpi.getValue();
  }

  public Point getAppFrameLocation() {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem(PrefsCollection.APP_FRAME_LOCATION);
    return ppi.getValue();
  }

  public Dimension getCompositeFrameSize() {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem(PrefsCollection.COMPOSITE_FRAME_SIZE);
    return dpi.getValue();
  }

  public Point getCompositeFrameLocation() {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem(PrefsCollection.COMPOSITE_FRAME_LOCATION);
    return ppi.getValue();
  }

  public Dimension getComponentDetailsFrameSize() {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem(PrefsCollection.COMPONENT_DETAILS_FRAME_SIZE);
    return dpi.getValue();
  }

  public Point getComponentDetailsFrameLocation() {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem(PrefsCollection.COMPONENT_DETAILS_FRAME_LOCATION);
    return ppi.getValue();
  }

  public Dimension getEditNotesFrameSize() {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem(PrefsCollection.EDIT_NOTES_FRAME_SIZE);
    return dpi.getValue();
  }

  public Point getEditNotesFrameLocation() {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem(PrefsCollection.EDIT_NOTES_FRAME_LOCATION);
    return ppi.getValue();
  }

  public Dimension getComponentListFrameSize() {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem(PrefsCollection.COMPONENT_LIST_FRAME_SIZE);
    return dpi.getValue();
  }

  public Point getComponentListFrameLocation() {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem(PrefsCollection.COMPONENT_LIST_FRAME_LOCATION);
    return ppi.getValue();
  }

  public Dimension getComponentVersionFrameSize() {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem(PrefsCollection.COMPONENT_VERSION_FRAME_SIZE);
    return dpi.getValue();
  }

  public Point getComponentVersionFrameLocation() {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem(PrefsCollection.COMPONENT_VERSION_FRAME_LOCATION);
    return ppi.getValue();
  }

  public Dimension getComponentExceptionFrameSize() {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem(PrefsCollection.COMPONENT_EXCEPTIONS_FRAME_SIZE);
    return dpi.getValue();
  }

  public Point getComponentExceptionFrameLocation() {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem(PrefsCollection.COMPONENT_EXCEPTIONS_FRAME_LOCATION);
    return ppi.getValue();
  }

  public Dimension getRscFrameSize() {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem(PrefsCollection.RSC_FRAME_SIZE);
    return dpi.getValue();
  }

  public Point getRscFrameLocation() {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem(PrefsCollection.RSC_FRAME_LOCATION);
    return ppi.getValue();
  }

  public Dimension getClipArtFrameSize() {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem(PrefsCollection.CLIP_ART_FRAME_SIZE);
    return dpi.getValue();
  }

  public Point getClipArtFrameLocation() {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem(PrefsCollection.CLIP_ART_FRAME_LOC);
    return ppi.getValue();
  }

  public Dimension getImageComponentLibraryFrameSize() {
    // Both image library frames store only a size here; this class has no location getter for
    // either of them.
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem(PrefsCollection.IMAGE_COMPONENT_LIBRARY_FRAME_SIZE);
    return dpi.getValue();
  }

  public Dimension getImageLibraryEditorFrameSize() {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem(PrefsCollection.IMAGE_LIBRARY_EDITOR_FRAME_SIZE);
    return dpi.getValue();
  }

  public String getLastHtmlExportEncoding() {
    StringPrefsItem si = (StringPrefsItem)prefsCollection.getItem(PrefsCollection.LAST_HTML_EXPORT_ENCODING);
    return si.getValue();
  }


  public String[] getRecentFileNames() {
    // Returns the array held under RECENT_FILES; its order and length are whatever
    // setRecentFileNames last stored or readPrefs loaded.
    StringArrayPrefsItem spi = (StringArrayPrefsItem)prefsCollection.getItem(PrefsCollection.RECENT_FILES);
    return spi.getValue();
  }

  public String[] getRecentSitemapUrls() {
    StringArrayPrefsItem spi = (StringArrayPrefsItem)prefsCollection.getItem(PrefsCollection.RECENT_SITEMAP_URLS);
    return spi.getValue();
  }

  public int getNumLaunches() {
    // Launch count as an int; unlike the other item setters, its setter does not notify listeners.
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.NUM_LAUNCHES);
    return ipi.getValue();
  }

  public boolean getRememberAlert(String confirmKey) {
    // Reads straight from the node, not through PrefsCollection, under REMEMBER_ALERT_PREFIX plus
    // the caller's key, and gives false when the key was never written. A null confirmKey still
    // forms a key, because string concatenation turns it into "remal__null".
    return userPrefs.getBoolean(REMEMBER_ALERT_PREFIX + confirmKey, false);
  }

  public void setRememberAlert(String confirmKey, boolean doRemember) {
    // Writes the flag at once with putBoolean and does not call initNotify, so listeners are never
    // told about remember flags. putBoolean rejects keys longer than Preferences.MAX_KEY_LENGTH
    // (80) with IllegalArgumentException, so with the seven-character prefix confirmKey can be at
    // most 73 characters.
    userPrefs.putBoolean(REMEMBER_ALERT_PREFIX + confirmKey, doRemember);
  }

  public boolean getRememberConfirm(String confirmKey) {
    // Builds the same key as setRememberConfirm, "rem__" plus confirmKey, and answers false when
    // the flag is absent.
    return userPrefs.getBoolean(REMEMBER_CONFIRM_PREFIX + confirmKey, false);
  }

  public boolean getRememberConfirm(String confirmKey, boolean defaultValue) {
    // Overload for callers that need true as the answer when the flag was never stored; the
    // one-argument form is this one with false.
    return userPrefs.getBoolean(REMEMBER_CONFIRM_PREFIX + confirmKey, defaultValue);
  }

  public void setRememberConfirm(String confirmKey, boolean doRemember) {
    // With the five-character "rem__" prefix, the 80-character key limit of putBoolean leaves room
    // for a confirmKey of at most 75 characters. No notification is sent.
    userPrefs.putBoolean(REMEMBER_CONFIRM_PREFIX + confirmKey, doRemember);
  }

  public int getConfirmedValue(String confirmKey) {
    // Uses confirmKey with no prefix, so it shares the node's key space with the other raw keys.
    // When nothing is stored it returns EMPTY_CONFIRMED_VALUE, which is -1, so a caller cannot
    // tell an explicitly stored -1 from an empty value.
    return userPrefs.getInt(confirmKey, EMPTY_CONFIRMED_VALUE);
  }

  public void putConfirmedValue(String confirmKey, int value) {
    // Stores the int under the bare key at once and sends no notification; storing -1 makes later
    // reads look the same as an empty value.
    userPrefs.putInt(confirmKey, value);
  }

  //
  // ITEM SETTERS
  //
  public void setUseAudio(boolean b) {
    // Each item setter below runs three steps in this order. It changes the item's in-memory
    // value, so getters return it at once, and writes the item to userPrefs through its own save.
    // It then calls initNotify, so listeners that read back through the getters see the new value.
    // While a batch is open through setIsUpdating(true), the first two steps still happen and only
    // the notification waits.
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.USE_AUDIO_CUES);
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setUseLineBreakChar(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.USE_LINE_BREAK_CHAR);
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  /**
   * Stores a primitive char; the useLineBreakChar flag is a separate item and is not touched by
   * this call.
   */
  public void setLineBreakChar(char c) {
    CharPrefsItem cpi = (CharPrefsItem)prefsCollection.getItem(PrefsCollection.LINE_BREAK_CHAR);
    cpi.setValue(c);
    cpi.save(userPrefs);
    initNotify();
  }

  public void setSelectionColor(Color c) {
    ColorPrefsItem cpi = (ColorPrefsItem)prefsCollection.getItem(PrefsCollection.SELECTION_COLOR);
    cpi.setValue(c);
    cpi.save(userPrefs);
    initNotify();
  }

  /**
   * Passes any int through, including zero or a negative number, with no check in this method.
   */
  public void setNumMainUndos(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.NUM_MAIN_UNDOS);
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setUseNodeIdentifiers(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.USE_NODE_IDS);
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setDoAutoServerCheck(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.DO_SERVER_CHECK);
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  /**
   * Changes only the flag; the stored backup count keeps its value until setNumAutoXmlSaveBackups
   * is called.
   */
  public void setDoAutoXmlSaveBackup(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.DO_AUTO_XML_SAVE_BACKUP);
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setNumAutoXmlSaveBackups(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.NUM_AUTO_XML_SAVE_BACKUPS);
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setMacUseStandardLook(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.MAC_USE_STANDARD_LOOK);
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setAutoGenerateClickNav(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.AUTO_GEN_CLICK_NAV);
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setAutoGenerateExportNav(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.AUTO_GEN_EXPORT_NAV);
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setAddTooltipNotesToExport(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.ADD_TOOLTIP_NOTES_TO_EXPORT);
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setAntiAliasClickThru(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.ANTIALIAS_CLICKTHRU);
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setModeToDoubleClickTo(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.DOUBLE_CLICK_MODE);
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setPrependNoteNodeIdentifiers(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.PREPEND_NOTE_NODE_IDS);
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setAutoEnableNotes(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.AUTO_ENABLE_NOTES);
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setPrintGraphical(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.PRINT_GRAPHICAL);
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setPrintNotesAndWireframes(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.PRINT_NOTES_WIREFRAMES);
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setPrintVersions(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.PRINT_VERSIONS);
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setOmitNotes(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.OMIT_NOTES);
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  /**
   * Only the showGrid item changes; snapToGrid, grid spacing and grid color keep their stored
   * values.
   */
  public void setShowGrid(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.SHOW_GRID);
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setShowRulers(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.SHOW_RULERS);
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setSnapToGrid(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.SNAP_TO_GRID);
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setDecoratePage(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.PAGE_DECORATE);
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setDecorationTransparency(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.DECORATION_TRANSPARENCY);
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setNumLayoutUndos(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.NUM_LAYOUT_UNDOS);
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setGridSpacing(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.GRID_SPACING);
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setGridColor(Color c) {
    ColorPrefsItem cpi = (ColorPrefsItem)prefsCollection.getItem(PrefsCollection.GRID_COLOR);
    cpi.setValue(c);
    cpi.save(userPrefs);
    initNotify();
  }

  public void setAutoSizeComponentsDefaultToAuto(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.AUTOSIZE_COMPONENTS_DEFAULT_TO_AUTO);
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  /**
   * Stores the raw int without comparing it to the COMPONENT_STYLE_ constants.
   */
  public void setComponentDefaultStyle(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.COMPONENT_DEFAULT_STYLE);
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  /**
   * The Dimension is handed to the item and saved as one value under DEFAULT_PAGE_SIZE.
   */
  public void setDefaultPageSize(Dimension d) {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem(PrefsCollection.DEFAULT_PAGE_SIZE);
    dpi.setValue(d);
    dpi.save(userPrefs);
    initNotify();
  }

  public void setWireframeSideEditorMode(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.WIREFRAME_SIDE_EDITOR_MODE);
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setNotesSideEditorMode(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.NOTES_SIDE_EDITOR_MODE);
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }
  
  public void setShowMainToolBar(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.SHOW_MAIN_TOOLBAR);
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setShowMainStatusBar(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.SHOW_MAIN_STATUSBAR);
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setShowTips(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.SHOW_TIPS);
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setShowWelcomeStartupPanel(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem(PrefsCollection.SHOW_WELCOME_STARTUP_PANEL);
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  /**
   * Each divider setter saves and notifies on its own. Code that saves several dividers in a row
   * can wrap them in setIsUpdating(true) and setIsUpdating(false) to send one notification instead
   * of one per divider.
   */
  public void setAppDividerLocation(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.APP_DIVIDER_LOCATION);
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setCompositeDividerLocation(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.COMPOSITE_DIVIDER_LOCATION);
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setExceptionDividerLocation(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.EXCEPTION_DIVIDER_LOCATION);
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setVersionDividerLocation(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.VERSION_DIVIDER_LOCATION);
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setRscDividerLocation(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.RSC_DIVIDER_LOCATION);
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setImageLibraryEditorDividerLocation(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.IMAGE_LIBRARY_EDITOR_DIVIDER_LOCATION);
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setWireframeSideEditPanelDividerLocationItem(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.WIREFRAME_SIDE_EDIT_PANEL_DIVIDER_LOCATION);
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setWireframeSideEditPanelHorizDividerLocationItem(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.WIREFRAME_SIDE_EDIT_PANEL_HORIZONTAL_DIVIDER_LOCATION);
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setCompositeSideEditPanelDividerLocationItem(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.COMPOSITE_SIDE_EDIT_PANEL_DIVIDER_LOCATION);
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setCompositeSideEditPanelHorizDividerLocationItem(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.COMPOSITE_SIDE_EDIT_PANEL_HORIZONTAL_DIVIDER_LOCATION);
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setNotesSideEditPanelDividerLocationItem(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.NOTES_SIDE_EDIT_PANEL_DIVIDER_LOCATION);
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  /**
   * A frame's size and location setters are separate calls that each save and notify, so with no
   * batch open, storing both for one frame sends two notifications.
   */
  public void setAppFrameSize(Dimension d) {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem(PrefsCollection.APP_FRAME_SIZE);
    dpi.setValue(d);
    dpi.save(userPrefs);
    initNotify();
  }

  public void setAppFrameLocation(Point p) {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem(PrefsCollection.APP_FRAME_LOCATION);
    ppi.setValue(p);
    ppi.save(userPrefs);
    initNotify();
  }

  public void setCompositeFrameSize(Dimension d) {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem(PrefsCollection.COMPOSITE_FRAME_SIZE);
    dpi.setValue(d);
    dpi.save(userPrefs);
    initNotify();
  }

  public void setCompositeFrameLocation(Point p) {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem(PrefsCollection.COMPOSITE_FRAME_LOCATION);
    ppi.setValue(p);
    ppi.save(userPrefs);
    initNotify();
  }

  public void setComponentDetailsFrameSize(Dimension d) {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem(PrefsCollection.COMPONENT_DETAILS_FRAME_SIZE);
    dpi.setValue(d);
    dpi.save(userPrefs);
    initNotify();
  }

  public void setComponentDetailsFrameLocation(Point p) {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem(PrefsCollection.COMPONENT_DETAILS_FRAME_LOCATION);
    ppi.setValue(p);
    ppi.save(userPrefs);
    initNotify();
  }

  public void setComponentListFrameSize(Dimension d) {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem(PrefsCollection.COMPONENT_LIST_FRAME_SIZE);
    dpi.setValue(d);
    dpi.save(userPrefs);
    initNotify();
  }

  public void setComponentListFrameLocation(Point p) {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem(PrefsCollection.COMPONENT_LIST_FRAME_LOCATION);
    ppi.setValue(p);
    ppi.save(userPrefs);
    initNotify();
  }

  public void setComponentVersionFrameSize(Dimension d) {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem(PrefsCollection.COMPONENT_VERSION_FRAME_SIZE);
    dpi.setValue(d);
    dpi.save(userPrefs);
    initNotify();
  }

  public void setComponentVersionFrameLocation(Point p) {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem(PrefsCollection.COMPONENT_VERSION_FRAME_LOCATION);
    ppi.setValue(p);
    ppi.save(userPrefs);
    initNotify();
  }

  public void setComponentExceptionFrameSize(Dimension d) {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem(PrefsCollection.COMPONENT_EXCEPTIONS_FRAME_SIZE);
    dpi.setValue(d);
    dpi.save(userPrefs);
    initNotify();
  }

  public void setComponentExceptionFrameLocation(Point p) {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem(PrefsCollection.COMPONENT_EXCEPTIONS_FRAME_LOCATION);
    ppi.setValue(p);
    ppi.save(userPrefs);
    initNotify();
  }

  public void setRscFrameSize(Dimension d) {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem(PrefsCollection.RSC_FRAME_SIZE);
    dpi.setValue(d);
    dpi.save(userPrefs);
    initNotify();
  }

  public void setRscFrameLocation(Point p) {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem(PrefsCollection.RSC_FRAME_LOCATION);
    ppi.setValue(p);
    ppi.save(userPrefs);
    initNotify();
  }

  public void setClipArtFrameSize(Dimension d) {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem(PrefsCollection.CLIP_ART_FRAME_SIZE);
    dpi.setValue(d);
    dpi.save(userPrefs);
    initNotify();
  }

  public void setClipArtFrameLocation(Point p) {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem(PrefsCollection.CLIP_ART_FRAME_LOC);
    ppi.setValue(p);
    ppi.save(userPrefs);
    initNotify();
  }

  public void setEditNotesFrameSize(Dimension d) {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem(PrefsCollection.EDIT_NOTES_FRAME_SIZE);
    dpi.setValue(d);
    dpi.save(userPrefs);
    initNotify();
  }

  public void setEditNotesFrameLocation(Point p) {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem(PrefsCollection.EDIT_NOTES_FRAME_LOCATION);
    ppi.setValue(p);
    ppi.save(userPrefs);
    initNotify();
  }

  public void setImageComponentLibraryFrameSize(Dimension d) {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem(PrefsCollection.IMAGE_COMPONENT_LIBRARY_FRAME_SIZE);
    dpi.setValue(d);
    dpi.save(userPrefs);
    initNotify();
  }

  public void setImageLibraryEditorFrameSize(Dimension d) {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem(PrefsCollection.IMAGE_LIBRARY_EDITOR_FRAME_SIZE);
    dpi.setValue(d);
    dpi.save(userPrefs);
    initNotify();
  }

  /**
   * Saves the whole array under RECENT_FILES as given, with no trimming, ordering or duplicate
   * removal in this method.
   */
  public void setRecentFileNames(String[] s) {
    StringArrayPrefsItem spi = (StringArrayPrefsItem)prefsCollection.getItem(PrefsCollection.RECENT_FILES);
    spi.setValue(s);
    spi.save(userPrefs);
    initNotify();
  }

  /**
   * Saves the encoding name as a single String item; readPrefs restores it on the next load.
   */
  public void setLastHtmlExportEncoding(String s) {
    StringPrefsItem si = (StringPrefsItem)prefsCollection.getItem(PrefsCollection.LAST_HTML_EXPORT_ENCODING);
    si.setValue(s);
    si.save(userPrefs);
    initNotify();
  }

  public void setRecentSitemapUrls(String[] s) {
    StringArrayPrefsItem spi = (StringArrayPrefsItem)prefsCollection.getItem(PrefsCollection.RECENT_SITEMAP_URLS);
    spi.setValue(s);
    spi.save(userPrefs);
    initNotify();
  }

  /**
   * Saves the new count but makes no initNotify call, unlike the other item setters, so listeners
   * hear nothing and an open or closed batch has no effect here.
   */
  public void setNumLaunches(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(PrefsCollection.NUM_LAUNCHES);
    ipi.setValue(i);
    ipi.save(userPrefs);
  }

  /**
   * Generic read of an int item chosen by the caller's key. The lookup and cast sit inside the
   * try, so a key whose item is not an IntPrefsItem, or any other exception, is logged and
   * answered with defaultValue. When the cast fails, ipi is still null, so the log reads "its
   * PrefsItem = null"; for a key holding a BooleanPrefsItem with defaultValue 5, that line is
   * logged and 5 is returned.
   */
  public int getIntValue(String key, int defaultValue) {
    IntPrefsItem ipi = null;
    try {
      ipi = (IntPrefsItem)prefsCollection.getItem(key);
      return ipi.getValue();
    } catch (Exception e) {
      ExceptionManager.writeToLogFile("Error getting a general int preference " + key + "; its PrefsItem = " + ipi, e);
      return defaultValue;
    }
  }

  public void setIntValue(String key, int i) {
    // The lookup and cast sit outside the try, so a key whose item is not an IntPrefsItem throws
    // ClassCastException to the caller. Only failures in setValue, save or the notification are
    // logged and swallowed.
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(key);
    try {
      ipi.setValue(i);
      ipi.save(userPrefs);
      initNotify();
    } catch (Exception e) {
      ExceptionManager.writeToLogFile("Error setting a general int preference " + key + "; its PrefsItem = " + ipi, e);
    }
  }

  public boolean hasSavedPrefs() {
    try {
      // Counts every key in the node, including remember flags, confirmed values and "vp", not
      // only PrefsCollection items, so any single stored key makes this true.
      String[] keys = userPrefs.keys();
      if ((keys != null) && (keys.length > 0)) {
        return true;
      }
    } catch (BackingStoreException ignore) {
    }
    // Reached when the node holds no keys, or when keys() threw BackingStoreException; both cases
    // read as no saved preferences.
    return false;
  }

  public void savePrefs() {
    // Writes every item in the collection to the node, in the iterator's order, whether or not it
    // changed, and calls no initNotify.
    Iterator<PrefsItem> iter = PrefsCollection.getInstance().itemIterator();
    while (iter.hasNext()) {
      PrefsItem item = iter.next();
      item.save(userPrefs);
    }
  }

  public void readPrefs() {
    // Each item loads its own value from the node, replacing what is held in memory; no
    // notification is sent from here.
    Iterator<PrefsItem> iter = PrefsCollection.getInstance().itemIterator();
    while (iter.hasNext()) {
      PrefsItem item = iter.next();
      item.load(userPrefs);
    }
    // Registration info is read only after every item has loaded, through whichever manager
    // RegInfoManagerFactory currently returns.
    RegInfoManagerFactory.getCurrRegInfoManager().readRegistrationInfo();
  }

  public String getRegisteredVersion() {
    // Reads the byte array stored under the fixed key "vp"; getByteArray gives the null default
    // when the key is missing or its stored text is not a valid Base64 encoding.
    byte[] minVerBb = userPrefs.getByteArray("vp", null);
    if (minVerBb != null) {
      // The bytes are decoded with the platform default charset, so the same stored bytes can give
      // different text under different defaults.
      return new String(minVerBb);
    } else {
      return null;
    }
  }

  public void addPrefsListener(PrefsListener l) {
    // contains uses equals, so a listener already present by equals is not added twice and is
    // called once per notification.
    if (!listeners.contains(l)) {
      listeners.add(l);
    }
  }

  public void removePrefsListener(PrefsListener l) {
    // Removes the first entry equal to l; removing a listener that was never added does nothing.
    listeners.remove(l);
  }

  private void notifyListeners() {
    // Iterates over a snapshot copy, so a listener that adds or removes listeners inside
    // prefsChanged causes no ConcurrentModificationException; such changes take effect from the
    // next notification.
    Iterator<PrefsListener> iter = new ArrayList<PrefsListener>(listeners).iterator();
    while (iter.hasNext()) {
      PrefsListener l = null;
      // Each listener gets its own try, so an exception or error thrown by one is logged and the
      // remaining listeners are still called.
      try {
        l = iter.next();
        l.prefsChanged();
      } catch (Throwable e) {
        // l is assigned inside the try, so the log names the listener whose prefsChanged failed.
        ExceptionManager.writeToLogFile("Error notifying PrefListener: " + l, e);
      }
    }
  }

  private void initNotify() {
    // Called after every item setter except setNumLaunches, and by setIsUpdating; the remember and
    // confirmed-value writers never call it.
    if (!isUpdating) {
      notifyListeners();
    }
  }

  public void setIsUpdating(boolean b) {
    // Opening a batch with true makes the following initNotify do nothing, and closing it with
    // false sends one notification for everything changed in between. For example,
    // setIsUpdating(true), three setters, then setIsUpdating(false) give each listener one
    // prefsChanged call instead of three. There is no nesting count, so each call with false sends
    // another notification, and one false ends the batch however many true calls came before.
    this.isUpdating = b;
    initNotify();
  }
}
