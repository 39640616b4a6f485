/*
 * A modal dialog that gathers options for exporting a structure to a file: one of three formats
 * (simple text, sitemap XML, spreadsheet) and settings for each. The three format radio buttons
 * share a button group, and the listener il enables only the controls for the chosen format. OK
 * runs save(), which clears the cancelled flag, records a non-blank sitemap URL with the
 * recent-URL manager, then hides and disposes the dialog. Cancel runs cancel(). Once the dialog is
 * closed, callers check wasCancelled() and then read the choices through the public getters.
 */
package com.obnedor.clink.gui.output;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.StaticProperties;
import com.obnedor.clink.fileexport.RecentSitemapUrlManager;
import com.obnedor.clink.fileexport.RecentUrl;
import com.obnedor.clink.gui.AutoFillTextField;
import com.obnedor.clink.gui.MainEditorLayout;
import com.obnedor.clink.gui.SpringLayoutHelper;
import com.obnedor.clink.gui.WindowUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class ExportFileDialog extends JDialog implements WindowUtils.Cancelable, WindowUtils.Saveable {

  /**
   * Codes returned by getSelectedOption(); text is the fallback when neither of the other two
   * radios is selected.
   */
  public static final int OPTION_TEXT = 0;
  public static final int OPTION_SITEMAP_XML = 1;
  public static final int OPTION_SPREADSHEET = 2;
  /**
   * These strings are the items of ssFormatCombo, and getSpreadsheetFormat() returns the chosen
   * one, so callers can compare its result against these constants.
   */
  public static String SPREADSHEET_FORMAT_TAB = "Tab-delimited (.tab)";
  public static String SPREADSHEET_FORMAT_CSV = "Comma-delimited (.csv)";

  /**
   * US symbols keep a dot as the decimal separator whatever the default locale, and the pattern
   * gives one fraction digit; for example, 1 becomes "1.0".
   */
  private final NumberFormat numFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

  /**
   * Pixel margin passed to the SpringLayout helpers for the outer top, left, right and bottom
   * edges of the format panel.
   */
  private int buffer = 5;
  /**
   * Starts true, so the dialog counts as cancelled unless save() runs.
   */
  private boolean wasCancelled = true;

  private JRadioButton
      textRadio = new JRadioButton("<html><b>Simple Text</b><br>Export the structure as text with line-breaks and tab-indentation.</html>"),
      sitemapXmlRadio = new JRadioButton("<html><b>Sitemap XML</b><br>Export the structure as <i>sitemap</i> XML format, suitable for upload to search engines.</html>"),
      spreadsheetRadio = new JRadioButton("<html><b>Spreadsheet</b><br>Export the structure as a tab-delimited spreadsheet.</html>"),
      winLbRadio = new JRadioButton("Use Windows line-breaks"),
      unixLbRadio = new JRadioButton("Use Mac OS X/Unix line-breaks");
  /**
   * Read once, when the dialog is built; these strings supply the auto-fill suggestions of the URL
   * field.
   */
  private String[] pastUrls = RecentSitemapUrlManager.getInstance().getRecentSitemapUrlArray();
  private JTextField sitemapUrlTf = new AutoFillTextField(40, pastUrls);
  private JLabel sitemapUrlLbl = new JLabel("URL:");
  /**
   * getSitemapFrequency() returns the item text as shown, including "None"; init() preselects
   * index 3.
   */
  private JComboBox sitemapFreqCombo = new JComboBox(new String[]{"None", "Always", "Hourly", "Daily", "Weekly", "Monthly", "Yearly", "Never"});
  private JLabel sitemapFreqLbl = new JLabel("Frequency:");
  /**
   * Starts at 0.5 and ranges from 0.1 to 1 in steps of 0.1; the model holds Doubles, which
   * getSitemapPriority() relies on when it casts.
   */
  private JSpinner sitemapPrioritySp = new JSpinner(new SpinnerNumberModel(0.5, 0.1, 1, 0.1));
  private JLabel sitemapPriorityLbl = new JLabel("Priority:");
  private JRadioButton
      ssSeparateColumnRadio = new JRadioButton("Place each node depth level in its own column"),
      ssSameColumnRadio = new JRadioButton("Place all nodes of any depth in the same column");
  private JLabel ssFormatLabel = new JLabel("Spreadsheet Format: ");
  private JComboBox ssFormatCombo = new JComboBox(new Object[]{SPREADSHEET_FORMAT_TAB, SPREADSHEET_FORMAT_CSV});
  private String
      textWinLbTTT = "<html>Use Windows-style line breaks (carriage-return and newline)</html>",
      textUnixLbTTT = "<html>Use UNIX- (and OS X-) style line breaks (newline only)</html>",
      sitemapUrlTTT = "<html>URL associated with this site; e.g.<br><i>http://www.mysite.com</i></html>",
      sitemapFreqTTT = "<html>The frequency with which you expect this site, once built and deployed, to change.</html>",
      sitemapPriorityTTT = "<html>Default priority of a page to report updates, relative to other pages on the site.<br>You can tweak this value manually for specific pages, once the XML file is generated.</html>",
      ssSepColTTT = "<html><i>Example:</i><br><table border=\"1\"><tr><td>1</td><td>Products</td><td></td><td></td></tr>" +
          " <tr><td>1.1</td><td></td><td>Consumer</td><td></td></tr>" +
          " <tr><td>1.1.1</td><td></td><td></td><td>Product A</td></tr>" +
          " <tr><td>1.1.2</td><td></td><td></td><td>Product B</td></tr></table></html>",
      ssSameColTTT = "<html><i>Example:</i><br><table border=\"1\"><tr><td>1</td><td>Products</td></tr>" +
          " <tr><td>1.1</td><td>&nbsp;&nbsp;Consumer</td></tr>" +
          " <tr><td>1.1.1</td><td>&nbsp;&nbsp;&nbsp;&nbsp;Product A</td></tr>" +
          " <tr><td>1.1.2</td><td>&nbsp;&nbsp;&nbsp;&nbsp;Product B</td></tr></table></html>",
      ssFormatTTT = "<html>Format in which the site structure will be exported.</html>";

  /**
   * Modal and owned by the main frame; it is centred over that frame after init() has packed it to
   * its final size.
   */
  public ExportFileDialog() {
    super(NavMaker.getFrame(), "Export to file options", true);
    init();
    WindowUtils.addCloseListeners(this);
    setLocationRelativeTo(NavMaker.getFrame());
  }

  /**
   * Initializes the UI.
   */
  private void init() {
    // A single SpringLayout for radioPanel; each placeComponentBelow call anchors a component
    // under the one before it, so the call order sets the vertical order: text, line breaks,
    // sitemap, URL, frequency and priority, spreadsheet, then column options.
    SpringLayout spring = new SpringLayout();

    JPanel radioPanel = new JPanel(spring);
    radioPanel.setBorder(new TitledBorder("Export format"));

    ButtonGroup bg = new ButtonGroup();
    bg.add(textRadio);
    bg.add(sitemapXmlRadio);
    bg.add(spreadsheetRadio);
    // The listeners are attached before textRadio.setSelected(true), so that selection fires il
    // and the sitemap and spreadsheet controls start out disabled.
    textRadio.addItemListener(il);
    sitemapXmlRadio.addItemListener(il);
    spreadsheetRadio.addItemListener(il);
    textRadio.setSelected(true);
    SpringLayoutHelper.placeComponentWithin(spring, textRadio, radioPanel, buffer);
    radioPanel.add(textRadio);

    ButtonGroup lbbg = new ButtonGroup();
    lbbg.add(winLbRadio);
    lbbg.add(unixLbRadio);
    JPanel lbPanel = new JPanel(new GridLayout(0, 1));
    lbPanel.setBorder(new EmptyBorder(0, 20, 0, 0));
    lbPanel.add(winLbRadio);
    lbPanel.add(unixLbRadio);
    // The default line-break style follows the platform the program runs on.
    winLbRadio.setSelected(StaticProperties.isWindows);
    unixLbRadio.setSelected(!StaticProperties.isWindows);
    SpringLayoutHelper.placeComponentBelow(spring, lbPanel, textRadio, 3);
    radioPanel.add(lbPanel);
    winLbRadio.setToolTipText(textWinLbTTT);
    unixLbRadio.setToolTipText(textUnixLbTTT);

    SpringLayoutHelper.placeComponentBelow(spring, sitemapXmlRadio, lbPanel, 12);
    radioPanel.add(sitemapXmlRadio);
    JPanel sitemapUrlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    sitemapUrlPanel.setBorder(new EmptyBorder(0, 20, 0, 0));
    sitemapUrlPanel.add(sitemapUrlLbl);
    sitemapUrlPanel.add(sitemapUrlTf);

    JPanel sitemapFreqPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    sitemapFreqPanel.setBorder(new EmptyBorder(0, 20, 0, 0));
    sitemapFreqPanel.add(sitemapFreqLbl);
    sitemapFreqPanel.add(sitemapFreqCombo);
    sitemapFreqPanel.add(Box.createHorizontalStrut(6));
    sitemapFreqPanel.add(sitemapPriorityLbl);
    sitemapFreqPanel.add(sitemapPrioritySp);

    // Index 3 is "Daily".
    sitemapFreqCombo.setSelectedIndex(3);

    sitemapUrlLbl.setToolTipText(sitemapUrlTTT);
    sitemapUrlTf.setToolTipText(sitemapUrlTTT);
    sitemapFreqCombo.setToolTipText(sitemapFreqTTT);
    sitemapFreqLbl.setToolTipText(sitemapFreqTTT);
    sitemapPriorityLbl.setToolTipText(sitemapPriorityTTT);
    sitemapPrioritySp.setToolTipText(sitemapPriorityTTT);

    SpringLayoutHelper.placeComponentBelow(spring, sitemapUrlPanel, sitemapXmlRadio, 3);
    radioPanel.add(sitemapUrlPanel);
    SpringLayoutHelper.placeComponentBelow(spring, sitemapFreqPanel, sitemapUrlPanel, 3);
    radioPanel.add(sitemapFreqPanel);

    SpringLayoutHelper.placeComponentBelow(spring, spreadsheetRadio, sitemapFreqPanel, 12);
    radioPanel.add(spreadsheetRadio);
    ButtonGroup ssbg = new ButtonGroup();
    ssbg.add(ssSeparateColumnRadio);
    ssbg.add(ssSameColumnRadio);
    ssSeparateColumnRadio.addItemListener(ssil);
    ssSameColumnRadio.addItemListener(ssil);
    // The separate-column layout is the default; the two column radios form their own group, apart
    // from the format group.
    ssSeparateColumnRadio.setSelected(true);
    JPanel ssColPanel = new JPanel(new MainEditorLayout());
    ssColPanel.setBorder(new EmptyBorder(0, 20, 0, 0));
    ssColPanel.add(ssSeparateColumnRadio);
    ssColPanel.add(ssSameColumnRadio);
    SpringLayoutHelper.placeComponentBelow(spring, ssColPanel, spreadsheetRadio, 3);
    radioPanel.add(ssColPanel);

    JPanel formatPanel = new JPanel();
    formatPanel.add(ssFormatLabel);
    formatPanel.add(ssFormatCombo);
    // The format combo goes inside ssColPanel, under the two column radios, so it shares their
    // 20-pixel indent.
    ssColPanel.add(formatPanel);

    ssSeparateColumnRadio.setToolTipText(ssSepColTTT);
    ssSameColumnRadio.setToolTipText(ssSameColTTT);
    ssFormatCombo.setToolTipText(ssFormatTTT);
    ssFormatLabel.setToolTipText(ssFormatTTT);

    JPanel mainPanel = new JPanel();
    mainPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
    mainPanel.add(radioPanel);
    // The panel's right edge is tied to sitemapXmlRadio and its bottom edge to ssColPanel; these
    // constraints give the SpringLayout panel its size.
    SpringLayoutHelper.setAsRightmostComponent(spring, sitemapXmlRadio, radioPanel, buffer);
    SpringLayoutHelper.setAsBottommostComponent(spring, ssColPanel, radioPanel, buffer);
    getContentPane().add(mainPanel, BorderLayout.CENTER);

    JButton okButton = new JButton("  OK  ");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        save();
      }
    });
    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancel();
      }
    });
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(cancelButton);
    buttonPanel.add(okButton);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    // pack() runs after every component is added, so the window fits their preferred sizes;
    // setting OK as the default button makes Enter trigger save().
    pack();
    getRootPane().setDefaultButton(okButton);
  }

  /**
   * Listens for changes in the selected radio buttons.
   */
  private ItemListener il = new ItemListener() {
    // Reads all three selections on every event, including the deselect event of the old choice;
    // with one radio selected in the group, exactly one set of controls ends up enabled.
    public void itemStateChanged(ItemEvent e) {
      boolean
          isText = textRadio.isSelected(),
          isSitemap = sitemapXmlRadio.isSelected(),
          isSpreadsheet = spreadsheetRadio.isSelected();
      winLbRadio.setEnabled(isText);
      unixLbRadio.setEnabled(isText);

      sitemapUrlTf.setEnabled(isSitemap);
      sitemapUrlLbl.setEnabled(isSitemap);
      sitemapFreqCombo.setEnabled(isSitemap);
      sitemapFreqLbl.setEnabled(isSitemap);
      sitemapPrioritySp.setEnabled(isSitemap);
      sitemapPriorityLbl.setEnabled(isSitemap);

      ssSeparateColumnRadio.setEnabled(isSpreadsheet);
      ssSameColumnRadio.setEnabled(isSpreadsheet);
      ssFormatLabel.setEnabled(isSpreadsheet);
      ssFormatCombo.setEnabled(isSpreadsheet);
    }
  };

  private ItemListener ssil = new ItemListener() {
    public void itemStateChanged(ItemEvent e) {
      setSpreadsheetSample();
    }
  };

  private synchronized void setSpreadsheetSample() {
  }

  public boolean useWindowsLineBreaks() {
    return winLbRadio.isSelected();
  }

  public String getSitemapUrl() {
    return sitemapUrlTf.getText();
  }

  public String getSitemapFrequency() {
    // The combo is never empty and has index 3 preselected, so getSelectedItem() has an item to
    // return.
    return sitemapFreqCombo.getSelectedItem().toString();
  }

  public String getSitemapPriority() {
    // Spinner steps of 0.1 on doubles can produce values such as 0.30000000000000004; the "0.0"
    // format turns that into "0.3".
    Double d = (Double)sitemapPrioritySp.getValue();
    return numFormat.format(d);
  }

  public int getSelectedOption() {
    // Sitemap is checked before spreadsheet; if neither is selected, the result stays OPTION_TEXT.
    int retVal = OPTION_TEXT;
    if(sitemapXmlRadio.isSelected()) retVal = OPTION_SITEMAP_XML;
    else if(spreadsheetRadio.isSelected()) retVal = OPTION_SPREADSHEET;
    return retVal;
  }

  public boolean useSeparateSpreadsheetCols() {
    return ssSeparateColumnRadio.isSelected();
  }

  /**
   * Returns one of the SPREADSHEET_FORMAT_* strings, typed as Object.
   */
  public Object getSpreadsheetFormat() {
    return ssFormatCombo.getSelectedItem();
  }

  public boolean wasCancelled() {
    return wasCancelled;
  }
  /**
   * Only a URL with non-whitespace text is stored, stamped with the current time; for example, "
   * " is skipped.
   */
  private void doOk() {
    String s = getSitemapUrl();
    if(s!=null && !s.trim().equals("")) {
      RecentUrl ru = new RecentUrl(s, System.currentTimeMillis());
      RecentSitemapUrlManager.getInstance().addRecentSitemapUrl(ru);
    }
  }

  /**
   * Hides and then disposes the window; the fields that the getters read stay available
   * afterwards.
   */
  private void bye() {
    setVisible(false);
    dispose();
  }

  /**
   * The flag is cleared before bye(), so a caller reading wasCancelled() after the dialog closes
   * sees that OK was chosen.
   */
  public void save() {
    wasCancelled = false;
    doOk();
    bye();
  }

  /**
   * Saving is never blocked; no field is validated before save() runs.
   */
  public boolean canSave() {
    return true;
  }

  /**
   * Sets the flag back to true, because the dialog counts as cancelled whenever its last close
   * came through cancel().
   */
  public void cancel() {
    wasCancelled = true;
    bye();
  }

}
