/*
 * Panel for choosing a font family, bold and italic style, size and, optionally, underline, with a
 * live preview. Every control change goes through resetPreview, which rebuilds the preview label's
 * font from the current control states. It then goes through notifyFontPickerListeners, which
 * hands this panel to each registered listener so the listener can call getSelectedFont. Underline
 * is not part of Font: it is held in a separate toggle that is laid out and wired only when the
 * panel is built with useUnderlined, and the preview draws it by hand.
 */
package com.obnedor.clink.gui.font;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FontPickerPanel extends JPanel
{
    private GraphicsEnvironment ge = 
        GraphicsEnvironment.getLocalGraphicsEnvironment();

    /**
     * Family names of the fonts installed on the local system; they fill the list, and
     * getSelectedFont passes the selected one to the Font constructor.
     */
    private String[] fontNames = ge.getAvailableFontFamilyNames();

    private JList fontList = new JList(fontNames);
    private JScrollPane fontScroller =
        new JScrollPane(fontList, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED) {};

    private JLabel previewLabel = 
        new JLabel("Preview ")
        {
            // A large maximum size lets the preview grow into whatever space GridBagLayout gives
            // it.
            public Dimension getMaximumSize()
            {
                return new Dimension(999, 999);
            }

            public void paint(Graphics g)
            {
                super.paint(g);

                // Font has no underline style, so a line is drawn along the label's bottom pixel
                // row, as wide as the text measured in the current font.
                if (useUnderlined && getSelectedUnderlined())
                {
                    FontMetrics fm = g.getFontMetrics();
                    int w = fm.stringWidth(getText());

                    // underline the label
                    g.drawLine(1, this.getHeight()-1, w, this.getHeight()-1);
                }
            }
        };

    private JToggleButton boldToggle = new JToggleButton("B");
    private JToggleButton italicToggle = new JToggleButton("I");
    private JToggleButton underlinedToggle = new JToggleButton("U");
    /**
     * Sizes from 4 to 50 in steps of 1, starting at 9 until setSelectedFont replaces it.
     */
    private JSpinner fontSizeSpinner = new JSpinner(new SpinnerNumberModel(9, 4, 50, 1));

    /**
     * Replaced by setSelectedFont and by each call to getSelectedFont.
     */
    private Font font = new Font("Arial", Font.PLAIN, 11);

    /**
     * When false, the underline toggle is never added or wired, and getSelectedUnderlined reports
     * false.
     */
    private boolean useUnderlined = false;


    public FontPickerPanel(Font defaultFont)
    {
        // Single-font form with no underline control.
        this(defaultFont, false, false);
    }


    public FontPickerPanel(Font defaultFont,
                            boolean useUnderlined,
                            boolean defaultUnderlined)
    {
        this.useUnderlined = useUnderlined;

        // Initial values are set before init attaches the listeners, so they notify nobody;
        // resetPreview then builds the first preview.
        setSelectedFont(defaultFont);
        setSelectedUnderlined(defaultUnderlined);

        init();
        resetPreview();
    }

    private void init()
    {
        layoutComponents();

        fontList.setVisibleRowCount(6);

        // Client properties that look-and-feels supporting them use to draw the toggles as one
        // segmented group; italic ends the group unless underline follows it.
        boldToggle.putClientProperty("JButton.buttonType", "segmented");
        boldToggle.putClientProperty("JButton.segmentPosition", "first");
        boldToggle.setToolTipText("Bold");

        italicToggle.putClientProperty("JButton.buttonType", "segmented");
        italicToggle.putClientProperty("JButton.segmentPosition", useUnderlined ? "middle" : "last");
        italicToggle.setToolTipText("Italic");

        if (useUnderlined)
        {
            underlinedToggle.putClientProperty("JButton.buttonType", "segmented");
            underlinedToggle.putClientProperty("JButton.segmentPosition", "last");
            underlinedToggle.setToolTipText("Underline");
        }

        
        fontSizeSpinner.setToolTipText("Font size");

        fontList.addListSelectionListener(new ListSelectionListener()
                                          {
                public void valueChanged(ListSelectionEvent e)
                {
                    // Skips the interim events sent while a selection is being dragged and reacts
                    // only to the final one.
                    if (!e.getValueIsAdjusting())
                    {
                        resetPreview();
                        notifyFontPickerListeners();
                    }
                }
            });

        boldToggle.addActionListener(new ActionListener()
                                     {
                public void actionPerformed(ActionEvent e)
                {
                    resetPreview();
                    notifyFontPickerListeners();
                }
            });
        
        italicToggle.addActionListener(new ActionListener()
                                       {
                public void actionPerformed(ActionEvent e)
                {
                    resetPreview();
                    notifyFontPickerListeners();
                }
            });
                
        if (useUnderlined)
        {
            underlinedToggle.addActionListener(new ActionListener()
                                               {
                    public void actionPerformed(ActionEvent e)
                    {
                        resetPreview();
                        notifyFontPickerListeners();
                    }
                });
        }

        fontSizeSpinner.addChangeListener(new ChangeListener()
                                            {
                public void stateChanged(ChangeEvent e)
                {
                    resetPreview();
                    notifyFontPickerListeners();
                }
            });

    }

    private void layoutComponents()
    {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(gbl);

        // The list spans the toggle columns plus the preview column: 3 columns, or 4 when the
        // underline toggle is present.
        gbc.gridwidth = useUnderlined ? 4 : 3;
        gbc.gridheight = 1;

        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1;
        gbc.weightx = 1;
        gbl.setConstraints(fontScroller, gbc);
        add(fontScroller);
        
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.gridwidth = 1;
        gbc.weighty = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(boldToggle, gbc);
        add(boldToggle);

        gbc.gridx++;
        gbl.setConstraints(italicToggle, gbc);
        add(italicToggle);

        if (useUnderlined)
        {
            gbc.gridx++;
            gbl.setConstraints(underlinedToggle, gbc);
            add(underlinedToggle);
        }

        // The preview sits right of the toggles and spans two rows, so the size spinner below the
        // toggles lies beside it; it keeps HORIZONTAL fill and takes all extra width.
        gbc.gridx++;
        gbc.gridheight = 2;
        gbc.weightx = 1;
        gbl.setConstraints(previewLabel, gbc);
        add(previewLabel);

        gbc.gridy++;
        gbc.gridx = 0;
        // The spinner spans the bold and italic columns.
        gbc.gridwidth = 2;
        gbc.weighty = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(fontSizeSpinner, gbc);
        add(fontSizeSpinner);
    }

    public void setSelectedFont(Font defaultFont)
    {
        // A null font changes nothing, so the controls keep their current values.
        if (defaultFont != null)
        {
            font = defaultFont;
            // The list is selected by the font's name and scrolled to it; a name not among the
            // family names leaves the selection as it was.
            fontList.setSelectedValue(defaultFont.getName(), true);
            boldToggle.setSelected(defaultFont.isBold());
            italicToggle.setSelected(defaultFont.isItalic());
            fontSizeSpinner.setValue(new Integer(defaultFont.getSize()));
        }
    }

    public Font getSelectedFont()
    {
        String fontName = (String) fontList.getSelectedValue();

        boolean fontBold = boldToggle.isSelected();
        boolean fontItalic = italicToggle.isSelected();

        int fontSize = ((Integer) fontSizeSpinner.getValue()).intValue();

        // Style comes from the toggles: bold and italic give BOLD|ITALIC, one of them gives that
        // flag alone, and neither gives PLAIN. For example, bold on, italic off, size 12 and
        // "Dialog" selected yield Font("Dialog", BOLD, 12).
        font = new Font(fontName,
                        fontBold ? (fontItalic ? Font.BOLD | Font.ITALIC : Font.BOLD) : (fontItalic ? Font.ITALIC : Font.PLAIN),
                        fontSize);
        
        return font;
    }

    public void setSelectedUnderlined(boolean b)
    {
        if (useUnderlined)
        {
            underlinedToggle.setSelected(b);
        }
    }

    public boolean getSelectedUnderlined()
    {
        if (useUnderlined)
        {
            return underlinedToggle.isSelected();
        }
        else
        {
            return false;
        }
    }

    private void resetPreview()
    {
        int sz = ((Integer) fontSizeSpinner.getValue()).intValue();

        boolean fontBold = boldToggle.isSelected();
        boolean fontItalic = italicToggle.isSelected();
        // Same style mapping as getSelectedFont, but the preview font is not stored in the font
        // field.
        int weight = fontBold ? (fontItalic ? Font.BOLD | Font.ITALIC : Font.BOLD) : (fontItalic ? Font.ITALIC : Font.PLAIN);

        previewLabel.setFont(new Font((String) fontList.getSelectedValue(), weight, sz));
        previewLabel.repaint();
    }

    /**
     * Children are enabled one by one because disabling a container does not disable them; the
     * list is set separately because it sits inside the scroll pane, not directly in this panel.
     */
    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
        Component[] comps = getComponents();
        
        int len = comps.length;
        for (int i = 0; i < len; i++)
        {
            Component comp = comps[i];
            comp.setEnabled(b);
        }

        fontList.setEnabled(b);
    }

    public interface FontPickerListener
    {
        public void newFontPicked(FontPickerPanel panel);
    }

    /**
     * Listeners are called in the order they were added; a listener added twice is called twice.
     */
    private List<FontPickerListener> fontPickerListenerList = new ArrayList<FontPickerListener>();
    public void addFontPickerListener(FontPickerListener l)
    {
        fontPickerListenerList.add(l);
    }

    public void removeFontPickerListener(FontPickerListener l)
    {
        fontPickerListenerList.remove(l);
    }

    /**
     * Each listener receives this panel rather than a font, so it reads whichever getter it needs.
     */
    public void notifyFontPickerListeners()
    {
        for (FontPickerListener l : fontPickerListenerList)
        {
            l.newFontPicked(this);
        }
    }
}
