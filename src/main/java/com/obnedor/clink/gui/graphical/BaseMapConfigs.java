/*
 * Holds the shared drawing settings for a map view: gaps, row height, page and section sizes,
 * colours, fonts, painters, strokes and print and selection flags. Subclasses supply the page and
 * section dimensions and the default general sizes. Most setters store the value and then call
 * notifyListeners, so each registered MapConfigsListener can recompute and repaint.
 * resetEverything restores the defaults and notifies again at the end.
 */
package com.obnedor.clink.gui.graphical;

import com.obnedor.clink.gui.graphical.paints.MapPainter;
import com.obnedor.clink.gui.graphical.paints.MapPainterManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseMapConfigs implements MapConfigs {
	
	/**
	 * Multiplying a value in degrees by this constant (about pi/180) gives radians.
	 */
	public static final double DEG_IN_RADIAN = 0.017453200000; 
	
	public static final Color DEFAULT_PAGE_COLOR = Color.white;
	public static final Color DEFAULT_SECTION_COLOR = new Color(255,255,204);
		
	public static final Font DEFAULT_PAGE_FONT = new Font("Dialog", Font.PLAIN, 9);
	public static final Font DEFAULT_SECTION_FONT = new Font("Dialog", Font.PLAIN, 9);

	private static final int DEFAULT_MIN_HORIZ_GAP = 6; 
	private static final int DEFAULT_MIN_VERT_GAP = 6; 
	
	private static final Color DEFAULT_STD_FG_COLOR = Color.black;
	private static final Color DEFAULT_STD_BG_COLOR = Color.white;
	private static final Color DEFAULT_LOCK_GREY_COLOR = new Color(192,192,192);
	private static final Color DEFAULT_LOCK_GOLD_COLOR =  new Color(173,173,122); 
	
	private static final Stroke DEFAULT_NORMAL_STROKE = new BasicStroke();
	/**
	 * Width 1 with round caps and joins, dashed 2 units on and 2 off, starting 2 units into the
	 * pattern.
	 */
	private static final Stroke DEFAULT_HILIT_STROKE = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1, new float [] { 2, 2 }, 2); 
	
	/**
	 * Listeners are kept in the order added; addMapConfigsListener skips any listener the list
	 * already contains by equals, so each one is called once per change.
	 */
	protected List<MapConfigsListener> mapConfigsListeners = new ArrayList<MapConfigsListener>(); 
	
	protected int minHorizGap = DEFAULT_MIN_HORIZ_GAP; 
	protected int minVertGap = DEFAULT_MIN_VERT_GAP;
	
	/**
	 * Starts at 0 until setRowH is called, and resetEverything does not change it.
	 */
	protected int rowH;
	
	/**
	 * Both general sizes start at 10; after resetEverything they take the subclass values from
	 * getDefaultPageGeneralSize and getDefaultSectionGeneralSize instead.
	 */
	protected int pageGeneralSize = 10; 
	protected int sectionGeneralSize = 10; 
	
	protected Color pageBgColor = DEFAULT_PAGE_COLOR; 
	protected Color sectionBgColor = DEFAULT_SECTION_COLOR;
	
	protected MapPainter pagePainter = MapPainterManager.getDefaultPainter();
	protected MapPainter sectionPainter = MapPainterManager.getDefaultPainter();
	
	protected Font pageFont = DEFAULT_PAGE_FONT;
	protected Font sectionFont = DEFAULT_SECTION_FONT; 
	
	private Color stdFgColor = DEFAULT_STD_FG_COLOR; 
	private Color stdBgColor = DEFAULT_STD_BG_COLOR;
	private Color lockGreyColor = DEFAULT_LOCK_GREY_COLOR;
	private Color lockGoldColor =  DEFAULT_LOCK_GOLD_COLOR; 
	
	private Stroke normalStroke = DEFAULT_NORMAL_STROKE; 
	private Stroke hiLitStroke = DEFAULT_HILIT_STROKE;
	
	private boolean printMode = false; 
	private boolean showSelected = true; 
	
	public abstract int getPageW();
	public abstract int getPageH();
	
	public abstract int getSectionW();
	public abstract int getSectionH();
	
	public int getMinHorizGap() {
		return minHorizGap;
	}
	public void setMinHorizGap(int minHorizGap) {
		this.minHorizGap = minHorizGap;
		notifyListeners();
	}
	public int getMinVertGap() {
		return minVertGap;
	}
	public void setMinVertGap(int minVertGap) {
		this.minVertGap = minVertGap;
		notifyListeners();
	}
	
	public void addMapConfigsListener(MapConfigsListener listener) {
		if(!this.mapConfigsListeners.contains(listener)) {
			this.mapConfigsListeners.add(listener); 
		}
	}
	
	public void removeMapConfigsListener(MapConfigsListener listener) {
		this.mapConfigsListeners.remove(listener); 
	}

	protected void notifyListeners() {
		// Iterates over a copy, so a listener that adds or removes listeners inside
		// mapConfigsChanged does not cause a ConcurrentModificationException; such changes take
		// effect from the next notification.
		Iterator<MapConfigsListener> iter = (new ArrayList<MapConfigsListener>(this.mapConfigsListeners)).iterator(); 		
		while(iter.hasNext()) {
			MapConfigsListener l = iter.next(); 
			l.mapConfigsChanged(); 
		}
	}
	
	public Color getPageBgColor() {
		return pageBgColor;
	}
	
	public void setPageBgColor(Color pageBgColor) {
		this.pageBgColor = pageBgColor; 
		notifyListeners();		
	}
		
	public Font getPageFont() {
		return pageFont;
	}
	
	public String getPageFontName() {
		Font pf = getPageFont();
		
		// Returns null instead of throwing when the page font was set to null.
		return (pf==null ? null : pf.getName());
	}
	
	public void setPageFont(Font pageFont) {
		this.pageFont = pageFont; 
		notifyListeners();		
	}

	public MapPainter getPagePainter() {
		return pagePainter;
	}
	
	public void setPagePainter(MapPainter pagePainter) {
		this.pagePainter = pagePainter; 
		notifyListeners();		
	}
	
	public Color getSectionBgColor() {
		return sectionBgColor;
	}
	
	public void setSectionBgColor(Color sectionBgColor) {
		this.sectionBgColor = sectionBgColor; 
		notifyListeners();		
	}
		
	public Font getSectionFont() {
		return sectionFont;
	}
	
	public String getSectionFontName() {
		Font sf = getSectionFont();
		
		return (sf==null ? null : sf.getName());
	}
	
	public void setSectionFont(Font sectionFont) {
		this.sectionFont = sectionFont; 
		notifyListeners();		
	}
	
	public MapPainter getSectionPainter() {
		return sectionPainter;
	}
	
	public void setSectionPainter(MapPainter sectionPainter) {
		this.sectionPainter = sectionPainter; 
		notifyListeners();		
	}
	
	public int getPageGeneralSize() {
		return pageGeneralSize;
	}
	public void setPageGeneralSize(int generalPageSize) {
		this.pageGeneralSize = generalPageSize;
		notifyListeners();
	}
	
	public int getSectionGeneralSize() {
		return sectionGeneralSize;
	}
	public void setSectionGeneralSize(int generalSectionSize) {
		this.sectionGeneralSize = generalSectionSize;
		notifyListeners();
	}
	
	public Stroke getHiLitStroke() {
		return hiLitStroke;
	}
	
	/**
	 * Unlike most setters here, the stroke, standard colour, print mode and show-selected setters
	 * do not call notifyListeners.
	 */
	public void setHiLitStroke(Stroke hiLitStroke) {
		this.hiLitStroke = hiLitStroke;
	}

	public Stroke getNormalStroke() {
		return normalStroke;
	}
	
	public void setNormalStroke(Stroke normalStroke) {
		this.normalStroke = normalStroke;
	}
	
	public Color getLockGoldColor() {
		return lockGoldColor;
	}

	public void setLockGoldColor(Color lockGoldColor) {
		this.lockGoldColor = lockGoldColor;
		notifyListeners(); 
	}

	public Color getLockGreyColor() {
		return lockGreyColor;
	}

	public void setLockGreyColor(Color lockGreyColor) {
		this.lockGreyColor = lockGreyColor;
		notifyListeners();
	}

	public Color getStdBgColor() {
		return stdBgColor;
	}

	public void setStdBgColor(Color stdBgColor) {
		this.stdBgColor = stdBgColor;
	}

	public Color getStdFgColor() {
		return stdFgColor;
	}

	public void setStdFgColor(Color stdFgColor) {
		this.stdFgColor = stdFgColor;
	}
	
	public int getPageSkewDiff() {
		// Both skew differences are 0 here; a subclass may override them.
		return 0; 
	}
	
	public int getSectionSkewDiff() {
		return 0;
	}

	public void resetEverything() {
		// The gaps are assigned directly, but the two general-size setters below each notify
		// listeners. Listeners are therefore called three times in all, and the first two calls
		// see the new sizes alongside the old colours and fonts.
		minHorizGap = DEFAULT_MIN_HORIZ_GAP; 
		minVertGap = DEFAULT_MIN_VERT_GAP;
		
		setPageGeneralSize(getDefaultPageGeneralSize()); 
		setSectionGeneralSize(getDefaultSectionGeneralSize());
		
		pageBgColor = DEFAULT_PAGE_COLOR; 
		sectionBgColor = DEFAULT_SECTION_COLOR;
		
		pagePainter = MapPainterManager.getDefaultPainter();
		sectionPainter = MapPainterManager.getDefaultPainter();
		
		pageFont = DEFAULT_PAGE_FONT;
		sectionFont = DEFAULT_SECTION_FONT; 
		
		stdFgColor = DEFAULT_STD_FG_COLOR; 
		stdBgColor = DEFAULT_STD_BG_COLOR;
		lockGreyColor = DEFAULT_LOCK_GREY_COLOR;
		lockGoldColor =  DEFAULT_LOCK_GOLD_COLOR; 
		normalStroke = DEFAULT_NORMAL_STROKE; 
		hiLitStroke = DEFAULT_HILIT_STROKE;
		
		// The single notification once every field is back to its default; row height, print mode
		// and showSelected keep their current values.
		notifyListeners();
	}

	public int getRowH() {
		return rowH;
	}

	public void setRowH(int rowH) {
		this.rowH = rowH;
		notifyListeners();
	}

	/**
	 * Read only by resetEverything; the initial field values are the fixed 10 above.
	 */
	protected abstract int getDefaultPageGeneralSize(); 
	
	protected abstract int getDefaultSectionGeneralSize(); 
	
	public boolean isPrintMode() {
		return this.printMode;
	}

	public void setIsPrintMode(boolean printMode) {
		this.printMode = printMode;
	}

	public boolean showSelected() {
		return this.showSelected;
	}

	public void setShowSelected(boolean showSelected) {
		this.showSelected = showSelected;
	}	
}
