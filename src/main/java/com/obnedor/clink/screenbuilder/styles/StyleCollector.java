package com.obnedor.clink.screenbuilder.styles;

/**
 * This interface is used in conjunction with the StyleContentHandler class.
 * Its purpose is to abstract the method by which styles are deposited into
 * convenient locations.
 */
public interface StyleCollector {
    /**
     * Receives each custom style as soon as its start tag is read, before its bundles are filled.
     */
    public void addStyle(Style style);
}
