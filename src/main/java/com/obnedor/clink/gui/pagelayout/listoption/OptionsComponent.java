/*
 * A Swing panel for editing a list of ListOption entries in one of two modes: a table, or a text
 * area with one option label per line, switched by a toggle button that swaps the scroll pane's
 * view. Selecting a table row loads that option's node id and layout version id into the
 * NodeSelector, and picking a node writes them back into the selected option. Table model changes,
 * adds, deletes, mode switches and href picks all call notifyChangeListeners. Leaving text mode
 * rebuilds options from the text and copies hrefs onto lines whose label matches an option
 * captured when text mode was entered.
 */
package com.obnedor.clink.gui.pagelayout.listoption;

import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.NodeSelector;
import com.obnedor.clink.gui.pagelayout.TextReplacementsChooser;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;
import com.obnedor.clink.screenbuilder.widgets.util.ListOption;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class OptionsComponent extends JPanel {
    private List<OptionSelectionListener> optionSelectionListenerList = new ArrayList<>();

    /**
     * Used both to join labels and as the StringTokenizer delimiter set; each character counts as
     * its own delimiter and runs of delimiters yield no empty tokens, so blank lines disappear
     * when text is parsed.
     */
    private static final String lineBreak = System.getProperty("line.separator");
    private static final String EMPTY_HREF_LABEL = "Link";

    private JTextArea quickEditTextArea = new JTextArea(4, 20);
    private JButton addOptionButton = new JButton(new ImageIcon(ImageCan.addImage));
    private JToggleButton quickTypeOptionsButton = new JToggleButton(new ImageIcon(ImageCan.editImage));
    private JButton deleteOptionButton = new JButton(new ImageIcon(ImageCan.deleteImage));
    private NodeSelector hrefSelector = new NodeSelector(true, true);
    private JLabel hrefLabel = new JLabel(EMPTY_HREF_LABEL);

    /**
     * Snapshot of the table's options taken on entering text mode; getOptionsFromTextArea matches
     * labels against it to keep hrefs, and it stays set after returning to the table until the
     * next switch.
     */
    private ListOption[] previousListOptionsFromList;

    private List<ChangeListener> changeListeners = new ArrayList<>();

    public interface OptionSelectionListener {
        public void newOptionSelected(ListOption lo);
    }

    private ListOptionsTable optionsTable = new ListOptionsTable();
    private JScrollPane optionsScroller = new JScrollPane(optionsTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    /**
     * Double click sets the selected option's editable flag and repaints, and single clicks clear
     * it; a double click also delivers a first event with click count 1, so the flag is cleared
     * and then set.
     */
    private MouseListener clickListener = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                final ListOption lo = getSelectedOption();
                if (lo != null) {
                    lo.editable = true;
                }
                optionsTable.repaint();
            } else {
                final ListOption lo = getSelectedOption();
                if (lo != null) {
                    lo.editable = false;
                }
            }
        }
    };

    private ListSelectionListener optionsListSelectionListener = new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
            // Intermediate events during a drag are skipped, so the selector is reloaded once per
            // settled selection.
            if (e.getValueIsAdjusting()) {
                // ignore
            } else {
                ListOption lo = getSelectedOption();
                if (lo != null) {
                    // The item listener is detached while the selector is loaded from the option,
                    // so this programmatic selection is not written back into the option or
                    // reported to change listeners.
                    hrefSelector.removeItemListener(hrefItemListener);
                    hrefSelector.setSelectedNodeId(lo.nodeIdHref);
                    hrefSelector.setSelectedLayoutVersionId(lo.versionIdHref);
                    hrefSelector.loadNodes();
                    hrefSelector.addItemListener(hrefItemListener);
                    hrefSelector.setEnabled(true);
                    hrefLabel.setEnabled(true);
                    hrefLabel.setText(makeHrefLabel(lo));
                } else {
                    hrefSelector.setEnabled(false);
                    hrefLabel.setEnabled(false);
                    hrefLabel.setText(EMPTY_HREF_LABEL);
                }
                // Delete is enabled only while a row is selected; with no selection the href
                // controls are disabled and the label reset.
                deleteOptionButton.setEnabled(lo != null);
            }
        }
    };

    private ActionListener quickTypeActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            AbstractButton btn = (AbstractButton) e.getSource();
            if (btn.isSelected()) {
                // switching to a textarea, set text now
                previousListOptionsFromList = getOptionsFromList();
                quickEditTextArea.setText(getStringFromOptions(getOptionsFromList()));
                hrefSelector.setEnabled(false);
                addOptionButton.setEnabled(false);
                deleteOptionButton.setEnabled(false);
                optionsScroller.setViewportView(quickEditTextArea);
            } else {
                // switching to listed options, put the text in now
                ListOption[] options = getOptionsFromTextArea();
                optionsTable.setListOptions(options);
                optionsScroller.setViewportView(optionsTable);
                optionsScroller.setColumnHeaderView(null);
                hrefSelector.setEnabled(true);
                addOptionButton.setEnabled(true);
                // Delete comes back only if the table still has a selected row.
                deleteOptionButton.setEnabled(getSelectedOption() != null);
            }
            notifyChangeListeners();
        }
    };

    private ItemListener hrefItemListener = new ItemListener() {
        public void itemStateChanged(ItemEvent ie) {
            // Only SELECTED is handled, so the DESELECTED event that comes with every change does
            // nothing.
            if (ie.getStateChange() == ItemEvent.SELECTED) {
                // set the href for the current item
                ListOption lo = getSelectedOption();
                if (lo != null) {
                    // The selection listener is detached while the node id and version id are
                    // copied into the option, so the selector is not reloaded from the option
                    // during the write.
                    optionsTable.getSelectionModel().removeListSelectionListener(optionsListSelectionListener);
                    lo.nodeIdHref = hrefSelector.getNodeId();
                    lo.versionIdHref = hrefSelector.getLayoutVersionId();
                    optionsTable.getSelectionModel().addListSelectionListener(optionsListSelectionListener);
                }
                notifyChangeListeners();
            }
        }
    };


    public OptionsComponent() {
        init();
    }


    private void init() {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        // The scroll pane spans four rows in column 0 and takes all extra width and height; the
        // buttons go in column 1.
        gbc.gridheight = 4;
        gbc.insets = new Insets(2, 2, 0, 2);
        setLayout(gbl);

        addOptionsList(gbl, gbc);

        gbc.weightx = 0.0;
        gbc.gridheight = 1;
        gbc.gridx++;
        addOptionButtons(gbl, gbc);

        // href initializes disabled
        gbc.gridy += 2;
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.gridheight = 1;
        gbl.setConstraints(hrefLabel, gbc);
        add(hrefLabel);
        gbc.gridy++;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        // The selector is loaded with an empty node included and kept disabled until a row is
        // selected; its listener is attached only after this first load.
        hrefSelector.setIncludeEmptyNode(true);
        hrefSelector.loadNodes();
        hrefSelector.setEnabled(false);
        hrefSelector.addItemListener(hrefItemListener);
        gbl.setConstraints(hrefSelector, gbc);
        add(hrefSelector);

        OvComponentFactory.attachFontSizeMenu(quickEditTextArea);
        quickEditTextArea.addKeyListener(new KeyAdapter() {
                    @Override
                    public void keyReleased(KeyEvent e) {
                        int code = e.getKeyCode();
                        // F1 opens a TextReplacementsChooser on the text area, and change
                        // listeners are notified once setVisible returns.
                        if (code == KeyEvent.VK_F1) {
                            TextReplacementsChooser textReplacementsChooser = new TextReplacementsChooser(quickEditTextArea);
                            textReplacementsChooser.setVisible(true);
                            notifyChangeListeners();
                        }
                    }
                });

        // listen to changes
        optionsTable.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                ListOption lo = getSelectedOption();
                if (lo == null) {
                    hrefLabel.setText(EMPTY_HREF_LABEL);
                } else {
                    hrefLabel.setText(makeHrefLabel(lo));
                }
                notifyChangeListeners();
            }
        });
    }

    /**
     * Adds the three buttons in column 1, each one row below the previous, and leaves gbc.gridy
     * two rows below where it started.
     */
    private void addOptionButtons(GridBagLayout gbl, GridBagConstraints gbc) {
        addOptionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int initialEntries = optionsTable.getRowCount();
                ListOption lo = new ListOption("New Option");
                // The first option added to an empty table is marked as the selected option, e.g.
                // zero rows gives true and three rows gives false.
                lo.isTheSelectedOption = initialEntries == 0;
                optionsTable.addListOption(lo);
                optionsTable.repaint();
                // Makes sure the table, not the text area, is the visible view after adding.
                optionsScroller.setViewportView(optionsTable);
                optionsScroller.setColumnHeaderView(null);
                notifyChangeListeners();
            }
        });
        addOptionButton.setToolTipText("Add another option");
        gbl.setConstraints(addOptionButton, gbc);
        add(addOptionButton);

        gbc.gridy++;
        deleteOptionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // call getsel, not selopt; selopt might return "new value"
                ListOption doomedLo = optionsTable.getSelectedListOption();
                optionsTable.deleteListOption(doomedLo);

                optionsTable.repaint();
                notifyChangeListeners();
            }
        });

        deleteOptionButton.setToolTipText("Delete the selected option");
        deleteOptionButton.setEnabled(false);
        gbl.setConstraints(deleteOptionButton, gbc);
        add(deleteOptionButton);

        gbc.gridy++;
        quickTypeOptionsButton.addActionListener(quickTypeActionListener);
        quickTypeOptionsButton.setToolTipText("Type in options as a line-separated list");
        gbl.setConstraints(quickTypeOptionsButton, gbc);
        add(quickTypeOptionsButton);
    }


    /**
     * Builds an HTML label with the option's label in italics, e.g. label "Yes" gives "<html>Link
     * <i>Yes</i> to:</html>".
     */
    private String makeHrefLabel(ListOption lo) {
        return "<html>" + EMPTY_HREF_LABEL + " <i>" + lo.label + "</i> to:</html>";
    }

    /**
     * The table shows no header or grid, allows a single selected row, and asks for a 100 by 100
     * viewport; the viewport is painted white behind it.
     */
    private void addOptionsList(GridBagLayout gbl, GridBagConstraints gbc) {
        optionsTable.addMouseListener(clickListener);
        optionsTable.getSelectionModel().addListSelectionListener(optionsListSelectionListener);
        optionsTable.setShowGrid(false);
        optionsTable.setTableHeader(null);
        optionsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        optionsTable.setPreferredScrollableViewportSize(new Dimension(100, 100));

        optionsScroller.setColumnHeaderView(null);
        optionsScroller.getViewport().setBackground(Color.WHITE);
        gbl.setConstraints(optionsScroller, gbc);
        add(optionsScroller);
    }


    /**
     * Replaces only the table's contents; the text area and the current mode are left as they are.
     */
    public void setOptions(ListOption[] options) {
        optionsTable.setListOptions(options);
    }

    /**
     * Joins labels with the line separator, e.g. labels A and B give "A", separator, "B"; an empty
     * array gives an empty string.
     */
    private String getStringFromOptions(ListOption[] options) {
        StringBuilder sb = new StringBuilder();
        int len = options.length;
        for (int i = 0; i < len; i++) {
            if (i != 0) {
                sb.append(lineBreak);
            }
            sb.append(options[i].label);
        }
        return sb.toString();
    }

    /**
     * Empties both the text area and the table; the snapshot of previous options is left as it is.
     */
    public void clearOptions() {
        quickEditTextArea.setText("");
        optionsTable.setListOptions(new ListOption[0]);
    }

    // not a deep copy
    public ListOption getSelectedOption() {
        // In text mode the caret line is found by summing token lengths plus one per separator
        // until the total reaches the selection start. With "Red\nBlue" and start 5: Red makes 3,
        // then 4, Blue makes 8 ≥ 5, so Blue is returned. A position past the end gives the last
        // line, and empty text gives an option built from null. The option is newly built, so
        // changing it does not change the text.
        if (isInQuickEdit()) {
            String s = quickEditTextArea.getText();
            String selOption = null;
            int selStart = quickEditTextArea.getSelectionStart();
            StringTokenizer tok = new StringTokenizer(s, lineBreak);
            int count = 0;
            while (tok.hasMoreTokens()) {
                selOption = tok.nextToken();
                count += selOption.length();
                if (count >= selStart) {
                    break;
                }
                count++;
            }
            return new ListOption(selOption);
        } else {
            ListOption selOption = optionsTable.getSelectedListOption();
            return selOption;
        }
    }

    public void finishEdits() {
        // only does something when not in quickedit
        if (!isInQuickEdit()) {
            // Commits any cell edit still open, so getOptions sees the label the user is typing.
            optionsTable.commitCurrentEdit();
        }
    }

    /**
     * In text mode every call parses the text again and returns new objects; in table mode it
     * returns the table's options.
     */
    public ListOption[] getOptions() {
        if (isInQuickEdit()) {
            return getOptionsFromTextArea();
        } else {
            return getOptionsFromList();
        }
    }

    private boolean isInQuickEdit() {
        // The mode is known only from which component the viewport shows; quickTypeActionListener
        // keeps this in step with the toggle button.
        return optionsScroller.getViewport().getView() == quickEditTextArea;
    }

    private ListOption[] getOptionsFromTextArea() {
        String s = quickEditTextArea.getText();
        ListOption[] options = getListOptionsFromString(s);

        // now figure out if any of these match previously-determined options that have nodehrefs
        if (previousListOptionsFromList != null) {
            int numPrev = previousListOptionsFromList.length;
            int numCurr = options.length;
            for (int i = 0; i < numCurr; i++) {
                ListOption currOption = options[i];
                String currLabel = currOption.label;
                for (int j = 0; j < numPrev && (currLabel != null); j++) {
                    ListOption prevOption = previousListOptionsFromList[j];
                    if (currLabel.equals(prevOption.label)) {
                        currOption.nodeIdHref = prevOption.nodeIdHref;
                        currOption.versionIdHref = prevOption.versionIdHref;
                        break;
                    }
                }
            }
        }
        return options;
    }

    private ListOption[] getOptionsFromList() {
        return optionsTable.getListOptions();
    }

    /**
     * Carriage returns are stripped first, then the text is split on the separator; blank lines
     * are dropped, and the first option becomes the selected one. With "A\r\n\r\nB" the result is
     * A, then B, with A selected.
     */
    private ListOption[] getListOptionsFromString(String s) {
        // remove all DOS formatting
        s = s.replaceAll("\r", "");

        StringTokenizer tok = new StringTokenizer(s, lineBreak);
        // countTokens matches the number of tokens the loop reads, so the array is filled exactly.
        ListOption[] options = new ListOption[tok.countTokens()];
        int count = 0;
        while (tok.hasMoreTokens()) {
            ListOption lo = new ListOption(tok.nextToken());
            if (count == 0) {
                lo.isTheSelectedOption = true;
            }
            options[count++] = lo;
        }
        return options;
    }


    public void addOptionSelectionListener(OptionSelectionListener l) {
        optionSelectionListenerList.add(l);
    }

    public void removeOptionSelectionListener(OptionSelectionListener l) {
        optionSelectionListenerList.remove(l);
    }

    /**
     * The width is made at least the widest option label plus 100 pixels, measured with the
     * panel's font; in text mode the text is parsed again on every call.
     */
    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();

        // widen to fit the longest option label
        Font f = getFont();
        FontMetrics fm = getFontMetrics(f);

        int longest = 0;
        ListOption[] options = getOptions();
        int len = options.length;
        for (int i = 0; i < len; i++) {
            String s = options[i].label;
            longest = Math.max(longest, fm.stringWidth(s));
        }
        longest += 100;
        dim.width = Math.max(longest, dim.width);

        return dim;
    }

    /**
     * Listeners are called in registration order on the calling thread, each with a new event
     * whose source is this panel.
     */
    public void notifyChangeListeners() {
        ChangeEvent ce = new ChangeEvent(this);
        Iterator<ChangeListener> iter = changeListeners.iterator();
        while (iter.hasNext()) {
            ChangeListener cl = iter.next();
            cl.stateChanged(ce);
        }
    }

    /**
     * When disabled, the buttons are hidden rather than greyed out, and the table and viewport
     * take the panel background; enabling turns the href selector on even when no row is selected.
     */
    public void setEnabled(boolean b) {
        optionsTable.setEnabled(b);
        optionsTable.setForeground(b ? Color.black : Color.lightGray);
        optionsTable.setBackground(b ? Color.white : getBackground());
        optionsScroller.getViewport().setBackground(b ? Color.white : getBackground());
        hrefLabel.setForeground(b ? Color.black : Color.lightGray);
        quickEditTextArea.setEnabled(b);
        addOptionButton.setVisible(b);
        deleteOptionButton.setVisible(b);
        quickTypeOptionsButton.setVisible(b);
        hrefSelector.setEnabled(b);
    }

    public void addChangeListener(ChangeListener cl) {
        changeListeners.add(cl);
    }

    public void removeChangeListener(ChangeListener cl) {
        changeListeners.remove(cl);
    }
}
