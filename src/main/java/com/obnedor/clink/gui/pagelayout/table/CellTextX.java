/*
 * Plain holder pairing a cell's row and column with its text, using public mutable fields.
 */
package com.obnedor.clink.gui.pagelayout.table;

public class CellTextX {

    public int row;
    public int column;
    public String text;

    public CellTextX() {}

    public CellTextX(int row, int column, String text) {
        this.row = row;
        this.column = column;
        this.text = text;
    }
}
