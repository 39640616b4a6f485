/*
 * Suggests completions from a fixed array of strings, using a case-insensitive prefix match
 * against the current text. In autofill mode the first match is written into the field and the
 * added tail is selected, so further typing replaces it. In popup mode, the default, every match
 * is listed in a drop-down menu that can be chosen with the mouse, the arrow keys or Enter.
 * setMode re-runs initAuto to swap the key listeners. Escape sets doHelp to false and stops
 * suggestions, and a focus listener turns them back on in autofill mode and in popup mode off Mac.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.StaticProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Text field that provides autofill or drop box functionality
 * 
 */
public class AutoFillTextField extends JTextField {

    // Constants

    // Modes
    public final static int MODE_AUTOFILL = 0;

    public final static int MODE_POPUP = 1;

    public final static int MODE_NONE = 2;

    // Members
    private String[] values;

    /**
     * Cached from vals.length in every constructor, so a null array throws at construction. The
     * array is kept by reference.
     */
    private int valueLen;

    /**
     * When false, both key listeners return before matching; it is set back to true only by the
     * focus listeners that initAuto adds.
     */
    private boolean doHelp = true;

    /**
     * Cleared whenever the popup is hidden by typing or Escape, and set again each time the popup
     * is shown. Item clicks and Enter inside the popup fill the field only while it is true.
     */
    private boolean popupCanFill = true; // Let the popup menu fill itself;
                                            // turned off if they hit escape

    private int mode = MODE_POPUP;

    /**
     * Created only when initAuto runs in popup mode; the popup key listener uses it without a null
     * check.
     */
    private AutoFillPopup popup;

    /**
     * The most recently armed menu item; the popup listener resets it to null whenever the menu
     * hides or is cancelled.
     */
    private JMenuItem selectedPopupItem;

    /**
     * All four constructors store the values and then call initAuto while the mode is still
     * MODE_POPUP.
     */
    public AutoFillTextField(String[] vals) {
        super();
        this.values = vals;
        this.valueLen = vals.length;
        initAuto();
    }

    /**
     * @param columns
     */
    public AutoFillTextField(int columns, String[] vals) {
        super(columns);
        this.values = vals;
        this.valueLen = vals.length;
        initAuto();
    }

    /**
     * @param text
     */
    public AutoFillTextField(String text, String[] vals) {
        super(text);
        this.values = vals;
        this.valueLen = vals.length;
        initAuto();
    }

    /**
     * @param text
     * @param columns
     */
    public AutoFillTextField(String text, int columns, String[] vals) {
        super(text, columns);
        this.values = vals;
        this.valueLen = vals.length;
        initAuto();
    }

    // Listener for autofill mode
    private KeyListener autoFillKeyListener = new KeyAdapter() {
        // Enter moves the caret to the end, which accepts the completed text. Escape cuts the text
        // at the start of the selection: with "Chapter" shown and "apter" selected, the selection
        // starts at 2 and the field becomes "Ch".
        public void keyReleased(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                String val = getText();
                int len = val.length();
                select(len, len);
                return;
            } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                int st = getSelectionStart();
                String txt = AutoFillTextField.this.getText();
                setText(txt.substring(0, st));
                doHelp = false;
            }
            if (!doHelp) {
                return;
            }
            char ch = e.getKeyChar();
            if (Character.isLetterOrDigit(ch) || ch == ' ') {
                String theText = getText();
                if (theText.length() == 0) {
                    return;
                }
                String theTextLc = theText.toLowerCase();

                // The first match in array order wins. Typing "ch" against "Chapter" sets the text
                // to "Chapter" and selects positions 2 to 7, so the suggested "apter" is
                // highlighted.
                for (int i = 0; i < valueLen; i++) {
                    String thisVal = values[i];
                    String thisValLc = thisVal.toLowerCase();
                    if (thisValLc.startsWith(theTextLc)) {
                        // Match! Set new values and select
                        setText(thisVal);
                        select(theText.length(), thisVal.length());
                        return;
                    }
                }
            }
        }
    };

    // Listener for popup mode
    private KeyListener popupKeyListener = new KeyAdapter() {
        // Up or Down moves focus into a visible popup, Enter commits the armed item, and Escape
        // hides the popup and stops suggestions. Any other key except Shift hides the popup and
        // blocks filling before the list is rebuilt below.
        public void keyReleased(KeyEvent e) {

            if (!doHelp) {
                return;
            }
            char ch = e.getKeyChar();
            int code = e.getKeyCode();
            if ((code == KeyEvent.VK_UP) || (code == KeyEvent.VK_DOWN)) {
                if (popup.isVisible()) {
                    popup.requestFocus();
                    return;
                }
            } else if (code == KeyEvent.VK_ENTER) {
                // Commit to selection
                if (popup.isVisible() && (selectedPopupItem != null)) {
                    setText(selectedPopupItem.getText());
                    popup.setVisible(false);
                    requestFocus();
                    return;
                }
            } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                doHelp = false;
                if (popup.isVisible()) {
                    popup.setVisible(false);
                    popupCanFill = false; // Keep what they typed
                }
                return;
            } else if (code != KeyEvent.VK_SHIFT) {
                popup.setVisible(false);
                popupCanFill = false;
            }

            // Only letters, digits, space, the platform file separator and underscore rebuild the
            // list; other keys, such as Backspace, just leave the popup hidden.
            if (Character.isLetterOrDigit(ch) || ch == ' '
                    || ch == File.separatorChar || ch == '_') {
                String theText = getText();
                if (theText.length() == 0) {
                    return;
                }
                String theTextLc = theText.toLowerCase();

                List<String> choicesList = new ArrayList<String>();
                boolean foundChoice = false;

                // Unlike autofill mode, every match is collected, and the matches keep their array
                // order.
                for (int i = 0; i < valueLen; i++) {
                    String thisVal = values[i];
                    String thisValLc = thisVal.toLowerCase();
                    if (thisValLc.startsWith(theTextLc)) {
                        // Match! Add to drop-down list
                        choicesList.add(thisVal);
                        foundChoice = true;
                    }
                }
                // With no match the popup stays hidden, because it was already hidden above.
                if (foundChoice) {
                    // Make the popup
                    popup.removeAll();

                    // Add a cancel item on Mac only
                    if (StaticProperties.isMac) {
                        // On Mac the menu starts with a cancel item, and choosing it turns
                        // suggestions off.
                        JMenuItem xItem = new JMenuItem("[cancel]");
                        xItem.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                doHelp = false;
                            };

                        });
                        popup.add(xItem);
                    }
                    Iterator<String> iter = choicesList.iterator();
                    while (iter.hasNext()) {
                        final String s = iter.next();
                        final JMenuItem thisItem = new JMenuItem(s);
                        // A click fills the field only while popupCanFill is set.
                        thisItem.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                if (popupCanFill) {
                                    setText(s);
                                }
                            }
                        });
                        // Tracks which item is armed as the mouse or the arrow keys move over the
                        // items, so that Enter can commit it.
                        thisItem.addChangeListener(new ChangeListener() {
                            public void stateChanged(ChangeEvent e) {
                                if (thisItem.isArmed()) {
                                    selectedPopupItem = thisItem;
                                }
                            }
                        });
                        popup.add(thisItem);
                    }
                    popup.setEnabled(true);
                    // Opens the menu 1 pixel below the bottom edge of the field.
                    popup.show(AutoFillTextField.this, 0, getHeight() + 1);

                    // Since we showed, let it do the fill as well
                    popupCanFill = true;

                    // Showing the popup takes focus away from the field, so off Mac focus is
                    // handed back to let the user keep typing.
                    if (!StaticProperties.isMac) {
                        // Affirm focus where it belongs because show() pushed
                        // it away
                        requestFocus();
                    }
                }
            }
        }
    };

    /**
     * Both key listeners are removed first so that switching modes never stacks them. MODE_NONE,
     * or any other value, ends with neither listener attached, so no suggestions appear. Each pass
     * in popup mode creates a new popup.
     */
    private void initAuto() {

        removeKeyListener(autoFillKeyListener);
        removeKeyListener(popupKeyListener);
        if (mode == MODE_AUTOFILL) {
            addKeyListener(autoFillKeyListener);
            addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent e) {
                    doHelp = true;
                }
            });
        } else if (mode == MODE_POPUP) {
            popup = new AutoFillPopup();
            popup.addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    selectedPopupItem = null;
                }

                public void popupMenuCanceled(PopupMenuEvent e) {
                    selectedPopupItem = null;
                }
            });
            popup.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    handleKey(e);
                }

                public void keyPressed(KeyEvent e) {
                    handleKey(e);
                }

                public void keyTyped(KeyEvent e) {
                    handleKey(e);
                }

                // The same check runs for press, release and typed events; Enter fills the field
                // only if an item is armed and popupCanFill is still set.
                private void handleKey(KeyEvent e) {
                    int code = e.getKeyCode();

                    if (code == KeyEvent.VK_ENTER) {
                        // Select
                        if (selectedPopupItem != null && popupCanFill) {
                            setText(selectedPopupItem.getText());
                            popup.setVisible(false);
                            requestFocus();
                        }
                    }
                }
            });
            addKeyListener(popupKeyListener);
            if (!StaticProperties.isMac) {
                addFocusListener(new FocusAdapter() {
                    public void focusGained(FocusEvent e) {
                        doHelp = true;
                    }
                });
            }
        }
    }

    /**
     * @return Returns the mode.
     */
    public int getMode() {
        return mode;
    }

    /**
     * @param mode
     *            The mode to set.
     */
    public void setMode(int mode) {
        // The constructor has already run initAuto once in popup mode, so this call replaces that
        // setup with the one for the new mode.
        this.mode = mode;
        initAuto();
    }

    /**
     * Its only member passes key events straight to JPopupMenu.
     */
    private class AutoFillPopup extends JPopupMenu {

        public void processKeyEvent(KeyEvent e) {
            super.processKeyEvent(e);
        }
    }
}
