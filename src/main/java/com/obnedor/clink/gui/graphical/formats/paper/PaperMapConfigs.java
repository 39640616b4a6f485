package com.obnedor.clink.gui.graphical.formats.paper;

import com.obnedor.clink.gui.graphical.BaseMapConfigs;
import com.obnedor.clink.gui.graphical.GraphicalValues;

/**
 * The map configuration for the Paper format: page and section sizes,
 * skew settings and the various measurements used to draw them.
 */
public class PaperMapConfigs extends BaseMapConfigs {

	public static final int DEFAULT_SKEW_ANGLE = 15;
	/**
	 * The default page skew difference
	 */
	private static final int DEFAULT_PAGE_SKEW_DIFF = 0;
	/**
	 *  The default section skew difference
	 */
	private static final int DEFAULT_SECTION_SKEW_DIFF = 6;
	/**
	 *  The default number used for deriving all of the page's measurements
	 *  from
	 */
	private static final int DEFAULT_PAGE_GENERAL_SIZE = 20;
	/**
	 *  The default number used for deriving all of the section's measurements
	 *  from
	 */
	private static final int DEFAULT_SECTION_GENERAL_SIZE = 20;

	/**
	 * These public fields can be written directly, but only the setters call notifyListeners, so a
	 * direct write is not announced.
	 */
	public int sectionTabW;
	public int sectionTabH;
	/**
	 * The height of the "bottom" tab.
	 */
	public int sectionTabEndH;
	/**
	 * The min gap between multiple tabs of a section
	 */
	public int minVertGap;
	/**
	 * The height and width of the corner on the upper left of each page
	 */
	public int pageCornerWH;

	/**
	 * The measure in degrees off from vertical for the paper's "skewness"
	 */
	public int skewAngle = DEFAULT_SKEW_ANGLE;
	/**
	 * The calculated tan() of the skewAngle
	 */
	private double skewAngleTan;

	/**
	 *  The calculated Page Width
	 */
	private int pageW = 10;
	/**
	 *  The calculated Page Height
	 */
	private int pageH = 10;

	/**
	 * The calculated Section Width
	 */
	private int sectionW = 10;
	/**
	 *  The calculated Section Height
	 */
	private int sectionH = 10;

	/**
	 * These setters do not notify listeners. The Glass and Shiny painters read these values to
	 * tilt their highlight, and resetEverything restores the defaults.
	 */
	protected int pageSkewDiff = DEFAULT_PAGE_SKEW_DIFF;
	protected int sectionSkewDiff = DEFAULT_SECTION_SKEW_DIFF;

	/**
	 * The oval and text-box values are plain storage: their setters do not notify, and
	 * resetEverything leaves them untouched. They stay 0 until set.
	 */
	private int ovalW;

	private int ovalH;

	private int ovalX;

	private int oval1Y;

	private int oval2Y;

	private int txbxStartX;

	private int txbxEndX;

	private int txbxY1;

	private int txbxY2;

	private int txbxY3;

	private int txbxY4;

	private int txbx2Y1;

	private int txbx2Y2;

	private int txbx2Y3;

	private int txbx2Y4;

	/**
	 * Constructs a new PaperMapConfigs with all default field values.
	 */
	public PaperMapConfigs() {
		super();
		// Restores the skew defaults; the field initializers already hold the same values.
		resetEverything();
	}

	/**
	 * @return Returns the skewAngle.
	 */
	public int getSkewAngle() {
		return skewAngle;
	}
	/**
	 * @param skewAngle The skewAngle to set.
	 */
	public void setSkewAngle(int skewAngle) {
		// The tangent is left unchanged here, so a caller changing the angle must also call
		// setSkewAngleTan.
		this.skewAngle = skewAngle;
		notifyListeners();
	}

	/**
	 * @return Returns the skewAngleTan.
	 */
	public double getSkewAngleTan() {
		return skewAngleTan;
	}

	/**
	 * @param skewAngleTan The skewAngleTan to set.
	 */
	public void setSkewAngleTan(double skewAngleTan) {
		this.skewAngleTan = skewAngleTan;
	}

	public int getPageH() {
		return pageH;
	}

	public int getPageW() {
		return pageW;
	}

	public int getSectionH() {
		return sectionH;
	}

	public int getSectionW() {
		return sectionW;
	}

	public int getPageSkewDiff() {
		return pageSkewDiff;
	}
	public void setPageSkewDiff(int pageSkewDiff) {
		this.pageSkewDiff = pageSkewDiff;
	}

	public int getSectionSkewDiff() {
		return sectionSkewDiff;
	}
	public void setSectionSkewDiff(int sectionSkewDiff) {
		this.sectionSkewDiff = sectionSkewDiff;
	}

	/**
	 * @return Returns the pageCornerWH.
	 */
	public int getPageCornerWH() {
		return pageCornerWH;
	}
	/**
	 * @param pageCornerWH The pageCornerWH to set.
	 */
	public void setPageCornerWH(int pageCornerWH) {
		this.pageCornerWH = pageCornerWH;
		notifyListeners();
	}

	/**
	 * @return Returns the sectionTabEndH.
	 */
	public int getSectionTabEndH() {
		return sectionTabEndH;
	}
	/**
	 * @param sectionTabEndH The sectionTabEndH to set.
	 */
	public void setSectionTabEndH(int sectionTabEndH) {
		this.sectionTabEndH = sectionTabEndH;
		notifyListeners();
	}

	/**
	 * @return Returns the sectionTabH.
	 */
	public int getSectionTabH() {
		return sectionTabH;
	}
	/**
	 * @param sectionTabH The sectionTabH to set.
	 */
	public void setSectionTabH(int sectionTabH) {
		this.sectionTabH = sectionTabH;
		notifyListeners();
	}

	/**
	 * @return Returns the sectionTabW.
	 */
	public int getSectionTabW() {
		return sectionTabW;
	}

	/**
	 * @param sectionTabW The sectionTabW to set.
	 */
	public void setSectionTabW(int sectionTabW) {
		this.sectionTabW = sectionTabW;
		notifyListeners();
	}

	/**
	 * Calls the base class first, then derives width as 1.0 and height as 1.7 times the size,
	 * rounded. With the default 20 this gives pageW 20 and pageH 34. Until this runs, both keep
	 * their initial 10.
	 */
	public void setPageGeneralSize(int generalPageSize) {
		super.setPageGeneralSize(generalPageSize);
		this.pageW = Math.round(GraphicalValues.pageWmult * generalPageSize);
		this.pageH = Math.round(GraphicalValues.pageHmult * generalPageSize);
	}

	/**
	 * Width is 1.4 and height 1.5 times the size, rounded. With the default 20 this gives sectionW
	 * 28 and sectionH 30.
	 */
	public void setSectionGeneralSize(int generalSectionSize) {
		super.setSectionGeneralSize(generalSectionSize);
		this.sectionW = Math.round(GraphicalValues.sectionWmult * generalSectionSize);
		this.sectionH = Math.round(GraphicalValues.sectionHmult * generalSectionSize);
	}
	
	public int getOval1Y() {
		return oval1Y;
	}
	
	public void setOval1Y(int oval1Y) {
		this.oval1Y = oval1Y;
	}
	public int getOval2Y() {
		return oval2Y;
	}
	
	public void setOval2Y(int oval2Y) {
		this.oval2Y = oval2Y;
	}
	
	public int getOvalH() {
		return ovalH;
	}
	
	public void setOvalH(int ovalH) {
		this.ovalH = ovalH;
	}
	
	public int getOvalW() {
		return ovalW;
	}
	
	public void setOvalW(int ovalW) {
		this.ovalW = ovalW;
	}
	
	public int getOvalX() {
		return ovalX;
	}
	
	public void setOvalX(int ovalX) {
		this.ovalX = ovalX;
	}
	
	
	public void setTxbx2Y1(int txbx2Y1) {
		this.txbx2Y1 = txbx2Y1;
	}
	
	public void setTxbx2Y2(int txbx2Y2) {
		this.txbx2Y2 = txbx2Y2;
	}
	public void setTxbx2Y3(int txbx2Y3) {
		this.txbx2Y3 = txbx2Y3;
	}
	
	public void setTxbx2Y4(int txbx2Y4) {
		this.txbx2Y4 = txbx2Y4;
	}
	
	public void setTxbxEndX(int txbxEndX) {
		this.txbxEndX = txbxEndX;
	}
	
	public void setTxbxStartX(int txbxStartX) {
		this.txbxStartX = txbxStartX;
	}
	
	public void setTxbxY1(int txbxY1) {
		this.txbxY1 = txbxY1;
	}
	
	public void setTxbxY2(int txbxY2) {
		this.txbxY2 = txbxY2;
	}
	
	public void setTxbxY3(int txbxY3) {
		this.txbxY3 = txbxY3;
	}
	
	public void setTxbxY4(int txbxY4) {
		this.txbxY4 = txbxY4;
	}
	public int getTxbx2Y1() {
		return txbx2Y1;
	}
	
	public int getTxbx2Y2() {
		return txbx2Y2;
	}
	
	public int getTxbx2Y3() {
		return txbx2Y3;
	}
	
	public int getTxbx2Y4() {
		return txbx2Y4;
	}
	
	public int getTxbxEndX() {
		return txbxEndX;
	}
	
	public int getTxbxStartX() {
		return txbxStartX;
	}
	
	public int getTxbxY1() {
		return txbxY1;
	}
	
	public int getTxbxY2() {
		return txbxY2;
	}
	
	public int getTxbxY3() {
		return txbxY3;
	}
	
	public int getTxbxY4() {
		return txbxY4;
	}
	
	/**
	 * Calls the base class first, then restores the angle and both skew differences. Tab sizes,
	 * the page corner and the oval and text-box values are not reset here.
	 */
	public void resetEverything() {
		super.resetEverything();
		skewAngle = DEFAULT_SKEW_ANGLE;
		pageSkewDiff = DEFAULT_PAGE_SKEW_DIFF;
		sectionSkewDiff = DEFAULT_SECTION_SKEW_DIFF;
	}

	/**
	 * @see com.obnedor.clink.gui.graphical.BaseMapConfigs#getDefaultPageGeneralSize()
	 */
	protected int getDefaultPageGeneralSize() {
		// Supplies the default general size that the base class asks for through this method.
		return DEFAULT_PAGE_GENERAL_SIZE;
	}

	/**
	 * @see com.obnedor.clink.gui.graphical.BaseMapConfigs#getDefaultSectionGeneralSize()
	 */
	protected int getDefaultSectionGeneralSize() {
		return DEFAULT_SECTION_GENERAL_SIZE;
	}
}
