package com.obnedor.clink.fileexport;

import com.obnedor.clink.document.Node;

import java.io.File;

/**
 * Class that exports DOM to a delimeted file
 */
public class SpreadsheetFileExporter extends AbstractFileExporter {
    /**
     * The constructor always replaces this default.
     */
    private String delimeter = "\t";
    private String lineBreakChar = "\n";
    private String indentChar = "  ";
    private boolean separateCols = true;

    public SpreadsheetFileExporter(File f, boolean sepCols, String delim) {
        super(f);
        separateCols = sepCols;
        delimeter = delim;
    }

    /**
     * Appends a node as one delimited row
     * @param n a node to process
     * @param sb a StringBuilder object to append to
     * @return boolean True if it was processed successfully, false if it was not
     */
    @Override
    protected boolean appendNode(Node n, StringBuilder sb) {
        // Row layout is id, delimiter, indent, title, delimiter, line break. With a tab delimiter
        // and deepness 3 this gives "id\t\t\ttitle\t\n".
        sb.append(n.getPublicIdentifier());
        sb.append(delimeter);

        //output indent
        int indentLevel = Math.max(0, n.getDeepness() - 1);
        for (int i = 0; i < indentLevel; i++) {
            // With separateCols each level shifts the title one column; otherwise the indent stays
            // inside one column.
            if (separateCols) {
                sb.append(delimeter);
            }
            else {
                sb.append(indentChar);
            }
        }

        //add label text to the StringBuilder instance
        sb.append(n.getTitle());
        sb.append(delimeter);
        sb.append(lineBreakChar);

        // Always true, so this exporter never raises errorsReported.
        return true;
    }

    /**
     * Getter for property indentChar.
     * @return Value of property indentChar.
     */
    public java.lang.String getIndentChar() {
        return indentChar;
    }

    /**
     * Setter for property indentChar.
     * @param newIndentChar New value of property indentChar.
     */
    public void setIndentChar(java.lang.String newIndentChar) {
        this.indentChar = newIndentChar;
    }

    /**
     * Getter for property lineBreakChar.
     * @return Value of property lineBreakChar.
     */
    public java.lang.String getLineBreakChar() {
        return lineBreakChar;
    }

    /**
     * Setter for property lineBreakChar.
     * @param newLineBreakChar New value of property lineBreakChar.
     */
    public void setLineBreakChar(java.lang.String newLineBreakChar) {
        this.lineBreakChar = newLineBreakChar;
    }

    /**
     * Getter for property delimeter.
     * @return Value of property delimeter.
     */
    public java.lang.String getDelimeter() {
        return delimeter;
    }

    /**
     * Setter for property delimeter.
     * @param newDelimeter New value of property delimeter.
     */
    public void setDelimeter(java.lang.String newDelimeter) {
        this.delimeter = newDelimeter;
    }
}
