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
   * Both kinds of remember flag are stored in userPrefs under the caller's key with one of these
   * prefixes added. This keeps them apart from each other and from the bare key that
   * putConfirmedValue writes. Changing a prefix leaves every flag already stored unreachable.
   */
  private static final String REMEMBER_CONFIRM_PREFIX = "rem__";
  private static final String REMEMBER_ALERT_PREFIX = "remal__";

  /** Value to give an "empty" confirmed preference value.  */
  public final static int EMPTY_CONFIRMED_VALUE = -1;

  public static final int COMPONENT_STYLE_PLATFORM = 0;
  public static final int COMPONENT_STYLE_GLOBAL = 1;
  public static final int COMPONENT_STYLE_CUSTOM = 2;

  /**
   * The instance is created before userPrefs is assigned because userPrefs reads
   * instance.getClass(). Swapping these two fields would make class initialisation fail with a
   * NullPointerException. The constructor therefore runs while userPrefs is still null and must
   * not touch it.
   */
  private static Prefs instance = new Prefs();

  /**
   * Everything in this class reads and writes this one per-user node for the package. PrefsItem
   * entries, remember flags and confirmed values all share the same key space.
   */
  public static final Preferences userPrefs = Preferences.userNodeForPackage(instance.getClass());
  private PrefsCollection prefsCollection = PrefsCollection.getInstance();
  private List<PrefsListener> listeners = new ArrayList<PrefsListener>();

  /**
   * While this is true, initNotify drops notifications instead of queueing them. Only the closing
   * setIsUpdating(false) tells listeners that something changed.
   */
  private boolean isUpdating = false;

  /**
   * The instance is created eagerly during class initialisation, which the JVM runs once, so every
   * caller gets the same object.
   */
  public static Prefs getInstance() {
    return instance;
  }

  private Prefs() {
  }

  //
  // ITEM GETTERS
  //
  public boolean useAudio() {
    // Each getter finds its item by key and casts it to the expected item type. The key must be
    // registered in PrefsCollection with that type, or the cast throws ClassCastException. A
    // getter and its setter must use the identical key string.
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("audc");
    return bpi.getValue();
  }

  public boolean useLineBreakChar() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("lbc");
    return bpi.getValue();
  }

  public char getLineBreakChar() {
    CharPrefsItem cpi = (CharPrefsItem)prefsCollection.getItem("lbchar");
    return cpi.getValue();
  }

  public boolean useNodeIdentifiers() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("nid");
    return bpi.getValue();
  }

  public Color getSelectionColor() {
    ColorPrefsItem cpi = (ColorPrefsItem)prefsCollection.getItem("selclr");
    return cpi.getValue();
  }

  public int getNumMainUndos() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("mainundos");
    return ipi.getValue();
  }

  public boolean doAutoServerCheck() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("dsv");
    return bpi.getValue();
  }

  public int getAppDividerLocation() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("advloc");
    return ipi.getValue();
  }

  public int getCompositeDividerLocation() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("cmpdvloc");
    return ipi.getValue();
  }

  public int getExceptionDividerLocation() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("excloc");
    return ipi.getValue();
  }

  public int getVersionDividerLocation() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("verloc");
    return ipi.getValue();
  }

  public int getRscDividerLocation() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("rscdvloc");
    return ipi.getValue();
  }

  public int getImageLibraryEditorDividerLocation() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("imglibeddvloc");
    return ipi.getValue();
  }

  public int getWireframeSideEditPanelDividerLocationItem() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("wfsideeddvloc");
    return ipi.getValue();
  }

  public int getWireframeSideEditPanelHorizDividerLocationItem() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("wfsideedhorizdvloc");
    return ipi.getValue();
  }

  public int getCompositeSideEditPanelDividerLocationItem() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("cmpstsideeddvloc");
    return ipi.getValue();
  }

  public int getCompositeSideEditPanelHorizDividerLocationItem() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("cmpstsideedhorizdvloc");
    return ipi.getValue();
  }

  public int getNotesSideEditPanelDividerLocationItem() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("notesideeddvloc");
    return ipi.getValue();
  }

  public boolean printGraphical() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("prtgrph");
    return bpi.getValue();
  }

  public boolean printNotesAndWireframes() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("prtnt");
    return bpi.getValue();
  }

  public boolean printVersions() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("prtvrs");
    return bpi.getValue();
  }

  public boolean omitNotes() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("omitnts");
    return bpi.getValue();
  }

  public boolean autoGenerateClickNav() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("agclnv");
    return bpi.getValue();
  }

  public boolean autoGenerateExportNav() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("agexpnv");
    return bpi.getValue();
  }

  public boolean antiAliasClickThru() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("aaclthr");
    return bpi.getValue();
  }

  public boolean addTooltipNotesToExport() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("ttnoteexp");
    return bpi.getValue();
  }

  public int getModeToDoubleClickTo() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("dblclm");
    return ipi.getValue();
  }

  public boolean prependNotesNodeIdentifiers() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("annid");
    return bpi.getValue();
  }

  public boolean autoEnableNotes() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("autont");
    return bpi.getValue();
  }

  public boolean showGrid() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("shgrd");
    return bpi.getValue();
  }


  public boolean snapToGrid() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("stg");
    return bpi.getValue();
  }

  public boolean showRulers() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("shrule");
    return bpi.getValue();
  }

  public int getNumLayoutUndos() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("loundos");
    return ipi.getValue();
  }

  public boolean decoratePage() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("pgdec");
    return bpi.getValue();
  }

  public int getDecorationTransparency() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("decotrans");
    return ipi.getValue();
  }

  public int getGridSpacing() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("grdspc");
    return ipi.getValue();
  }

  public Color getGridColor() {
    ColorPrefsItem cpi = (ColorPrefsItem)prefsCollection.getItem("grclr");
    return cpi.getValue();
  }

  public boolean autoSizeComponentsDefaultToAuto() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("defautosz");
    return bpi.getValue();
  }

  public int getComponentDefaultStyle() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("cmpdefstyl");
    return ipi.getValue();
  }

  public Dimension getDefaultPageSize() {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem("defpgsz");
    return dpi.getValue();
  }

  public int getWireframeSideEditorMode() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("wfsideedmd");
    return ipi.getValue();
  }

  public int getNotesSideEditorMode() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("notesideedmd");
    return ipi.getValue();
  }

  public boolean showMainToolBar() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("shmntb");
    return bpi.getValue();
  }

  public boolean showMainStatusBar() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("shmnsb");
    return bpi.getValue();
  }

  public boolean showWelcomeStartupPanel() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("welcst");
    return bpi.getValue();
  }

  public boolean showTips() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("shtip");
    return bpi.getValue();
  }

  public boolean doAutoXmlSaveBackup() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("autobak");
    return bpi.getValue();
  }

  public int getNumAutoXmlSaveBackups() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("numautobak");
    return ipi.getValue();
  }

  public boolean macUseStandardLook() {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("macstdlnf");
    return bpi.getValue();
  }

  public Dimension getAppFrameSize() {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem("afrsz");
    return dpi.getValue();
  }

  public Point getAppFrameLocation() {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem("afrloc");
    return ppi.getValue();
  }

  public Dimension getCompositeFrameSize() {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem("cmpfrsz");
    return dpi.getValue();
  }

  public Point getCompositeFrameLocation() {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem("cmpfrloc");
    return ppi.getValue();
  }

  public Dimension getComponentDetailsFrameSize() {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem("cmpdtfrsz");
    return dpi.getValue();
  }

  public Point getComponentDetailsFrameLocation() {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem("cmpdtfrloc");
    return ppi.getValue();
  }

  public Dimension getEditNotesFrameSize() {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem("enfrsz");
    return dpi.getValue();
  }

  public Point getEditNotesFrameLocation() {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem("enfrloc");
    return ppi.getValue();
  }

  public Dimension getComponentListFrameSize() {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem("cmpedfrsz");
    return dpi.getValue();
  }

  public Point getComponentListFrameLocation() {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem("cmpedfrloc");
    return ppi.getValue();
  }

  public Dimension getComponentVersionFrameSize() {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem("cmpvrfrsz");
    return dpi.getValue();
  }

  public Point getComponentVersionFrameLocation() {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem("cmpvrfrloc");
    return ppi.getValue();
  }

  public Dimension getComponentExceptionFrameSize() {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem("cmpexfrsz");
    return dpi.getValue();
  }

  public Point getComponentExceptionFrameLocation() {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem("cmpexfrloc");
    return ppi.getValue();
  }

  public Dimension getRscFrameSize() {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem("rscfrsz");
    return dpi.getValue();
  }

  public Point getRscFrameLocation() {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem("rscfrloc");
    return ppi.getValue();
  }

  public Dimension getClipArtFrameSize() {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem("clipartfrsz");
    return dpi.getValue();
  }

  public Point getClipArtFrameLocation() {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem("lipartfrloc");
    return ppi.getValue();
  }

  public Dimension getImageComponentLibraryFrameSize() {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem("imgcmlibfrsz");
    return dpi.getValue();
  }

  public Dimension getImageLibraryEditorFrameSize() {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem("imglibedfrsz");
    return dpi.getValue();
  }

  public String getLastHtmlExportEncoding() {
    StringPrefsItem si = (StringPrefsItem)prefsCollection.getItem("htmlenc");
    return si.getValue();
  }


  public String[] getRecentFileNames() {
    StringArrayPrefsItem spi = (StringArrayPrefsItem)prefsCollection.getItem("recfile");
    return spi.getValue();
  }

  public String[] getRecentSitemapUrls() {
    StringArrayPrefsItem spi = (StringArrayPrefsItem)prefsCollection.getItem("recurl");
    return spi.getValue();
  }

  public int getNumLaunches() {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("nmln");
    return ipi.getValue();
  }

  /**
   * The remember flags and confirmed values bypass PrefsCollection. They go straight to the node,
   * are not touched by savePrefs or readPrefs, and never notify listeners. A missing flag reads as
   * false.
   */
  public boolean getRememberAlert(String confirmKey) {
    return userPrefs.getBoolean(REMEMBER_ALERT_PREFIX + confirmKey, false);
  }

  public void setRememberAlert(String confirmKey, boolean doRemember) {
    userPrefs.putBoolean(REMEMBER_ALERT_PREFIX + confirmKey, doRemember);
  }

  public boolean getRememberConfirm(String confirmKey) {
    return userPrefs.getBoolean(REMEMBER_CONFIRM_PREFIX + confirmKey, false);
  }

  /**
   * Reads the same flag as the one-argument form, but the caller chooses what an unstored flag
   * reads as.
   */
  public boolean getRememberConfirm(String confirmKey, boolean defaultValue) {
    return userPrefs.getBoolean(REMEMBER_CONFIRM_PREFIX + confirmKey, defaultValue);
  }

  public void setRememberConfirm(String confirmKey, boolean doRemember) {
    userPrefs.putBoolean(REMEMBER_CONFIRM_PREFIX + confirmKey, doRemember);
  }

  /**
   * Stored under the bare confirmKey with no prefix, so the same string passed to the remember
   * methods addresses a different entry.
   */
  public int getConfirmedValue(String confirmKey) {
    return userPrefs.getInt(confirmKey, EMPTY_CONFIRMED_VALUE);
  }

  public void putConfirmedValue(String confirmKey, int value) {
    userPrefs.putInt(confirmKey, value);
  }

  //
  // ITEM SETTERS
  //
  public void setUseAudio(boolean b) {
    // Each setter updates the in-memory item, writes it to userPrefs at once, and only then
    // notifies. A listener therefore sees the new value both through the getter and in the node.
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("audc");
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setUseLineBreakChar(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("lbc");
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setLineBreakChar(char c) {
    CharPrefsItem cpi = (CharPrefsItem)prefsCollection.getItem("lbchar");
    cpi.setValue(c);
    cpi.save(userPrefs);
    initNotify();
  }

  public void setSelectionColor(Color c) {
    ColorPrefsItem cpi = (ColorPrefsItem)prefsCollection.getItem("selclr");
    cpi.setValue(c);
    cpi.save(userPrefs);
    initNotify();
  }

  public void setNumMainUndos(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("mainundos");
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setUseNodeIdentifiers(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("nid");
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setDoAutoServerCheck(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("dsv");
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setDoAutoXmlSaveBackup(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("autobak");
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setNumAutoXmlSaveBackups(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("numautobak");
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setMacUseStandardLook(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("macstdlnf");
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setAutoGenerateClickNav(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("agclnv");
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setAutoGenerateExportNav(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("agexpnv");
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setAddTooltipNotesToExport(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("ttnoteexp");
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setAntiAliasClickThru(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("aaclthr");
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setModeToDoubleClickTo(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("dblclm");
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setPrependNoteNodeIdentifiers(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("annid");
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setAutoEnableNotes(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("autont");
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setPrintGraphical(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("prtgrph");
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setPrintNotesAndWireframes(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("prtnt");
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setPrintVersions(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("prtvrs");
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setOmitNotes(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("omitnts");
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setShowGrid(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("shgrd");
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setShowRulers(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("shrule");
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setSnapToGrid(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("stg");
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setDecoratePage(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("pgdec");
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setDecorationTransparency(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("decotrans");
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setNumLayoutUndos(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("loundos");
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setGridSpacing(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("grdspc");
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setGridColor(Color c) {
    ColorPrefsItem cpi = (ColorPrefsItem)prefsCollection.getItem("grclr");
    cpi.setValue(c);
    cpi.save(userPrefs);
    initNotify();
  }

  public void setAutoSizeComponentsDefaultToAuto(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("defautosz");
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setComponentDefaultStyle(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("cmpdefstyl");
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setDefaultPageSize(Dimension d) {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem("defpgsz");
    dpi.setValue(d);
    dpi.save(userPrefs);
    initNotify();
  }

  public void setWireframeSideEditorMode(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("wfsideedmd");
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setNotesSideEditorMode(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("notesideedmd");
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }
  
  public void setShowMainToolBar(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("shmntb");
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setShowMainStatusBar(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("shmnsb");
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setShowTips(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("shtip");
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setShowWelcomeStartupPanel(boolean b) {
    BooleanPrefsItem bpi = (BooleanPrefsItem)prefsCollection.getItem("welcst");
    bpi.setValue(b);
    bpi.save(userPrefs);
    initNotify();
  }

  public void setAppDividerLocation(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("advloc");
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setCompositeDividerLocation(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("cmpdvloc");
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setExceptionDividerLocation(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("excloc");
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setVersionDividerLocation(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("verloc");
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setRscDividerLocation(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("rscdvloc");
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setImageLibraryEditorDividerLocation(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("imglibeddvloc");
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setWireframeSideEditPanelDividerLocationItem(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("wfsideeddvloc");
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setWireframeSideEditPanelHorizDividerLocationItem(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("wfsideedhorizdvloc");
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setCompositeSideEditPanelDividerLocationItem(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("cmpstsideeddvloc");
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setCompositeSideEditPanelHorizDividerLocationItem(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("cmpstsideedhorizdvloc");
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setNotesSideEditPanelDividerLocationItem(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("notesideeddvloc");
    ipi.setValue(i);
    ipi.save(userPrefs);
    initNotify();
  }

  public void setAppFrameSize(Dimension d) {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem("afrsz");
    dpi.setValue(d);
    dpi.save(userPrefs);
    initNotify();
  }

  public void setAppFrameLocation(Point p) {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem("afrloc");
    ppi.setValue(p);
    ppi.save(userPrefs);
    initNotify();
  }

  public void setCompositeFrameSize(Dimension d) {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem("cmpfrsz");
    dpi.setValue(d);
    dpi.save(userPrefs);
    initNotify();
  }

  public void setCompositeFrameLocation(Point p) {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem("cmpfrloc");
    ppi.setValue(p);
    ppi.save(userPrefs);
    initNotify();
  }

  public void setComponentDetailsFrameSize(Dimension d) {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem("cmpdtfrsz");
    dpi.setValue(d);
    dpi.save(userPrefs);
    initNotify();
  }

  public void setComponentDetailsFrameLocation(Point p) {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem("cmpdtfrloc");
    ppi.setValue(p);
    ppi.save(userPrefs);
    initNotify();
  }

  public void setComponentListFrameSize(Dimension d) {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem("cmpedfrsz");
    dpi.setValue(d);
    dpi.save(userPrefs);
    initNotify();
  }

  public void setComponentListFrameLocation(Point p) {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem("cmpedfrloc");
    ppi.setValue(p);
    ppi.save(userPrefs);
    initNotify();
  }

  public void setComponentVersionFrameSize(Dimension d) {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem("cmpvrfrsz");
    dpi.setValue(d);
    dpi.save(userPrefs);
    initNotify();
  }

  public void setComponentVersionFrameLocation(Point p) {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem("cmpvrfrloc");
    ppi.setValue(p);
    ppi.save(userPrefs);
    initNotify();
  }

  public void setComponentExceptionFrameSize(Dimension d) {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem("cmpexfrsz");
    dpi.setValue(d);
    dpi.save(userPrefs);
    initNotify();
  }

  public void setComponentExceptionFrameLocation(Point p) {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem("cmpexfrloc");
    ppi.setValue(p);
    ppi.save(userPrefs);
    initNotify();
  }

  public void setRscFrameSize(Dimension d) {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem("rscfrsz");
    dpi.setValue(d);
    dpi.save(userPrefs);
    initNotify();
  }

  public void setRscFrameLocation(Point p) {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem("rscfrloc");
    ppi.setValue(p);
    ppi.save(userPrefs);
    initNotify();
  }

  public void setClipArtFrameSize(Dimension d) {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem("clipartfrsz");
    dpi.setValue(d);
    dpi.save(userPrefs);
    initNotify();
  }

  public void setClipArtFrameLocation(Point p) {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem("lipartfrloc");
    ppi.setValue(p);
    ppi.save(userPrefs);
    initNotify();
  }

  public void setEditNotesFrameSize(Dimension d) {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem("enfrsz");
    dpi.setValue(d);
    dpi.save(userPrefs);
    initNotify();
  }

  public void setEditNotesFrameLocation(Point p) {
    PointPrefsItem ppi = (PointPrefsItem)prefsCollection.getItem("enfrloc");
    ppi.setValue(p);
    ppi.save(userPrefs);
    initNotify();
  }

  public void setImageComponentLibraryFrameSize(Dimension d) {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem("imgcmlibfrsz");
    dpi.setValue(d);
    dpi.save(userPrefs);
    initNotify();
  }

  public void setImageLibraryEditorFrameSize(Dimension d) {
    DimensionPrefsItem dpi = (DimensionPrefsItem)prefsCollection.getItem("imglibedfrsz");
    dpi.setValue(d);
    dpi.save(userPrefs);
    initNotify();
  }

  public void setRecentFileNames(String[] s) {
    StringArrayPrefsItem spi = (StringArrayPrefsItem)prefsCollection.getItem("recfile");
    spi.setValue(s);
    spi.save(userPrefs);
    initNotify();
  }

  public void setLastHtmlExportEncoding(String s) {
    StringPrefsItem si = (StringPrefsItem)prefsCollection.getItem("htmlenc");
    si.setValue(s);
    si.save(userPrefs);
    initNotify();
  }

  public void setRecentSitemapUrls(String[] s) {
    StringArrayPrefsItem spi = (StringArrayPrefsItem)prefsCollection.getItem("recurl");
    spi.setValue(s);
    spi.save(userPrefs);
    initNotify();
  }

  /**
   * Unlike the other setters, this one saves without calling initNotify, so listeners are not told
   * when the launch count changes.
   */
  public void setNumLaunches(int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem("nmln");
    ipi.setValue(i);
    ipi.save(userPrefs);
  }

  /**
   * Any failure in the lookup, the cast or getValue is logged and answered with defaultValue, so
   * callers can't tell a stored value from the fallback. ipi stays outside the try so the log
   * shows how far the lookup got; null there means the failure came before assignment.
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

  /**
   * The lookup and cast sit outside the try, so a key whose item is not an IntPrefsItem throws
   * ClassCastException to the caller. Failures in setValue, save or notification are logged and
   * swallowed, and the caller is not told.
   */
  public void setIntValue(String key, int i) {
    IntPrefsItem ipi = (IntPrefsItem)prefsCollection.getItem(key);
    try {
      ipi.setValue(i);
      ipi.save(userPrefs);
      initNotify();
    } catch (Exception e) {
      ExceptionManager.writeToLogFile("Error setting a general int preference " + key + "; its PrefsItem = " + ipi, e);
    }
  }

  /**
   * Returns true as soon as the node holds any key at all, including the remember flags and
   * confirmed values written directly to the node, not only PrefsItem entries. A
   * BackingStoreException counts as no saved prefs.
   */
  public boolean hasSavedPrefs() {
    try {
      String[] keys = userPrefs.keys();
      if ((keys != null) && (keys.length > 0)) {
        return true;
      }
    } catch (BackingStoreException ignore) {
    }
    return false;
  }

  /**
   * Writes every item's current value to the node in one pass, and no listener is notified.
   * Individual setters already save as they go, so this only matters for values changed some other
   * way.
   */
  public void savePrefs() {
    Iterator<PrefsItem> iter = PrefsCollection.getInstance().itemIterator();
    while (iter.hasNext()) {
      PrefsItem item = iter.next();
      item.save(userPrefs);
    }
  }

  /**
   * Loads every item from the node into the collection, and reads registration info only after all
   * items are loaded. No listener is notified here.
   */
  public void readPrefs() {
    Iterator<PrefsItem> iter = PrefsCollection.getInstance().itemIterator();
    while (iter.hasNext()) {
      PrefsItem item = iter.next();
      item.load(userPrefs);
    }
    RegInfoManagerFactory.getCurrRegInfoManager().readRegistrationInfo();
  }

  /**
   * Returns null when "vp" is absent. Preferences.getByteArray also returns the null default if
   * the stored value can't be read as a byte array. The bytes are decoded with the platform
   * default charset, so non-ASCII content can decode differently between platforms.
   */
  public String getRegisteredVersion() {
    byte[] minVerBb = userPrefs.getByteArray("vp", null);
    if (minVerBb != null) {
      return new String(minVerBb);
    } else {
      return null;
    }
  }

  /**
   * Duplicates are rejected by equals, so a listener added twice is still called once per change.
   * removePrefsListener removes that single entry and does nothing for a listener that was never
   * added.
   */
  public void addPrefsListener(PrefsListener l) {
    if (!listeners.contains(l)) {
      listeners.add(l);
    }
  }

  public void removePrefsListener(PrefsListener l) {
    listeners.remove(l);
  }

  /**
   * Each listener runs inside its own try, so one that throws, even an Error, is logged and the
   * rest are still called. l is declared outside the try so the log line can name it; it is null
   * if next() itself failed.
   */
  private void notifyListeners() {
    Iterator<PrefsListener> iter = new ArrayList<PrefsListener>(listeners).iterator();
    while (iter.hasNext()) {
      PrefsListener l = null;
      try {
        l = iter.next();
        l.prefsChanged();
      } catch (Throwable e) {
        ExceptionManager.writeToLogFile("Error notifying PrefListener: " + l, e);
      }
    }
  }

  /**
   * This is the single gate for setter notifications. setIsUpdating also goes through it, so
   * turning batching off notifies immediately.
   */
  private void initNotify() {
    if (!isUpdating) {
      notifyListeners();
    }
  }

  /**
   * Bracket a batch of setter calls with setIsUpdating(true) and setIsUpdating(false). Setters in
   * between notify no one, and the final call with false fires a single notification. Passing true
   * notifies nobody, and leaving it true silences every later setter.
   */
  public void setIsUpdating(boolean b) {
    this.isUpdating = b;
    initNotify();
  }
}
