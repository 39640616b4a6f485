/*
 * Shows a preferences dialog that mirrors the values held by the Prefs instance in tabbed panels
 * of checkboxes, spinners, color buttons and combo boxes, and writes them back only when OK is
 * pressed. Construction builds every tab first and then copies the stored values into the
 * controls; spinners and the line-break field instead take their starting values when the fields
 * are initialized. OK copies every control into Prefs inside an update bracket, then hands the
 * alert-prompt choices the user clicked to ConfirmMediator, and finally closes the dialog through
 * the same path as Cancel and the window's close box. Several controls enable or disable dependent
 * controls through listeners, so only the settings that apply stay editable.
 */
package com.obnedor.clink.prefs;

import com.obnedor.clink.confirm.ConfirmMediator;
import com.obnedor.clink.document.DocumentSaver;
import com.obnedor.clink.gui.FrameManager;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.RowLayout;
import com.obnedor.clink.gui.color.ColorButton;
import com.obnedor.clink.gui.graphical.GraphicalPanel;
import com.obnedor.clink.prefs.reginfo.RegInfoManagerFactory;
import com.obnedor.exception.ExceptionManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Modeless dialog, since the Frame-and-title JDialog constructor does not make it modal, that
 * keeps one control per preference as a field so setComponents and save can reach the controls
 * after the panel builders have laid them out.
 */
public class PrefsFrame extends JDialog
{
  /**
   * Must stay declared above lineBreakTf, because field initializers run in textual order and
   * lineBreakTf's initializer reads prefs.getLineBreakChar().
   */
  private   Prefs                 prefs = Prefs.getInstance();
  /**
   * Holds only the alert keys whose checkbox the user clicked, each mapped to the inverse of its
   * checkbox state. The last click per key wins, and keys that were not touched are absent.
   * Closing without OK discards the map unwritten.
   */
  private   Map<String, Boolean>  toggleConfirmMap = new HashMap<>();
    
  // General
  private   JTabbedPane           tabs = new JTabbedPane();
  
  /**
   * The position of each label is the integer stored through setComponentDefaultStyle, so 0 means
   * Platform Default and 2 means Custom; reordering the labels changes the meaning of saved
   * values.
   */
  private String[] componentStyleOptions = {"Platform Default", "Global", "Custom"};
  
  private JCheckBox               audioCb = new JCheckBox("Use audio cues");
  private JCheckBox               lineBreakCb = new JCheckBox("Use line break character: ");
  private ColorButton             selectionColorBtn = new ColorButton();
  /**
   * Starts with exactly one character, and the key handling below keeps it at one, which save
   * relies on when it reads charAt(0).
   */
  private JTextField              lineBreakTf = new JTextField(String.valueOf(prefs.getLineBreakChar()), 1)
  {
    // Does not call super, so the field's default key handling and any key listeners never see
    // these events; the text changes only through the setText call here.
    public void processKeyEvent(KeyEvent e)
    {
      int             code = e.getKeyCode();
      
      // Shift alone is ignored without a beep, so holding Shift to type an uppercase letter or
      // symbol does not sound an error first.
      if (code == KeyEvent.VK_SHIFT)
      {
        return;
      }
      
      char            c = e.getKeyChar();
      int             i = c;
      
      // A key whose char code is 32 through 126 replaces the whole text with that one character.
      // Any other key beeps and leaves the text unchanged.
      if (i >= 32 && i <= 126)
      {
        // Example: typing '|' (code 124) turns the text into "|" whatever it held before, while
        // Tab (9) or Backspace (8) falls to the beep branch, so the keyboard can never empty the
        // field.
        lineBreakTf.setText(String.valueOf(c));
        
        e.consume();
      }
      else
      {
        // beep
        Toolkit.getDefaultToolkit().beep();
      }
    }
  };
  
  private   JCheckBox             nodeIdCb = new JCheckBox("Show node identifiers");
  /**
   * The starting value comes straight from Prefs, and SpinnerNumberModel throws
   * IllegalArgumentException when that value lies outside 1 to 120, so the stored count must stay
   * in range for the dialog to build.
   */
  private   JSpinner              numMainUndosSpinner = new JSpinner(new SpinnerNumberModel(Prefs.getInstance().getNumMainUndos(), 1, 120, 1));  
  private   JCheckBox             serverCheckCb = new JCheckBox("Auto-check for updates");
  
  // Click-thru
  private   JCheckBox             antiAliasClickThruCb = new JCheckBox("Anti-alias click-thru graphics");
  
  // Notes
  private JCheckBox               prependNoteNodeIdCb = new JCheckBox("Prepend node identifiers to note IDs");
  private JCheckBox               autoEnableNotesCb = new JCheckBox("Automatically enable notes for new widgets");

  // Graphical
  private JComboBox               doubleClickModeCombo = new JComboBox<>(GraphicalPanel.DOUBLE_CLICK_MODE_NAMES);

  // Layout
  private   JCheckBox             showGridCb = new JCheckBox("Show gridlines");
  private   JCheckBox             showRulersCb = new JCheckBox("Show rulers");
    
  /**
   * The same range rule holds for the spinners below: grid spacing 2 to 120, layout undos 1 to
   * 120, transparency 0 to 100, and page width and height 10 to 5000. Because each one starts from
   * its stored value here, setComponents does not set any spinner.
   */
  private JSpinner                gridSpacingSpinner = new JSpinner(new SpinnerNumberModel(Prefs.getInstance().getGridSpacing(), 2, 120, 1));
  private JSpinner                numLayoutUndosSpinner = new JSpinner(new SpinnerNumberModel(Prefs.getInstance().getNumLayoutUndos(), 1, 120, 1));
  private JSpinner                decorationTransparencySpinner = new JSpinner(new SpinnerNumberModel(Prefs.getInstance().getDecorationTransparency(), 0, 100, 1));
  private   JCheckBox             snapToGridCb = new JCheckBox("Snap to grid");
  private JCheckBox               decoratePageCb = new JCheckBox("Show page decoration while editing");  
  private   ColorButton           gridColorBtn = new ColorButton();
  private   JCheckBox             autoSizeComponentsDefaultToAutoCb = new JCheckBox("Auto-sizable components default to auto-size");
  private   JComboBox             componentDefaultStyleCombo = new JComboBox<>(componentStyleOptions);
  private   JSpinner              defaultPageWidthSpinner = new JSpinner(new SpinnerNumberModel(Prefs.getInstance().getDefaultPageSize().width, 10, 5000, 1));
  private   JSpinner              defaultPageHeightSpinner = new JSpinner(new SpinnerNumberModel(Prefs.getInstance().getDefaultPageSize().height, 10, 5000, 1));
  
  // Advanced
  private   JCheckBox             autoSaveBackupCb = new JCheckBox("Auto-save a backup copy during each save operation");
  /**
   * Enabled and disabled together with clearAutosavesButton by the setEnabled override of the
   * details panel.
   */
  private   JSpinner              numAutoSavesSpinner = new JSpinner(new SpinnerNumberModel(Prefs.getInstance().getNumAutoXmlSaveBackups(), 1, 50, 1));
  private   JButton               clearAutosavesButton = new JButton("Clear all backups now");
  private   JCheckBox             macUseStandardLookCb = new JCheckBox("Use standard look and feel (restart required)");
    
  
  /**
   * May be null; cancel checks for that before passing this dialog to nullMe.
   */
  private   FrameManager          manager;

  /**
   * initComponents must run before setComponents. The panel builders attach the listeners on
   * decoratePageCb, lineBreakCb and autoSaveBackupCb, so any state change made by setComponents
   * fires them and the dependent controls match.
   */
  public PrefsFrame(Frame parent, FrameManager frameManager)
  {
    super(parent, "Preferences");
    
    manager = frameManager;
    
    initComponents();
    setComponents();
    
    setSize(450, GuiStatics.isMac ? 405 : 375);
    setLocationRelativeTo(parent);
  }
  
  /**
   * Builds the tabs in display order. It wraps each panel but Alerts in a scroll pane that scrolls
   * vertically only, so tall content scrolls while the width follows the dialog.
   */
  private void initComponents()
  {
    JPanel                    generalPanel, layoutPanel, advancedPanel,
                              clickThruPanel, alertsPanel, notesPanel,
                              graphicalPanel;
    JScrollPane               sp;
    
    generalPanel = createGeneralPanel();
    sp = new JScrollPane(generalPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    tabs.add("General", sp);
    
    layoutPanel = createLayoutPanel();
    sp = new JScrollPane(layoutPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    tabs.add("Wireframe", sp);
    
    clickThruPanel = createClickThruPanel();
    sp = new JScrollPane(clickThruPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    tabs.add("Click-Thru", sp);
    
    graphicalPanel = createGraphicalPanel();
    sp = new JScrollPane(graphicalPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    tabs.add("Map", sp);
    
    notesPanel = createNotesPanel();
    sp = new JScrollPane(notesPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    tabs.add("Notes", sp);
    
    alertsPanel = createAlertsPanel();
    tabs.add("Alerts", alertsPanel); // already programmed to scroll
    
    advancedPanel = createAdvancedPanel();
    sp = new JScrollPane(advancedPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    tabs.add("Advanced", sp);
    
    // OK and Cancel both end in cancel(), which hides the dialog; only OK writes anything first.
    JButton                   okButton = new JButton("  OK  ");
    JButton                   cancelButton = new JButton("Cancel");

    okButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          save();
        }
      });

    cancelButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          cancel();
        }
      });

    JPanel                    buttonPanel = new JPanel();

    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

    buttonPanel.add(cancelButton);
    buttonPanel.add(okButton);

    // Lets the Enter key activate OK through the root pane's default-button handling.
    getRootPane().setDefaultButton(okButton);

    getContentPane().add(tabs, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    // Closing the window from its frame follows the Cancel path, so edits are not written to
    // Prefs.
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent we)
      {
        cancel();
      }
    });
  }
  
  /**
   * Puts two checkboxes in rows 0 and 1 of a grid bag, each spanning two columns and anchored
   * west. The grid panel sits inside an outer panel whose default FlowLayout keeps it at its
   * preferred size at the top of the tab rather than stretched, and the other builders repeat this
   * wrapping.
   */
  private JPanel createNotesPanel()
  {
    JPanel                      mainPanel = new JPanel();

    mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

    {
      GridBagLayout           gbl = new GridBagLayout();
      GridBagConstraints      gbc = new GridBagConstraints();

      mainPanel.setLayout(gbl);

      gbc.gridy = 0;
      gbc.gridx = 0;

      gbc.insets = new Insets(1, 1, 1, 1);
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridwidth = 2;

      // setConstraints stores a copy of gbc, so the same object can be changed and reused for the
      // next row without disturbing this one.
      gbl.setConstraints(prependNoteNodeIdCb, gbc);
      mainPanel.add(prependNoteNodeIdCb);
      
      gbc.gridy++;
      
      gbl.setConstraints(autoEnableNotesCb, gbc);
      mainPanel.add(autoEnableNotesCb);
    }
    
    JPanel                    outerPanel = new JPanel();
    
    outerPanel.add(mainPanel);

    return outerPanel;
  }
  

  /**
   * Holds the single anti-alias checkbox at row 0, column 0, with the anchor left at the
   * GridBagConstraints default of CENTER.
   */
  private JPanel createClickThruPanel()
  {
    JPanel                      mainPanel = new JPanel();

    mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

    {
      GridBagLayout           gbl = new GridBagLayout();
      GridBagConstraints      gbc = new GridBagConstraints();

      mainPanel.setLayout(gbl);

      gbc.gridy = 0;
      gbc.gridx = 0;

      Insets normalInsets = gbc.insets = new Insets(1, 1, 1, 1);
      
      gbc.insets = normalInsets;     
      gbl.setConstraints(antiAliasClickThruCb, gbc);
      mainPanel.add(antiAliasClickThruCb);
    }
    
    JPanel                    outerPanel = new JPanel();
    
    outerPanel.add(mainPanel);

    return outerPanel;
  }
  
  /**
   * Offers the double-click choice as a label over a combo box. setComponents loads and save
   * stores the combo's selected index, not its text, so positions in DOUBLE_CLICK_MODE_NAMES are
   * the stored mode numbers.
   */
  private JPanel createGraphicalPanel()
  {
    JPanel                      mainPanel = new JPanel();

    mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

    {
      GridBagLayout           gbl = new GridBagLayout();
      GridBagConstraints      gbc = new GridBagConstraints();

      mainPanel.setLayout(gbl);

      gbc.gridy = 0;
      gbc.gridx = 0;

      gbc.insets = new Insets(1, 1, 1, 1);
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridwidth = 2;

      JLabel                  doubleClickLabel = new JLabel("Double-clicking a node opens:");
      
      gbl.setConstraints(doubleClickLabel, gbc);
      mainPanel.add(doubleClickLabel);
      
      gbc.gridy++;

      gbl.setConstraints(doubleClickModeCombo, gbc);
      mainPanel.add(doubleClickModeCombo);

    }
    
    JPanel                    outerPanel = new JPanel();
    
    outerPanel.add(mainPanel);

    return outerPanel;
  }
  
  /**
   * Builds the Wireframe tab. Rows 0 to 4 are checkboxes spanning both columns, and rows 5 to 10
   * pair a label in column 0 with a control in column 1: transparency, default style, undo count,
   * grid spacing, grid color and default canvas size. Because gbc is reused, each row must reset
   * gridx, gridwidth and weightx as needed, and a row that skips a reset inherits the previous
   * row's value.
   */
  private JPanel createLayoutPanel()
  {
    JPanel                      mainPanel = new JPanel();

    mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

    GridBagLayout             gbl = new GridBagLayout();
    GridBagConstraints        gbc = new GridBagConstraints();

    mainPanel.setLayout(gbl);

    gbc.gridy = 0;
    gbc.gridx = 0;

    gbc.insets = new Insets(1, 1, 1, 1);
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridwidth = 2;

    gbl.setConstraints(showRulersCb, gbc);
    mainPanel.add(showRulersCb);      
  
    gbc.gridx = 0;
    gbc.gridwidth = 2;
    gbc.gridy++;
    
    gbl.setConstraints(showGridCb, gbc);
    mainPanel.add(showGridCb);
    
    gbc.gridx = 0;
    gbc.gridwidth = 2;
    gbc.gridy++;
    
    gbl.setConstraints(snapToGridCb, gbc);
    mainPanel.add(snapToGridCb);
    
    gbc.gridx = 0;
    gbc.gridwidth = 2;
    gbc.gridy++;
    
    gbl.setConstraints(autoSizeComponentsDefaultToAutoCb, gbc);
    mainPanel.add(autoSizeComponentsDefaultToAutoCb);
    
    gbc.gridx = 0;
    gbc.gridwidth = 2;
    gbc.gridy++;
    
    gbl.setConstraints(decoratePageCb, gbc);
    mainPanel.add(decoratePageCb);

    // gridx is still 0 from the checkbox rows, so only the width and weight change for the first
    // label-and-control pair on row 5.
    gbc.gridy++;
    gbc.gridwidth = 1;
    gbc.weightx = 0.1;

    // Declared final so the decoratePageCb listener below can enable and disable it together with
    // the spinner.
    final JLabel              decorationTransparencyLabel = new JLabel("Decoration transparency");
    
    decorationTransparencyLabel.setBorder(new EmptyBorder(4, 0, 4, 0));
    
    gbl.setConstraints(decorationTransparencyLabel, gbc);
    mainPanel.add(decorationTransparencyLabel);

    gbc.gridx++;
    gbc.weightx = 0.9;
    
    gbl.setConstraints(decorationTransparencySpinner, gbc);
    mainPanel.add(decorationTransparencySpinner);

    gbc.gridx = 0;
    gbc.gridy++;
    gbc.gridwidth = 1;
    gbc.weightx = 0.1;

    final JLabel              defCompStyleLabel = new JLabel("Default component style");
    
    defCompStyleLabel.setBorder(new EmptyBorder(4, 0, 4, 0));
    
    gbl.setConstraints(defCompStyleLabel, gbc);
    mainPanel.add(defCompStyleLabel);

    gbc.gridx++;
    gbc.weightx = 0.9;
    
    gbl.setConstraints(componentDefaultStyleCombo, gbc);
    mainPanel.add(componentDefaultStyleCombo);
  
    gbc.gridx = 0;
    gbc.gridy++;
    gbc.gridwidth = 1;
    gbc.weightx = 0.1;

    final JLabel              numLayoutUndosLabel = new JLabel("# composite undos");
    
    numLayoutUndosLabel.setBorder(new EmptyBorder(4, 0, 4, 0));
    
    gbl.setConstraints(numLayoutUndosLabel, gbc);
    mainPanel.add(numLayoutUndosLabel);

    gbc.gridx++;
    gbc.weightx = 0.9;
    
    gbl.setConstraints(numLayoutUndosSpinner, gbc);
    mainPanel.add(numLayoutUndosSpinner);

    gbc.gridx = 0;
    gbc.gridy++;
    gbc.gridwidth = 1;
    gbc.weightx = 0.1;

    final JLabel              gridSizeLabel = new JLabel("Grid spacing");
    
    gridSizeLabel.setBorder(new EmptyBorder(4, 0, 4, 0));
    
    gbl.setConstraints(gridSizeLabel, gbc);
    mainPanel.add(gridSizeLabel);

    gbc.gridx++;
    gbc.weightx = 0.9;
    
    gbl.setConstraints(gridSpacingSpinner, gbc);
    mainPanel.add(gridSpacingSpinner);

    gbc.gridy++;
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.weightx = 0.1;

    final JLabel              gridColorLabel = new JLabel("Grid color");
    
    gridColorLabel.setBorder(new EmptyBorder(4, 0, 4, 0));
    
    gbl.setConstraints(gridColorLabel, gbc);
    mainPanel.add(gridColorLabel);

    gbc.gridx++;
    gbc.weightx = 0.9;
    
    gbl.setConstraints(gridColorBtn, gbc);
    mainPanel.add(gridColorBtn);
    
    gbc.gridx = 0;
    gbc.gridy++;
    gbc.gridwidth = 1;

    JLabel                    defPageSizeLabel = new JLabel("Default canvas size");
    
    defPageSizeLabel.setBorder(new EmptyBorder(4, 0, 4, 0));
    
    gbc.weightx = 0.1;

    gbl.setConstraints(defPageSizeLabel, gbc);
    mainPanel.add(defPageSizeLabel);

    gbc.gridx++;
    gbc.weightx = 0.9;
    {
      // A horizontal BoxLayout puts the width spinner, a " x " label and the height spinner side
      // by side so they share column 1 of row 10.
      JPanel                defaultPageSizePanel = new JPanel();
      BoxLayout             bl = new BoxLayout(defaultPageSizePanel, BoxLayout.X_AXIS);
      
      defaultPageSizePanel.setLayout(bl);
      
      defaultPageSizePanel.add(defaultPageWidthSpinner);
      defaultPageSizePanel.add(new JLabel(" x "));
      defaultPageSizePanel.add(defaultPageHeightSpinner);
      
      gbl.setConstraints(defaultPageSizePanel, gbc);
      mainPanel.add(defaultPageSizePanel);
    }
    
    defaultPageWidthSpinner.setToolTipText("Default page width");
    defaultPageHeightSpinner.setToolTipText("Default page height");
    
    JPanel                    outerPanel = new JPanel();
    
    outerPanel.add(mainPanel);
    
    // Greys out the transparency setting whenever page decoration is off. An ItemListener fires
    // only when the selection actually changes, so the initial state is set separately below.
    decoratePageCb.addItemListener(new ItemListener()
      {
        public void itemStateChanged(ItemEvent e)
        {
          decorationTransparencySpinner.setEnabled(decoratePageCb.isSelected());
          decorationTransparencyLabel.setEnabled(decoratePageCb.isSelected());
        }
      });
    
    // Takes the initial enabled state from the stored preference, which matches the checkbox value
    // that setComponents assigns later.
    decorationTransparencySpinner.setEnabled(prefs.decoratePage());
    decorationTransparencyLabel.setEnabled(prefs.decoratePage());

    return outerPanel;
  }
  
  /**
   * Builds the General tab: selection color on row 0, the line-break checkbox and its
   * one-character field on row 1, node identifiers on row 2, audio cues on row 3 and the main-undo
   * spinner on row 4. Row 5, the update-check checkbox, appears only when the current
   * RegInfoManager reports registration. save repeats the same test before writing that setting,
   * so an unregistered user's stored value is left untouched.
   */
  private JPanel createGeneralPanel()
  {
    JPanel                      generalPanel = new JPanel();
    
    generalPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    
    {
      GridBagLayout           gbl = new GridBagLayout();
      GridBagConstraints      gbc = new GridBagConstraints();
      
      generalPanel.setLayout(gbl);
            
      gbc.gridy = 0;
      gbc.gridx = 0;
      
      Insets normalInsets = new Insets(0, 0, 0, 0);
      
      gbc.insets = normalInsets;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridwidth = 2;
      
      JLabel selectionColorLabel = new JLabel("Selection color");
      
      selectionColorLabel.setBorder(new EmptyBorder(4,0,4,0));
      gbl.setConstraints(selectionColorLabel, gbc);
      generalPanel.add(selectionColorLabel);
      
      gbc.gridx++;
      gbc.weightx = 0.9;
      
      gbl.setConstraints(selectionColorBtn, gbc);
      generalPanel.add(selectionColorBtn);
      
      gbc.gridx = 0;
      gbc.gridy++;
      gbc.gridwidth = 1;
      gbc.weightx = 0.9;
      
      gbl.setConstraints(lineBreakCb, gbc);
      generalPanel.add(lineBreakCb);
      
      gbc.gridx++;
      gbc.weightx = 0.1;
      
      gbl.setConstraints(lineBreakTf, gbc);
      generalPanel.add(lineBreakTf);
      
      gbc.gridx = 0;
      gbc.gridwidth = 2;
      gbc.gridy++;

      gbl.setConstraints(nodeIdCb, gbc);
      generalPanel.add(nodeIdCb);

      gbc.gridy++;
      gbc.gridwidth = 1;
      gbc.weightx = 0.1;

      gbl.setConstraints(audioCb, gbc);
      generalPanel.add(audioCb);
      
      gbc.gridy++;
      gbc.gridx = 0;
      gbc.gridwidth = 1;
      gbc.weightx = 0.1;
      
      JLabel                  numMainUndosLabel = new JLabel("# main undos (restart req'd)");

      numMainUndosLabel.setBorder(new EmptyBorder(4, 0, 4, 0));
      
      gbl.setConstraints(numMainUndosLabel, gbc);
      generalPanel.add(numMainUndosLabel);

      gbc.gridx++;
      gbc.weightx = 0.9;
      
      gbl.setConstraints(numMainUndosSpinner, gbc);
      generalPanel.add(numMainUndosSpinner);
      
      gbc.insets = normalInsets;

      if (RegInfoManagerFactory.getCurrRegInfoManager().isRegistered())
      {
        gbc.gridx = 0;
        gbc.gridy++;

        gbl.setConstraints(serverCheckCb, gbc);
        generalPanel.add(serverCheckCb);
      }
    }
    
    // A ChangeListener also fires on rollover and press, but it only re-reads the selected state,
    // so those extra events re-apply the same enabled value.
    lineBreakCb.addChangeListener(new ChangeListener()
      {
        public void stateChanged(ChangeEvent e)
        {
          lineBreakTf.setEnabled(lineBreakCb.isSelected());
        }
      });

    JPanel                    outerPanel = new JPanel();
    
    outerPanel.add(generalPanel);

    return outerPanel;
  }

  /**
   * Lists one checkbox per confirmation key from ConfirmMediator, labelled by its description. A
   * checked box means the prompt is shown, the inverse of ConfirmMediator.isRemembered.
   */
  private JPanel createAlertsPanel()
  {
    final JPanel                mainPanel = new JPanel();
    
    mainPanel.setLayout(new RowLayout());

    String[]                  keys = ConfirmMediator.getConfirmKeys();
    int                       len = keys.length;
    
    for (int i = 0; i < len; i++)
    {
      final String            key = keys[i];
      final JCheckBox         cb = new JCheckBox(ConfirmMediator.descriptionMap.get(key));
      
      // setSelected fires no ActionEvent, so loading the initial state below puts nothing into
      // toggleConfirmMap. Example: a remembered key starts unchecked; checking it stores false for
      // that key, and unchecking it again overwrites that with true.
      cb.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            toggleConfirmMap.put(key, new Boolean(!cb.isSelected()));
          }          
        });
      
      cb.setSelected(!ConfirmMediator.isRemembered(key));
      
      mainPanel.add(cb);      
    }
    
    // BorderLayout puts the heading at the top and lets the scroller fill the rest of the tab.
    JPanel                    outerPanel = new JPanel(new BorderLayout());
    JLabel                    showPromptLabel = new JLabel("Show a prompt when:");
    
    showPromptLabel.setBorder(new EmptyBorder(2,2,2,2));
    
    outerPanel.add(showPromptLabel, BorderLayout.NORTH);
    
    JScrollPane               scroller = new JScrollPane(mainPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    
    outerPanel.add(scroller, BorderLayout.CENTER); 
    
    return outerPanel;
  }
  
  /**
   * Builds the Advanced tab: the backup checkbox on row 0 and its details panel on row 1, indented
   * by a 20-pixel left inset. On Mac only, the look-and-feel checkbox goes on row 2 and inherits
   * that same inset, because gbc.insets is not reset.
   */
  private JPanel createAdvancedPanel()
  {
    JPanel                    advancedPanel = new JPanel();
    
    advancedPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    
    {
      GridBagLayout           gbl = new GridBagLayout();
      GridBagConstraints      gbc = new GridBagConstraints();
      
      advancedPanel.setLayout(gbl);
            
      gbc.gridy = 0;
      gbc.gridx = 0;
      
      Insets normalInsets = new Insets(0, 0, 0, 0);
      
      gbc.insets = normalInsets;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridwidth = 2;
      gbc.weightx = 0.1;
      
      gbl.setConstraints(autoSaveBackupCb, gbc);
      advancedPanel.add(autoSaveBackupCb);
        
      gbc.gridy++;
      
      final JPanel            p = makeAutoSaveDetailsPanel();
      
      // Calls the overridden setEnabled from makeAutoSaveDetailsPanel, so the labels, spinner and
      // clear button start enabled only when backups are on.
      p.setEnabled(prefs.doAutoXmlSaveBackup());
      
      gbc.insets = new Insets(0, 20, 0, 0);
  
      gbl.setConstraints(p, gbc);
      advancedPanel.add(p);
      
      if (GuiStatics.isMac)
      {
        gbc.gridy++;
        
        gbl.setConstraints(macUseStandardLookCb, gbc);
        advancedPanel.add(macUseStandardLookCb);
      }
    }
    
    JPanel                    outerPanel = new JPanel();
    
    outerPanel.add(advancedPanel);

    return outerPanel;
  }

  /**
   * Copies stored values into the controls that field initialization did not fill; the spinners
   * and lineBreakTf already hold theirs.
   */
  private void setComponents()
  {
    audioCb.setSelected(prefs.useAudio());
    lineBreakCb.setSelected(prefs.useLineBreakChar());
    lineBreakTf.setEnabled(prefs.useLineBreakChar());
    nodeIdCb.setSelected(prefs.useNodeIdentifiers());
    selectionColorBtn.setColor(prefs.getSelectionColor());
    autoSaveBackupCb.setSelected(prefs.doAutoXmlSaveBackup());
    // Set even though the checkbox may be hidden, so it always holds the stored value; save writes
    // it back only for registered users.
    serverCheckCb.setSelected(prefs.doAutoServerCheck());
    // Set on every platform although only Mac shows the checkbox, so save, which writes it
    // unconditionally, stores the unchanged value elsewhere.
    macUseStandardLookCb.setSelected(prefs.macUseStandardLook());
    antiAliasClickThruCb.setSelected(prefs.antiAliasClickThru());
    doubleClickModeCombo.setSelectedIndex(prefs.getModeToDoubleClickTo());
    prependNoteNodeIdCb.setSelected(prefs.prependNotesNodeIdentifiers());
    autoEnableNotesCb.setSelected(prefs.autoEnableNotes());
    
    // Only an index below the number of style options is applied. Example: a stored 5 is skipped,
    // so the combo keeps its first entry, Platform Default, and pressing OK would then save 0.
    int                       i = prefs.getComponentDefaultStyle();
    
    if (i < componentDefaultStyleCombo.getItemCount())
    {
      componentDefaultStyleCombo.setSelectedIndex(i);
    }
    
    showRulersCb.setSelected(prefs.showRulers());
    showGridCb.setSelected(prefs.showGrid());
    snapToGridCb.setSelected(prefs.snapToGrid());
    autoSizeComponentsDefaultToAutoCb.setSelected(prefs.autoSizeComponentsDefaultToAuto());
    decoratePageCb.setSelected(prefs.decoratePage());
    gridColorBtn.setColor(prefs.getGridColor());
  }

  /**
   * Writes every control into Prefs, then the clicked alert toggles, then closes. Spinner values
   * are cast to Integer because a SpinnerNumberModel built from int arguments holds Integer
   * values.
   */
  private void save()
  {
    // The braces only mark the span between setIsUpdating(true) and setIsUpdating(false), which
    // holds every Prefs write; they add no scope.
    prefs.setIsUpdating(true);
    {
      prefs.setUseAudio(audioCb.isSelected());
      prefs.setUseLineBreakChar(lineBreakCb.isSelected());
      // Reads the single character kept by lineBreakTf's key handling, which never empties the
      // field, so charAt(0) has a character to read.
      prefs.setLineBreakChar(lineBreakTf.getText().charAt(0));
      prefs.setUseNodeIdentifiers(nodeIdCb.isSelected());
      prefs.setSelectionColor(selectionColorBtn.getColor());
      prefs.setNumMainUndos(((Integer)numMainUndosSpinner.getValue()).intValue());
      prefs.setDoAutoXmlSaveBackup(autoSaveBackupCb.isSelected());
      prefs.setNumAutoXmlSaveBackups(((Integer)numAutoSavesSpinner.getValue()).intValue());
      prefs.setMacUseStandardLook(macUseStandardLookCb.isSelected());
      
      if (RegInfoManagerFactory.getCurrRegInfoManager().isRegistered()) prefs.setDoAutoServerCheck(serverCheckCb.isSelected());
      
      prefs.setAntiAliasClickThru(antiAliasClickThruCb.isSelected());
      prefs.setModeToDoubleClickTo(doubleClickModeCombo.getSelectedIndex());
      prefs.setPrependNoteNodeIdentifiers(prependNoteNodeIdCb.isSelected());
      prefs.setAutoEnableNotes(autoEnableNotesCb.isSelected());
      prefs.setComponentDefaultStyle(componentDefaultStyleCombo.getSelectedIndex());
      prefs.setShowGrid(showGridCb.isSelected());
      prefs.setShowRulers(showRulersCb.isSelected());
      prefs.setSnapToGrid(snapToGridCb.isSelected());
      prefs.setAutoSizeComponentsDefaultToAuto(autoSizeComponentsDefaultToAutoCb.isSelected());
      prefs.setDecoratePage(decoratePageCb.isSelected());
      prefs.setNumLayoutUndos(((Integer)numLayoutUndosSpinner.getValue()).intValue());
      prefs.setDecorationTransparency(((Integer)decorationTransparencySpinner.getValue()).intValue());
      prefs.setGridSpacing(((Integer)gridSpacingSpinner.getValue()).intValue());
      prefs.setGridColor(gridColorBtn.getColor());
      prefs.setDefaultPageSize(new Dimension(((Integer)defaultPageWidthSpinner.getValue()).intValue(), ((Integer)defaultPageHeightSpinner.getValue()).intValue()));      
    }
    prefs.setIsUpdating(false);
    
    // Runs only on OK and after the Prefs writes; the map contains just the keys the user clicked.
    ConfirmMediator.saveConfirmToggleValues(toggleConfirmMap);
    
    cancel();
  }

  /**
   * Shared exit for OK, Cancel and the window close. It hides the dialog and then, if a
   * FrameManager was given, passes this dialog to its nullMe.
   */
  private void cancel()
  {
    setVisible(false);
    
    if (manager != null) manager.nullMe(this);
  }
  
  /**
   * Builds the backup-details panel. Row 0 reads "Up to [spinner] text-only copies will be saved
   * in:", row 1 shows the backup folder's absolute path in italics, and row 2 holds the clear
   * button; both lower rows span the three columns.
   */
  private JPanel makeAutoSaveDetailsPanel()
  {
    GridBagLayout             gbl = new GridBagLayout();
    GridBagConstraints        gbc = new GridBagConstraints();
    JLabel                    upToLabel = new JLabel("Up to ");
    JLabel                    copiesLabel = new JLabel(" text-only copies will be saved in:");
    JLabel                    pathLabel = new JLabel("<html><i> "+ DocumentSaver.AUTO_SAVE_XML_DIR.getAbsolutePath() +" </i></html>");
    final JPanel              p = new JPanel(gbl)
    {
      // Component.setEnabled does not cascade to children, so this override passes the flag to
      // each child control explicitly, and any control added to this panel needs its own line
      // here.
      public void setEnabled(boolean b)
      {
        super.setEnabled(b);
        
        upToLabel.setEnabled(b);
        copiesLabel.setEnabled(b);
        pathLabel.setEnabled(b);
        numAutoSavesSpinner.setEnabled(b);
        clearAutosavesButton.setEnabled(b);
      }
    };
    
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = new Insets(1,1,1,1);
    gbc.fill = GridBagConstraints.NONE;
    
    gbl.setConstraints(upToLabel, gbc);
    p.add(upToLabel);

    gbc.gridx++;
    
    gbl.setConstraints(numAutoSavesSpinner, gbc);
    p.add(numAutoSavesSpinner);
    
    gbc.gridx++;
    
    gbl.setConstraints(copiesLabel, gbc);
    p.add(copiesLabel);
    
    gbc.gridx = 0;
    gbc.gridy++;
    gbc.gridwidth = 3;
    
    gbl.setConstraints(pathLabel, gbc);
    p.add(pathLabel);
    
    gbc.gridy++;
    
    gbl.setConstraints(clearAutosavesButton, gbc);
    p.add(clearAutosavesButton);
    
    // Keeps the details panel enabled in step with the backup checkbox. The listener is registered
    // here because this method holds the final panel reference it toggles.
    autoSaveBackupCb.addItemListener(new ItemListener()
      {
        public void itemStateChanged(ItemEvent e)
        {
          p.setEnabled(autoSaveBackupCb.isSelected());
        }
      });
    
    clearAutosavesButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent event)
        {
          // Deletes only on YES_OPTION; choosing No or Cancel, or closing the prompt, does
          // nothing.
          if (JOptionPane.showConfirmDialog(PrefsFrame.this, "Really clear all backup files?") == JOptionPane.YES_OPTION)
          {
            try
            {
              // A false result means at least one file remained, and the user is told so. An
              // exception is only written to the log, and no message is shown.
              boolean         b = DocumentSaver.clearBackupFiles();
              
              if (!b) JOptionPane.showMessageDialog(PrefsFrame.this, "One or more backup files could not be deleted");
            }
            catch (Exception e)
            {
              ExceptionManager.writeToLogFile("Unable to delete backup files", e);
            }
          }
        }
      });
    
    return p;
  }
}
