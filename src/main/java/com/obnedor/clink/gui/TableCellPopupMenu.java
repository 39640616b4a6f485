/*
 * Popup menu with an 8-by-8 grid of cells for picking a table size. Hovering a cell highlights
 * every cell at or above-left of it and shows the size, such as "3 rows, 2 columns", in the status
 * label. Clicking closes the menu and passes the row and column counts to the spreadsheet. The
 * hover and click handlers share currSelectedRow and currSelectedCol, which hold zero-based
 * indices.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.widgets.containers.OvSpreadSheet;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

public class TableCellPopupMenu extends JPopupMenu
{
	static final Color INCLUDED_CELL_COLOR = Prefs.getInstance().getSelectionColor();
	static final Color UNINCLUDED_CELL_COLOR = Color.white;
	protected Border unselectedBorder;
	protected Border unselectedBorder0;

	/**
	 * These sizes drive the cells array and every loop over it. The GridLayout in init is written
	 * as 8 rows, so changing them means changing that too.
	 */
	private int numRows = 8;
	private int numCols = 8;
	private Cell[][] cells = new Cell [numRows][numCols];

	private int currSelectedRow = 0;
	private int currSelectedCol = 0;

	protected JLabel statusLabel = new JLabel ("1 row, 1 column");
	private OvSpreadSheet spreadSheet;

	public TableCellPopupMenu (OvSpreadSheet ovs)
	{
		this.spreadSheet = ovs;
		init();
	}

	public TableCellPopupMenu (OvSpreadSheet ovs, String name)
	{
		super(name);
		this.spreadSheet = ovs;
		init();
	}

	private void init()
	{
		// Ordinary cells draw only their bottom and right edges, so neighbouring cells share one
		// 1-pixel line. The cell at row 0, column 0 uses the four-sided border.
		unselectedBorder = new MatteBorder (0,0,1,1, Color.black);
		unselectedBorder0 = new MatteBorder (1,1,1,1, Color.black);

		JPanel colorPanesPanel = new JPanel();
		colorPanesPanel.setBorder (new EmptyBorder(1,1,1,1));
		// With 8 rows and 0 columns, GridLayout derives the column count from the 64 cells added,
		// giving 8. Cells are added row by row, so cells[r][c] lands at row r, column c.
		colorPanesPanel.setLayout (new GridLayout(8, 0));
		for (int r=0; r<numRows; r++)
		{
			for (int c=0; c<numCols; c++)
			{
				Cell cell = new Cell(r, c);
				cells[r][c] = cell;
				colorPanesPanel.add (cell);
				cell.setBorder ( (r == 0 && c == 0) ? unselectedBorder0 : unselectedBorder);

				cell.addMouseListener (cellMouseListener);
			}
		}

		JPanel mainPanel = new JPanel();

		RowLayout l = new RowLayout (2, true);
		mainPanel.setLayout (l);

		mainPanel.add (colorPanesPanel);
		mainPanel.add (statusLabel);

		add (mainPanel);
		setCursor (Cursor.getDefaultCursor());
	}

	private void notifySpreadSheet()
	{
		// Turns zero-based indices into counts. For example, clicking the cell at row 2, column 4
		// reports 3 rows and 5 columns.
		spreadSheet.numCellsInitialized (currSelectedRow+1, currSelectedCol+1);
	}

	private class Cell extends JLabel
	{
		private int row;
		private int col;

		public Cell (int row, int col)
		{
			super ("   ");
			this.row = row;
			this.col = col;

			init();
		}

		private void init()
		{
			setBackground (UNINCLUDED_CELL_COLOR);
			setOpaque (true);
			setPreferredSize (new Dimension (16, 16));
		}

		public void setSelected (boolean b)
		{
			setBackground (b ? INCLUDED_CELL_COLOR : UNINCLUDED_CELL_COLOR);
		}

		private int getRow()
		{
			return row;
		}

		private int getCol()
		{
			return col;
		}
	}

	/**
	 * Both handlers cast the event source to Cell, which holds because this listener is added only
	 * to the grid's cells.
	 */
	private MouseListener cellMouseListener = new MouseAdapter()
	{
		public void mouseEntered (MouseEvent e)
		{
			Cell newCell = (Cell) e.getSource();
			currSelectedRow = newCell.getRow();
			currSelectedCol = newCell.getCol();

			for (int r=0; r<numRows; r++)
				for (int c=0; c<numCols; c++)
				{
					Cell cell = cells[r][c];
					// Example: entering cell (2,1) highlights rows 0 to 2 by columns 0 to 1, six
					// cells, and clears all the others, so moving back toward the corner shrinks
					// the highlight.
					cell.setSelected(r <= currSelectedRow && c <= currSelectedCol);
				}


			// The singular word is used only for index 0, that is, a count of 1.
			String rp = (currSelectedRow == 0) ? " row, " : " rows, ";
			String cp = (currSelectedCol == 0) ? " column" : " columns";
			statusLabel.setText ( (currSelectedRow + 1) + rp + (currSelectedCol+1) + cp);
		}

		public void mouseClicked (MouseEvent e)
		{
			// Clearing the menu selection path closes the popup. The clicked cell's own row and
			// column are then taken, so the result does not depend on the last hover.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			Cell newCell = (Cell) e.getSource();
			currSelectedRow = newCell.getRow();
			currSelectedCol = newCell.getCol();

			notifySpreadSheet();
		}
	};






}
