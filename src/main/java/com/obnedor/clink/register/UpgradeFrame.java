/*
 * Runs a modal two-step dialog that upgrades a registration made for an earlier version into one
 * for the current version. Step one offers three routes (a registration already stored on this
 * machine, a verification string produced on another machine, or a previous version, code and
 * email), and every key release or radio change re-runs checkEnableNext so that Next is enabled
 * only while the chosen route validates. Next swaps the CardLayout to step two, where the new
 * upgrade code is typed or pasted into codeText and re-checked by isCorrectCurrentUpgradeCode to
 * enable OK. save then stores a freshly made current code through the current RegInfoManager,
 * marks the app registered, and cancel hides the dialog and hands it back to the FrameManager.
 */
package com.obnedor.clink.register;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.StaticProperties;
import com.obnedor.clink.gui.FrameManager;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.MainEditorLayout;
import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.clink.gui.osspecific.BrowserLauncher;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.prefs.reginfo.RegInfoManager;
import com.obnedor.clink.prefs.reginfo.RegInfoManagerFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Supplies cancel, save and canSave for the WindowUtils interfaces; the OK button, window closing
 * and the help hyperlink all end in save or cancel.
 */
public class UpgradeFrame extends JDialog implements WindowUtils.Cancelable, WindowUtils.Saveable {
    
    private static final int REG_CODE_LEN = 32;
    /**
     * Card names used as constraints when the two step panels are added; next() moves by insertion
     * order, not by name, so ONE must be added before TWO.
     */
    private static final String CARD_LAYOUT_ONE = "ONE";
    private static final String CARD_LAYOUT_TWO = "TWO";
    /**
     * The Next button's label doubles as the step state: next() compares the current text with
     * NEXT to pick a direction, so both labels must stay distinct and be set only through these
     * constants.
     */
    private static final String NEXT = "Next >";
    private static final String PREVIOUS = "< Previous";
    
    /**
     * Pixel indent applied as the left inset of sub-panel grid rows and as the right border of
     * existingRegFinder.
     */
    private static final int SUB_PANEL_INDENT = 20;

    /**
     * The three route buttons are placed in one ButtonGroup in makePrevFieldsPanel, so exactly one
     * is selected; that selection decides which check checkEnableNext runs and which sub-panel is
     * shown.
     */
    private JRadioButton regOnThisComputerRb = 
        new JRadioButton("I have registered a previous copy of OverSite on this computer.");
    private JRadioButton regOnAnotherComputerRb = 
        new JRadioButton("I have registered a previous copy of OverSite on another computer.");
    private JRadioButton prevRegCodeRb = 
        new JRadioButton("I will enter an email address and registration code for a previous version of OverSite.");
    
    /**
     * Previous-version route fields; each gets correctPreviousRegListener, so typing in any of
     * them re-evaluates whether Next may be enabled.
     */
    protected JTextField prevVersionText = new JTextField(6);
    protected JTextField prevEmailText = new JTextField(30);
    protected JTextField prevCodeText = new JTextField(30);
    /**
     * Receives the verification string produced on another machine; isCorrectOtherComputerRedCode
     * tests it against every previous-version tester.
     */
    protected JTextField otherComputerCodeText = new JTextField(30);
    /**
     * Step-two input for the new upgrade code; key, mouse and focus listeners attached in
     * initComponents validate it, offer a paste popup and toggle the hint label.
     */
    private JTextArea codeText = new JTextArea(2, 30);
    private JScrollPane codeScroller = new JScrollPane(codeText, 
                                             JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                             JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
    private JButton pasteCodeButton = new JButton("Paste from clipboard");
    
    private JLabel codeLabel = new JLabel("New upgrade code");
    /**
     * Clickable hint shown when focus leaves codeText holding a code that does not validate;
     * clicking it opens showOkNotVisibleHelp.
     */
    private JLabel okNotEnableLabel = new JLabel("<html><i>OK</i> button not enabling?</html>");
    /**
     * Blank spacer shown and hidden together with okNotEnableLabel at the other end of the centred
     * FlowLayout, so the buttons stay centred when the hint appears.
     */
    private JLabel balanceLabel = new JLabel("                          ");
    
    /**
     * Its state is set to 1 when a stored previous registration exists; checkEnableNext treats
     * state 1 as permission to proceed on the this-computer route.
     */
    private ExistingRegFinderPanel existingRegFinder = new ExistingRegFinderPanel();
    
    /**
     * The app version is appended as a query parameter; the same URL is shown in both instruction
     * texts and opened by hyperactive.
     */
    private String regUrl = "http://www.vendor.example/oversite/register.shtml?ver=" + NavMaker.getAppVersion();

    private static final String TITLE = "Upgrade";
    /**
     * Titles swapped by next() so the window shows which of the two steps is active.
     */
    private static final String TITLE_1 = TITLE + " (step 1 of 2)";
    private static final String TITLE_2 = TITLE + " (step 2 of 2)";

    /**
     * HTML for step one; the anchor's href is not read, because hyperactive opens regUrl for any
     * activated link.
     */
    private final String instructions1 = 
        "<html><head></head><body>" +
        "<font face=\"geneva,arial,verdana\" size=\"-1\">This frame allows you to upgrade a previously-registered copy of OverSite. " +
        "You will need either to have registered a previous version of OverSite on this computer, " + 
        "or have access to your previous registration code and email address." + 
        "<br>Use the radio buttons below to indicate which option you're using. Then click the "+
        "'Next' button." +
        "<br><br>For more information, visit <a href=\"_\">" + regUrl + "</a>. When asked, " +
        "indicate that you are registering version " + NavMaker.getAppVersion() +
        
        "</font></body></html>";
        
    /**
     * HTML for step two, swapped in by next() when moving forward and swapped out when going back.
     */
    private final String instructions2 =
        "<html><head></head><body>" +
        "<font face=\"geneva,arial,verdana\" size=\"-1\">This frame allows you to upgrade a previously-registered copy of OverSite. " +
        "Enter the email address that you used to register in the 'Email address' field, " +
        "and enter the upgrade code you were sent in the 'Reg code' field. The 'OK' button will then become active." +
        
        "<br><br>For more information, visit <a href=\"_\">" + regUrl + "</a>. When asked, " +
        "indicate that you are registering version " + NavMaker.getAppVersion() +
        "</font></body></html>";
    
    
    /**
     * Renders the instruction HTML without being editable; link activations go to hyperactive.
     */
    private JEditorPane instructionsArea = new JEditorPane();
    private Font instructionsFont = new Font("Dialog", Font.PLAIN, 11);
    
    private JButton okButton = new JButton("  OK  ");
    private JButton cancelButton = new JButton("Cancel");
    private JButton nextButton = new JButton(NEXT);
    
    /**
     * Switches controlsPanel between the step-one and step-two cards; driven only by next().
     */
    private CardLayout cardLayout = new CardLayout();
    private JPanel controlsPanel;
    
    /**
     * May be null; cancel checks before notifying it.
     */
    private FrameManager manager;
    
    /**
     * Set once the window is resized; once true, autoResize stops repacking so a size chosen by
     * the user is kept.
     */
    private boolean wasResized = false;

    /**
     * Builds the dialog modal on the given parent, packs it and centres it over the parent.
     */
    public UpgradeFrame(Frame parent, FrameManager fm) {
        super(parent, TITLE_1, true);
        manager = fm;
        initComponents();
        // pack runs while the hint and spacer labels are still visible, so the initial width
        // leaves room for them when they appear later.
        pack();

        setOkNotEnableLabelVisible(false);
        WindowUtils.addCloseListeners(this);
        setLocationRelativeTo(parent);
        // Added last so the initial pack and positioning do not count as a resize.
        addComponentListener(resizeListener);
    }
    
    /**
     * Records any resize; autoResize detaches it around its own pack calls so only other resizes
     * set wasResized.
     */
    private ComponentListener resizeListener = new ComponentListener() {
        public void componentHidden(ComponentEvent e) {}
        public void componentMoved(ComponentEvent e) {}
        public void componentResized(ComponentEvent e) {
            wasResized = true;
        }
        public void componentShown(ComponentEvent e) {}
    };

    /**
     * Re-validates the whole code on each key release; a failing code disables OK but leaves the
     * hint label as it is until focus is lost.
     */
    private KeyListener correctCurrentRegListener = new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
            boolean b = isCorrectCurrentUpgradeCode();
            enableSave(b);
        }
    };
    /**
     * Shared by the four step-one text fields; each key release re-runs the check for the
     * currently selected route.
     */
    private KeyListener correctPreviousRegListener = new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
            checkEnableNext();
        }
    };
    
    /**
     * On leaving codeText, shows the hint and spacer when the code fails validation and hides them
     * when it passes.
     */
    private FocusListener okNotEnabledFocusListener = new FocusAdapter() {

        public void focusLost(FocusEvent e) {
            boolean b = isCorrectCurrentUpgradeCode();
            String ct = codeText.getText();
            if(ct != null) {
                if(!b) {
                    setOkNotEnableLabelVisible(true);
                }
                else {
                    setOkNotEnableLabelVisible(false);
                }
            }
            else {
                setOkNotEnableLabelVisible(false);
            }
        }
    };


    /** Creates the components and lays them out.
     */
    private void  initComponents() {
        instructionsArea.setForeground(Color.black);
        if(!StaticProperties.isMac) {
            instructionsArea.setFont(GuiStatics.getInstance().getFont(12.0f));
        }
        instructionsArea.setOpaque(false);
        instructionsArea.setEditable(false);
        // The HTML kit is installed before setText so the instructions are parsed as HTML rather
        // than shown as markup.
        instructionsArea.setEditorKit(new HTMLEditorKit());
        instructionsArea.setText(instructions1);
        instructionsArea.setFont(instructionsFont);
        instructionsArea.addHyperlinkListener(hyperactive);
        instructionsArea.setBorder(new EmptyBorder(1,2,8,2));
        // Fixed preferred size for the instructions; text longer than 325x110 scrolls vertically
        // because horizontal scrolling is disabled below.
        instructionsArea.setPreferredSize(new Dimension(325, 110));
        instructionsArea.setCaretPosition(1);
        
        JPanel mainPanel = new JPanel();
        mainPanel.setBorder(new EmptyBorder(9,9,9,9));
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        
        JScrollPane scr = new JScrollPane(instructionsArea, 
                                          JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                          JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scr.setBorder(null);
        scr.setOpaque(false);
        scr.setAlignmentX(LEFT_ALIGNMENT);
        mainPanel.add(scr);

        // CardLayout shows the first card added, so the dialog opens on step one.
        controlsPanel = new JPanel(cardLayout);
        JPanel prevFieldsPanel = makePrevFieldsPanel();
        controlsPanel.add(prevFieldsPanel, CARD_LAYOUT_ONE);
        JPanel newFieldsPanel = makeNewFieldsPanel();
        controlsPanel.add(newFieldsPanel, CARD_LAYOUT_TWO);

        controlsPanel.setOpaque(false);
        controlsPanel.setBorder(new EmptyBorder(10,0,0,0));
        controlsPanel.setAlignmentX(LEFT_ALIGNMENT);
        mainPanel.add(controlsPanel);
        
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UpgradeFrame.this.save();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UpgradeFrame.this.cancel();
            }
        });
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UpgradeFrame.this.next();
            }
        });
        // Next starts disabled; checkEnableNext at the end of initComponents sets its real state
        // once every control exists.
        nextButton.setEnabled(false);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        // Spacer first and hint last, mirroring each other around Cancel, Next and OK.
        buttonPanel.add(balanceLabel);
        buttonPanel.add(cancelButton);
        buttonPanel.add(nextButton);
        buttonPanel.add(Box.createHorizontalStrut(6));
        buttonPanel.add(okButton);
        buttonPanel.add(okNotEnableLabel);
        // OK stays disabled until enableSave(true) is called for a validated code.
        okButton.setEnabled(false);
        
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // Closing the window goes through cancel so the manager is notified just as with the
        // Cancel button.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {cancel();}
        });
        
        codeText.addKeyListener(correctCurrentRegListener);
        codeText.addMouseListener(popupListener);
        codeText.addFocusListener(okNotEnabledFocusListener);
        codeText.setWrapStyleWord(false);
        // Character wrapping (word style off) lets a long code without spaces wrap inside the
        // two-row area.
        codeText.setLineWrap(true);

        // Hover feedback: the current foreground is remembered on enter and restored on exit, with
        // the preference selection colour shown in between.
        okNotEnableLabel.addMouseListener(new MouseAdapter() {
            private Color defColor = Color.black;
            private Color overColor = Prefs.getInstance().getSelectionColor();
            public void mouseClicked(MouseEvent arg0) {
                showOkNotVisibleHelp();
            }
            public void mouseEntered(MouseEvent arg0) {
                defColor = okNotEnableLabel.getForeground();
                okNotEnableLabel.setForeground(overColor);
            }
            public void mouseExited(MouseEvent arg0) {
                okNotEnableLabel.setForeground(defColor);
            }
        });
        // Runs last because it reads the radio selection, existingRegFinder's state and the
        // step-one fields, all of which are set up above.
        checkEnableNext();
    }
    
    private JPanel makePrevFieldsPanel() {
        // Builds step one: the three radio buttons, each followed by the sub-panel it reveals.
        JPanel prevFieldsPanel = new JPanel(new MainEditorLayout(1, true));
        ButtonGroup prevRegButtonGroup = new ButtonGroup();
        prevRegButtonGroup.add(regOnThisComputerRb);
        prevRegButtonGroup.add(regOnAnotherComputerRb);
        prevRegButtonGroup.add(prevRegCodeRb);
        // The initial selection is made before any item listener is attached, so no listener fires
        // here and visibility is set explicitly below.
        if(isPreviouslyRegistered()) {
            regOnThisComputerRb.setSelected(true);
        }
        else {
            prevRegCodeRb.setSelected(true);
        }
        
        prevFieldsPanel.add(regOnThisComputerRb);
        prevFieldsPanel.add(existingRegFinder);
        prevFieldsPanel.add(regOnAnotherComputerRb);
        final JPanel otherComputerCodePanel = makeOtherComputerCodePanel();
        prevFieldsPanel.add(otherComputerCodePanel);
        prevFieldsPanel.add(prevRegCodeRb);

        final JPanel prevRegEmailCodePanel = makePrevRegEmailCodePanel();
        prevFieldsPanel.add(prevRegEmailCodePanel);
        
        existingRegFinder.setBorder(new EmptyBorder(0,0,0,SUB_PANEL_INDENT));
        // State 1 when a stored previous registration exists, else 0; isPreviouslyRegistered
        // rereads the stored information on each call.
        existingRegFinder.setState(isPreviouslyRegistered() ? 1 : 0);
        
        // Item events arrive for both selection and deselection, so visibility follows either
        // change, while checkEnableNext runs only on SELECTED to avoid checking again for the
        // button being deselected.
        regOnThisComputerRb.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                existingRegFinder.setVisible(regOnThisComputerRb.isSelected());
                autoResize();
                if(e.getStateChange() == ItemEvent.SELECTED) {
                    checkEnableNext();
                }
            }
        });
        regOnAnotherComputerRb.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                otherComputerCodePanel.setVisible(regOnAnotherComputerRb.isSelected());
                autoResize();
                if(e.getStateChange() == ItemEvent.SELECTED) {
                    checkEnableNext();
                }
            }
        });
        prevRegCodeRb.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                prevRegEmailCodePanel.setVisible(prevRegCodeRb.isSelected());
                autoResize();
                if(e.getStateChange() == ItemEvent.SELECTED) {
                    checkEnableNext();
                }
            }
        });
        // Needed because setSelected above ran before this listener existed; the other-computer
        // panel is hidden in its own factory instead.
        prevRegEmailCodePanel.setVisible(prevRegCodeRb.isSelected());

        return prevFieldsPanel;
    }
    
    private JPanel makeNewFieldsPanel() {
        // Builds step two: label, scrolling code area and a right-aligned paste button.
        JPanel newFieldsPanel = new JPanel(new MainEditorLayout(1, true));
        newFieldsPanel.add(Box.createVerticalStrut(6));
        newFieldsPanel.add(codeLabel);
        newFieldsPanel.add(codeScroller);
        JPanel pasteCodeButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pasteCodeButtonPanel.add(pasteCodeButton);
        newFieldsPanel.add(pasteCodeButtonPanel);
        
        pasteCodeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pasteInto(codeText);
            }
        });
        return newFieldsPanel;
    }
    
    private JPanel makePrevRegEmailCodePanel() {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        // setEnabled is overridden to pass the flag on to every child, so enabling or disabling
        // the panel also affects its labels and fields.
        JPanel prevRegEmailCodePanel = new JPanel(gbl) {
            public void setEnabled(boolean b) {
                super.setEnabled(b);
                int numComps = getComponentCount();
                for(int i=0;i<numComps;i++) {
                    getComponent(i).setEnabled(b);
                }
            }
        };
        
        JLabel prevVersionLabel = new JLabel("Previous Version (e.g. 2.4.8)");
        JLabel prevRegCodeLabel = new JLabel("Previous Registration Code");
        JLabel assocEmailLabel = new JLabel("Associated Email Address");
        
        prevEmailText.addKeyListener(correctPreviousRegListener);
        prevCodeText.addKeyListener(correctPreviousRegListener);
        prevVersionText.addKeyListener(correctPreviousRegListener);

        // Labels fill column 0 right-aligned; the same GridBagConstraints object is reused, which
        // works because setConstraints stores a copy.
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0,SUB_PANEL_INDENT,2,0);
        gbl.setConstraints(prevVersionLabel, gbc);
        prevRegEmailCodePanel.add(prevVersionLabel);
        gbc.gridy++;
        gbl.setConstraints(prevRegCodeLabel, gbc);
        prevRegEmailCodePanel.add(prevRegCodeLabel);
        gbc.gridy++;
        gbl.setConstraints(assocEmailLabel, gbc);
        prevRegEmailCodePanel.add(assocEmailLabel);
        
        // Fields go in column 1 and stretch horizontally; the left indent set for the labels still
        // applies to them.
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(prevVersionText, gbc);
        prevRegEmailCodePanel.add(prevVersionText);
        gbc.gridy++;
        gbl.setConstraints(prevCodeText, gbc);
        prevRegEmailCodePanel.add(prevCodeText);
        gbc.gridy++;
        gbl.setConstraints(prevEmailText, gbc);
        prevRegEmailCodePanel.add(prevEmailText);
        
        prevRegEmailCodePanel.setOpaque(false);
        return prevRegEmailCodePanel;
    }
    
    private JPanel makeOtherComputerCodePanel() {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        JPanel prevRegEmailCodePanel = new JPanel(gbl) {
            public void setEnabled(boolean b) {
                super.setEnabled(b);
                int numComps = getComponentCount();
                for(int i=0;i<numComps;i++) {
                    getComponent(i).setEnabled(b);
                }
            }
        };

        // Non-editable, transparent wrapping text area used as a multi-line label.
        JTextArea instrTa = new JTextArea();
        instrTa.setWrapStyleWord(true);
        instrTa.setLineWrap(true);
        instrTa.setEditable(false);
        instrTa.setOpaque(false);
        instrTa.setFont(instructionsFont);
        instrTa.setText("" +
                "Launch your registered copy of OverSite. Then open the About window " +
                "(Help -> About OverSite, or OverSite -> About OverSite on a Mac)." +
                "Then click on the copyright notice. A window will appear, presenting " +
                "you with an upgrade code. Enter that code below:");
        
        gbc.gridy = 0;
        gbc.gridx = 0;
        // weightx 1 with BOTH fill lets the text area take the full width so its word wrapping has
        // a width to work with.
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0,SUB_PANEL_INDENT,2,0);
        gbl.setConstraints(instrTa, gbc);
        prevRegEmailCodePanel.add(instrTa);
        
        gbc.gridy++;
        gbl.setConstraints(otherComputerCodeText, gbc);
        otherComputerCodeText.addKeyListener(correctPreviousRegListener);
        prevRegEmailCodePanel.add(otherComputerCodeText);
        
        // Hidden until the other-computer radio button is selected.
        prevRegEmailCodePanel.setVisible(false);
        return prevRegEmailCodePanel;
    }
    

    /** Defined by the <code>Saveable</code> interface. If the correct code
     *  was used, stores the registration.
     */
    public void save() {
        // Re-validates before storing, so a call while the code is invalid does nothing; the
        // stored code is generated afresh from the user identifier for the current version instead
        // of reusing the typed code, then saved before the app-wide registered flag is set and the
        // dialog closes.
        if(isCorrectCurrentUpgradeCode()) {
            // We match!
            RegInfoManager mgr = RegInfoManagerFactory.getCurrRegInfoManager();
            String cd = codeText.getText();
            RawCodeComponents codeComponents = RawCodeComponents.extractRawCodeComponents(cd);
            mgr.setRegUserId(codeComponents.userIdentifier);
            String code = 
                RegCodeTesterFactory.getCurrentRegCodeTester().makeCurrentRegCode(codeComponents.userIdentifier);
            mgr.setRegCode(code); 
            mgr.setRegistered(true);
            mgr.saveRegistrationInfo();
            
            // Now, set the registered keys in NavMaker
            NavMaker.setRegistered(true);
            
            cancel();
        } 
    }

    /**
     * Reports whether save would act, using the OK button's enabled state as the record of the
     * last validation.
     */
    public boolean canSave() {
        return okButton.isEnabled();
    }

    /**
     * A code passes only if the current tester matches its user identifier and code for the
     * running app version and the current manager does not flag that identifier as a bad user.
     */
    private boolean isCorrectCurrentUpgradeCode() {
        String code = codeText.getText();
        RawCodeComponents codeComponents = RawCodeComponents.extractRawCodeComponents(code);
        boolean b = RegCodeTesterFactory.getCurrentRegCodeTester().checkUpgradeMatch(
            codeComponents.userIdentifier, codeComponents.regCode, NavMaker.getAppVersion());
        b = b && !RegInfoManagerFactory.getCurrRegInfoManager().isBadUser(codeComponents.userIdentifier);
            
        return b;
    }
    
    
    /** Checks each previous version's tester for a match. If there is a match,
     *  <code>true</code> is returned; otherwise, <code>false</code>.
     */
    protected boolean isCorrectPreviousRegCode() {
        // Tries each previous tester until one yields true; the bad-user test uses the email as
        // identifier, so a matching tester for a flagged email gives false and the loop goes on to
        // the next tester, and an empty tester array gives false.
        String em = prevEmailText.getText();
        String cd = prevCodeText.getText();
        String ver = prevVersionText.getText();
        BaseRegCodeTester[] testers = RegCodeTesterFactory.getAllPreviousRegCodeTesters();
        boolean b = false;
        
        for(int i=0, len=testers.length;!b && i < len;i++) {
            BaseRegCodeTester tester = testers[i];
            b = tester.checkMatch(em, cd, ver);
            b = b && !RegInfoManagerFactory.getCurrRegInfoManager().isBadUser(em);
        }
        
        return b;
    }
    /**
     * True as soon as any previous-version tester accepts the string; an empty tester array gives
     * false.
     */
    protected boolean isCorrectOtherComputerRedCode() {
        boolean b = false;
        String encoded = otherComputerCodeText.getText();
        
        BaseRegCodeTester[] testers = RegCodeTesterFactory.getAllPreviousRegCodeTesters();

        for(int i=0, len=testers.length;!b && i < len;i++) {
            BaseRegCodeTester tester = testers[i];
            b = tester.testUpgradeVerificationString(encoded);
        }
        
        return b;
    }
    
    /** Returns true if there is a past registration stored on this computer,
     *  false otherwise.
     */
    protected boolean isPreviouslyRegistered() {
        // Reads each previous manager's stored information in turn and stops at the first one that
        // reports registered.
        RegInfoManager[] mgrs = RegInfoManagerFactory.getAllPreviousRegInfoManagers();
        boolean b = false;
        for(int i=0, len=mgrs.length;!b && i < len;i++) {
            RegInfoManager mgr = mgrs[i];
            mgr.readRegistrationInfo();
            b = mgr.isRegistered();
            if(b) { break; }
        }
        return b;
    }
    
    /**
     * Inserts clipboard text at the caret or over the selection; because no key release occurs,
     * codeText is revalidated here. An empty or non-text clipboard leaves the field unchanged, and
     * transfer errors are printed and otherwise ignored.
     */
    public void pasteInto(JTextComponent jc) {
        String s = null;
        Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        
        Transferable clipboardContents = systemClipboard.getContents(null);
        if(clipboardContents == null) {
            return;
        }
        try {
            if(clipboardContents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                s = (String)clipboardContents.getTransferData(DataFlavor.stringFlavor);
                jc.replaceSelection(s);
                boolean b = isCorrectCurrentUpgradeCode();
                enableSave(b);
            }
        }
        catch (UnsupportedFlavorException ufe) {
            ufe.printStackTrace(); 
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Enabling OK also makes it the default button so Enter triggers save, and hides the hint;
     * disabling changes neither the default button nor the hint.
     */
    private void  enableSave(boolean b) {
        okButton.setEnabled(b);
        if(b) {
            getRootPane().setDefaultButton(okButton);
            setOkNotEnableLabelVisible(false);
        }
    }
    
    private void  enableNext(boolean b) {
        nextButton.setEnabled(b);
    }

    /**
     * The hint and its spacer always change together to keep the button row balanced.
     */
    private void setOkNotEnableLabelVisible(boolean b) {
        okNotEnableLabel.setVisible(b);
        balanceLabel.setVisible(b);
        
    }

    /** Closes the window. Also (happily) notifies the owner that
     *  this object is now free for gc.
     */
    public void  cancel() {
        // Hides the dialog and, when a manager was supplied, passes it this dialog through nullMe.
        setVisible(false);
        if(manager != null) {
            manager.nullMe(this);
        }
    }
    
    /**
     * Toggles between the cards; e.g. with the label reading NEXT it shows card TWO, relabels the
     * button PREVIOUS and shows the step-two text and title, and the next click reverses all
     * three.
     */
    private void next() {
        if(nextButton.getText().equals(NEXT)) {
            cardLayout.next(controlsPanel);
            nextButton.setText(PREVIOUS);
            instructionsArea.setText(instructions2);
            setTitle(TITLE_2);
        }
        else {
            cardLayout.previous(controlsPanel);
            nextButton.setText(NEXT);
            instructionsArea.setText(instructions1);
            setTitle(TITLE_1);
        }
    }

    /**
     * Reacts only to ACTIVATED events, ignoring hover enter and exit; opens regUrl in the browser
     * and closes the dialog.
     */
    private HyperlinkListener hyperactive = new HyperlinkListener() {
        public void hyperlinkUpdate(HyperlinkEvent e) {
            if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                new BrowserLauncher().displayURL(regUrl);
                cancel();
            }
        }
    };
    
    /**
     * Checked on both press and release because, depending on the platform, the popup trigger can
     * arrive with either event.
     */
    private MouseListener popupListener =
        new MouseAdapter() {
        public void mousePressed(MouseEvent e) {handle(e);}
        public void mouseReleased(MouseEvent e) {handle(e);}
        public void handle(MouseEvent e) {
             if(GuiStatics.getInstance().isOsPopupTrigger(e)) {
                  final JTextComponent jc = (JTextComponent)e.getSource();
                  JPopupMenu copyPastePopup = new JPopupMenu();
                  Action a = new AbstractAction() {
                      public void actionPerformed(ActionEvent e) {
                          pasteInto(jc);
                      }
                  };
                  a.putValue(Action.NAME, "Paste");
                  Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                  Transferable clipboardContents = systemClipboard.getContents(null);
                  // Paste is enabled only when the clipboard holds a string; otherwise the item
                  // stays in the menu, disabled, with a tooltip saying why.
                  boolean okToPaste = true;
                  if(clipboardContents == null) {
                      okToPaste = false;
                  }
                  else if(clipboardContents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                      okToPaste = true;
                  }
                  else {
                      okToPaste = false;
                  }
                  a.putValue(Action.SHORT_DESCRIPTION, 
                          (okToPaste ? "Paste text from the system clipboard" : "No text currently in the system clipboard"));

                  a.setEnabled(okToPaste);
                  copyPastePopup.add(a);

                  copyPastePopup.show(jc, e.getX(), e.getY());
             }
        } 
    };

    private void showOkNotVisibleHelp() {
        // Modal child dialog, so this call blocks until its OK button hides and disposes it.
        final JDialog d = new JDialog(this, true);
        String help = "You should have received a registration code after you registered OverSite. " +
            "Please be sure that you are entering the code exactly as it appears into the 'Reg code' field. " +
            "\n\nYou also are attempting to register version " + NavMaker.getAppVersion() + " of OverSite. " +
            "Please double-check whether this is the exact version of OverSite that " +
            "you'd actually registered for." +
            "\n\nIf you did not register for version " + NavMaker.getAppVersion() + ", you might be able to " +
            "download the version you " +
            "did register for at http://www.vendor.example/oversite/ Otherwise, " +
            "contact support at software@vendor.example.";
        
        JTextArea ta = new JTextArea(help);
        ta.setEditable(false);
        ta.setWrapStyleWord(true);
        ta.setLineWrap(true);
        ta.setFont(instructionsFont);
        JScrollPane scr = new JScrollPane(ta);
        d.add(scr, BorderLayout.CENTER);
        
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JButton okButton = new JButton(" OK ");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                d.setVisible(false);
                d.dispose();
            }
        });
        buttonPanel.add(okButton);
        d.add(buttonPanel, BorderLayout.SOUTH);
        
        // Show the modal dialog
        d.setSize(400, 250);
        d.setLocationRelativeTo(okNotEnableLabel);
        d.setTitle("OverSite Registration Help");
        d.setVisible(true);
    }
    
    /**
     * Enables Next according to the selected route: found stored registration, accepted
     * verification string, or matching previous version, code and email.
     */
    private void checkEnableNext() {
        boolean b = false;
        if(regOnThisComputerRb.isSelected()) {
            b = (existingRegFinder.getState() == 1);
        }
        else if(regOnAnotherComputerRb.isSelected()) {
            b = isCorrectOtherComputerRedCode();
        }
        else {
            b = isCorrectPreviousRegCode();
        }
        enableNext(b);
        
    }

    /**
     * The listener is removed around pack so that this method's own resize does not set
     * wasResized; after any other resize it stops repacking.
     */
    private void autoResize() {
        removeComponentListener(resizeListener);
        if(!wasResized) {
            pack();
        }
        addComponentListener(resizeListener);
    }
    
}
