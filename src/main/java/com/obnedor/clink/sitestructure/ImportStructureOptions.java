/*
 * Holds the dialog's answers for StructureImporter; wasCancelled starts true, so an unanswered
 * dialog counts as cancelled.
 */
package com.obnedor.clink.sitestructure;

public class ImportStructureOptions {
    public static final int NAME_TYPE_TITLE = 0;
    public static final int NAME_TYPE_FILENAME = 1;
    public static final int FILE_TYPE_GUESS = 0;
    public static final int FILE_TYPE_INCLUDE = 1;
    public static final int FILE_TYPE_EXCLUDE = 2;

    public boolean wasCancelled = true;
    public int nameType;
    public int fileType;
    public String fileTypeString;
}
