/*
 * Shows an error message in a modal dialog, wrapping long text onto lines of about 70 characters
 * and shifting the dialog from the screen's top-left corner by a caller-given offset. Each
 * constructor builds the message and calls run directly, so the dialog appears on the calling
 * thread and construction returns only after it closes. run then tells ExceptionManager to lower
 * its count of open dialogs.
 */
package com.obnedor.exception;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class ExceptionFrame implements Runnable {
    private int offset;
    private String message;
    private final int MAX_CHARS = 70; // max chars per line
    
    private JOptionPane optionPane;

    /************************************************************************
     * CONSTRUCTION
     ************************************************************************/
    public ExceptionFrame(String msg, Exception exc, int offset) {
        this.offset = offset;
        // A non-null exception adds its toString after a blank line.
        message = formMessage(msg + (exc == null ? "" : "\n\n<Error type: " + exc.toString() + ">"));
        run();
    }
    
    public ExceptionFrame(String msg, int offset) {
        this.offset = offset;
        message = formMessage(msg);
        run();
    }
    

    /************************************************************************
     * SETUP UTILITIES
     ************************************************************************/
    private String formMessage(String msg) {
        StringBuilder sb = new StringBuilder();
        
        // Null or blank input gives an empty string rather than null.
        if(msg == null || msg.trim().equals(""))
            return sb.toString();
        
        if(msg.length() <= MAX_CHARS)
            return msg;
        
        // break lines at the first whitespace after MAX_CHARS characters
        char[] chars = msg.toCharArray();
        int len = chars.length;
        int count = 0;
        for(int i = 0; i < len; i++) {
            char c = chars[i];
            // Once more than 70 characters are counted since the last break, the next whitespace
            // character becomes a newline, so words are never split. Example: in a 100-character
            // text with spaces only at 60 and 80, index 80 becomes the break and the first line
            // holds 80 characters.
            if(count > MAX_CHARS && Character.isWhitespace(c)) {
                sb.append("\n");
                count = 0;
            } else {
                sb.append(c);
            }
            count++;
        }
        
        return sb.toString();
    }


    /************************************************************************
     * PART OF RUNNABLE
     ************************************************************************/
    public void run() {
        optionPane = new JOptionPane(message, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
        JDialog dialog = optionPane.createDialog(null, "Error");
        // ExceptionManager passes 20 pixels for each dialog open before this one.
        dialog.setLocation(10 + offset, 10 + offset);
        dialog.setVisible(true);
        // setVisible blocks on the modal dialog, so cleanUp runs only after the user closes it.
        cleanUp();
    }


    /************************************************************************
     * CLEANUP
     ************************************************************************/
    private void cleanUp() {
        ExceptionManager.reduceException();
    }
}
