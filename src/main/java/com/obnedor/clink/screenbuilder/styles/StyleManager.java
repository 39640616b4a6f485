package com.obnedor.clink.screenbuilder.styles;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.DocumentCloseListener;
import com.obnedor.clink.edits.AddStyleEdit;
import com.obnedor.clink.gui.pagelayout.StyleCreator;
import com.obnedor.clink.gui.pagelayout.StyleEditor;
import com.obnedor.exception.ExceptionManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton that performs management tasks related to {@link Style Styles}.
 */
public class StyleManager implements DocumentCloseListener, StyleCollector {
    
    /** The complete list of styles */
    private List<Style> styleList = new ArrayList<Style>();
    
    /** The list of objects listening to events pertaining to the addition, removal,
     * or modification of styles
     */
    private List<StyleManagementListener> styleManagementListeners =
        new ArrayList<StyleManagementListener>();
    
    /** Single instance of this class */
    private static StyleManager instance = new StyleManager();
    
    /** Returns the single instance of this class
     * 
     * @return the single instance of this class
     */
    public static StyleManager getInstance() {
        return instance;
    }
    
    /** Private constructor  */
    private StyleManager() {
        // Registering here ties the singleton to the document lifecycle: documentClosing restarts
        // the id counter and documentClosed empties the style list.
        NavMaker.addDocumentCloseListener(this);
    }
    
    /** Adds a {@code Style} to the list of styles
     * 
     * @param s the Style to add
     */
    public void addStyle(Style s) {
        styleList.add(s);
        
        // Keeps idCount above every id added so far, so ids of loaded styles are never handed out
        // again. For example, with idCount 3, adding id 7 raises it to 8, and adding id 2 leaves
        // it at 3.
        idCount = Math.max(s.getId() + 1, idCount);
        
        notifyListenersStyleAdded(s);
    }
    
    /** Removes a {@code Style} from the list of styles
     * 
     * @param s the Style to remove
     */
    public void removeStyle(Style s) {
        // If s is not in the list, nothing is removed but listeners are still told it was removed.
        styleList.remove(s);
        
        notifyListenersStyleRemoved(s);
    }
    
    /** Removes all {@link Style Styles} from the list of styles */
    public void reset() {
        // Only the list is cleared. Listeners are not notified, and idCount is restarted
        // separately by documentClosing.
        styleList.clear();
    }
    
    /** Returns an iterator over the list of styles
     * 
     * @return an iterator over the list of styles
     */
    public Iterator<Style> styleIterator() {
        // The iterator runs over the live list, so adding or removing styles while iterating makes
        // it fail with ConcurrentModificationException.
        return styleList.iterator();
    }
    
    /** Returns the number of styles currently defined
     * 
     * @return the number of styles currently defined
     */
    public int styleCount() {
        return styleList.size();
    }
    
    /** Returns the {@link Style} object corresponding to the passed id
     * 
     * @param id the id of the desired Style
     * @return the Style with the passed id, or null if no such Style exists
     */
    public Style getStyleForId(int id) {
        // Ids 0, -1 and -99 resolve to the global, default and null singletons before the list is
        // searched, so a listed style with one of these ids is never returned.
        if ( id == GlobalStyle.GLOBAL_STYLE_ID ) {
            return GlobalStyle.getInstance();
        }
        
        if ( id == DefaultStyle.DEFAULT_STYLE_ID ) {
            return DefaultStyle.getInstance();
        }
        
        if ( id == Style.NULL_STYLE_ID ) {
            return NullStyle.getInstance();
        }
        
        // A linear search in which the first match wins if ids repeat.
        for(Style style: styleList) {
            if ( style.getId() == id ) {
                return style;
            }
        }
        
        return null;
    }

    /**
     * Appends an xml representation for all defined {@code Style} objects to the 
     * passed {@link StringBuilder}; includes the global style
     * 
     * @param sb the StringBuilder to which the xml should be appended
     * @param indent the amount of indent to apply
     */
    public void appendXml(StringBuilder sb, int indent) {
        appendXml(sb, indent, true);
    }
    
    /**
     * Appends an xml representation for all defined {@code Style} objects to the 
     * passed {@link StringBuilder}; includes the global style if the passed 
     * boolean is true
     * 
     * @param sb the StringBuilder to which the xml should be appended
     * @param indent the amount of indent to apply
     * @param includeGlobalStyle true means the global style should be included
     * in the appended xml; false otherwise
     */
    public void appendXml(StringBuilder sb, int indent, boolean includeGlobalStyle) {
        // The global style is written ahead of all listed styles.
        if ( includeGlobalStyle ) {
            GlobalStyle.getInstance().appendXml(sb, indent);
        }
        
        for(Style style: styleList) {
            style.appendXml(sb, indent);
        }
    }
    
    /**
     * Returns a String containing the concatenation of all the CSS for every 
     * defined {@code Style}
     * 
     * @return a String containing the concatenation of all the CSS for every 
     * defined {@code Style}
     */
    public String getCssHtml() {
        StringBuilder sb = new StringBuilder();
        
        // Unlike appendXml, the global style's CSS is always included and always comes first.
        GlobalStyle.getInstance().appendCssHtml(sb);
        
        for(Style style: styleList) {
            style.appendCssHtml(sb);
        }
        
        return sb.toString();
    }
    
    /** Adds a {@link StyleManagementListener} to the list of objects listening for
     * style management events
     * 
     * @param l the StyleManagementListener to add
     */
    public void addStyleManagementListener(StyleManagementListener l) {
        styleManagementListeners.add(l);
    }

    /** Removes a {@link StyleManagementListener} from the list of objects listening for
     * style management events
     * 
     * @param l the StyleManagementListener to remove
     */
    public void removeStyleManagementListener(StyleManagementListener l) {
        styleManagementListeners.remove(l);
    }
    
    /** Notifies all listeners interested in style management events that a 
     * {@code Style} has been modified
     * 
     * @param s the modified Style
     */
    public void notifyListenersStyleModified(Style s) {
        // Iterating over a copy lets a listener add or remove listeners during its callback. A
        // failing listener is logged and the rest still run.
        Iterator<StyleManagementListener> iter = 
            new ArrayList<StyleManagementListener>(styleManagementListeners).iterator();
        
        while ( iter.hasNext() ) {
            try {
                StyleManagementListener l = iter.next();
                l.styleModified(s);
            } catch (Throwable t) {
                ExceptionManager.writeToLogFile("Error notifying style listener", t);
            }
        }            
    }
    
    /** Notifies all listeners interested in style management events that a 
     * {@code Style} has been added
     * 
     * @param s the added Style
     */
    public void notifyListenersStyleAdded(Style s) {
        Iterator<StyleManagementListener> iter = 
            new ArrayList<StyleManagementListener>(styleManagementListeners).iterator();
        
        while ( iter.hasNext() ) {
            try {
                StyleManagementListener l = iter.next();
                l.styleAdded(s);
            } catch (Throwable t) {
                ExceptionManager.writeToLogFile("Error notifying style listener", t);
            }
        }        
    }
    
    /** Notifies all listeners interested in style management events that a 
     * {@code Style} has been removed
     * 
     * @param s the removed Style
     */
    public void notifyListenersStyleRemoved(Style s) {
        // A failing listener is logged and the remaining listeners still run.
        Iterator<StyleManagementListener> iter = 
            new ArrayList<StyleManagementListener>(styleManagementListeners).iterator();
        
        while ( iter.hasNext() ) {
            try {
                StyleManagementListener l = iter.next();
                l.styleRemoved(s);
            } catch (Throwable t) {
                ExceptionManager.writeToLogFile("Error notifying style listener", t);
            }
        }            
    }

    public void documentClosing() {
        // Ids restart at 1 for the next document, since 0 resolves to the global style in
        // getStyleForId.
        idCount = 1;
    }

    public void documentClosed() {
        reset();
    }
    
    /**
     * Starts at 1 because id 0 is taken by the global style.
     */
    private int idCount = 1;
    
    /** Returns the next style id available
     * 
     * @return the next style id available
     */
    public int getNextAvailableId() {
        // Post-increment returns the current value and then advances it, so successive calls give
        // 1, then 2, and so on.
        return idCount++;
    }
    
    /**
     * Creates a new {@link CustomStyle} object and posts an undoable edit
     * that adds it.
     * <p>
     * Throws up the following dialogs in the process:
     * <ul>
     * <li>{@link StyleCreator} - collects the name and component classes of
     * the new style
     * <li>{@link StyleEditor} - the editor for the new style
     * </ul>
     * 
     */
    public void createNewStyle() {
        StyleCreator styleCreator = new StyleCreator();
        styleCreator.setVisible(true);
        
        if ( ! styleCreator.wasCancelled() ) {        
            // An id is consumed only when the creator was not cancelled.
            CustomStyle style = new CustomStyle(styleCreator.getName(), getNextAvailableId());
            
            Class<?>[] classes = styleCreator.getComponentClasses();
            int len = classes.length;
            
            for(int i = 0; i < len; i += 1) {
                style.addComponentClass(classes[i]);
            }
            
            new StyleEditor(style).setVisible(true);
            
            AddStyleEdit edit = new AddStyleEdit(style);
            try {
                // The edit is applied here and then posted, so the undo history gets an edit that
                // is already applied. An exception from redo is ignored and the edit is posted
                // anyway.
                edit.redo();
            } catch (Exception e) {}
            
            NavMaker.getModel().getUndoDispatcher().postEdit(edit);
        }
    }
    
    /** Returns a "safe" version of the passed String
     * 
     * @param name the name to sanitize
     * @return the "safe" version of the passed String
     */
    public static final String safenStyleName(String name) {        
        // Each character other than a letter, digit or underscore becomes one hyphen, so the
        // length is kept; "my style!" becomes "my-style-". isLetterOrDigit also accepts non-ASCII
        // letters. An empty name gives an empty string.
        StringBuilder sb = new StringBuilder();
        char[] cc = name.toCharArray();
        int ccLen = cc.length;
        for(int i = 0; i < ccLen; i += 1) {
            char c = cc[i];
            if ( Character.isLetterOrDigit(c) || c == '_' ) {
                sb.append(c);
            } else {
                sb.append("-");
            }
        }
        
        return sb.toString();
    }

}
