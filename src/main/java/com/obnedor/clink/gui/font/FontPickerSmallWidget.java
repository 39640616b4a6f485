/*
 * A compact Swing panel lets the user pick a font family, bold, italic, underline and size, and
 * can show each of these as undetermined when there is no single value to show. The constructor
 * builds a combo box of the system's font families, three toggle buttons and a size spinner, lays
 * them out with a SpringLayout and fixes the panel's preferred and minimum size. User edits reach
 * the private listener fields, which call the notify methods to pass the new value to every
 * registered FontPickerListener. The programmatic setters detach those listeners while they change
 * the controls, so a loaded value is not reported back as a user pick.
 */
package com.obnedor.clink.gui.font;

import com.obnedor.clink.gui.AmbiguableSpinner;
import com.obnedor.clink.gui.BgColoredMacPanel;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.SpringLayoutHelper;
import com.obnedor.clink.gui.widgets.AmbiguableToggleButton;
import com.obnedor.clink.gui.widgets.LightToggleButton;
import com.obnedor.util.ColorUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class FontPickerSmallWidget extends BgColoredMacPanel
{
    private GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    /**
     * Read once per instance; field initializers run in textual order, so ge is set before this
     * line and fontNames is set before the combo box below is built from it.
     */
    private String[] fontNames = ge.getAvailableFontFamilyNames();


    /**
     * Sentinel entry shown when no single family applies. setSelectedFontAttributes checks for it
     * by identity, and getSelectedFont checks by equals and returns null for it.
     */
    protected String ambiguousFontSelection = " ";

    // Cap the width of the fonts list so the containing panel doesn't grow too large
    private JComboBox fontList = new JComboBox(fontNames)
    {
       public Dimension getPreferredSize()
       {
            Dimension dim = super.getPreferredSize();
            // Only the preferred width is capped, e.g. a natural width of 180 is reported as 120,
            // while 90 stays 90.
            dim.width = Math.min(dim.width, 120);
            return dim;
       }
    };
    private AmbiguableToggleButton boldToggle;
    private AmbiguableToggleButton italicToggle;
    private AmbiguableToggleButton underlinedToggle;

    /**
     * Starts at 9, ranges from 4 to 50 in steps of 1; the int arguments make the values Integers,
     * which getSelectedFont and notifyFontPickerListenersSize cast to.
     */
    private AmbiguableSpinner fontSizeSpinner = new AmbiguableSpinner(new SpinnerNumberModel(9, 4, 50, 1));


    /**
     * Gap between the combo row and the button row, and between the italic button and the spinner.
     */
    private int intraSpacing = 2;
    /**
     * Margin around the contents; it is also counted twice in the width and height computed at the
     * end of the constructor.
     */
    private int outerPadding = 5;

    /**
     * Listeners are notified in the order they were added; adding one twice makes it be called
     * twice.
     */
    private List<FontPickerListener> fontPickerListenerList = new ArrayList<FontPickerListener>();

    public FontPickerSmallWidget()
    {
        super(false, null);


        // One-pixel gap between the toggles by default, set to zero below so the segmented buttons
        // touch.
        int toggleBtnSpacing = 1;

        // Final so the anonymous underline buttons can measure and draw with the same font they
        // are given at setFont.
        final Font underlinedFont = new Font("Serif", Font.PLAIN, 12);
        boolean laterMac = GuiStatics.getInstance().isLaterMac();
        if (laterMac) {
            boldToggle = new AmbiguableToggleButton("B");
            italicToggle = new AmbiguableToggleButton("I");
            // The blank label keeps the button from drawing its own text; the underlined "U" is
            // drawn after super paints the button.
            underlinedToggle = new AmbiguableToggleButton(" ")
            {
                public void paintComponent(Graphics g)
                {
                    super.paintComponent(g);

                    // A disabled button draws the glyph in a brighter shade of its foreground.
                    Color clr = (isEnabled()) ? getForeground() : ColorUtil.getBrighterColor(getForeground());
                    g.setColor(clr);

                    // Paint the "U" with the underline on it
                    FontMetrics fm = g.getFontMetrics(underlinedFont);
                    int sw = fm.stringWidth("U") - 1;
                    int w = getWidth();
                    // Centers the glyph horizontally, e.g. width 30 and a "U" 9 pixels wide give
                    // sw 8 and x 11.
                    int x = (w - sw) / 2;
                    int h = getHeight();
                    // Index 0 underlines the first character; the baseline centers the glyph
                    // vertically, e.g. height 22, ascent 12 and leading 0 give (22 + 12 - 0 - 1) /
                    // 2 = 16.
                    BasicGraphicsUtils.drawStringUnderlineCharAt(g, "U", 0, x, (h + fm.getAscent() - fm.getLeading() - 1) / 2);
                }
            };
            toggleBtnSpacing = 0;

            // Aqua client properties join the three buttons into one segmented control; first,
            // middle and last match their left-to-right order: bold, underline, italic.
            boldToggle.putClientProperty("JButton.buttonType","segmented");
            boldToggle.putClientProperty("JButton.segmentPosition","first");
            boldToggle.putClientProperty("JComponent.sizeVariant","small");

            underlinedToggle.putClientProperty("JButton.buttonType","segmented");
            underlinedToggle.putClientProperty("JButton.segmentPosition","middle");
            underlinedToggle.putClientProperty("JComponent.sizeVariant","small");

            italicToggle.putClientProperty("JButton.buttonType","segmented");
            italicToggle.putClientProperty("JButton.segmentPosition","last");
            italicToggle.putClientProperty("JComponent.sizeVariant","small");
        }
        else {
            boldToggle = new LightToggleButton("B");
            italicToggle = new LightToggleButton("I");
            underlinedToggle = new LightToggleButton("  ")
            {
                public void paintComponent(Graphics g)
                {
                    super.paintComponent(g);

                    Color clr = (isEnabled()) ? getForeground() : ColorUtil.getBrighterColor(getForeground());
                    g.setColor(clr);

                    // Paint the "U" with the underline on it
                    FontMetrics fm = g.getFontMetrics(underlinedFont);
                    int sw = fm.stringWidth("U") - 1;
                    int w = getWidth();
                    int x = (w - sw) / 2;
                    // Here the baseline is placed one font height below the top instead of being
                    // centered.
                    BasicGraphicsUtils.drawStringUnderlineCharAt(g, "U", 0, x, fm.getHeight());
                }
            };
        }

        SpringLayout spring = new SpringLayout();
        this.setLayout(spring);

        // The combo box is anchored inside the panel, the toggles chain below it and then
        // rightward, and the spinner follows the italic button.
        SpringLayoutHelper.placeComponentWithin(spring, fontList, this, outerPadding);
        this.add(fontList);

        SpringLayoutHelper.placeComponentBelow(spring,
                                               boldToggle,
                                               fontList,
                                               intraSpacing);
        boldToggle.setFont(new Font("Serif", Font.BOLD, 12));
        this.add(boldToggle);

        SpringLayoutHelper.placeComponentNextTo(spring,
                                                underlinedToggle,
                                                boldToggle,
                                                toggleBtnSpacing);
        underlinedToggle.setFont(underlinedFont);
        this.add(underlinedToggle);

        SpringLayoutHelper.placeComponentNextTo(spring,
                                                italicToggle,
                                                underlinedToggle,
                                                toggleBtnSpacing);
        italicToggle.setFont(new Font("Serif", Font.ITALIC, 12));
        this.add(italicToggle);

        SpringLayoutHelper.placeComponentNextTo(spring,
                                                fontSizeSpinner,
                                                italicToggle,
                                                intraSpacing);
        this.add(fontSizeSpinner);
        boldToggle.setToolTipText("Bold");
        italicToggle.setToolTipText("Italic");
        underlinedToggle.setToolTipText("Underlined");
        fontSizeSpinner.setToolTipText("Font size");


        // The listener fields are declared further down but, like all instance initializers, are
        // set before the constructor body runs, so they are not null here.
        fontList.addItemListener(fontNameListener);
        boldToggle.addActionListener(fontBoldListener);
        italicToggle.addActionListener(fontItalicListener);
        underlinedToggle.addActionListener(fontUnderlineListener);
        fontSizeSpinner.addChangeListener(fontSizeListener);


        // Renders the combo box one point smaller than its default font.
        fontList.setFont(fontList.getFont().deriveFont(fontList.getFont().getSize2D() - 1));
        fontList.putClientProperty("JComponent.sizeVariant", "small");
        fontList.putClientProperty("JComboBox.isSquare", Boolean.TRUE);


        fontSizeSpinner.setFont(fontSizeSpinner.getFont().deriveFont(fontSizeSpinner.getFont().getSize2D() - 1));
        fontSizeSpinner.putClientProperty("JComponent.sizeVariant", "small");
        // Takes the wider of the button row and the combo box, each with padding on both sides,
        // e.g. three 30-pixel toggles and a 50-pixel spinner give 140 + 10 = 150, beating 120 + 10
        // = 130.
        int prefWidth = Math.max(boldToggle.getPreferredSize().width + italicToggle.getPreferredSize().width + underlinedToggle.getPreferredSize().width + fontSizeSpinner.getPreferredSize().width + outerPadding * 2,
                                 fontList.getPreferredSize().width + outerPadding * 2);
        Dimension sizeDim = new Dimension(prefWidth,
                                          fontList.getPreferredSize().height +
                                            outerPadding * 2 +
                                            intraSpacing +
                                            boldToggle.getPreferredSize().height);
        // Setting the minimum as well keeps the layout from squeezing the panel below this size.
        this.setPreferredSize(sizeDim);
        this.setMinimumSize(sizeDim);
    }

    /**
     * A null argument marks the button ambiguous and leaves its selected state unchanged; the
     * listener is detached around the update so this change is not forwarded.
     */
    public void setUnderlined(Boolean b)
    {
        underlinedToggle.removeActionListener(fontUnderlineListener);
        if (b != null) {
            underlinedToggle.setSelected(b.booleanValue());
            underlinedToggle.setAmbiguous(false);
        }
        else {
            underlinedToggle.setAmbiguous(true);
        }
        underlinedToggle.addActionListener(fontUnderlineListener);
    }

    public boolean getUnderlined()
    {
        return underlinedToggle.isSelected();
    }

    /**
     * A null argument marks that control ambiguous instead of changing its value; all four
     * listeners are detached first and reattached at the end, so nothing here is forwarded.
     * Underline is set separately through setUnderlined.
     */
    public void setSelectedFontAttributes(String name, Integer size, Integer style)
    {
        fontSizeSpinner.removeChangeListener(fontSizeListener);
        boldToggle.removeActionListener(fontBoldListener);
        italicToggle.removeActionListener(fontItalicListener);
        fontList.removeItemListener(fontNameListener);
        // Drops any earlier sentinel first, so a named selection leaves no blank entry in the
        // list.
        fontList.removeItem(ambiguousFontSelection);

        if (name != null) {
            fontList.setSelectedItem(name);
        }
        else {
            // Guards against inserting the sentinel twice before selecting it at the top of the
            // list.
            if (fontList.getItemAt(0) != ambiguousFontSelection) {
                fontList.insertItemAt(ambiguousFontSelection, 0);
            }
            fontList.setSelectedItem(ambiguousFontSelection);
        }

        if (size != null) {
            fontSizeSpinner.setValue(size);
            fontSizeSpinner.setAmbiguous(false);
        }
        else {
            fontSizeSpinner.setAmbiguous(true);
        }

        if (style != null) {
            // A throwaway Font decodes the style bits, e.g. 3 (BOLD | ITALIC) selects both toggles
            // and 1 selects only bold.
            Font test = new Font("Dialog", style.intValue(), 1);
            boldToggle.setSelected(test.isBold());
            italicToggle.setSelected(test.isItalic());
            boldToggle.setAmbiguous(false);
            italicToggle.setAmbiguous(false);
        }
        else {
            boldToggle.setAmbiguous(true);
            italicToggle.setAmbiguous(true);
        }

        fontSizeSpinner.addChangeListener(fontSizeListener);
        boldToggle.addActionListener(fontBoldListener);
        italicToggle.addActionListener(fontItalicListener);
        fontList.addItemListener(fontNameListener);
    }

    /**
     * Builds the font from the current combo, toggle and spinner states, e.g. "Serif" with bold
     * on, italic off and size 12 gives Font("Serif", BOLD, 12). The toggles' and spinner's
     * ambiguous flags are not consulted, and underline is read through getUnderlined.
     */
    public Font getSelectedFont()
    {
        String fontName = (String) fontList.getSelectedItem();
        if (fontName.equals(ambiguousFontSelection)) {
            return null;
        }
        boolean fontBold = boldToggle.isSelected();
        boolean fontItalic = italicToggle.isSelected();
        int fontSize = ((Integer) fontSizeSpinner.getValue()).intValue();
        Font font = new Font(fontName, (fontBold) ?
                                         ((fontItalic) ?
                                            Font.BOLD | Font.ITALIC :
                                            Font.BOLD) :
                                         ((fontItalic) ?
                                            Font.ITALIC :
                                            Font.PLAIN),
                             fontSize);
        return font;
    }

    /**
     * Passes the state to every child component, the combo box included.
     */
    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
        Component comps[] = getComponents();
        for (int i = 0, len = comps.length; i < len; i++) {
            Component comp = comps[i];
            comp.setEnabled(b);
        }
        fontList.setEnabled(b);
    }
    
    //
    // Listening for font adjustment
    //

    public void addFontPickerListener(FontPickerListener l) {
        fontPickerListenerList.add(l);
    }
    
    public void removeFontPickerListener(FontPickerListener l) {
        fontPickerListenerList.remove(l);
    }
    
    public interface FontPickerListener
    {
        public void newFontNamePicked(String name);
        public void newFontBoldPicked(boolean isBold);
        public void newFontItalicPicked(boolean isItalic);
        public void newFontUnderlinedPicked(boolean isUnderlined);
        public void newFontSizePicked(int size);
    }

    /**
     * When the item listener triggers this, the sentinel has already been removed, so a real
     * family is sent; a direct call sends whatever is selected.
     */
    public void notifyFontPickerListenersName() {
        String name = (String) fontList.getSelectedItem();

        for (FontPickerListener l : fontPickerListenerList) {
            l.newFontNamePicked(name);
        }
    }

    public void notifyFontPickerListenersBold() {
        boolean isBold = boldToggle.isSelected();
        for (FontPickerListener l : fontPickerListenerList) {
            l.newFontBoldPicked(isBold);
        }
    }

    public void notifyFontPickerListenersItalic() {
        boolean isItalic = italicToggle.isSelected();
        for (FontPickerListener l : fontPickerListenerList) {
            l.newFontItalicPicked(isItalic);
        }
    }

    public void notifyFontPickerListenersUnderline() {
        boolean isUnderlined = underlinedToggle.isSelected();
        for (FontPickerListener l : fontPickerListenerList) {
            l.newFontUnderlinedPicked(isUnderlined);
        }
    }

    public void notifyFontPickerListenersSize() {
        int size = (int) (Integer) fontSizeSpinner.getValue();
        for (FontPickerListener l : fontPickerListenerList) {
            l.newFontSizePicked(size);
        }
    }

    /**
     * Unlike the setters above, this changes only the flag and keeps the size listener attached.
     */
    public void setSizeAmbiguous(boolean b) {
        fontSizeSpinner.setAmbiguous(b);
    }

    private ItemListener fontNameListener = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            // A selection change fires DESELECTED for the old item and SELECTED for the new one;
            // handling only SELECTED gives one notification per pick, and removing the sentinel
            // drops the blank entry once a real family is chosen.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                fontList.removeItem(ambiguousFontSelection);
                notifyFontPickerListenersName();
            }
        }
    };

    /**
     * Fires on every value change, from the arrows or typed input; setSelectedFontAttributes
     * detaches it so its setValue is not reported.
     */
    private ChangeListener fontSizeListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            notifyFontPickerListenersSize();
        }
    };

    /**
     * The toggle listeners respond to clicks and each forwards the button's new selected state.
     */
    private ActionListener fontItalicListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            notifyFontPickerListenersItalic();
        }
    };

    private ActionListener fontBoldListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            notifyFontPickerListenersBold();
        }
    };

    private ActionListener fontUnderlineListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            notifyFontPickerListenersUnderline();
        }
    };
}
