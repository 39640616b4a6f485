/*
 * Spreadsheet style that adds font and underline to the container style and starts from the
 * default font.
 */
package com.obnedor.clink.screenbuilder.styles;

/**
 * Style class for OvSpreadSheets
 */
public class SpreadSheetStyleElementBundle extends ContainerStyleElementBundle {
    public SpreadSheetStyleElementBundle() {
        setUsesFont(true);
        setUsesUnderlined(true);
        setFont(DEFAULT_FONT);
    }
}
