package com.obnedor.clink.screenbuilder.styles;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper object that collects {@link Style Styles} into a temporary list.
 * 
 *
 */
public class TemporaryStyleCollector implements StyleCollector {

    /** The list of collected styles */
    List<Style> styleList = new ArrayList<Style>();
    
    public void addStyle(Style style) {
        styleList.add(style);
    }
    
    /** Returns the list of collected styles 
     * 
     * @return the list of collected styles  
     */
    public List<Style> getStyleList() {
        // Returns the live list, not a copy, so the caller's changes show up in this collector.
        return styleList;
    }

}
