/*
 * Holds the page size, margins, title, notes layout, note fonts and colors, and wireframe painter
 * ids for one document, and tells registered listeners when they change. Most setters assign their
 * field and then call notifyChangeListeners. That method either calls each listener's
 * documentPrefsChanged or, while the updating flag is set, only marks the object dirty.
 * setUpdating(false) then sends a single notification for the whole batch. The font style getters
 * fold bold and italic flags into an AWT Font style, and the margin getters convert the stored
 * margin to pixels according to the size unit. appendXml writes every preference field, but not
 * the updating and dirty flags or the listeners, as attributes of one XML element.
 */
package com.obnedor.clink.prefs.document;

import com.obnedor.clink.gui.FrameTracker;
import com.obnedor.clink.screenbuilder.widgets.paints.button.ComponentButtonPainterManager;
import com.obnedor.clink.screenbuilder.widgets.paints.textfield.ComponentTextfieldPainterManager;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.util.DataToTextUtils;
import com.obnedor.util.XmlEntityEncoder;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stores variables that control the display of the document.
 */
public class DocumentPrefs {
    
    /**
     * Codes for sizeUnits. They decide how getMarginWidthPixels and getMarginHeightPixels convert
     * margins, and any value other than UNIT_PIXEL or UNIT_CM is handled as inches.
     */
    public static final int UNIT_INCH = 0;
    public static final int UNIT_PIXEL = 1;
    public static final int UNIT_CM = 2;
    
    /**
     * Codes for showDocumentTitle; setShowDocumentTitle and setDocumentSettings store any int
     * without checking it against these.
     */
    public static final int SHOW_TITLE_NONE = 0;
    public static final int SHOW_TITLE_TOP = 1;
    public static final int SHOW_TITLE_BOTTOM = 2;
    
    
    public static final Color DEFAULT_PAGE_COLOR = Color.white;
    public static final Color DEFAULT_SECTION_COLOR = new Color(255,255,204);
    
    /**
     * Conversion factors built on 72 pixels per inch and 2.54 cm per inch, so multPixelToInch is
     * 1/72 and multCmToInch is 1/2.54, about 0.3937.
     */
    public static final float multPixelToInch = 1.0f/72;
    public static final float multInchToPixel = 72;
    public static final float multCmToInch = 0.39370078f;
    public static final float multInchToCm = 2.54f;
    
    /**
     * Direct factors precomputed as 2.54 / 72 ≈ 0.0352778 and 72 / 2.54 ≈ 28.346457, so a cm value
     * becomes pixels in one multiplication instead of going through inches.
     */
    public static final float multPixelToCm = 0.035277776f;
    public static final float multCmToPixel = 28.346457f;
    
    /**
     * Stored and written to XML as is with no range check; toString reports only this value.
     */
    private int overallSize = 0;
    private String documentTitle = "";
    private int showDocumentTitle = SHOW_TITLE_BOTTOM;
    /**
     * Dialog is one of the Java logical font names, so it maps to a real font on any platform.
     */
    private String documentTitleFontName = "Dialog";
    private int documentTitleFontSize = 9;
    
    /**
     * Page size and margins are read in the current sizeUnits, which starts as UNIT_INCH, so the
     * default page is 11 by 8.5 with 0.625 margins on both axes. Changing sizeUnits alone does not
     * rescale these numbers.
     */
    private float documentWidth = 11f;
    private float documentHeight = 8.5f;
    private float marginWidth = .625f;
    private float marginHeight = .625f;
    private int sizeUnits = UNIT_INCH;
    
    /**
     * Only 0 or 1 is ever stored here, because setNotesAlign drops other values.
     */
    private int notesAlign = 0;
    /**
     * Stored as given, with no clamping to a 0..1 range.
     */
    private float notesPercentIsWeb = 0.5f;
    private int notesMiddleBuffer = 5;
    private boolean notesHideBlank = false;
    
    /**
     * Each notes text role keeps a size, name, bold and italic flag; the matching get...FontStyle
     * method combines the two flags into one Font style value.
     */
    private int notesPageNameFontSize = 12;
    private String notesPageNameFontName = "Dialog";
    private boolean notesPageNameFontBold = true;
    private boolean notesPageNameFontItalic = true;
    
    private int notesIdFontSize = 11;
    private String notesIdFontName = "Dialog";
    private boolean notesIdFontBold = true;
    private boolean notesIdFontItalic = true;
    
    private int notesTypeFontSize = 11;
    private String notesTypeFontName = "Dialog";
    private boolean notesTypeFontBold = false;
    private boolean notesTypeFontItalic = false;
    
    private int notesTextFontSize = 11;
    private String notesTextFontName = "Dialog";
    private boolean notesTextFontBold = false;
    private boolean notesTextFontItalic = false;
    
    private int notesPlotFontSize = 11;
    private String notesPlotFontName = "Dialog";
    private boolean notesPlotFontBold = false;
    private boolean notesPlotFontItalic = false;
    /**
     * Default to black on white; their setters reject null, so these colors are never null.
     */
    private Color notesPlotForegroundColor = Color.BLACK;
    private Color notesPlotBackgroundColor = Color.WHITE;
    
    private boolean drawNotesBorder = true;
    private Color notesBorderColor = Color.BLACK;
    
    /**
     * Defaults come from the painter managers when the object is built; the setters ignore null,
     * so a later call never replaces these with null.
     */
    private String wireframeButtonPainterId = ComponentButtonPainterManager.getDefaultPainterId();
    private String wireframeTextfieldPainterId = ComponentTextfieldPainterManager.getDefaultPainterId();
    
    /**
     * updating suppresses notification; dirty records that a change was suppressed so that
     * setUpdating(false) can deliver it later. Neither flag is written to XML.
     */
    private boolean updating = false;
    private boolean dirty = false;
    
    
    public void setOverallSize(int size) {
        this.overallSize = size;
        notifyChangeListeners();
    }
    
    public int getOverallSize() {
        return overallSize;
    }
    
    
    /**
     * No null check here, unlike the notes font name setters; appendXml later passes this value to
     * entityEncode as stored.
     */
    public void setDocumentTitle(String title) {
        this.documentTitle = title;
        notifyChangeListeners();
    }
    
    public String getDocumentTitle() {
        return documentTitle;
    }
    
    public void setDocumentTitleFontName(String fontName) {
        this.documentTitleFontName = fontName;
        notifyChangeListeners();
    }
    
    public String getDocumentTitleFontName() {
        return documentTitleFontName;
    }
    
    /**
     * Expected to be one of the SHOW_TITLE codes, but the value is not checked.
     */
    public void setShowDocumentTitle(int show) {
        this.showDocumentTitle = show;
        notifyChangeListeners();
    }
    
    public int getShowDocumentTitle() {
        return showDocumentTitle;
    }
    
    public void setDocumentTitleFontSize(int size) {
        this.documentTitleFontSize = size;
        notifyChangeListeners();
    }
    
    public int getDocumentTitleFontSize() {
        return documentTitleFontSize;
    }
    
    /**
     * The value is taken in the current sizeUnits and stored without conversion; the same holds
     * for the height and margins.
     */
    public void setDocumentWidth(float width) {
        this.documentWidth = width;
        notifyChangeListeners();
    }
    
    public float getDocumentWidth() {
        return documentWidth;
    }
    
    public void setDocumentHeight(float height) {
        this.documentHeight = height;
        notifyChangeListeners();
    }
    
    public float getDocumentHeight() {
        return documentHeight;
    }

    public void setMarginWidth(float width) {
        this.marginWidth = width;
        notifyChangeListeners();
    }
    
    public float getMarginWidth() {
        return marginWidth;
    }
    
    /**
     * Converts the stored margin to whole pixels by the current unit: a pixel value is truncated
     * by the cast, while cm and inch values are rounded. With the default 0.625 inch, 0.625 * 72 =
     * 45. A 1.5 cm margin gives 1.5 * 28.346457 ≈ 42.52, rounded to 43. A 12.9 pixel margin gives
     * 12.
     */
    public int getMarginWidthPixels() {
        if (sizeUnits == DocumentPrefs.UNIT_PIXEL) {
            return (int)marginWidth;
        } else if (sizeUnits == DocumentPrefs.UNIT_CM) {
            return Math.round(marginWidth*DocumentPrefs.multCmToPixel);
        } else {
            // Any sizeUnits other than the pixel and cm codes, including unknown codes, falls
            // through to the inch conversion.
            return Math.round(marginWidth*DocumentPrefs.multInchToPixel);
        }
    }
    
    public void setMarginHeight(float height) {
        this.marginHeight = height;
        notifyChangeListeners();
    }
    
    public float getMarginHeight() {
        return marginHeight;
    }
    
    /**
     * Same conversion as getMarginWidthPixels, applied to the vertical margin.
     */
    public int getMarginHeightPixels() {
        if (sizeUnits == DocumentPrefs.UNIT_PIXEL) {
            return (int)marginHeight;
        } else if (sizeUnits == DocumentPrefs.UNIT_CM) {
            return Math.round(marginHeight*DocumentPrefs.multCmToPixel);
        } else {
            return Math.round(marginHeight*DocumentPrefs.multInchToPixel);
        }
    }
    
    /**
     * Unlike the other setters, this one does not call notifyChangeListeners. Listeners see a unit
     * change only through a later notification, such as the one setDocumentSettings sends.
     */
    public void setSizeUnits(int sizeUnits) {
        this.sizeUnits = sizeUnits;
    }
    
    public int getSizeUnits() {
        return sizeUnits;
    }
    
    public void setNotesAlign(int notesAlign) {
        // Values other than 0 and 1 are ignored without notification, which keeps notesAlign
        // within those two codes.
        if (notesAlign == 0 || notesAlign == 1) { 
            this.notesAlign = notesAlign;
            notifyChangeListeners();
        } 
    }
    
    public int getNotesAlign() {
        return notesAlign;
    }
    
    /**
     * Stored without a range check and written to XML in Float.toString form.
     */
    public void setNotesPercentIsWeb(float notesPercentIsWeb) {
        this.notesPercentIsWeb = notesPercentIsWeb;
        notifyChangeListeners();
    }
    
    public float getNotesPercentIsWeb() {
        return notesPercentIsWeb;
    }

    public void setNotesMiddleBuffer(int notesMiddleBuffer) {
        this.notesMiddleBuffer = notesMiddleBuffer;
        notifyChangeListeners();
    }
    
    public int getNotesMiddleBuffer() {
        return notesMiddleBuffer;
    }

    public void setNotesHideBlank(boolean notesHideBlank) {
        this.notesHideBlank = notesHideBlank;
        notifyChangeListeners();
    }
    
    /**
     * Goes through setNotesHideBlank so that the flip also notifies listeners or marks the batch
     * dirty.
     */
    public void toggleNotesHideBlank() {
        setNotesHideBlank(!notesHideBlank);
    }
    
    public boolean getNotesHideBlank() {
        return notesHideBlank;
    }
    
    public boolean getNotesPageNameFontBold() {
        return notesPageNameFontBold;
    }

    public void setNotesPageNameFontBold(boolean notesPageNameFontBold) {
        this.notesPageNameFontBold = notesPageNameFontBold;
        notifyChangeListeners();
    }
    
    public boolean getNotesPageNameFontItalic() {
        return notesPageNameFontItalic;
    }

    public void setNotesPageNameFontItalic(boolean notesPageNameFontItalic) {
        this.notesPageNameFontItalic = notesPageNameFontItalic;
        notifyChangeListeners();
    }
    
    /**
     * Combines the two flags into an AWT Font style, where PLAIN is 0, BOLD 1 and ITALIC 2, so
     * bold with italic gives 1 + 2 = 3. Every branch assigns weight, so the initial value is
     * always overwritten.
     */
    public int getNotesPageNameFontStyle() {
        int weight = Font.PLAIN;
        if (notesPageNameFontBold) {
            if (notesPageNameFontItalic) {
                weight = Font.BOLD + Font.ITALIC;
            } else {
                weight = Font.BOLD;
            }
        } else {
            if (notesPageNameFontItalic) {
                weight = Font.ITALIC;
            } else {
                weight = Font.PLAIN;
            }
        }
        return weight;
    }

    public String getNotesPageNameFontName() {
        return notesPageNameFontName;
    }

    public void setNotesPageNameFontName(String notesPageNameFontName) {
        // A null name is ignored and no notification is sent, so the stored font name is never
        // null.
        if (notesPageNameFontName == null) {
            return;
        } else {
            this.notesPageNameFontName = notesPageNameFontName;
            notifyChangeListeners();
        }
    }

    public int getNotesPageNameFontSize() {
        return notesPageNameFontSize;
    }

    public void setNotesPageNameFontSize(int notesPageNameFontSize) {
        this.notesPageNameFontSize = notesPageNameFontSize;
        notifyChangeListeners();
    }
    
    public boolean getNotesIdFontBold() {
        return notesIdFontBold;
    }

    public void setNotesIdFontBold(boolean notesIdFontBold) {
        this.notesIdFontBold = notesIdFontBold;
        notifyChangeListeners();
    }
    
    public boolean getNotesIdFontItalic() {
        return notesIdFontItalic;
    }

    public void setNotesIdFontItalic(boolean notesIdFontItalic) {
        this.notesIdFontItalic = notesIdFontItalic;
        notifyChangeListeners();
    }
    
    /**
     * Same bold and italic mapping as getNotesPageNameFontStyle, here for the id font.
     */
    public int getNotesIdFontStyle() {
        int weight = Font.PLAIN;
        if (notesIdFontBold) {
            if (notesIdFontItalic) {
                weight = Font.BOLD + Font.ITALIC;
            } else {
                weight = Font.BOLD;
            }
        } else {
            if (notesIdFontItalic) {
                weight = Font.ITALIC;
            } else {
                weight = Font.PLAIN;
            }
        }
        return weight;
    }

    public String getNotesIdFontName() {
        return notesIdFontName;
    }

    public void setNotesIdFontName(String notesIdFontName) {
        // Same null rule as setNotesPageNameFontName: null leaves the old name and sends nothing.
        if (notesIdFontName == null) {
            return;
        } else {
            this.notesIdFontName = notesIdFontName;
            notifyChangeListeners();
        }
    }

    public int getNotesIdFontSize() {
        return notesIdFontSize;
    }

    public void setNotesIdFontSize(int notesIdFontSize) {
        this.notesIdFontSize = notesIdFontSize;
        notifyChangeListeners();
    }

    public boolean getNotesTextFontBold() {
        return notesTextFontBold;
    }

    public void setNotesTextFontBold(boolean notesTextFontBold) {
        this.notesTextFontBold = notesTextFontBold;
        notifyChangeListeners();
    }
    
    public boolean getNotesTextFontItalic() {
        return notesTextFontItalic;
    }

    public void setNotesTextFontItalic(boolean notesTextFontItalic) {
        this.notesTextFontItalic = notesTextFontItalic;
        notifyChangeListeners();
    }
    
    /**
     * Same bold and italic mapping as getNotesPageNameFontStyle, here for the text font.
     */
    public int getNotesTextFontStyle() {
        int weight = Font.PLAIN;
        if (notesTextFontBold) {
            if (notesTextFontItalic) {
                weight = Font.BOLD + Font.ITALIC;
            } else {
                weight = Font.BOLD;
            }
        } else {
            if (notesTextFontItalic) {
                weight = Font.ITALIC;
            } else {
                weight = Font.PLAIN;
            }
        }
        return weight;
    }

    public String getNotesTextFontName() {
        return notesTextFontName;
    }

    public void setNotesTextFontName(String notesTextFontName) {
        if (notesTextFontName == null) {
            return;
        } else {
            this.notesTextFontName = notesTextFontName;
            notifyChangeListeners();
        }
    }

    public int getNotesTextFontSize() {
        return notesTextFontSize;
    }

    public void setNotesTextFontSize(int notesTextFontSize) {
        this.notesTextFontSize = notesTextFontSize;
        notifyChangeListeners();
    }
    
    public boolean getNotesTypeFontBold() {
        return notesTypeFontBold;
    }

    public void setNotesTypeFontBold(boolean notesTypeFontBold) {
        this.notesTypeFontBold = notesTypeFontBold;
        notifyChangeListeners();
    }
    
    public boolean getNotesTypeFontItalic() {
        return notesTypeFontItalic;
    }

    public void setNotesTypeFontItalic(boolean notesTypeFontItalic) {
        this.notesTypeFontItalic = notesTypeFontItalic;
        notifyChangeListeners();
    }
    
    /**
     * Same bold and italic mapping as getNotesPageNameFontStyle, here for the type font.
     */
    public int getNotesTypeFontStyle() {
        int weight = Font.PLAIN;
        if (notesTypeFontBold) {
            if (notesTypeFontItalic) {
                weight = Font.BOLD + Font.ITALIC;
            } else {
                weight = Font.BOLD;
            }
        } else {
            if (notesTypeFontItalic) {
                weight = Font.ITALIC;
            } else {
                weight = Font.PLAIN;
            }
        }
        return weight;
    }

    public String getNotesTypeFontName() {
        return notesTypeFontName;
    }

    public void setNotesTypeFontName(String notesTypeFontName) {
        if (notesTypeFontName == null) {
            return;
        } else {
            this.notesTypeFontName = notesTypeFontName;
            notifyChangeListeners();
        }
    }

    public int getNotesTypeFontSize() {
        return notesTypeFontSize;
    }

    public void setNotesTypeFontSize(int notesTypeFontSize) {
        this.notesTypeFontSize = notesTypeFontSize;
        notifyChangeListeners();
    }

    public boolean getNotesPlotFontBold() {
        return notesPlotFontBold;
    }

    public void setNotesPlotFontBold(boolean notesPlotFontBold) {
        this.notesPlotFontBold = notesPlotFontBold;
        notifyChangeListeners();
    }
    
    public boolean getNotesPlotFontItalic() {
        return notesPlotFontItalic;
    }

    public void setNotesPlotFontItalic(boolean notesPlotFontItalic) {
        this.notesPlotFontItalic = notesPlotFontItalic;
        notifyChangeListeners();
    }
    
    /**
     * Same bold and italic mapping as getNotesPageNameFontStyle, here for the plot font.
     */
    public int getNotesPlotFontStyle() {
        int weight = Font.PLAIN;
        if (notesPlotFontBold) {
            if (notesPlotFontItalic) {
                weight = Font.BOLD + Font.ITALIC;
            } else {
                weight = Font.BOLD;
            }
        } else {
            if (notesPlotFontItalic) {
                weight = Font.ITALIC;
            } else {
                weight = Font.PLAIN;
            }
        }
        return weight;
    }

    public String getNotesPlotFontName() {
        return notesPlotFontName;
    }

    public void setNotesPlotFontName(String notesPlotFontName) {
        if (notesPlotFontName == null) {
            return;
        } else {
            this.notesPlotFontName = notesPlotFontName;
            notifyChangeListeners();
        }
    }

    public int getNotesPlotFontSize() {
        return notesPlotFontSize;
    }

    public void setNotesPlotFontSize(int notesPlotFontSize) {
        this.notesPlotFontSize = notesPlotFontSize;
        notifyChangeListeners();
    }
    
    public Color getNotesPlotForegroundColor() {
        return notesPlotForegroundColor;
    }
    
    public void setNotesPlotForegroundColor(Color c) {
        // Null is ignored, so getNotesPlotForegroundColor never returns null and appendXml always
        // has a color to convert; the next two color setters follow the same rule.
        if (c == null) {
            return;
        }
        this.notesPlotForegroundColor = c;
        notifyChangeListeners();
    }
    
    public Color getNotesPlotBackgroundColor() {
        return notesPlotBackgroundColor;
    }
    
    public void setNotesPlotBackgroundColor(Color c) {
        if (c == null) {
            return;
        }
        this.notesPlotBackgroundColor = c;
        notifyChangeListeners();
    }
    
    public Color getNotesBorderColor() {
        return notesBorderColor;
    }
    
    public void setNotesBorderColor(Color c) {
        if (c == null) {
            return;
        }
        this.notesBorderColor = c;
        notifyChangeListeners();
    }
    
    /**
     * Getter without the get prefix; it returns the flag set by setDrawNotesBorder.
     */
    public boolean drawNotesBorder() {
        return drawNotesBorder;
    }
    
    public void setDrawNotesBorder(boolean draw) {
        this.drawNotesBorder = draw;
        notifyChangeListeners();
    }
    
    public String getWireframeButtonPainterId() {
        return wireframeButtonPainterId;
    }

    public void setWireframeButtonPainterId(String wireframeButtonPainterId) {
        // Null ids are dropped without notification, so the construction default or the last
        // non-null id remains.
        if (wireframeButtonPainterId != null) {
            this.wireframeButtonPainterId = wireframeButtonPainterId;
            this.notifyChangeListeners();
        }
    }

    public String getWireframeTextfieldPainterId() {
        return wireframeTextfieldPainterId;
    }

    public void setWireframeTextfieldPainterId(String wireframeTextfieldPainterId) {
        if (wireframeTextfieldPainterId != null) {
            this.wireframeTextfieldPainterId = wireframeTextfieldPainterId;
            this.notifyChangeListeners();
        }
    }
    
    /**
     * Sets the title, title display, title font and page geometry in one step and sends one
     * notification, rather than one per field as the separate setters would. It also updates
     * sizeUnits with a notification, and it applies no null checks, so a null title or font name
     * is stored as given. The font size parameter comes before the font name.
     */
    public void setDocumentSettings(String title,
            int showTitle, 
            int titleFontSize,
            String titleFontName, 
            float width, 
            float height, 
            float marginWidth, 
            float marginHeight, 
            int sizeUnits) {
        this.documentTitle = title;
        this.showDocumentTitle = showTitle;
        this.documentTitleFontName = titleFontName;
        this.documentTitleFontSize = titleFontSize;
        this.documentWidth = width;
        this.documentHeight = height;
        this.marginWidth = marginWidth;
        this.marginHeight = marginHeight;
        this.sizeUnits = sizeUnits;
        this.notifyChangeListeners();
    }
    
    /**
     * Appends one self-closing nav:docpref element on its own line to sb. Each value becomes a
     * name="value" attribute named by an XML_ATT constant. Strings pass through entityEncode,
     * colors go through DataToTextUtils.toColorString, and numbers and booleans use their plain
     * Java text forms.
     */
    public void appendXml(StringBuilder sb, int indent) {
        // One tab per indent level: an indent of 2 gives two tabs, while zero or a negative value
        // writes none.
        for (int i = 0; i < indent; i++) {
            sb.append("\t");
        }
        sb.append("<nav:");
        
        sb.append(XML_TAG_DOC_PREFS);
        // Each attribute ends with a space so the next name can be appended directly; only the
        // last one ends differently.
        sb.append(" ");    
        
        sb.append(XML_ATT_OVERALL_SIZE);
        sb.append("=\"");
        sb.append(overallSize);
        sb.append("\" ");    
          
        sb.append(XML_ATT_DOC_WIDTH);
        sb.append("=\"");
        sb.append(documentWidth);
        sb.append("\" ");
        
        sb.append(XML_ATT_DOC_HEIGHT);
        sb.append("=\"");
        sb.append(documentHeight);
        sb.append("\" ");
        
        sb.append(XML_ATT_MARGIN_WIDTH);
        sb.append("=\"");
        sb.append(marginWidth);
        sb.append("\" ");
        
        sb.append(XML_ATT_MARGIN_HEIGHT);
        sb.append("=\"");
        sb.append(marginHeight);
        sb.append("\" ");
        
        sb.append(XML_ATT_SHOW_DOC_TITLE);
        sb.append("=\"");
        sb.append(showDocumentTitle);
        sb.append("\" ");
        
        sb.append(XML_ATT_DOC_TITLE_FONT_NAME);
        sb.append("=\"");
        // Strings are entity-encoded, while numeric and boolean values are appended raw, since
        // their Java text forms contain no quote, ampersand or angle bracket.
        sb.append(entityEncode(documentTitleFontName));
        sb.append("\" ");
        
        sb.append(XML_ATT_DOC_TITLE_FONT_SIZE);
        sb.append("=\"");
        sb.append(documentTitleFontSize);
        sb.append("\" ");
        
        sb.append(XML_ATT_SIZE_UNIT);
        sb.append("=\"");
        sb.append(sizeUnits);
        sb.append("\" ");    
        
        sb.append(XML_ATT_NOTES_ALIGN);
        sb.append("=\"");
        sb.append(notesAlign);
        sb.append("\" ");   
        
        sb.append(XML_ATT_NOTES_MIDDLE_BUFFER);
        sb.append("=\"");
        sb.append(notesMiddleBuffer);
        sb.append("\" ");  
        
        sb.append(XML_ATT_NOTES_HIDE_BLANK);
        sb.append("=\"");
        // Booleans are written as the text true or false.
        sb.append(notesHideBlank);
        sb.append("\" ");   
        
        sb.append(XML_ATT_NOTES_PERCENT_WEB);
        sb.append("=\"");
        // Floats print in Float.toString form, so 0.5 stays 0.5 and the default width 11f becomes
        // 11.0.
        sb.append(notesPercentIsWeb);
        sb.append("\" ");  
        
        sb.append(XML_ATT_NOTE_PAGE_NAME_FONT_SIZE);
        sb.append("=\"");
        sb.append(notesPageNameFontSize);
        sb.append("\" ");       
        
        sb.append(XML_ATT_NOTE_PAGE_NAME_FONT_NAME);
        sb.append("=\"");
        sb.append(entityEncode(notesPageNameFontName));
        sb.append("\" ");      
        
        sb.append(XML_ATT_NOTE_PAGE_NAME_FONT_BOLD);
        sb.append("=\"");
        sb.append(notesPageNameFontBold);
        sb.append("\" ");     
        
        sb.append(XML_ATT_NOTE_PAGE_NAME_FONT_ITALIC);
        sb.append("=\"");
        sb.append(notesPageNameFontItalic);
        sb.append("\" ");
        
        sb.append(XML_ATT_NOTE_ID_FONT_SIZE);
        sb.append("=\"");
        sb.append(notesIdFontSize);
        sb.append("\" ");       
        
        sb.append(XML_ATT_NOTE_ID_FONT_NAME);
        sb.append("=\"");
        sb.append(entityEncode(notesIdFontName));
        sb.append("\" ");      
        
        sb.append(XML_ATT_NOTE_ID_FONT_BOLD);
        sb.append("=\"");
        sb.append(notesIdFontBold);
        sb.append("\" ");     
        
        sb.append(XML_ATT_NOTE_ID_FONT_ITALIC);
        sb.append("=\"");
        sb.append(notesIdFontItalic);
        sb.append("\" ");
        
        sb.append(XML_ATT_NOTE_TYPE_FONT_SIZE);
        sb.append("=\"");
        sb.append(notesTypeFontSize);
        sb.append("\" ");       
        
        sb.append(XML_ATT_NOTE_TYPE_FONT_NAME);
        sb.append("=\"");
        sb.append(entityEncode(notesTypeFontName));
        sb.append("\" ");      
        
        sb.append(XML_ATT_NOTE_TYPE_FONT_BOLD);
        sb.append("=\"");
        sb.append(notesTypeFontBold);
        sb.append("\" ");     
        
        sb.append(XML_ATT_NOTE_TYPE_FONT_ITALIC);
        sb.append("=\"");
        sb.append(notesTypeFontItalic);
        sb.append("\" ");
        
        sb.append(XML_ATT_NOTE_TEXT_FONT_SIZE);
        sb.append("=\"");
        sb.append(notesTextFontSize);
        sb.append("\" ");       
        
        sb.append(XML_ATT_NOTE_TEXT_FONT_NAME);
        sb.append("=\"");
        sb.append(entityEncode(notesTextFontName));
        sb.append("\" ");      
        
        sb.append(XML_ATT_NOTE_TEXT_FONT_BOLD);
        sb.append("=\"");
        sb.append(notesTextFontBold);
        sb.append("\" ");     
        
        sb.append(XML_ATT_NOTE_TEXT_FONT_ITALIC);
        sb.append("=\"");
        sb.append(notesTextFontItalic);
        sb.append("\" ");
        
        sb.append(XML_ATT_NOTE_PLOT_FONT_SIZE);
        sb.append("=\"");
        sb.append(notesPlotFontSize);
        sb.append("\" ");       
        
        sb.append(XML_ATT_NOTE_PLOT_FONT_NAME);
        sb.append("=\"");
        sb.append(entityEncode(notesPlotFontName));
        sb.append("\" ");      
        
        sb.append(XML_ATT_NOTE_PLOT_FONT_BOLD);
        sb.append("=\"");
        sb.append(notesPlotFontBold);
        sb.append("\" ");     
        
        sb.append(XML_ATT_NOTE_PLOT_FONT_ITALIC);
        sb.append("=\"");
        sb.append(notesPlotFontItalic);
        sb.append("\" ");
        
        sb.append(XML_ATT_NOTE_PLOT_FOREGROUND);
        sb.append("=\"");
        // All three colors are turned into text by DataToTextUtils.toColorString; the setters'
        // null checks keep them non-null here.
        sb.append(DataToTextUtils.toColorString(notesPlotForegroundColor));
        sb.append("\" ");
        
        sb.append(XML_ATT_NOTE_PLOT_BACKGROUND);
        sb.append("=\"");
        sb.append(DataToTextUtils.toColorString(notesPlotBackgroundColor));
        sb.append("\" ");
        
        sb.append(XML_ATT_NOTE_BORDER_COLOR);
        sb.append("=\"");
        sb.append(DataToTextUtils.toColorString(notesBorderColor));
        sb.append("\" ");
        
        sb.append(XML_ATT_DRAW_NOTE_BORDER);
        sb.append("=\"");
        sb.append(drawNotesBorder);
        sb.append("\" ");
        
        sb.append(XML_ATT_DOC_TITLE);
        sb.append("=\"");
        // The title comes late in the element, although setDocumentSettings takes it first;
        // attribute order carries no meaning in XML.
        sb.append(entityEncode(documentTitle));
        sb.append("\" ");
        
        sb.append(XML_ATT_WIREFRAME_BUTTON_PAINTER);
        sb.append("=\"");
        sb.append(entityEncode(wireframeButtonPainterId));
        sb.append("\" ");
        
        sb.append(XML_ATT_WIREFRAME_TEXTFIELD_PAINTER);
        sb.append("=\"");
        sb.append(entityEncode(wireframeTextfieldPainterId));
        // The last attribute closes the element with "/> instead of a trailing space.
        sb.append("\"/>");
        
        
        // The newline makes the next element that a caller appends start on its own line.
        sb.append("\n");
        
    }
    
    /**
     * Public helper that appendXml uses for every string attribute; it delegates to
     * XmlEntityEncoder.encodeEntities.
     */
    public String entityEncode(String s) {
        return XmlEntityEncoder.encodeEntities(s);
    }
    
    
    
    /**
     * Listeners are walked front to back, so they are notified in the order they were registered.
     */
    private List<DocumentPrefsChangeListener> changeListeners = new ArrayList<DocumentPrefsChangeListener>();
    
    /**
     * Element and attribute names of the XML form; appendXml writes the document, title, notes and
     * wireframe names from this set. Changing any string changes the written format.
     */
    public static final String XML_TAG_DOC_PREFS = "docpref";
    public static final String XML_ATT_OVERALL_SIZE = "ovsz";
    public static final String XML_ATT_PAGE_ICON_SIZE = "pgicsz";
    public static final String XML_ATT_PAGE_FONT_SIZE = "pgftsz";
    public static final String XML_ATT_PAGE_FONT_NAME = "pgftnm";
    public static final String XML_ATT_PAGE_FONT_BOLD = "pgftbl";
    public static final String XML_ATT_PAGE_COLOR = "pgclr";
    public static final String XML_ATT_PAGE_SHADING = "pgshd";
    public static final String XML_ATT_PAGE_PAINTER = "pgpntr";
    
    public static final String XML_ATT_SECTION_ICON_SIZE = "scicsz";
    public static final String XML_ATT_SECTION_FONT_SIZE = "scftsz";
    public static final String XML_ATT_SECTION_FONT_NAME = "scftnm";
    public static final String XML_ATT_SECTION_FONT_BOLD = "scftbl";
    public static final String XML_ATT_SECTION_COLOR = "scclr";
    public static final String XML_ATT_SECTION_SHADING = "scshd";
    public static final String XML_ATT_SECTION_PAINTER = "scpntr";
    
    public static final String XML_ATT_HORIZ_GAP = "hgap";
    public static final String XML_ATT_VERT_GAP = "vgap";
    public static final String XML_ATT_SKEW_ANGLE = "skew";
    
    public static final String XML_ATT_DOC_WIDTH = "dcw";
    public static final String XML_ATT_DOC_HEIGHT = "dch";
    public static final String XML_ATT_MARGIN_WIDTH = "mrgw";
    public static final String XML_ATT_MARGIN_HEIGHT = "mrgh";
    public static final String XML_ATT_SIZE_UNIT = "szunit";
    
    public static final String XML_ATT_NOTES_ALIGN = "ntaln";
    public static final String XML_ATT_NOTES_PERCENT_WEB = "ntprcwb";
    public static final String XML_ATT_NOTES_MIDDLE_BUFFER = "ntmdbuf";
    public static final String XML_ATT_NOTES_HIDE_BLANK = "nthdblnk";
    
    public static final String XML_ATT_NOTE_PAGE_NAME_FONT_SIZE = "ntpgnmftsz";
    public static final String XML_ATT_NOTE_PAGE_NAME_FONT_NAME = "ntpgnmftnm";
    public static final String XML_ATT_NOTE_PAGE_NAME_FONT_BOLD = "ntpgnmftbl";
    public static final String XML_ATT_NOTE_PAGE_NAME_FONT_ITALIC = "ntpgnmftitl";
    
    public static final String XML_ATT_NOTE_ID_FONT_SIZE = "ntidftsz";
    public static final String XML_ATT_NOTE_ID_FONT_NAME = "ntidftnm";
    public static final String XML_ATT_NOTE_ID_FONT_BOLD = "ntidftbl";
    public static final String XML_ATT_NOTE_ID_FONT_ITALIC = "ntidftitl";
    
    public static final String XML_ATT_NOTE_TYPE_FONT_SIZE = "nttypftsz";
    public static final String XML_ATT_NOTE_TYPE_FONT_NAME = "nttypftnm";
    public static final String XML_ATT_NOTE_TYPE_FONT_BOLD = "nttypftbl";
    public static final String XML_ATT_NOTE_TYPE_FONT_ITALIC = "nttypftitl";
    
    public static final String XML_ATT_NOTE_TEXT_FONT_SIZE = "nttxtftsz";
    public static final String XML_ATT_NOTE_TEXT_FONT_NAME = "nttxtftnm";
    public static final String XML_ATT_NOTE_TEXT_FONT_BOLD = "nttxtftbl";
    public static final String XML_ATT_NOTE_TEXT_FONT_ITALIC = "nttxtftitl";
    
    public static final String XML_ATT_NOTE_PLOT_FONT_SIZE = "ntpltftsz";
    public static final String XML_ATT_NOTE_PLOT_FONT_NAME = "ntpltftnm";
    public static final String XML_ATT_NOTE_PLOT_FONT_BOLD = "ntpltftbl";
    public static final String XML_ATT_NOTE_PLOT_FONT_ITALIC = "ntpltftitl";
    public static final String XML_ATT_NOTE_PLOT_FOREGROUND = "ntpltfgclr";
    public static final String XML_ATT_NOTE_PLOT_BACKGROUND = "ntpltbgclr";
    
    public static final String XML_ATT_NOTE_BORDER_COLOR = "ntbdrclr";
    public static final String XML_ATT_DRAW_NOTE_BORDER = "ntbdrdraw";
    
    public static final String XML_ATT_DOC_TITLE = "doctitle";
    public static final String XML_ATT_DOC_TITLE_FONT_NAME = "dtfn";
    public static final String XML_ATT_DOC_TITLE_FONT_SIZE = "dtfsz";
    public static final String XML_ATT_SHOW_DOC_TITLE = "showdt";
    
    public static final String XML_ATT_WIREFRAME_BUTTON_PAINTER = "wfbtnpaint";
    public static final String XML_ATT_WIREFRAME_TEXTFIELD_PAINTER = "wftxtpaint";
    
    

    
    /**
     * contains compares with equals, so a listener already present is not added again and gets
     * only one call per notification.
     */
    public void addDocumentPrefsChangeListener(DocumentPrefsChangeListener listener) {
        if (!changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }
    
    /**
     * Removes the first equal entry; removing a listener that was never added leaves the list
     * unchanged.
     */
    public void removeDocumentPrefsChangeListener(DocumentPrefsChangeListener listener) {
        changeListeners.remove(listener);
    }
    
    /**
     * Public so callers can force a notification. Most change setters route through here,
     * including the batched case.
     */
    public void notifyChangeListeners() {
        // while updating, only remember that a change happened
        if (isUpdating()) {
            dirty = true;
            return;
        }
        // Each listener is called with this object, in registration order.
        Iterator<DocumentPrefsChangeListener> iter = changeListeners.iterator();

        while (iter.hasNext()) {
            DocumentPrefsChangeListener dpcl = iter.next();
            // Each callback is wrapped so that a failure in one listener is logged via
            // ExceptionManager and the others still run. The iterator's next() is outside the try,
            // so a listener that adds or removes listeners during its callback can make it throw
            // ConcurrentModificationException out of this method.
            try {
                dpcl.documentPrefsChanged(this);
            } catch (Throwable e) {
                ExceptionManager.writeToLogFile("Error notifying DocumentPrefsChangeListener: " + dpcl, e);
            }
        }
        // Cleared only after a full pass, so a change held over from a batch counts as delivered
        // once every listener has been called.
        dirty = false;
    }

    
    /**
     * Builds a new frame bound to this object on every call and shows it.
     */
    public void showSettingsFrame() {
        DocumentSettingsFrame dsf = new DocumentSettingsFrame(this, FrameTracker.getInstance());
        dsf.setVisible(true);
    }
    
    @Override
    public String toString() {
        // Reports only overallSize; a new object gives "DOC PREFS: Overall: 0".
        StringBuilder sb = new StringBuilder("DOC PREFS: ");
        sb.append("Overall: ");
        sb.append(overallSize);
        return sb.toString();
    }

    /**
     * True between setUpdating(true) and setUpdating(false).
     */
    public boolean isUpdating() {
        return updating;
    }

    /**
     * Brackets a batch: after setUpdating(true), setters only set dirty, and setUpdating(false)
     * sends one notification if anything changed, or none if nothing did. The flag is a plain
     * boolean rather than a counter, so nested batches end at the first setUpdating(false). For
     * example, setUpdating(true), setDocumentWidth(8.5f), setDocumentHeight(11f),
     * setUpdating(false) gives each listener one call instead of two.
     */
    public void setUpdating(boolean updating) {
        this.updating = updating;
        // updating is already false when notifyChangeListeners runs. If it were still true, that
        // call would only set dirty again and send nothing.
        if (!updating && dirty) {
            notifyChangeListeners();
        }
    }
    
}
