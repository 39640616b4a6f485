/*
 * Modal dialog that edits one DocumentPrefs object: document size, margins, size units, and the
 * title text, placement, font and size. The constructor configures the shared number format, then
 * init builds the grid layout, calls loadSettings to copy the current preferences into the
 * widgets, and only afterwards attaches the two item listeners, so loading never triggers a unit
 * conversion. While the dialog is open, unitListener rescales the four size fields when the units
 * change, and standardListener fills width and height from preset tables. OK checks the fields and
 * writes everything back through setDocumentSettings; OK and Cancel both close through bye.
 */
package com.obnedor.clink.prefs.document;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.gui.FrameManager;
import com.obnedor.clink.gui.ImageCan;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

public class DocumentSettingsFrame extends JDialog
{
    /**
     * Shared by all four size fields; the constructor limits it to at most two fraction digits and
     * turns off grouping before any value is loaded.
     */
    private NumberFormat format = new DecimalFormat();
    
    /**
     * The units combo index is used directly as the unit code in the switches and is saved as is,
     * so this order has to line up with the DocumentPrefs UNIT_ constants.
     */
    private final String[] units = {"inches", "pixels", "cm"};
    
    /**
     * Index 0 is a placeholder meaning no preset; 1 to 5 carry the landscape icon and 6 to 10 the
     * portrait icon. Each index selects the same entry in the six size tables below.
     */
    private final JLabel[] standards = {
        new JLabel("[Standard Size...]"),
        new JLabel("Letter", new ImageIcon(ImageCan.landscapeImage), SwingConstants.LEFT),
        new JLabel("Legal", new ImageIcon(ImageCan.landscapeImage), SwingConstants.LEFT),
        new JLabel("Tabloid", new ImageIcon(ImageCan.landscapeImage), SwingConstants.LEFT),
        new JLabel("A3", new ImageIcon(ImageCan.landscapeImage), SwingConstants.LEFT),
        new JLabel("A4", new ImageIcon(ImageCan.landscapeImage), SwingConstants.LEFT),
        new JLabel("Letter", new ImageIcon(ImageCan.portraitImage), SwingConstants.LEFT),
        new JLabel("Legal", new ImageIcon(ImageCan.portraitImage), SwingConstants.LEFT),
        new JLabel("Tabloid", new ImageIcon(ImageCan.portraitImage), SwingConstants.LEFT),
        new JLabel("A3", new ImageIcon(ImageCan.portraitImage), SwingConstants.LEFT),
        new JLabel("A4", new ImageIcon(ImageCan.portraitImage), SwingConstants.LEFT)
    };

    /**
     * Preset heights in inches, indexed like standards. Portrait entries swap the landscape width
     * and height, e.g. Letter is 11 by 8.5 at index 1 and 8.5 by 11 at index 6.
     */
    private final float[] stdInchHs =
        {0.0f, 8.5f, 8.5f, 11.0f, 11.69f, 8.27f, 11.0f, 14.0f, 17.0f, 16.54f, 11.69f};
        
    private final float[] stdInchWs =
        {0.0f, 11.00f, 14.00f, 17.0f, 16.54f, 11.69f, 8.5f, 8.5f, 11.0f, 11.69f, 8.27f};

    /**
     * Pixel presets are the inch presets times 72, e.g. 8.5 × 72 = 612 and 11 × 72 = 792 for
     * Letter.
     */
    private final int[] stdPxlHs =
        {0, 612, 612, 792, 842, 595, 792, 1008, 1224, 1191, 842};

    private final int[] stdPxlWs =
        {0, 792, 1008, 1224, 1191, 842, 612, 612, 792, 842, 595};

    /**
     * Centimetre presets are the inch presets times 2.54, e.g. 8.5 × 2.54 = 21.59 and 11 × 2.54 =
     * 27.94.
     */
    private final float[] stdCmHs =
        {0.0f, 21.59f, 21.59f, 27.94f, 29.69f, 21.0f, 27.94f, 35.56f, 43.18f, 42.01f, 29.69f};

    private final float[] stdCmWs =
        {0.0f, 27.94f, 35.56f, 43.18f, 42.01f, 29.69f, 21.59f, 21.59f, 27.94f, 29.69f, 21.0f};
        
    /**
     * The selected index, not the text, is what gets loaded from and saved to DocumentPrefs.
     */
    private final String[] nameAppearances = {"nowhere", "at top", "at bottom"};
   
    /**
     * Unit code the size fields are currently expressed in; unitListener converts from it and must
     * update it afterwards, or the next conversion would use the wrong source unit.
     */
    private int currUnit;

    private JLabel nameLabel = new JLabel("Document name:");
    private JTextField nameText = new JTextField(20);
    private JLabel nameAppearsLabel = new JLabel("Name appears");
    private JComboBox nameAppearsCombo = new JComboBox(nameAppearances);
    private GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    /**
     * The title font choices are the installed font family names; a saved font that is not
     * installed leaves the non-editable combo's selection unchanged.
     */
    private String[] fontNames = ge.getAvailableFontFamilyNames();
    private JLabel nameFontLabel = new JLabel("Name font");
    private JComboBox nameFontCombo = new JComboBox(fontNames);
    /**
     * Title font size starts at 9 and is limited to 4 through 50 in steps of 1.
     */
    private JSpinner nameFontSpinner =
        new JSpinner(new SpinnerNumberModel(9, 4, 50, 1));
        
    private JFormattedTextField widthText = new JFormattedTextField(format);
    private JLabel widthLabel = new JLabel("Width:");
    private JFormattedTextField heightText = new JFormattedTextField(format);
    private JLabel heightLabel = new JLabel("Height:");
    private JFormattedTextField marginWidthText = new JFormattedTextField(format);
    private JLabel marginWidthLabel = new JLabel("Margin W:");
    private JFormattedTextField marginHeightText = new JFormattedTextField(format);
    private JLabel marginHeightLabel = new JLabel("Margin H:");
    private JComboBox unitsCombo = new JComboBox(units);
    private JLabel unitsLabel = new JLabel("Units:");
    private JComboBox standardCombo = new JComboBox(standards);
    
    private DocumentPrefs docPrefs;
    private FrameManager manager;
    
    public DocumentSettingsFrame(DocumentPrefs dp, FrameManager fm)
    {
        // Modal, owned by the main frame, so input to the owner is blocked until bye disposes the
        // dialog.
        super(NavMaker.getFrame(), "Document Settings", true);
        
        docPrefs = dp;
        manager = fm;

        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(0);
        format.setGroupingUsed(false);

        init();        
        setLocationRelativeTo(NavMaker.getFrame());
        pack();
    }
    
    private ItemListener standardListener = new ItemListener()
    {
        // Fills width and height for the chosen preset in whatever units are currently selected.
        // For example, Letter landscape (index 1) while in cm gives width 27.94 and height 21.59.
        // Margins are left unchanged.
        public void itemStateChanged(ItemEvent e)
        {
            int selUnit = getSelectedUnits();
            // Reads the combo's current index rather than the event's item, so both the deselect
            // and select events see the same choice.
            int selStd = standardCombo.getSelectedIndex();
            
            if (selStd == 0) return;  // none actually chosen
            
            switch(selUnit)
            {
                case DocumentPrefs.UNIT_INCH:  // inches
                widthText.setValue(new Float(stdInchWs[selStd]));
                heightText.setValue(new Float(stdInchHs[selStd]));
                break;
                
                case DocumentPrefs.UNIT_PIXEL:  // pixels
                widthText.setValue(new Float(stdPxlWs[selStd]));
                heightText.setValue(new Float(stdPxlHs[selStd]));
                break;
                
                case DocumentPrefs.UNIT_CM:  // cm
                widthText.setValue(new Float(stdCmWs[selStd]));
                heightText.setValue(new Float(stdCmHs[selStd]));
                break;
            }

            // manually deselect the combo box
            standardCombo.removeItemListener(this);
            standardCombo.setSelectedIndex(0);
            standardCombo.addItemListener(this);
        }
    };

    private ItemListener unitListener = new ItemListener()
    {
        // Rescales all four size fields by one factor chosen from the old unit (currUnit) and the
        // new one. The factor stays 1 when old and new are the same. Fields are converted in
        // place, so the numbers keep describing the same physical size.
        public void itemStateChanged(ItemEvent e)
        {
            int newUnit = getSelectedUnits();
            // Also filters out the second event a single selection change produces, which would
            // otherwise convert the values twice.
            if (newUnit == currUnit) return;

            float mult = 1.0f;  // conversion factor
        
            switch(newUnit)
            {
                case DocumentPrefs.UNIT_INCH:  // to inches
                switch (currUnit)
                {
                    case DocumentPrefs.UNIT_PIXEL:
                    mult = DocumentPrefs.multPixelToInch;
                    break;
                    
                    case DocumentPrefs.UNIT_CM:
                    mult = DocumentPrefs.multCmToInch;
                    break;
                }
                break;

                case DocumentPrefs.UNIT_PIXEL:  // to pixels
                switch (currUnit)
                {
                    case DocumentPrefs.UNIT_INCH:
                    mult = DocumentPrefs.multInchToPixel;
                    break;
                    
                    case DocumentPrefs.UNIT_CM:
                    mult = DocumentPrefs.multCmToPixel;
                    break;
                }
                break;

                case DocumentPrefs.UNIT_CM:  // to cm
                switch (currUnit)
                {
                    case DocumentPrefs.UNIT_INCH:
                    mult = DocumentPrefs.multInchToCm;
                    break;
                    
                    case DocumentPrefs.UNIT_PIXEL:
                    mult = DocumentPrefs.multPixelToCm;
                    break;
                }
                break;
            }
            
            // Blank fields are skipped because they have no number to scale; ok later rejects them
            // anyway.
            String s = widthText.getText();

            if (!s.trim().equals(""))
            {
                float currW = ((Number)widthText.getValue()).floatValue();
                widthText.setValue(new Float(currW * mult));
            }

            s = heightText.getText();

            if (!s.trim().equals(""))
            {
                float currH = ((Number)heightText.getValue()).floatValue();
                heightText.setValue(new Float(currH * mult));
            }
            
            s = marginWidthText.getText();

            if (!s.trim().equals(""))
            {
                float currW = ((Number)marginWidthText.getValue()).floatValue();
                marginWidthText.setValue(new Float(currW * mult));
            }

            s = marginHeightText.getText();

            if (!s.trim().equals(""))
            {
                float currH = ((Number)marginHeightText.getValue()).floatValue();
                marginHeightText.setValue(new Float(currH * mult));
            }

            // Updated only after every field is converted, so all four use the same source unit.
            currUnit = newUnit;            
        }
    };
    
    private void init()
    {
        // The shared constraints object is mutated and reused for every component, so each add
        // inherits the previous gridwidth, fill, anchor and insets unless they are reset. That is
        // why gridwidth goes back to 1 after the two-column preset combo.
        widthText.setColumns(5);
        heightText.setColumns(5);
        marginWidthText.setColumns(5);
        marginHeightText.setColumns(5);
        
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(gbl);

        // Labels get extra left padding and fields extra right padding, so each label–field pair
        // sits tight together in the middle.
        Insets col1Insets = new Insets(2, 8, 1, 1);
        Insets col2Insets = new Insets(2, 1, 1, 8);
        Insets multColInsets = new Insets(2, 8, 1, 8);

        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 0.5;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = col1Insets;
        gbl.setConstraints(widthLabel, gbc);
        mainPanel.add(widthLabel);
        
        gbc.gridx++;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = col2Insets;
        gbl.setConstraints(widthText, gbc);
        mainPanel.add(widthText);
        
        gbc.gridx++;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = col1Insets;
        gbl.setConstraints(unitsLabel, gbc);
        mainPanel.add(unitsLabel);

        gbc.gridx++;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = col2Insets;
        gbl.setConstraints(unitsCombo, gbc);
        mainPanel.add(unitsCombo);

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = col1Insets;
        gbl.setConstraints(heightLabel, gbc);
        mainPanel.add(heightLabel);

        gbc.gridx++;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = col2Insets;
        gbl.setConstraints(heightText, gbc);
        mainPanel.add(heightText);
        
        gbc.gridx++;
        // The preset combo spans the units label and units combo columns of the row above.
        gbc.gridwidth = 2;
        gbc.insets = col1Insets;
        gbl.setConstraints(standardCombo, gbc);
        mainPanel.add(standardCombo);
        
        gbc.gridwidth = 1;
        
        // Margin height is laid out on the row above margin width.
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = col1Insets;
        gbl.setConstraints(marginHeightLabel, gbc);
        mainPanel.add(marginHeightLabel);

        gbc.gridx++;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = col2Insets;
        gbl.setConstraints(marginHeightText, gbc);
        mainPanel.add(marginHeightText);

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = col1Insets;
        gbl.setConstraints(marginWidthLabel, gbc);
        mainPanel.add(marginWidthLabel);

        gbc.gridx++;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = col2Insets;
        gbl.setConstraints(marginWidthText, gbc);
        mainPanel.add(marginWidthText);

        gbc.gridy++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        // The strut, separator, strut, title label and title text rows each span all four columns.
        gbc.gridwidth = 4;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = multColInsets;
        Component box = Box.createVerticalStrut(5);
        gbl.setConstraints(box, gbc);
        mainPanel.add(box);
        
        // Only the separator row has vertical weight, so extra dialog height collects around the
        // separator.
        gbc.weighty = 0.1f;
        gbc.gridy++;
        JSeparator sep1 = new JSeparator(JSeparator.HORIZONTAL);
        gbl.setConstraints(sep1, gbc);
        mainPanel.add(sep1);
        
        gbc.gridy++;
        gbc.weighty = 0.0;
        Component box2 = Box.createVerticalStrut(5);
        gbl.setConstraints(box2, gbc);
        mainPanel.add(box2);
        
        gbc.gridy++;
        gbl.setConstraints(nameLabel, gbc);
        mainPanel.add(nameLabel);
        
        gbc.gridy++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(nameText, gbc);
        mainPanel.add(nameText);
        
        gbc.gridy++;
        // Reverts to single-column, unstretched cells for the title placement and font rows.
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridx = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = col1Insets;
        gbl.setConstraints(nameAppearsLabel, gbc);
        mainPanel.add(nameAppearsLabel);
        
        gbc.gridx++;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = col2Insets;
        gbl.setConstraints(nameAppearsCombo, gbc);
        mainPanel.add(nameAppearsCombo);

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = col1Insets;
        gbl.setConstraints(nameFontLabel, gbc);
        mainPanel.add(nameFontLabel);
        
        gbc.gridx++;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = col2Insets;
        gbl.setConstraints(nameFontSpinner, gbc);
        mainPanel.add(nameFontSpinner);
        
        gbc.gridx++;
        gbc.gridwidth = 2;
        gbl.setConstraints(nameFontCombo, gbc);
        mainPanel.add(nameFontCombo);
        
        JPanel buttonPanel = new JPanel();
        JButton okButton = new JButton("  OK  ");
        JButton cancelButton = new JButton("Cancel");
        
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ok();            
            }
        });
        
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                bye();            
            }
        });
        
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(cancelButton);
        buttonPanel.add(okButton);
        
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        
        // Must run before the listeners are attached. Otherwise setSelectedUnits inside it would
        // fire unitListener and convert the freshly loaded values from the stale currUnit.
        loadSettings();
        
        standardCombo.addItemListener(standardListener);
        // The preset items are JLabels with icons; this renderer shows them directly instead of as
        // text.
        standardCombo.setRenderer(new LabelComboBoxRenderer());
        unitsCombo.addItemListener(unitListener);
    }
    
    /**
     * Copies every preference into its widget. currUnit is read from the combo afterwards, so it
     * matches exactly what the combo shows.
     */
    private void loadSettings()
    {
        nameText.setText(docPrefs.getDocumentTitle());
        nameFontCombo.setSelectedItem(docPrefs.getDocumentTitleFontName());
        nameAppearsCombo.setSelectedIndex(docPrefs.getShowDocumentTitle());
        nameFontSpinner.setValue(new Integer(docPrefs.getDocumentTitleFontSize()));
        widthText.setValue(new Float(docPrefs.getDocumentWidth()));
        heightText.setValue(new Float(docPrefs.getDocumentHeight()));
        marginWidthText.setValue(new Float(docPrefs.getMarginWidth()));
        marginHeightText.setValue(new Float(docPrefs.getMarginHeight()));
        setSelectedUnits(docPrefs.getSizeUnits());

        currUnit = getSelectedUnits();
    }

    /**
     * Rejects blank width, height or margin fields with an error message and focus on the first
     * field of the failing pair. Otherwise it gathers every widget value and writes them in one
     * setDocumentSettings call, then closes.
     */
    private void ok()
    {
        String widthStr = widthText.getText();
        String heightStr = heightText.getText();
        
        if (widthStr.trim().equals("") || heightStr.trim().equals(""))
        {
            JOptionPane.showMessageDialog(DocumentSettingsFrame.this,
                "Please provide a width and height",
                "Incomplete information",
                JOptionPane.ERROR_MESSAGE);
            widthText.requestFocus();
            return;
        }
        
        String marginWidthStr = marginWidthText.getText();
        String marginHeightStr = marginHeightText.getText();
        
        if (marginWidthStr.trim().equals("") ||
            marginHeightStr.trim().equals(""))
        {
            JOptionPane.showMessageDialog(DocumentSettingsFrame.this,
                "Please provide margin settings",
                "Incomplete information",
                JOptionPane.ERROR_MESSAGE);
            marginWidthText.requestFocus();
            return;
        }
                
        String title = nameText.getText();
        String font = (String)nameFontCombo.getSelectedItem();
        int fontSz = ((Integer)nameFontSpinner.getValue()).intValue();

        // The placement is stored as the combo index: 0 nowhere, 1 at top, 2 at bottom.
        int where = nameAppearsCombo.getSelectedIndex();

        float currW = ((Number)widthText.getValue()).floatValue();
        float currH = ((Number)heightText.getValue()).floatValue();
        float currMarginW = ((Number)marginWidthText.getValue()).floatValue();
        float currMarginH = ((Number)marginHeightText.getValue()).floatValue();

        // The sizes are saved in the units they are shown in, together with that unit code,
        // without converting to a common unit.
        int units = getSelectedUnits();

        docPrefs.setDocumentSettings(title, where, fontSz, font,
            currW, currH, currMarginW, currMarginH, units);
        bye();
    }
    
    /**
     * Shared exit for OK and Cancel. On Cancel nothing has been written to docPrefs, so the edits
     * are discarded. The manager is notified first when one was given; a null manager is allowed.
     */
    private void bye()
    {
        if (manager != null)
            manager.nullMe(this);
            
        setVisible(false);
        dispose();
    }
    
    private int getSelectedUnits()
    {
        return unitsCombo.getSelectedIndex();
    }
    
    private void setSelectedUnits(int i)
    {
        unitsCombo.setSelectedIndex(i);
    }
    
    /**
     *  A combo box renderer that can handle objects of type
     *  JLabel, in addition to the more common String.
     */
    private class LabelComboBoxRenderer implements ListCellRenderer
    {
        public LabelComboBoxRenderer()
        {
        }
        
        public Component getListCellRendererComponent(JList list,
            Object value,
            int index, 
            boolean isSelected,
            boolean cellHasFocus)
        {
            // Every item is cast to JLabel, so this renderer only suits combos whose items are all
            // JLabels.
            JLabel label = (JLabel)value;
            // The same label instance is returned for the list cells and the closed combo's
            // display, so opacity and colours are set on every call rather than left over from the
            // previous use.
            label.setOpaque(true);
            label.setVerticalAlignment(SwingConstants.CENTER);

            if (isSelected)
            {
                label.setBackground(list.getSelectionBackground());
                label.setForeground(list.getSelectionForeground());
            }
            else
            {
                label.setBackground(list.getBackground());
                label.setForeground(list.getForeground());
            }
            
            return label;
        }
    }    
}
