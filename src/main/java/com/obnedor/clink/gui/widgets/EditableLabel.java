package com.obnedor.clink.gui.widgets;

import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.exception.ExceptionManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * A JComponent that emulates a JLabel but can be a JTextField when it needs to be edited.
 * It also can have an icon associated with it.
 * 
 **/

    
public class EditableLabel extends JComponent
{
    private static final String TOOL_TIP_EDIT_LABEL = "<html>Double-click to edit.</html>";
    
    /**
     * Implement this and register it with addListener
     */
    public interface Listener
    {
        /** When the label is edited, this method is called */
        public void labelChanged(String newLabel);
        /** When the label is selected or deselected, this method is called 
         * @param selected True if the label was selected, or false if it was deselected
         */
        public void labelSelected(boolean selected);
        
    }
    
    /** Background color when selected */
    public static final Color selColor = SystemColor.textHighlight;
    /** Transparent background color */
    public static final Color transColor = new Color(0,0,0,0);
    /** Foreground color when in ordinary state */
    public Color normalStateForegroundColor = Color.black;
    
    /**
     * READONLY shows the text as a plain label and EDITABLE shows the bordered, enabled field.
     * Only becomeEditable and becomeUneditable change mode.
     */
    public static final int MODE_READONLY = 0;
    public static final int MODE_EDITABLE = 1;
    
    protected JTextField        textField = new CutPasteTextField();
    protected JLabel            iconLabel;
    protected int               mode = MODE_READONLY;
    protected String            content;
    /**
     * Zero, the default, means no character is replaced. setSanitized acts only on values 21
     * through 126.
     */
    protected char              sanitizableChar = 0;
    
    protected List<Listener>    listeners = new ArrayList<Listener>();
        
    /**
     * Make a new EditableLabel with the given icon, editing enabled.
     * Same as EditableLabel(s, imageIcon, true)
     * @param s the string to put initially in the label
     * @param imageIcon the icon, or null for none
     */    
    
    public EditableLabel(String s, ImageIcon imageIcon)
    {
        this(s, imageIcon, true);
    }

    /**
     * Make a new EditableLabel with the given icon 
     * @param s the text to put in it initially
     * @param imageIcon the icon, or null for none
     * @param editingEnabled if false, the label is entirely uneditable.
     */
    public EditableLabel(String s, ImageIcon imageIcon, boolean editingEnabled)
    {
        // Children are laid out left to right: the icon, a 5-pixel strut, then the text field.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        if (imageIcon!=null)
        {
            iconLabel = new JLabel(imageIcon);
            iconLabel.setOpaque(false);
            add(iconLabel);
            add(Box.createHorizontalStrut(5));
            if (editingEnabled)
                iconLabel.setToolTipText("<html>Move this node around by clicking here<br>and dragging to a new location.</html>");
        }
        
        // content holds the last confirmed text. Escape restores it, and setSanitized rebuilds the
        // displayed text from it.
        content = s;
        
        textField = new CutPasteTextField(s);
        textField.setForeground(Color.black);
        textField.setSelectionColor(selColor);
        // Starts with the read-only look, matching the initial MODE_READONLY.
        enableText(false);
        add(textField);
        
        /*  if editing is not enabled, make it so there is no way to change the text  */
        if (editingEnabled)
        {    
            // Listen for mouse and key events  -- this is how we turn readonly mode off and on
            textField.addMouseListener(clickToEditableListener);
            textField.addKeyListener(keyToUneditableListener);
          
            if (editingEnabled)
                textField.setToolTipText(TOOL_TIP_EDIT_LABEL);
            
            // Have to add the listeners also to this object, not just the textField.
            addMouseListener(clickToEditableListener);
            addKeyListener(keyToUneditableListener);
        }

        // A non-empty selection (dot != mark) is reported as selected. Every caret move notifies,
        // so listeners can get the same value repeatedly. The select-all in becomeEditable reports
        // true, and the cleared selection in becomeUneditable reports false.
        textField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                // first we have to determine if a selection exists
                // then we can tell listeners about it.
                int dot = e.getDot();
                int mark = e.getMark();
                notifyListenersOfSelection(dot != mark);
            }});

    }
    
    /**
     * Make the label editable no matter what its current state.
     */
    public void becomeEditable()
    {
        enableText(true);
        mode = MODE_EDITABLE;
        // mode is set first so the field gets the raw content, not the version with the
        // sanitizable character replaced.
        setSanitized();
        // Selecting the whole text makes the first keystroke replace it.
        textField.setSelectionStart(0);
        textField.setSelectionEnd(textField.getText().length());
        textField.setToolTipText("<html>Hit <i>Enter</i> or <i>Return</i> when done editing, or <i>Esc</i> to cancel.</html>");
        textField.requestFocus();
        repaint();
        textField.addFocusListener(unfocusUneditableListener);
    }
        
    
    /** Make the label uneditable no matter what its current state.
     *  If the label is not currently editable, this method does nothing.
     */
    public void becomeUneditable()
    {
        // Without this guard, listeners would be told of a change that was never made in edit
        // mode.
        if (mode == MODE_READONLY)
            return;
        
        // The text is read before setSanitized rewrites the field, so listeners get the typed text
        // with no character replaced.
        content = textField.getText();
        notifyListenersOfLabel(content);
        enableText(false);
        textField.setSelectionStart(0);
        textField.setSelectionEnd(0);
        textField.setToolTipText(TOOL_TIP_EDIT_LABEL);
        // mode must be READONLY before setSanitized so that the displayed text gets the
        // replacement.
        mode = MODE_READONLY;
        textField.removeFocusListener(unfocusUneditableListener);
        setSanitized();
        repaint();
    }
    
    /** Set the text */
    public void setText(String s)
    {
        // content is not updated here. When a sanitizable character is set, the next setSanitized
        // call shows content again in place of s.
        textField.setText(s);
    }

    /** Set the text color */
    public void setForeground(Color c)
    {
        textField.setForeground(c);
        // Kept so that enableText can restore this color when leaving edit mode on the Mac look
        // and feel.
        normalStateForegroundColor = c;
    }
    

    /** Set the font */
    public void setFont(Font f)
    {
        textField.setFont(f);
    }
    
    
    /** Add a mouse listener to the icon */
    public void addIconMouseListener(MouseListener ml)
    {
        if (iconLabel!=null)
            iconLabel.addMouseListener(ml);
    }
    
    /** remove a mouselistener from the icon */
    public void removeIconMouseListener(MouseListener ml)
    {
        if (iconLabel!=null)
            iconLabel.removeMouseListener(ml);
    }

    public void addTextMouseListener(MouseListener ml)
    {
        if (textField!=null)
            textField.addMouseListener(ml);
    }
    
    public void removeTextMouseListener(MouseListener ml)
    {
        if (textField!=null)
            textField.removeMouseListener(ml);
    }
        
    /**
     * Mouse events over the icon or the text field go to those children, so the listener is
     * registered on them as well.
     */
    public void addMouseListener(MouseListener ml)
    {
        super.addMouseListener(ml);
        addIconMouseListener(ml);
        addTextMouseListener(ml);
    }

    public void removeMouseListener(MouseListener ml)
    {
        super.removeMouseListener(ml);
        removeIconMouseListener(ml);
        removeTextMouseListener(ml);
    }

    

    
    /**
     *  If there is a character (char) that should not appear in the label,
     *  then set it with this method.
     *  
     *  @param c a character that should not appear in the label
     */
    
    public void setSanitizableChar(char c)
    {
        sanitizableChar = c;
        setSanitized();
        
    }
    
    
    public void setSanitized()
    {
        // In read-only mode the character is shown as a space: with '_' set, "a_b" displays as "a
        // b". In editable mode the raw content is shown, so the real text gets edited.
        if (sanitizableChar>=21 && sanitizableChar<=126)
        {
            if (mode==MODE_READONLY)
                textField.setText(content.replace(sanitizableChar, ' '));
            else
                textField.setText(content);
        }
    }

    
 
    /**
     * This is so that we can selectively make the text field uneditable
     * but still give the appearance that it is editable -- this is important
     * in editable mode, in order to keep the listeners informed how big
     * it is and how to layout
     * 
     * @param b true to enable the text field, false to disable it
     */
    public void enableText(boolean b)
    {
        // When disabled, the field takes no input. The transparent background and null border then
        // let it pass for a plain label.
        textField.setEnabled(b);
        textField.setOpaque(b);
        if (b)
        {
            textField.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
            textField.setBackground(Color.WHITE);
            // On the Mac look and feel the foreground is forced to black while editing and set
            // back to the normal color afterwards.
            if (GuiStatics.isMacFullLnf)
                textField.setForeground(Color.black);
        }
        else
        {
            textField.setBorder(null);
            textField.setBackground(transColor);        
            if (GuiStatics.isMacFullLnf)
                textField.setForeground(normalStateForegroundColor);
        }
    }

    

    protected MouseListener clickToEditableListener = new MouseAdapter()
    {
        public void mouseClicked(MouseEvent e)
        {
            int numClicks = e.getClickCount();
            // Click counts must match exactly: a double click starts editing, and a quadruple
            // click while editing ends it.
            if (mode==MODE_READONLY && numClicks==2)
            {
                becomeEditable();
            }
            else if (mode==MODE_EDITABLE && numClicks==4)
            {
                becomeUneditable();
            }
            // Focus is requested on every click so that the key listener receives Enter and
            // Escape.
            textField.requestFocus();
        }
    };
    
    
   // listen for the return key to turn off editing

    protected KeyListener keyToUneditableListener = new KeyAdapter()
    {
        public void keyReleased(KeyEvent e)
        {
            int code = e.getKeyCode(); 
            // Enter commits the edit. Escape discards it and still notifies listeners, with the
            // old text.
            if (mode==MODE_EDITABLE && code==KeyEvent.VK_ENTER)
            {
                becomeUneditable();
            }
            else if (mode==MODE_EDITABLE && code==KeyEvent.VK_ESCAPE)
            {
                // Restoring content first makes becomeUneditable read back and report the original
                // text.
                textField.setText(content);
                becomeUneditable();
            }
        }
    };
    
    
    protected FocusListener unfocusUneditableListener = new FocusAdapter()
    {
        public void focusLost(FocusEvent e)
        {
            if (mode==MODE_EDITABLE)
            {
            }
        }
    };
   

     /** Creates the text field if there is none yet
     */
    protected void makeTextFieldIfNecessary()
    {
        if (textField==null)
            textField = new JTextField();
    }
    

    /**
     * Add a listener to the EditableLabel
     * The listener will be called <bold>after</bold> the node label has
     * been changed and confirmed (usually by pressing Enter ).
     */
    public void addListener(Listener l)
    {
        listeners.add(l);
    }
    
    /**
     * Remove a listener from the EditableLabel
     */
    public void removeListener(Listener l)
    {
        listeners.remove(l);
    }
    
    
    /**
     * Tells all listeners that the label has changed.
     * 
     * @param newLabel the revised label
     */
    protected void notifyListenersOfLabel(String newLabel)
    {
        // Each listener is isolated. A throwing listener is logged and the rest are still called.
        Iterator<Listener> iter = listeners.iterator();
        while (iter.hasNext())
        {
            Listener listener = iter.next();
            try
            {
                listener.labelChanged(newLabel);
            }
            catch (Throwable t)
            {
                ExceptionManager.writeToLogFile("Error notifying listener " + listener, t);
            }
        }
    }
    
    /**
     * @param selected true if the label was selected
     */
    protected void notifyListenersOfSelection(boolean selected)
    {
        // Listeners are isolated the same way as in notifyListenersOfLabel.
        Iterator<Listener> iter = listeners.iterator();
        while (iter.hasNext())
        {
            Listener listener = iter.next();
            try
            {
                listener.labelSelected(selected);
            }
            catch (Throwable t)
            {
                ExceptionManager.writeToLogFile("Error notifying listener " + listener, t);
            }
        }
    }
}
