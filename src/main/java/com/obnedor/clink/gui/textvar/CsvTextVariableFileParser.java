/*
 * Turns CSV text held in memory into TextVariable objects, one per row, taking the first cell as
 * the key and the second as the value. Rows are read in order and collected into a fresh list,
 * which is returned even when an IOException cuts reading short, after the error has been shown to
 * the user.
 */
package com.obnedor.clink.gui.textvar;

import com.obnedor.exception.ExceptionManager;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.supercsv.io.CsvListReader;
import org.supercsv.io.ICsvListReader;
import org.supercsv.prefs.CsvPreference;

public class CsvTextVariableFileParser implements TextVariableFileParser {

	private String fileContents;
	
	public CsvTextVariableFileParser(final String fileContents) {
		super();
		this.fileContents = fileContents;
	}

	@Override
	public List<TextVariable> parseFileContents() {
		final StringReader reader = new StringReader(fileContents);
		final List<TextVariable> retList = new ArrayList<TextVariable>();
		ICsvListReader inFile = null;
		try {
			inFile = new CsvListReader(reader, CsvPreference.STANDARD_PREFERENCE);
			List<String> row;
			while (( row = inFile.read()) != null) {
				// Rows with fewer than two cells are skipped and any cells after the second are
				// ignored; for example "a","b","c" gives key a and value b.
				if (row.size() >= 2) {
					final TextVariable tv = new TextVariable(row.get(0), row.get(1));
					retList.add(tv);
				}
			}
		} catch (final IOException e) {
			ExceptionManager.showException("Sorry, OverSite encountered a problem reading in that file", e);
			// and fall through
		} finally {
			try {
				reader.close();
				inFile.close();
			} catch (final IOException ignore) {
			}
		}
		// Holds only the rows parsed before any IOException, and is empty when no row had two
		// cells.
		return retList;
	}

	

}
