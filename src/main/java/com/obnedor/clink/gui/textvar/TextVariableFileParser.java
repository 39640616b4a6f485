/*
 * Turns a file's text into a list of text variables; CsvTextVariableFileParser does this for CSV.
 */
package com.obnedor.clink.gui.textvar;

import java.util.List;

public interface TextVariableFileParser {

	public List<TextVariable> parseFileContents();
}
