/*
 * Builds a labelled editor for one text value. The editor is either a single-line field or a
 * scrolling multi-line area, optionally with a repeats checkbox and a button that opens a text
 * replacements chooser. The constructor stores its settings and calls init, which picks the editor
 * once from the multi-line flag. From then on textPropertyEditorTf refers to whichever editor was
 * built, and getText, getOneOffValue, addActionListener and setEnabled all work through it.
 * Listeners hear about every document edit and every checkbox click, so callers can read the
 * current text and repeats flag as the user types.
 */
package com.obnedor.clink.gui.pagelayout.oneoffs;

import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.TextReplacementsChooser;
import com.obnedor.clink.gui.widgets.BorderButton;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class OneOffValueTextWidget extends JPanel implements OneOffValueAdjustable {
    /**
     * Refers to the editor init actually built: the text area when multi-line, the text field
     * otherwise. All reads and listener hooks go through it.
     */
    JTextComponent textPropertyEditorTf;
    JTextArea multiTextTa;
    JTextField textField;
    /**
     * Stays null unless the widget is multi-line and repeats are not ignored; getTextRepeats,
     * addActionListener and setEnabled all check for that.
     */
    JCheckBox textRepeatsEditorCb;
    JScrollPane multiTextScroller;
    /**
     * The component placed in the layout: the scroll pane around the text area when multi-line,
     * otherwise the text field itself.
     */
    JComponent parentTextComponent;
    BorderButton dynamicTextButton;
    TextReplacementsChooser textReplacementsChooser;
    private JLabel descLabel;
    private String string;
    private boolean multiLine;
    private boolean textRepeats;
    private boolean ignoreTextRepeats;
    private boolean includeDynamic;

    public OneOffValueTextWidget(String description, String text, boolean multiLine, boolean textRepeats) {
        this(description, text, multiLine, textRepeats, false);
    }

    public OneOffValueTextWidget(String description, String text, boolean multiLine, boolean textRepeats,
                                 boolean isIgnoreTextRepeats) {
        this(description, text, multiLine, textRepeats, isIgnoreTextRepeats, true);
    }

    public OneOffValueTextWidget(String description, String text, boolean multiLine, boolean textRepeats,
                                 boolean isIgnoreTextRepeats, boolean includeDynamicText) {
        ignoreTextRepeats = false;
        includeDynamic = true;

        descLabel = new JLabel(description);
        string = text;
        this.multiLine = multiLine;
        this.textRepeats = textRepeats;
        ignoreTextRepeats = isIgnoreTextRepeats;
        includeDynamic = includeDynamicText;
        init();
    }

    private void init() {
        setBorder(new EmptyBorder(1, 1, 1, 1));
        JPanel textEditorPanel = new JPanel(new BorderLayout());

        if (multiLine) {
            textPropertyEditorTf = multiTextTa = OvComponentFactory.newMultiTextEditor();
            parentTextComponent = multiTextScroller = new JScrollPane(multiTextTa, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            // The repeats checkbox exists only for multi-line text, sits under the editor and
            // starts from the textRepeats value.
            if (!ignoreTextRepeats) {
                textRepeatsEditorCb = OvComponentFactory.newMultiTextRepeatsSelector();
                textRepeatsEditorCb.setSelected(textRepeats);
                textEditorPanel.add(textRepeatsEditorCb, BorderLayout.SOUTH);
            }
        } else {
            textPropertyEditorTf = textField = OvComponentFactory.newTextEditor();
            textField.setAlignmentY(Component.TOP_ALIGNMENT);
            parentTextComponent = textPropertyEditorTf;
        }
        textPropertyEditorTf.setText(string);

        if (includeDynamic) {
            dynamicTextButton = new BorderButton(new ImageIcon(ImageCan.magicTextImage));
            dynamicTextButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    OneOffValueTextWidget.this.launchTextReplacementsChooser();
                }
            });
            dynamicTextButton.setToolTipText("Dynamic Text");
            textEditorPanel.add(dynamicTextButton, BorderLayout.EAST);
        }

        textEditorPanel.add(parentTextComponent, BorderLayout.CENTER);

        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.gridx = 0;
        // The label has zero weight and no fill, so it keeps its preferred size while the editor
        // panel in the next column takes all extra space.
        gbc.weighty = 0.0D;
        gbc.weightx = 0.0D;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbl.setConstraints(descLabel, gbc);
        add(descLabel);
        gbc.weighty = 1.0D;
        gbc.weightx = 1.0D;
        gbc.gridx++;
        // A multi-line editor grows in both directions, while a single-line field only stretches
        // across.
        gbc.fill = (multiLine ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL);
        gbl.setConstraints(textEditorPanel, gbc);
        add(textEditorPanel);
    }

    private void launchTextReplacementsChooser() {
        // Builds the chooser once, bound to this editor and to the dialog found at that moment,
        // and shows that same instance on later clicks. The second null check inside the lock
        // stops a second chooser being made if two threads pass the first check.
        if (textReplacementsChooser == null) {
            synchronized (this) {
                if (textReplacementsChooser == null) {
                    textReplacementsChooser
                            = new TextReplacementsChooser(textPropertyEditorTf, getEnclosingDialog());
                }
            }
        }
        textReplacementsChooser.setVisible(true);
    }

    public String getText() {
        return textPropertyEditorTf.getText();
    }

    public boolean getTextRepeats() {
        // Returns false when no checkbox was built, that is for single-line text or when repeats
        // are ignored.
        if (textRepeatsEditorCb != null) {
            return textRepeatsEditorCb.isSelected();
        }
        return false;
    }

    protected Dialog getEnclosingDialog() {
        Component target = getParent();
        // Walks up the parents and stops at the first Dialog or Frame, returning null when a Frame
        // comes first. The widget must sit under a Dialog or Frame, or the walk reaches a null
        // parent and throws NullPointerException.
        for (; (!(target instanceof Dialog)) && (!(target instanceof Frame)); target = target.getParent()) ;
        if ((target instanceof Dialog)) {
            return (Dialog) target;
        }
        return null;
    }

    public Object getOneOffValue(Object requestor) {
        return textPropertyEditorTf.getText();
    }

    /**
     * Every insert, removal or attribute change in the document reaches the listener as an
     * ActionEvent with id 0 and an empty command, sourced from the wrapping DocumentListener. When
     * the repeats checkbox exists it gets the listener directly, so toggling it also notifies.
     */
    public void addActionListener(ActionListener l) {
        final ActionListener mightyL = l;
        DocumentListener dl = new DocumentListener() {
            public void changedUpdate(DocumentEvent documentEvent) {
                mightyL.actionPerformed(new ActionEvent(this, 0, ""));
            }

            public void insertUpdate(DocumentEvent documentEvent) {
                mightyL.actionPerformed(new ActionEvent(this, 0, ""));
            }

            public void removeUpdate(DocumentEvent documentEvent) {
                mightyL.actionPerformed(new ActionEvent(this, 0, ""));
            }
        };
        textPropertyEditorTf.getDocument().addDocumentListener(dl);
        if (textRepeatsEditorCb != null) {
            textRepeatsEditorCb.addActionListener(l);
        }
    }

    /**
     * Toggles each child control that was built; the panel's own enabled state is left alone
     * because super.setEnabled is not called.
     */
    public void setEnabled(boolean enabled) {
        descLabel.setEnabled(enabled);
        textPropertyEditorTf.setEnabled(enabled);
        if (dynamicTextButton != null) {
            dynamicTextButton.setEnabled(enabled);
        }
        if (textRepeatsEditorCb != null) {
            textRepeatsEditorCb.setEnabled(enabled);
        }
    }

    public boolean isMultiLine() {
        return multiLine;
    }

    /**
     * Only records the flag; init has already run from the constructor, so the editor and layout
     * chosen there stay unchanged.
     */
    public void setMultiLine(boolean b) {
        multiLine = b;
    }
}
