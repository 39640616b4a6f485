/*
 * Builds a modal options dialog for exporting an inventory. A radio group picks the file format, a
 * two-column grid of checkboxes picks which sections, pages and component fields to include, and a
 * text field supplies an optional title. The caller shows the dialog, which blocks until OK calls
 * save or Cancel calls cancel. Both hide and dispose it, and the caller then checks wasCancelled
 * and reads getSelectedFormat and getParams. The chosen format and every checkbox state live in
 * static fields, so a later instance opens with the previous choices, and unchecking Pages or
 * Components disables their indented detail boxes.
 */
package com.obnedor.clink.gui.output;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.gui.RowLayout;
import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.clink.inventoryexport.InventoryExportParams;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ExportInventoryDialog extends JDialog implements WindowUtils.Cancelable, WindowUtils.Saveable {
    
    /**
     * These labels double as the radio button texts. The listener stores a button's text back into
     * selectedFormatRbText, so these strings are the values compared when the buttons are created.
     */
    public static String INVENTORY_FORMAT_TAB = "Tab-delimited (.tab)";
    public static String INVENTORY_FORMAT_CSV = "Comma-separated (.csv)";
    public static String INVENTORY_FORMAT_HTML = "HTML";
    
    /**
     * Static, so the format picked in one dialog instance is preselected in the next. The field
     * initializers below compare against it before the constructor body runs.
     */
    public static String selectedFormatRbText = INVENTORY_FORMAT_TAB;
    
    /**
     * Pixel offset used by both getBounds overrides: it is added to the x of each indented
     * checkbox and to the width of the include panel.
     */
    private final int indent = 10;
    
    /**
     * Starts true and is set false only by save, so any exit other than OK reads as cancelled.
     */
    private boolean wasCancelled = true;
    
    private JRadioButton tabDelimRb = new JRadioButton(INVENTORY_FORMAT_TAB, selectedFormatRbText == INVENTORY_FORMAT_TAB);
    private JRadioButton csvRb = new JRadioButton(INVENTORY_FORMAT_CSV, selectedFormatRbText == INVENTORY_FORMAT_CSV);
    private JRadioButton htmlRb = new JRadioButton(INVENTORY_FORMAT_HTML, selectedFormatRbText == INVENTORY_FORMAT_HTML);
    /**
     * Sections starts unchecked and the other boxes checked, unless chStateMap holds a remembered
     * value for the same label.
     */
    private JCheckBox includeSectionsCb = new RememberStateCheckBox("Sections");
    private JCheckBox includePagesCb = new RememberStateCheckBox("Pages", true);
    private JCheckBox includePageIdCb = new IndentedCheckBox("Page ID", true);
    private JCheckBox includePageNameCb = new IndentedCheckBox("Page name", true);
    private JCheckBox includePageNotesCb = new IndentedCheckBox("Page notes", true);
    private JCheckBox includeComponentsCb = new RememberStateCheckBox("Components", true);
    private JCheckBox includeComponentIdCb = new IndentedCheckBox("Component ID", true);
    private JCheckBox includeComponentTypeCb = new IndentedCheckBox("Component type", true);
    private JCheckBox includeComponentNotesCb = new IndentedCheckBox("Component notes", true);
    /**
     * The label text is also the key into chStateMap. Changing it, including the trailing spaces,
     * loses any remembered state for this box.
     */
    private JCheckBox includeComponentDerivedInfoCb = new IndentedCheckBox("Component derived info   ", true);
    
    private JTextField titleTf = new JTextField(20);
    
    /**
     * Acts only on SELECTED events. The DESELECTED event for the previously chosen button
     * therefore cannot overwrite the new choice.
     */
    private ItemListener selectedFormatRbListener = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                selectedFormatRbText = ((JRadioButton) e.getSource()).getText();
            }
        }
    };
    
    public ExportInventoryDialog() {
        super(NavMaker.getFrame(), "Export to inventory options", true);
        init();
        WindowUtils.addCloseListeners(this);
        
        setLocationRelativeTo(NavMaker.getFrame());
    }
    
    private void init() {
        JPanel radioPanel = new JPanel(new RowLayout());
        radioPanel.setBorder(WindowUtils.makeFancyBorder("Export format"));
        // This GridLayout replaces the RowLayout passed to the constructor, so the three buttons
        // stack in one column.
        radioPanel.setLayout(new GridLayout(0, 1, 0, 0));
        radioPanel.setOpaque(false);
        
        // The group lets at most one format be selected at a time. The initial selection comes
        // from the constructor flags in the field initializers.
        ButtonGroup bg = new ButtonGroup();
        bg.add(tabDelimRb);
        bg.add(csvRb);
        bg.add(htmlRb);
        
        tabDelimRb.addItemListener(selectedFormatRbListener);
        csvRb.addItemListener(selectedFormatRbListener);
        htmlRb.addItemListener(selectedFormatRbListener);
        
        radioPanel.add(tabDelimRb);
        radioPanel.add(csvRb);
        radioPanel.add(htmlRb);
        
        tabDelimRb.setOpaque(false);
        csvRb.setOpaque(false);
        htmlRb.setOpaque(false);
        
        // Both getBounds forms report the width widened by indent. The no-argument form changes a
        // fresh copy, so the panel's real size is unchanged, while the rv form writes the wider
        // width into the caller's rectangle.
        JPanel includePanel = new JPanel() {
            
            public Rectangle getBounds() {
                Rectangle r = super.getBounds();
                r.width += indent;
                return r;
            }
            
            public Rectangle getBounds(Rectangle rv) {
                Rectangle r = super.getBounds(rv);
                r.width += indent;
                return r;
            }
        };
        includePanel.setBorder(WindowUtils.makeFancyBorder("Include in export"));
        // Two columns are filled left to right in add order: Sections|strut, Pages|Components,
        // Page ID|Component ID, Page name|Component type, Page notes|Component notes,
        // strut|Component derived info. The struts fill empty cells so each detail box lands in
        // its parent's column.
        includePanel.setLayout(new GridLayout(0, 2, 0, 0));
        includePanel.setOpaque(false);
        
        includePanel.add(includeSectionsCb);
        includeSectionsCb.setOpaque(false);
        
        includePanel.add(Box.createHorizontalStrut(1));
        
        includePanel.add(includePagesCb);
        includePagesCb.setOpaque(false);
        
        includePanel.add(includeComponentsCb);
        includeComponentsCb.setOpaque(false);
        
        includePanel.add(includePageIdCb);
        includePageIdCb.setOpaque(false);
        
        includePanel.add(includeComponentIdCb);
        includeComponentIdCb.setOpaque(false);
        
        includePanel.add(includePageNameCb);
        includePageNameCb.setOpaque(false);
        
        includePanel.add(includeComponentTypeCb);
        includeComponentTypeCb.setOpaque(false);
        
        includePanel.add(includePageNotesCb);
        includePageNotesCb.setOpaque(false);
        
        includePanel.add(includeComponentNotesCb);
        includeComponentNotesCb.setOpaque(false);
        
        includePanel.add(Box.createHorizontalStrut(1));
        
        includePanel.add(includeComponentDerivedInfoCb);
        includeComponentDerivedInfoCb.setOpaque(false);
        
        JPanel titlePanel = new JPanel();
        titlePanel.add(new JLabel("Title: "));
        titlePanel.add(titleTf);
        
        JPanel mainPanel = new JPanel(new RowLayout(true));
        mainPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
        
        mainPanel.add(radioPanel);
        mainPanel.add(includePanel);
        mainPanel.add(titlePanel);
        
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        
        JButton okButton = new JButton("  OK  ");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                save();
            }
        });
        
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                cancel();
            }
        });
        
        JPanel buttonPanel = new JPanel();
        
        buttonPanel.add(cancelButton);
        buttonPanel.add(okButton);
        
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        
        // These listeners fire on both check and uncheck, keeping the detail boxes enabled only
        // while their parent is checked.
        includePagesCb.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                setPageCheckboxesEnabled();
            }
        });
        
        includeComponentsCb.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                setComponentCheckboxesEnabled();
            }
        });
        
        // Needed once here because remembered states were restored before these listeners existed.
        // Without this call, a remembered unchecked Pages box would leave its detail boxes
        // enabled.
        setPageCheckboxesEnabled();
        setComponentCheckboxesEnabled();
        
        pack();
        
        // Pressing Enter in the dialog triggers OK and therefore save.
        getRootPane().setDefaultButton(okButton);
    }
    
    private void setPageCheckboxesEnabled() {
        boolean b = includePagesCb.isSelected();
        includePageIdCb.setEnabled(b);
        includePageNameCb.setEnabled(b);
        includePageNotesCb.setEnabled(b);
    }
    
    private void setComponentCheckboxesEnabled() {
        boolean b = includeComponentsCb.isSelected();
        includeComponentIdCb.setEnabled(b);
        includeComponentTypeCb.setEnabled(b);
        includeComponentNotesCb.setEnabled(b);
        includeComponentDerivedInfoCb.setEnabled(b);
    }
    
    /**
     * Reads the live radio state. If neither CSV nor HTML is selected, the result falls back to
     * the tab-delimited label.
     */
    public String getSelectedFormat() {
        String retVal = INVENTORY_FORMAT_TAB;
        
        if (csvRb.isSelected()) {
            retVal = INVENTORY_FORMAT_CSV;
        } else if (htmlRb.isSelected()) {
            retVal = INVENTORY_FORMAT_HTML;
        }
        
        return retVal;
    }
    
    /**
     * Disabling a detail box does not clear it, so its selected state is passed on even when its
     * parent is unchecked. An empty title becomes null, but a title made only of spaces is passed
     * unchanged.
     */
    public InventoryExportParams getParams() {
        String title = titleTf.getText();
        title = "".equals(title) ? null : title;
        InventoryExportParams params = new InventoryExportParams(
                includeSectionsCb.isSelected(),
                includePagesCb.isSelected(),
                includePageIdCb.isSelected(),
                includePageNameCb.isSelected(),
                includePageNotesCb.isSelected(),
                includeComponentsCb.isSelected(),
                includeComponentIdCb.isSelected(),
                includeComponentTypeCb.isSelected(),
                includeComponentNotesCb.isSelected(),
                includeComponentDerivedInfoCb.isSelected(),
                title);
        return params;
    }
    
    
    public boolean wasCancelled() {
        return wasCancelled;
    }
    
    /**
     * Shared by save and cancel; the two differ only in the flag they set first.
     */
    private void bye() {
        setVisible(false);
        dispose();
    }
    
    public void save() {
        wasCancelled = false;
        bye();
    }
    
    /**
     * OK is never blocked: every combination of options is accepted.
     */
    public boolean canSave() {
        return true;
    }
    
    public void cancel() {
        wasCancelled = true;
        bye();
    }
    
    // remember checkbox states during an OverSite session
    private static Map<String, Boolean> chStateMap = new HashMap<String, Boolean>();
    
    /**
     * On construction, restores the selection stored under its label, then records every later
     * change, so the map outlives each dialog instance. The restore runs before the listener is
     * attached, so it does not write back to the map.
     */
    private class RememberStateCheckBox extends JCheckBox {
        
        public RememberStateCheckBox(String lbl) {
            super(lbl);
            init();
        }
        
        public RememberStateCheckBox(String lbl, boolean chk) {
            super(lbl, chk);
            init();
        }
        
        private void init() {
            Boolean bln = chStateMap.get(this.getText());
            if (bln != null) {
                setSelected(bln);
            }
            
            addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    chStateMap.put(RememberStateCheckBox.this.getText(), RememberStateCheckBox.this.isSelected());
                }
            });
        }
    }
    
    /**
     * Remembers its state like its parent and also reports its x shifted right by indent, so it
     * appears nested under Pages or Components. The no-argument getBounds shifts a copy, while the
     * rv form shifts the caller's rectangle.
     */
    private class IndentedCheckBox extends RememberStateCheckBox {
        
        public IndentedCheckBox(String lbl) {
            super(lbl);
        }
        
        public IndentedCheckBox(String lbl, boolean chk) {
            super(lbl, chk);
        }
        
        public Rectangle getBounds() {
            Rectangle r = super.getBounds();
            r.x += indent;
            return r;
        }
        
        public Rectangle getBounds(Rectangle rv) {
            Rectangle r = super.getBounds(rv);
            r.x += indent;
            return r;
        }
    }
    
}
