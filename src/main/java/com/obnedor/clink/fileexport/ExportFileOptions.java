/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.obnedor.clink.fileexport;

public class ExportFileOptions {
}
