/*
 * Supplies the boxed-layout sizes on top of BaseMapConfigs. Page width and height both return the
 * single page general size, and the section values likewise share one size, so boxes are padded by
 * one square measure. Skew differences are zero, so drawVertConnector starts right at the section
 * height. Defaults of 10 reach the base class through the overridden default-size hooks. The tab
 * and corner setters call notifyListeners, while the oval setters do not.
 */
package com.obnedor.clink.gui.graphical.formats.boxed;

import com.obnedor.clink.gui.graphical.BaseMapConfigs;

public class BoxedMapConfigs extends BaseMapConfigs {

    private final int DEFAULT_PAGE_GENERAL_SIZE = 10;
    private final int DEFAULT_SECTION_GENERAL_SIZE = 10;

    private int sectionTabW;
    private int sectionTabH;
    private int sectionTabEndH;

    private int pageCornerWH;
    private int ovalW;
    private int ovalH;
    private int ovalX;

    /**
     * The initial values are set by the inherited resetEverything.
     */
    public BoxedMapConfigs() {
        resetEverything();
    }

    public int getOvalH() {
        return ovalH;
    }

    public void setOvalH(int h) {
        ovalH = h;
    }

    public int getOvalW() {
        return ovalW;
    }

    public void setOvalW(int w) {
        ovalW = w;
    }

    public int getOvalX() {
        return ovalX;
    }

    public void setOvalX(int x) {
        ovalX = x;
    }

    public int getPageCornerWH() {
        return pageCornerWH;
    }

    public void setPageCornerWH(int pageCornerWH) {
        this.pageCornerWH = pageCornerWH;
        notifyListeners();
    }

    public int getSectionTabEndH() {
        return sectionTabEndH;
    }

    public void setSectionTabEndH(int sectionTabEndH) {
        this.sectionTabEndH = sectionTabEndH;
        notifyListeners();
    }

    public int getSectionTabH() {
        return sectionTabH;
    }

    public void setSectionTabH(int sectionTabH) {
        this.sectionTabH = sectionTabH;
        notifyListeners();
    }

    public int getSectionTabW() {
        return sectionTabW;
    }

    public void setSectionTabW(int sectionTabW) {
        this.sectionTabW = sectionTabW;
        notifyListeners();
    }

    public int getPageH() {
        return pageGeneralSize;
    }

    public int getPageW() {
        return pageGeneralSize;
    }

    public int getSectionH() {
        return sectionGeneralSize;
    }

    public int getSectionW() {
        return sectionGeneralSize;
    }

    /**
     * This layout has no skew, so callers that subtract it get the plain height.
     */
    public int getPageSkewDiff() {
        return 0;
    }

    public int getSectionSkewDiff() {
        return 0;
    }

    protected int getDefaultPageGeneralSize() {
        return DEFAULT_PAGE_GENERAL_SIZE;
    }

    protected int getDefaultSectionGeneralSize() {
        return DEFAULT_SECTION_GENERAL_SIZE;
    }

}
