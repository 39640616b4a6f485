/*
 * Shows a modal dialog that asks how a directory should become a site structure: whether node
 * names come from file names or from <title> tags, and which files to take by extension. The
 * caller builds it with an ImportStructureOptions object and then shows it. Because the dialog is
 * modal, showing it blocks until OK or Cancel hides and disposes it. OK copies the chosen radio
 * buttons, and the matching extension text, into the options object, while Cancel only marks it
 * cancelled.
 */
package com.obnedor.clink.sitestructure;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** This class asks about how we should import site structures from
 * a directory
 */
public class ImportStructureDialog extends JDialog {
    /**
     * These codes are written into ImportStructureOptions and compared there against its own
     * constants, so each value must stay equal to the one of the same name in that class.
     */
    public static final int NAME_TYPE_TITLE = 0;
    public static final int NAME_TYPE_FILENAME = 1;
    public static final int FILE_TYPE_GUESS = 0;
    public static final int FILE_TYPE_INCLUDE = 1;
    public static final int FILE_TYPE_EXCLUDE = 2;

    private JRadioButton fnRadio = new JRadioButton("from file name", true);
    private JRadioButton titleRadio = new JRadioButton("from <title> tags");
    /**
     * Each group makes its radio buttons mutually exclusive; names start on file name and file
     * types on best guess.
     */
    ButtonGroup nameGroup = new ButtonGroup();

    private JRadioButton guessRadio = new JRadioButton("best guess", true);
    private JRadioButton includeRadio = new JRadioButton("only include extensions");
    private JTextField includeText = new JTextField(12);
    private JRadioButton excludeRadio = new JRadioButton("exclude extensions");
    private JTextField excludeText = new JTextField(12);
    ButtonGroup fileTypeGroup = new ButtonGroup();

    /**
     * Supplied by the caller; the dialog writes its answer into this object instead of returning
     * one.
     */
    private ImportStructureOptions isPrefs;


    /**
     * Passing true makes the dialog modal; pack() sizes it to the laid-out components, so it must
     * follow initComponents().
     */
    public ImportStructureDialog(Frame owner, ImportStructureOptions prefs) {
        super(owner, "Import Settings", true);
        isPrefs = prefs;
        initComponents();
        this.pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Each call recomputes both fields from the current selection, so it does not matter which
     * radio fired or how often.
     */
    private ChangeListener fileTypeChangeListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            includeText.setEnabled(includeRadio.isSelected());
            excludeText.setEnabled(excludeRadio.isSelected());
        }
    };


    private void initComponents() {
        // name type selections
        nameGroup.add(titleRadio);
        nameGroup.add(fnRadio);
        JLabel obtainNameLabel = new JLabel("Obtain name");

        // file type selections
        fileTypeGroup.add(guessRadio);
        fileTypeGroup.add(includeRadio);
        fileTypeGroup.add(excludeRadio);
        guessRadio.addChangeListener(fileTypeChangeListener);
        includeRadio.addChangeListener(fileTypeChangeListener);
        excludeRadio.addChangeListener(fileTypeChangeListener);
        // Best guess starts selected and no change event has fired yet, so both fields are
        // disabled here to match.
        includeText.setEnabled(false);
        excludeText.setEnabled(false);
        JLabel fileTypesLabel = new JLabel("File types");

        JPanel mainPanel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        // One constraints object is reused for every cell, so each value set stays in force for
        // later rows until changed again.
        GridBagConstraints gbc = new GridBagConstraints();
        mainPanel.setLayout(gbl);
        Insets normalInsets = new Insets(5, 5, 1, 5);
        Insets indentInsets = new Insets(5, 15, 1, 5);

        // first row
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = normalInsets;
        gbl.setConstraints(obtainNameLabel, gbc);
        mainPanel.add(obtainNameLabel);

        // second row
        gbc.gridy++;
        gbc.insets = indentInsets;
        gbl.setConstraints(fnRadio, gbc);
        mainPanel.add(fnRadio);

        // third row
        gbc.gridy++;
        // Keeps the indented insets set for the row above.
        gbl.setConstraints(titleRadio, gbc);
        mainPanel.add(titleRadio);

        // fourth row
        gbc.gridy++;
        gbc.insets = normalInsets;
        gbl.setConstraints(fileTypesLabel, gbc);
        mainPanel.add(fileTypesLabel);

        // fifth row
        gbc.gridy++;
        gbc.insets = indentInsets;
        gbl.setConstraints(guessRadio, gbc);
        mainPanel.add(guessRadio);

        // sixth row
        gbc.gridy++;
        // Radio and text field share this row, with 0.7 and 0.3 splitting extra width between the
        // two columns.
        gbc.gridwidth = 1;
        gbc.weightx = 0.7;
        gbl.setConstraints(includeRadio, gbc);
        mainPanel.add(includeRadio);
        gbc.gridx++;
        gbc.insets = normalInsets;
        gbc.weightx = 0.3;
        gbl.setConstraints(includeText, gbc);
        mainPanel.add(includeText);

        // seventh row
        gbc.gridy++;
        // gridx was advanced to 1 for the text field above, so it goes back to 0, and the insets
        // back to indented, before the exclude radio.
        gbc.gridx = 0;
        gbc.weightx = 0.7;
        gbc.insets = indentInsets;
        gbl.setConstraints(excludeRadio, gbc);
        mainPanel.add(excludeRadio);
        gbc.gridx++;
        gbc.insets = normalInsets;
        gbc.weightx = 0.3;
        gbl.setConstraints(excludeText, gbc);
        mainPanel.add(excludeText);


        // button panel

        JButton cancelButton = new JButton("Cancel");
        JButton okButton = new JButton("  OK  ");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(cancelButton);
        buttonPanel.add(okButton);

        getContentPane().add(mainPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Every other field of the options object is left as it was.
     */
    private void cancel() {
        isPrefs.wasCancelled = true;
        bye();
    }

    private void ok() {
        isPrefs.wasCancelled = false;
        if (titleRadio.isSelected()) {
            isPrefs.nameType = NAME_TYPE_TITLE;
        } else {
            isPrefs.nameType = NAME_TYPE_FILENAME;
        }
        // fileTypeString is written only for include or exclude; with best guess it keeps its
        // previous value. Choosing include with "html, php" stores FILE_TYPE_INCLUDE and that raw
        // text.
        if (guessRadio.isSelected()) {
            isPrefs.fileType = FILE_TYPE_GUESS;
        } else if (includeRadio.isSelected()) {
            isPrefs.fileType = FILE_TYPE_INCLUDE;
            isPrefs.fileTypeString = includeText.getText();
        } else if (excludeRadio.isSelected()) {
            isPrefs.fileType = FILE_TYPE_EXCLUDE;
            isPrefs.fileTypeString = excludeText.getText();
        }
        bye();
    }

    /**
     * Hiding ends the caller's modal wait, and dispose() releases the window's resources.
     */
    private void bye() {
        setVisible(false);
        dispose();
    }


}
