package com.obnedor.clink.fileexport;

import com.obnedor.clink.document.Node;

import java.io.File;

/**
 * Class that exports DOM to an indented text file
 */
public class TextFileExporter extends AbstractFileExporter {
    private String indentChar = "\t";
    private String lineBreakChar = "\n";
    private String sectionNameAppendChar = "/";

    /**
     * windowsLineBreaks picks "\r\n"; otherwise lines end with "\n".
     */
    public TextFileExporter(File f, boolean windowsLineBreaks) {
        super(f);

        if (windowsLineBreaks) {
            lineBreakChar = "\r\n";
        }
    }

    /**
     * Appends a node as one indented line of text
     * @param n a node to process
     * @param sb a StringBuilder object to append to
     * @return boolean True if it was processed successfully, false if it was not
     */
    @Override
    protected boolean appendNode(Node n, StringBuilder sb) {
        // Deepness 1 or less gets no indent; deepness 3 gets two tabs.
        int indentLevel = Math.max(0, n.getDeepness() - 1);
        for (int i = 0; i < indentLevel; i++) {
            sb.append(indentChar);
        }
        // Label "Intro" of type 0 at deepness 2 becomes "\tIntro/".
        sb.append(n.getDisplayLabel());
        //nodes of type 0 get the section suffix
        if (n.getType() == Node.TYPE_SECTION) {
            sb.append(sectionNameAppendChar);
        }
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
}
