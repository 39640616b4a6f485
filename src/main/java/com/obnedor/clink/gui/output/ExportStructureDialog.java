/*
 * Builds a modal dialog that sets how a structure is exported as a website: pure HTML or clickable
 * images, a character encoding, whether notes become tooltips and, for HTML only, whether a
 * navigation bar is generated. The format starts from a static flag and the other options start
 * from Prefs. After the modal dialog returns, the caller checks wasCancelled and reads
 * getSelectedOption, getEncoding, addToolTips and autoGenerateNavBar. Both exits store the two
 * checkbox settings in Prefs, and only save stores the encoding.
 */
package com.obnedor.clink.gui.output;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.gui.RowLayout;
import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.clink.prefs.Prefs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

public class ExportStructureDialog extends JDialog implements WindowUtils.Cancelable, WindowUtils.Saveable {
    
    /**
     * The two values getSelectedOption returns.
     */
    public static final int OPTION_HTML = 0;
    public static final int OPTION_IMAGES = 1;
    
    /**
     * Static, so the format chosen in one dialog is preselected in the next. The HTML radio's
     * listener updates it on every change.
     */
    public static boolean lastWasHtmlRadio = true;
    
    private boolean wasCancelled = true;
    
    /**
     * Shown as the first combo item and used when Prefs hold no encoding. If it stays selected,
     * getEncoding returns this label itself.
     */
    public static final String NO_ENCODING_SPECIFIED = "None specified";
    
    /**
     * Fixed choices for the combo. An unlisted saved encoding is appended to a copy, and this
     * array is left unchanged.
     */
    private final String[] ENCODINGS = {
        NO_ENCODING_SPECIFIED,
        
        "armscii-8",
        "big5",
        "cp-866",
        "euc-cn",
        "euc-jp",
        "euc-kr",
        "euc-tw",
        "gb2312",
        "gbk",
        "geostd-8",
        "hz",
        "IBM-850",
        "IBM-851",
        "IBM-852",
        "IBM-862",
        "IBM-864",
        "iso-2022-cn",
        "iso-2022-jp",
        "iso-2022-kr",
        "iso-8859-1",
        "iso-8859-2",
        "iso-8859-3",
        "iso-8859-4",
        "iso-8859-5",
        "iso-8859-6",
        "iso-8859-7",
        "iso-8859-8",
        "iso-8859-9",
        "iso-8859-10",
        "iso-8859-11",
        "iso-8859-12",
        "iso-8859-13",
        "iso-8859-14",
        "iso-8859-15",
        "iso-8859-16",
        "iso-ir-111",
        "koi8-r",
        "koi8-u",
        "MacArabic",
        "MacCE",
        "MacCyrillic",
        "MacDevanagari",
        "MacFarsi",
        "MacGreek",
        "MacGujarati",
        "MacGurmukhi",
        "MacHebrew",
        "MacIcelandic",
        "MacRoman",
        "MacRomanian",
        "MacUkranian",
        "shift_jis",
        "tcvn",
        "tis-620",
        "uhc",
        "us-ascii",
        "utf-7",
        "utf-8",
        "utf-16",
        "utf-32",
        "viscii",
        "vps",
        "windows-874",
        "windows-1250",
        "windows-1251",
        "windows-1252",
        "windows-1253",
        "windows-1254",
        "windows-1255",
        "windows-1256",
    };
    
    /**
     * Both radio labels use HTML markup for a bold heading and line breaks. Which of the pair
     * starts selected follows lastWasHtmlRadio.
     */
    private JRadioButton htmlRadio = new JRadioButton(
            "<html><b>Pure HTML</b><br>" +
            "Export the structure as HTML, CSS, and JavaScript.<br>" +
            "Choosing this option will result in web pages that<br>" +
            "actually look like web pages, but it is likely that the<br>" +
            "appearance of the pages will differ from their<br>" +
            "appearance within OverSite.</html>",
            lastWasHtmlRadio);
    private JRadioButton imagesRadio = new JRadioButton(
            "<html><b>Clickable Images</b><br>" +
            "Export the structure as simple HTML pages containing<br>" +
            "images and clickable image map. Choosing this option<br>" +
            "means that the appearance of the pages will be mostly<br>" +
            "identical to their appearance within OverSite, but as a<br>" +
            "result they won't necessarily look like \"real\" Web pages.</html>",
            !lastWasHtmlRadio);
    
    /**
     * Created in init because its item list depends on the saved encoding.
     */
    private JComboBox encodingCombo;
    /**
     * Both checkboxes start from Prefs and are written back in bye on every exit.
     */
    private JCheckBox addToolTipsCb = new JCheckBox("Include Notes as ToolTips", Prefs.getInstance().addTooltipNotesToExport());
    private JCheckBox autoGenExportNavCb = new JCheckBox("Auto-generate navigation bar (Pure HTML only)", Prefs.getInstance().autoGenerateExportNav());
    
    public ExportStructureDialog() {
        super(NavMaker.getFrame(), "Export to Website", true);
        init();
        WindowUtils.addCloseListeners(this);
        
        setLocationRelativeTo(NavMaker.getFrame());
    }
    
    private void init() {
        ButtonGroup bg = new ButtonGroup();
        bg.add(htmlRadio);
        bg.add(imagesRadio);
        
        JPanel radioPanel = new JPanel(new GridLayout(2, 1));
        radioPanel.setBorder(WindowUtils.makeFancyBorder("Export format"));
        radioPanel.add(htmlRadio);
        radioPanel.add(imagesRadio);
        radioPanel.setOpaque(false);
        
        htmlRadio.setOpaque(false);
        imagesRadio.setOpaque(false);
        
        JPanel mainPanel = new JPanel(new RowLayout(5, true));
        mainPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
        
        mainPanel.add(radioPanel);
        
        // set up encoding combo box
        
        String lastSelectedEncoding = Prefs.getInstance().getLastHtmlExportEncoding();
        // A missing or empty preference maps to the sentinel, so the combo always has a matching
        // item to select.
        if (lastSelectedEncoding == null || lastSelectedEncoding.equals("")) {
            lastSelectedEncoding = NO_ENCODING_SPECIFIED;
        }
        
        String[] encArray = null;
        // A saved value that is not listed, such as a name typed in an earlier session, goes into
        // a copy one longer than ENCODINGS at index len. It appears last and can still be
        // preselected.
        if (encodingsArrayContains(lastSelectedEncoding)) {
            encArray = ENCODINGS;
        } else {
            int len = ENCODINGS.length;
            encArray = new String[len+1];
            System.arraycopy(ENCODINGS, 0, encArray, 0, len);
            encArray[len] = lastSelectedEncoding;
        }
        
        JPanel optionsPanel = new JPanel(new RowLayout(0, true));
        optionsPanel.setOpaque(false);
        
        JPanel encodingPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        encodingPanel.setOpaque(false);
        encodingCombo = new JComboBox(encArray);
        // Editable, so a name not in the list can be entered and returned by getEncoding.
        encodingCombo.setEditable(true);
        encodingCombo.setSelectedItem(lastSelectedEncoding);
        encodingPanel.add(new JLabel("Encoding:"));
        encodingPanel.add(encodingCombo);
        optionsPanel.add(encodingPanel);
        
        JPanel toolTipPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        toolTipPanel.setOpaque(false);
        toolTipPanel.add(addToolTipsCb);
        optionsPanel.add(toolTipPanel);
        
        JPanel autoGenPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        autoGenPanel.setOpaque(false);
        autoGenPanel.add(autoGenExportNavCb);
        optionsPanel.add(autoGenPanel);
        
        optionsPanel.setBorder(WindowUtils.makeFancyBorder("Options"));
        mainPanel.add(optionsPanel);
        
        // Fires on both select and deselect of htmlRadio, which also covers choosing Clickable
        // Images. This keeps the nav bar box enabled only for HTML and keeps the static flag in
        // step.
        htmlRadio.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                autoGenExportNavCb.setEnabled(htmlRadio.isSelected());
                lastWasHtmlRadio = htmlRadio.isSelected();
            }
        });
        // Sets the initial enabled state, since no item event fires for the selection made at
        // construction.
        autoGenExportNavCb.setEnabled(htmlRadio.isSelected());
        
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
        
        pack();
        setResizable(false);
        getRootPane().setDefaultButton(okButton);
    }
    
    public int getSelectedOption() {
        int retVal = (htmlRadio.isSelected()) ? OPTION_HTML : OPTION_IMAGES;
        return retVal;
    }
    
    public String getEncoding() {
        String e = (String) encodingCombo.getSelectedItem();
        return e;
    }
    
    /**
     * Exact, case-sensitive match against the fixed list only. For example, "UTF-8" counts as
     * unlisted and would be appended.
     */
    private boolean encodingsArrayContains(String s) {
        int len = ENCODINGS.length;
        
        for (int i = 0; i < len; ++i) {
            if (ENCODINGS[i].equals(s)) {
                return true;
            }
        }
        
        return false;
    }
    
    public boolean addToolTips() {
        return addToolTipsCb.isSelected();
    }
    
    public boolean autoGenerateNavBar() {
        return autoGenExportNavCb.isSelected();
    }
    
    public boolean wasCancelled() {
        return wasCancelled;
    }
    
    /**
     * Still saves the checkbox preferences through bye, but not the encoding.
     */
    public void cancel() {
        wasCancelled = true;
        bye();
    }
    
    /**
     * Runs on both exits, so checkbox changes persist even when the user cancels.
     */
    private void bye() {
        Prefs.getInstance().setAddTooltipNotesToExport(addToolTips());
        Prefs.getInstance().setAutoGenerateExportNav(autoGenerateNavBar());
        setVisible(false);
        dispose();
    }
    
    public void save() {
        // Stores the current item as the default for next time. It may be the sentinel label or
        // typed text.
        String e = (String) encodingCombo.getSelectedItem();
        Prefs.getInstance().setLastHtmlExportEncoding(e);
        
        wasCancelled = false;
        bye();
    }
    
    public boolean canSave() {
        return true;
    }
    
}
