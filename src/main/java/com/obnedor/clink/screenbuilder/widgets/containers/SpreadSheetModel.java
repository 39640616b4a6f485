/*
 * Holds a grid of text cells, each carrying a node/version link and a styling object, as a list of
 * rows that each hold a list of cells, with the column count tracked apart from the rows. Beside
 * the grid it keeps two maps from virtual row and column numbers to current visible positions,
 * with the virtual numbers handed out from increasing counters. Add and delete operations shift
 * those visible positions so a virtual number keeps pointing at the same row or column. The
 * restore and swipe variants change only the grid and leave the maps and counters alone. appendXml
 * writes the grid, counters and both maps, and getClone copies all of this state into a new model.
 */
package com.obnedor.clink.screenbuilder.widgets.containers;

import com.obnedor.clink.document.NodeHref;
import com.obnedor.clink.screenbuilder.styles.NullStyle;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.util.DataToTextUtils;
import com.obnedor.util.XmlEntityEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class SpreadSheetModel
{
	/**
	 * Element and attribute names for the XML written by appendXml and by each row's appendXml.
	 */
	public static final String XML_TAG_SPREAD_SHEET_MODEL = "ss_model" ;
	public static final String XML_TAG_SPREAD_SHEET_MODEL_ROW = "ss_model_row" ;
	public static final String XML_TAG_SPREAD_SHEET_MODEL_COL = "ss_model_col" ;
	public static final String XML_TAG_SPREAD_SHEET_MODEL_CELL = "ss_model_cell" ;
	
	public static final String XML_ATT_ROWS = "rows" ;
	public static final String XML_ATT_COLS = "cols" ;
	public static final String XML_ATT_NEXT_VIRTUAL_COL_ID = "next_v_col_id" ;
	public static final String XML_ATT_NEXT_VIRTUAL_ROW_ID = "next_v_row_id" ;
	
	public static final String XML_ATT_ROW_NUM = "row" ;
	public static final String XML_ATT_COL_NUM = "col" ;
	public static final String XML_ATT_NODE_HREF = "href" ;
	public static final String XML_ATT_USE_CUSTOM_STYLING = "cs" ;
	
	public static final String XML_ATT_STYLING_FONT = "font" ;
	public static final String XML_ATT_STYLING_FG = "fg" ;
	public static final String XML_ATT_STYLING_BG = "bg" ;
	public static final String XML_ATT_STYLING_UNDERLINED = "undln" ;
	public static final String XML_ATT_STYLING_ALIGNMENT = "algn" ;
	
	public static final String XML_ATT_STYLING_STYLE = "style" ;
	
	/**
	 * These two values mean a cell has no link: cells built with the one-argument constructor
	 * carry both, and a row's appendXml leaves out the href attribute when the node id equals -1.
	 */
	private static final int NULL_NODE_ID_HREF    = -1 ;
	private static final int NULL_VERSION_ID_HREF = 0 ;
	
	/**
	 * Each list index is a visible row number. Rows can hold fewer cells than numCols, because
	 * setValueAt only lengthens the one row it writes to.
	 */
	private ArrayList<SpreadSheetRow> rowList = new ArrayList<>(2) ;
	/**
	 * Starts at 1 even when there are no rows. It grows through setValueAt, ensureNumColumns and
	 * column inserts, and drops by one on each column removal.
	 */
	private int numCols = 1 ;

	/**
	 * Return the value at row/col specified
	 * 
	 * @param row
	 * @param col
	 * @return the value, or null if the row/col values are greater than the sheet's current dimensions 
	 */
	public String getValue(int row, int col)
	{
		// Only upper bounds are checked, so an index past the end gives null rather than an
		// exception.
		String cell = null ;
		if(rowList.size() > row)
		{
			SpreadSheetRow ssRow = rowList.get(row) ;
			if(ssRow.size() > col)
			{
				cell = ssRow.getValue(col) ;
			}
		}
		return cell ;
	}
	
	/**
	 * Return the node ID specified for a cell
	 * 
	 * @param row
	 * @param col
	 * @return the node ID, or -1 if the row/col values are greater than the sheet's current dimensions 
	 */
	public int getNodeIdHref(int row, int col)
	{
		// An index past the end gives the same -1 as an unlinked cell, so callers cannot tell the
		// two cases apart.
		int hrefIndex = NULL_NODE_ID_HREF ;
		if(rowList.size() > row)
		{
			SpreadSheetRow ssRow = rowList.get(row) ;
			if(ssRow.size() > col)
			{
				hrefIndex = ssRow.getNodeIdHref(col) ;
			}
		}
		return hrefIndex ;
	}

	/**
	 * Return the styling of a cell
	 * 
	 * @param row
	 * @param col
	 * @return the cell styling, or null if the row/col values are greater than the sheet's current dimensions 
	 */
	public CellStyling getCellStyling(int row, int col)
	{
		// Returns the cell's own CellStyling object, so changes made by the caller go straight
		// into the model.
		CellStyling hrefIndex = null ;
		if(rowList.size() > row)
		{
			SpreadSheetRow ssRow = rowList.get(row) ;
			if(ssRow.size() > col)
			{
				hrefIndex = ssRow.getCellStyling(col) ;
			}
		}
		return hrefIndex ;
	}

	/**
	 * Return the version ID specified for a cell
	 * 
	 * @param row
	 * @param col
	 * @return the version ID, or 0 if the row/col values are greater than the sheet's current dimensions 
	 */
	public int getVersionIdHref(int row, int col)
	{
		// The row-level method would return -1 when out of range, but col is checked here first,
		// so this method returns 0 instead.
		int hrefIndex = NULL_VERSION_ID_HREF ;
		if(rowList.size() > row)
		{
			SpreadSheetRow ssRow = rowList.get(row) ;
			if(ssRow.size() > col)
			{
				hrefIndex = ssRow.getVersionIdHref(col) ;
			}
		}
		return hrefIndex ;
	}
	
	/**
	 * Return the spreadsheet cell specified by the row/col values
	 * 
	 * @param row
	 * @param col
	 * @return the cell, or null if the row/col values are greater than the sheet's current dimensions 
	 */
	public SpreadSheetCell getCell(int row, int col)
	{
		// Builds a fresh cell and a fresh NodeHref from the stored ids, so editing the result
		// leaves the model unchanged. Its styling is a new default CellStyling, not the stored
		// one.
		SpreadSheetCell cell = null ;
		if(rowList.size() > row)
		{
			SpreadSheetRow ssRow = rowList.get(row) ;
			if(ssRow.size() > col)
			{
				cell = new SpreadSheetCell(ssRow.getValue(col), new NodeHref(ssRow.getNodeIdHref(col), ssRow.getVersionIdHref(col))) ;
			}
		}
		return cell ;
	}

	/**
	 * Set the value at the row/col specified
	 * @param row
	 * @param col
	 * @param value
	 */
	public void setValueAt(int row, int col, String value)
	{
		// Passes true, so no column mapping is created for a cell made here; a newly created row
		// still gets a row mapping.
		setValueAt(row, col, value, true) ;
	}
	
	/**
	 * Set the value at the row/col specified. A newly created row always gets a new virtual/viz
	 * row mapping; the suppressNewMapping flag stops a new virtual/viz column mapping being
	 * created for a newly created cell.
	 * 
	 * @param row
	 * @param col
	 * @param value
	 * @param suppressNewMapping
	 */
	public void setValueAt(int row, int col, String value, boolean suppressNewMapping)
	{
		SpreadSheetRow ssRow = null ;
		// rowList.add(row, ...) needs row to equal the current size. A row more than one past the
		// end makes ArrayList.add throw IndexOutOfBoundsException, so rows must be written in
		// order, or ensureNumRows called first.
		if(rowList.size() <= row)
		{
			ssRow = new SpreadSheetRow() ;
			rowList.add(row, ssRow) ;
			
			// The row can only land at the end of the list, so no existing row mapping has to be
			// shifted before this one is added.
			createNewVirtualToVizRowMapping(row) ;
		}
		else
		{
			ssRow = rowList.get(row) ;
		}
		
		ssRow.setValueAt(col, value, suppressNewMapping) ;
		
		// numCols follows the widest column ever written. For example, writing col 4 into a sheet
		// of 2 columns sets numCols to 5, while every other row keeps its shorter cell list.
		if(col+1 > numCols)
		{
			numCols = col+1 ;
		}
	}
	
	/**
	 * Set the node ID href index at the row/col specified
	 * @param row
	 * @param col
	 * @param nodeIdHref
	 */
	public void setNodeIdHrefAt(int row, int col, int nodeIdHref)
	{
		// Unlike setValueAt, this never creates a row. A missing row is only logged, and the
		// column check is left to the row.
		SpreadSheetRow ssRow = null ;
		if(rowList.size() <= row)
		{
			ExceptionManager.writeToLogFile("Trying to set nodeIdHref at row "+row+", col "+col+" that does not exist") ;
		}
		else
		{
			ssRow = rowList.get(row) ;
		}
		if(ssRow != null)
		{
			ssRow.setNodeIdHrefAt(col, nodeIdHref) ;
		}
	}

	/**
	 * Set the node ID and version ID href indexes at the row/col specified
	 * @param row
	 * @param col
	 * @param nodeIdHref
	 * @param versionIdHref
	 */
	public void setNodeAndVersionIdHrefAt(int row, int col, int nodeIdHref, int versionIdHref)
	{
		// Same row handling as setNodeIdHrefAt; the row updates both ids of the cell's link
		// together.
		SpreadSheetRow ssRow = null ;
		if(rowList.size() <= row)
		{
			ExceptionManager.writeToLogFile("Trying to set nodeIdHref at row "+row+", col "+col+" that does not exist") ;
		}
		else
		{
			ssRow = rowList.get(row) ;
		}
		if(ssRow != null)
		{
			ssRow.setNodeAndVersionIdHrefAt(col, nodeIdHref, versionIdHref) ;
		}
	}

	public void setNodeHrefAt(int row, int col, NodeHref nh)
	{
		// nh must be non-null. Only its two ids are copied into the cell's link; the NodeHref
		// object itself is not stored.
		setNodeAndVersionIdHrefAt(row, col, nh.getNodeIdHref(), nh.getVersionIdHref()) ;
	}
	
	/**
	 * Ensure that the number of rows is at least the value specified
	 * 
	 * @param numRows
	 */
	public void ensureNumRows(int numRows)
	{
		// Each pass appends a row after the last one (index -1 when the list is empty, which
		// putRowAfterIndex accepts). For example, on an empty model with both counters at 0,
		// ensureNumRows(2) maps virtual row 0 to 0 and then 1 to 1. Column 0 is also mapped if it
		// had no mapping.
		while(rowList.size() < numRows)
		{
			putRowAfterIndex(getNumRows() - 1, false) ;
		}
	}
	
	/**
	 * @return the number of rows in the sheet
	 */
	public int getNumRows()
	{
		return rowList.size() ;
	}

	/**
	 * Ensure that the number of columns is at least the value specified
	 * 
	 * @param numColumns
	 */
	public void ensureNumColumns(int numColumns)
	{
		// Only raises the count. No cells or column mappings are created, so reads of the new
		// columns give null until they are written.
		if(numCols < numColumns)
		{
			numCols = numColumns ;
		}
	}
	
	/**
	 * @return the number of columns in the sheet
	 */
	public int getNumColumns()
	{
		return numCols ;
	}
	
	/***************************************************************
	 * 
	 * Model row/column amendment
	 * 
	 **************************************************************/
	
	public void addColumn()
	{
		// Intentionally does nothing
	}

	/**
	 * Also moves the column mappings; restoreColumnBeforeIndex inserts the same empty cells but
	 * leaves the mappings and the counter as they were.
	 */
	public void addColumnBeforeIndex(int colIndex)
	{
		putColumnBeforeIndex(colIndex, false) ;
	}
	
	public void restoreColumnBeforeIndex(int colIndex)
	{
		putColumnBeforeIndex(colIndex, true) ;
	}

	private void putColumnBeforeIndex(int colIndex, boolean isRestore)
	{
		if(colIndex < 0)
		{
			throw new IllegalArgumentException("Cannot add a column before index "+colIndex) ;
		}
		
		int numRows = getNumRows() ;
		for(int i=0; i<numRows; i++)
		{
			SpreadSheetRow ssr = rowList.get(i) ;
			// Passing true stops each row from minting its own virtual column id; the single
			// mapping for the new column is created once, below.
			ssr.insertNewCellAt(colIndex, true) ;
		}
		numCols++ ;

		if(!isRestore)
		{
			// Existing mappings at or beyond colIndex are shifted before the new one is added,
			// otherwise the new mapping would be shifted too. Example: {0->0, 1->1}, inserting
			// before 1, gives {0->0, 1->2} and then virtual 2 maps to 1.
			expandColMappingsStartingAtIndex(colIndex) ;
			createNewVirtualToVizColMapping(colIndex) ;
		}
	}
	
	public void addColumnAfterIndex(int colIndex)
	{
		putColumnAfterIndex(colIndex, false) ;
	}
	
	public void restoreColumnAfterIndex(int colIndex)
	{
		putColumnAfterIndex(colIndex, true) ;
	}

	public void putColumnAfterIndex(int colIndex, boolean isRestore)
	{
		// -1 is accepted and means the new column goes in at position 0, since cells are inserted
		// at colIndex+1.
		if(colIndex < -1)
		{
			throw new IllegalArgumentException("Cannot add a column after index "+colIndex) ;
		}
		
		int numRows = getNumRows() ;
		for(int i=0; i<numRows; i++)
		{
			SpreadSheetRow ssr = rowList.get(i) ;
			ssr.insertNewCellAt(colIndex+1, true) ;
		}
		numCols++ ;

		if(!isRestore)
		{
			expandColMappingsStartingAtIndex(colIndex+1) ;
			createNewVirtualToVizColMapping(colIndex+1) ;
		}
	}
	
	public void deleteColumn(int colIndex)
	{
		removeColumn(colIndex, false) ;
	}
	
	public void swipeColumn(int colIndex)
	{
		removeColumn(colIndex, true) ;
	}
	
	/**
	 * Rows too short to have colIndex are skipped by removeCell, but numCols is still lowered by
	 * one.
	 */
	public void removeColumn(int colIndex, boolean isRestore)
	{
		if(colIndex < 0)
		{
			throw new IllegalArgumentException("Cannot add a column before index "+colIndex) ;
		}

		int numRows = getNumRows() ;
		for(int i=0; i<numRows; i++)
		{
			SpreadSheetRow ssr = rowList.get(i) ;
			ssr.removeCell(colIndex) ;
		}
		numCols-- ;

		if(!isRestore)
		{
			// The mapping is removed before condensing. Example: {0->0, 1->1, 2->2}, deleting
			// column 1, removes virtual 1 and then gives {0->0, 2->1}. Condensing first would move
			// column 2 onto index 1 and remove its mapping instead.
			removeMappingForVizColNum(colIndex) ;
			condenseColMappingsStartingAtIndex(colIndex) ;
		}
	}

	public void addRow()
	{
		// On an empty model this passes -1, which appends the first row.
		addRowAfterIndex(getNumRows() - 1) ;
	}
	
	public void addRowBeforeIndex(int rowIndex)
	{
		putRowBeforeIndex(rowIndex, false) ;
	}
	
	public void restoreRowBeforeIndex(int rowIndex)
	{
		putRowBeforeIndex(rowIndex, true) ;
	}

	public void putRowBeforeIndex(int rowIndex, boolean isRestore)
	{
		if(rowIndex < 0)
		{
			throw new IllegalArgumentException("Cannot add a row before index "+rowIndex) ;
		}
		
		int size = rowList.size() ;
		// A rowIndex equal to the size appends the row at the end.
		if(rowIndex <= size)
		{
			SpreadSheetRow ssr = new SpreadSheetRow() ;
			for(int i=0; i<numCols; i++)
			{
				// When not restoring, setValueAt creates a column mapping for any index that still
				// lacks one; on restore the flag stops this.
				ssr.setValueAt(i, "", isRestore) ;
			}
			rowList.add(rowIndex, ssr) ;
		}
		
		if(!isRestore)
		{
			expandRowMappingsStartingAtIndex(rowIndex) ;
			createNewVirtualToVizRowMapping(rowIndex) ;
		}
	}
	
	public void addRowAfterIndex(int rowIndex)
	{
		putRowAfterIndex(rowIndex, false) ;
	}
	
	public void restoreRowAfterIndex(int rowIndex)
	{
		putRowAfterIndex(rowIndex, true) ;
	}

	public void putRowAfterIndex(int rowIndex, boolean isRestore)
	{
		if(rowIndex < -1)
		{
			throw new IllegalArgumentException("Cannot add a row after index "+rowIndex) ;
		}

		SpreadSheetRow ssr = new SpreadSheetRow() ;
		for(int i=0; i<numCols; i++)
		{
			ssr.setValueAt(i, "", isRestore) ;
		}
		
		int size = rowList.size() ;
		// Covers appending after the last row, and -1 on an empty list, since -1 >= -1. Any other
		// index inserts at rowIndex+1.
		if(rowIndex >= size-1)
		{
			rowList.add(ssr) ;
		}
		else
		{
			rowList.add(rowIndex + 1, ssr) ;
		}
		
		if(!isRestore)
		{
			expandRowMappingsStartingAtIndex(rowIndex+1) ;
			createNewVirtualToVizRowMapping(rowIndex+1) ;
		}
	}
	
	public void deleteRow(int rowIndex)
	{
		removeRow(rowIndex, false) ;
	}
	public void swipeRow(int rowIndex)
	{
		removeRow(rowIndex, true) ;
	}
	
	/**
	 * Both ends are checked here, and an out-of-range row throws rather than being skipped.
	 */
	public void removeRow(int rowIndex, boolean isRestore)
	{
		if(rowIndex < 0)
		{
			throw new IllegalArgumentException("Cannot delete row index "+rowIndex) ;
		}

		int size = rowList.size() ;
		if(rowIndex >= size)
		{
			throw new IllegalArgumentException("Cannot delete row index "+rowIndex+" when number of rows is "+size) ;
		}

		rowList.remove(rowIndex) ;
		
		if(!isRestore)
		{
			// The mapping is removed before the later rows are condensed, for the same reason as
			// in removeColumn.
			removeMappingForVizRowNum(rowIndex) ;
			condenseRowMappingsStartingAtIndex(rowIndex) ;
		}
	}

	
	/***************************************************************
	 * 
	 * Support for columns having virtual row/column numbers, which
	 * are the last row/column index number used, and are never
	 * repeated.
	 * 
	 **************************************************************/

	private Map<Integer, Integer> virtualRowNumsToVizRowNums = new HashMap<>() ;
	/**
	 * Both maps run from virtual number (the key) to visible index (the value); the row map is
	 * declared just above. New virtual numbers come from the counters below, which this class only
	 * increments or sets through the protected setters.
	 */
	private Map<Integer, Integer> virtualColNumsToVizColNums = new HashMap<>() ;
	/**
	 * Written out as next_v_col_id and next_v_row_id by appendXml, so a loader can restore them
	 * with the setters and carry on issuing numbers not used before.
	 */
	private int nextVirtualColumnId = 0 ;
	private int nextVirtualRowId = 0 ;
	
	protected void setNextVirtualColumnId(int nextVColId)
	{
		this.nextVirtualColumnId = nextVColId ;
	}
	protected void setNextVirtualRowId(int nextVRowId)
	{
		this.nextVirtualRowId = nextVRowId ;
	}
	
	public int getVisibleRowForVirtualRow(int virtualRowId)
	{
		// -1 means the virtual number has no mapping.
		Integer vizIgr = virtualRowNumsToVizRowNums.get(virtualRowId) ;
		if(vizIgr == null)
		{
			return -1 ;
		}
		return vizIgr.intValue() ;
	}
	
	public int getVirtualRowForVisibleRow(int visibleRowId)
	{
		// A linear scan over every entry. If several virtual numbers map to the same visible row,
		// whichever the HashMap yields first is returned; -1 when none match.
		Iterator<Integer> keysIterator = virtualRowNumsToVizRowNums.keySet().iterator() ;
		while(keysIterator.hasNext())
		{
			Integer virtualRowIgr = keysIterator.next() ;
			int thisVisibleRow = virtualRowNumsToVizRowNums.get(virtualRowIgr).intValue() ;
			if(thisVisibleRow == visibleRowId)
			{
				return virtualRowIgr ;
			}
		}
		return -1 ;
	}
	
	public int getVisibleColForVirtualCol(int virtualColId)
	{
		Integer vizIgr = virtualColNumsToVizColNums.get(virtualColId) ;
		if(vizIgr == null)
		{
			return -1 ;
		}
		return vizIgr.intValue() ;
	}
	
	public int getVirtualColForVisibleCol(int visibleColId)
	{
		Iterator<Integer> keysIterator = virtualColNumsToVizColNums.keySet().iterator() ;
		while(keysIterator.hasNext())
		{
			Integer virtualColIgr = keysIterator.next() ;
			int thisVisibleCol = virtualColNumsToVizColNums.get(virtualColIgr).intValue() ;
			if(thisVisibleCol == visibleColId)
			{
				return virtualColIgr ;
			}
		}
		return -1 ;
	}
	
	public void mapVisibleRowToVirtualRow(int vizRow, int virtualRow)
	{
		// Replaces any earlier visible index for this virtual number, but does not clear other
		// virtual numbers already mapped to vizRow.
		virtualRowNumsToVizRowNums.put(virtualRow, vizRow) ;
	}
	
	public void mapVisibleColToVirtualCol(int vizCol, int virtualCol)
	{
		virtualColNumsToVizColNums.put(virtualCol, vizCol) ;
	}

	private void removeMappingForVizRowNum(int vizRow)
	{
		// Only the first match from the reverse lookup is removed. Because -1 means not found, a
		// mapping with a negative virtual key is never removed here.
		int virtualRowNum = getVirtualRowForVisibleRow(vizRow) ;
		if(virtualRowNum >= 0)
		{
			virtualRowNumsToVizRowNums.remove(new Integer(virtualRowNum)) ;
		}
	}

	private void removeMappingForVizColNum(int vizCol)
	{
		int virtualColNum = getVirtualColForVisibleCol(vizCol) ;
		if(virtualColNum >= 0)
		{
			virtualColNumsToVizColNums.remove(new Integer(virtualColNum)) ;
		}
	}

	/**
	 * The text form is "virtual,visible" pairs joined by semicolons, for example "0,0;1,2;2,1".
	 */
	public static final String KEY_VALUE_PAIR_SEP = ";" ;
	public static final String KEY_VALUE_SEP      = "," ;
	
	public void parseAndLoadRowMapping(String rawMapping)
	{
		parseAndLoadMapping(rawMapping, virtualRowNumsToVizRowNums) ;
	}
	public void parseAndLoadColMapping(String rawMapping)
	{
		parseAndLoadMapping(rawMapping, virtualColNumsToVizColNums) ;
	}
	
	private void parseAndLoadMapping(String rawMapping, Map<Integer, Integer> virtualToVizMap)
	{
		// The map is cleared first, so loading replaces the mapping rather than merging into it.
		virtualToVizMap.clear() ;
		StringTokenizer tok = new StringTokenizer(rawMapping, KEY_VALUE_PAIR_SEP) ;
		try
		{
			while(tok.hasMoreTokens())
			{
				String pair = tok.nextToken() ;
				int sepLoc = pair.indexOf(KEY_VALUE_SEP) ;
				// Pairs with no comma, or a comma at position 0, are skipped.
				if(sepLoc > 0)
				{
					String keyStr = pair.substring(0, sepLoc) ;
					String valStr = pair.substring(sepLoc+1) ;
					int virtualId = Integer.parseInt(keyStr) ;
					int vizId = Integer.parseInt(valStr) ;
					virtualToVizMap.put(virtualId, vizId) ;
				}
			}
		}
		catch(Exception e)
		{
			// A bad number stops parsing at that pair. Example: "0,0;x,1;2,2" keeps 0->0, logs the
			// error and drops 2->2.
			ExceptionManager.writeToLogFile("Error parsing row/col mapping: " + rawMapping, e) ;
		}
	}
	
	protected void condenseRowMappingsStartingAtIndex(int startingVizRowIndex)
	{
		adjustMappingStartingAtIndex(virtualRowNumsToVizRowNums, startingVizRowIndex, -1) ;
	}

	protected void condenseColMappingsStartingAtIndex(int startingVizColIndex)
	{
		adjustMappingStartingAtIndex(virtualColNumsToVizColNums, startingVizColIndex, -1) ;
	}

	protected void expandRowMappingsStartingAtIndex(int startingVizRowIndex)
	{
		adjustMappingStartingAtIndex(virtualRowNumsToVizRowNums, startingVizRowIndex, 1) ;
	}

	protected void expandColMappingsStartingAtIndex(int startingVizColIndex)
	{
		adjustMappingStartingAtIndex(virtualColNumsToVizColNums, startingVizColIndex, 1) ;
	}

	/**
	 * Every mapping whose visible index is at or beyond the start moves by the adjustment.
	 * Example: {0->0, 1->1, 2->2} with start 1 and +1 gives {0->0, 1->2, 2->3}.
	 */
	private void adjustMappingStartingAtIndex(Map<Integer, Integer> virtualToVizMap, int startingVizIndex, int adjustment)
	{
		// Use clone rather than keyset to avoid concurrent modification exceptions
		Iterator<Integer> iter = (new HashSet<>(virtualToVizMap.keySet())).iterator() ;
		while(iter.hasNext())
		{
			Integer key = iter.next() ;
			int vizRowCol = virtualToVizMap.get(key).intValue() ;
			if(vizRowCol >= startingVizIndex)
			{
				virtualToVizMap.put(key, new Integer(vizRowCol + adjustment)) ;
			}
		}
	}

	
	private int createNewVirtualToVizRowMapping(int newVizRowIndex)
	{
		// The post-increment returns the current counter and then advances it, so a deleted row's
		// virtual number is never handed out again. Other mappings are not shifted here; inserting
		// callers expand them first.
		int virtualRowIndex = nextVirtualRowId++ ;
		virtualRowNumsToVizRowNums.put(new Integer(virtualRowIndex), new Integer(newVizRowIndex)) ;
		return virtualRowIndex ;
	}
	private int createNewVirtualToVizColMapping(int newVizColIndex)
	{
		int virtualColIndex = nextVirtualColumnId++ ;
		virtualColNumsToVizColNums.put(new Integer(virtualColIndex), new Integer(newVizColIndex)) ;
		return virtualColIndex ;
	}
	
	public void initializeVirtualToVizColMapping(int numInitialColumns)
	{
		// Maps columns 0 to numInitialColumns-1 onto the next ids in turn without checking for
		// existing mappings. On a fresh model each column gets its own number as its virtual id.
		for(int i=0; i<numInitialColumns; i++)
		{
			createNewVirtualToVizColMapping(i) ;
		}
	}
	
	public String getVirtualToVizRowMappingString()
	{
		// The same format parseAndLoadRowMapping reads. Pairs come out in HashMap order, not
		// sorted.
		StringBuilder sb = new StringBuilder() ;
		appendMapping(virtualRowNumsToVizRowNums, sb) ;
		return sb.toString() ;
	}
	public String getVirtualToVizColMappingString()
	{
		StringBuilder sb = new StringBuilder() ;
		appendMapping(virtualColNumsToVizColNums, sb) ;
		return sb.toString() ;
	}
	
	public static final String XML_TAG_VIRTUAL_ROW_TO_VIZ_ROW_MAP = "vir_to_viz_row_map" ;
	public static final String XML_TAG_VIRTUAL_COL_TO_VIZ_COL_MAP = "vir_to_viz_col_map" ;
	
	private void appendMappingToXml(String xmlTag, Map<Integer, Integer> virtualToVizMap, StringBuilder sb, int indent)
	{
		// appendXml passes its own indent here, so the map elements line up with the model's
		// opening tag.
		for(int i=0; i<indent; i++)
		{
			sb.append("\t") ;
		}
		sb.append("<nav:").append(xmlTag).append(">") ;
		appendMapping(virtualToVizMap, sb) ;
		sb.append("</nav:").append(xmlTag).append(">") ;
		sb.append("\n") ;
	}

	private void appendMapping(Map<Integer, Integer> virtualToVizMap, StringBuilder sb)
	{
		Set<Integer> rowMapKeys = virtualToVizMap.keySet() ;
		Iterator<Integer> rowMapIter = rowMapKeys.iterator() ;
		// The first flag puts the separator only between pairs, so an empty map gives an empty
		// string.
		boolean first = true ;
		while(rowMapIter.hasNext())
		{
			if(!first)
			{
				sb.append(KEY_VALUE_PAIR_SEP) ;
			}
			first = false ;
			Integer o = rowMapIter.next() ;
			sb.append(o).append(KEY_VALUE_SEP).append(virtualToVizMap.get(o)) ;
		}
	}
	
	public SpreadSheetModel getClone()
	{
		SpreadSheetModel clone = new SpreadSheetModel() ;
		
		Iterator<SpreadSheetRow> iter = rowList.iterator();
		while(iter.hasNext())
		{
			SpreadSheetRow ssr = iter.next() ;
			// Rows are created as inner instances of the clone, so any mapping calls they make act
			// on the clone's maps. The copied row's cell list then replaces the row's empty one.
			SpreadSheetRow ssrClone = clone.new SpreadSheetRow() ;
			ssrClone.cells = ssr.getClone().cells ;
			clone.rowList.add(ssrClone) ;
		}
		
		clone.numCols = this.numCols ;
		clone.nextVirtualColumnId = this.nextVirtualColumnId ;
		clone.nextVirtualRowId = this.nextVirtualRowId ;
		// New HashMaps holding the same Integer entries, so changing a map in one model leaves the
		// other unchanged.
		clone.virtualColNumsToVizColNums = new HashMap<>(virtualColNumsToVizColNums) ;
		clone.virtualRowNumsToVizRowNums = new HashMap<>(virtualRowNumsToVizRowNums) ;
		
		return clone ;
	}
	
	public void appendXml(StringBuilder sb, int indent)
	{
		for(int i=0; i<indent; i++)
		{
			sb.append("\t") ;
		}
		sb.append("<nav:").append(XML_TAG_SPREAD_SHEET_MODEL).append(" ") ;
		
		sb.append(XML_ATT_NEXT_VIRTUAL_COL_ID).append("=\"").append(nextVirtualColumnId).append("\" ") ;
		sb.append(XML_ATT_NEXT_VIRTUAL_ROW_ID).append("=\"").append(nextVirtualRowId).append("\" ") ;
	
		// cols is numCols, which may be larger than the number of cells written for a short row.
		sb.append(XML_ATT_ROWS).append("=\"").append(getNumRows()).append("\" ") ;
		sb.append(XML_ATT_COLS).append("=\"").append(getNumColumns()).append("\">") ;
		sb.append("\n") ;
		
		Iterator<SpreadSheetRow> iter = rowList.iterator() ;
		int rowCount = 0 ;
		while(iter.hasNext())
		{
			SpreadSheetRow ssRow = iter.next() ;
			// rowCount is the list position, so the row attribute written for each cell is a
			// visible row index.
			ssRow.appendXml(sb, indent+1, rowCount++) ;
			sb.append("\n") ;
		}
		appendMappingToXml(XML_TAG_VIRTUAL_ROW_TO_VIZ_ROW_MAP, virtualRowNumsToVizRowNums, sb, indent) ;
		sb.append("\n") ;
		appendMappingToXml(XML_TAG_VIRTUAL_COL_TO_VIZ_COL_MAP, virtualColNumsToVizColNums, sb, indent) ;
		sb.append("\n") ;

		for(int i=0; i<indent; i++)
		{
			sb.append("\t") ;
		}
		sb.append("</nav:").append(XML_TAG_SPREAD_SHEET_MODEL).append(">") ;
		sb.append("\n") ;
	}

	/**
	 * A non-static inner class, so its setValueAt and insertNewCellAt can reach the enclosing
	 * model's column map and counter. It must therefore be created through a model instance.
	 */
	public class SpreadSheetRow
	{
		/**
		 * A raw list of SpreadSheetCell objects; each read casts the entry.
		 */
		private ArrayList cells ;
		
		public SpreadSheetRow()
		{
			cells = new ArrayList(2) ;
		}
		
		public int size()
		{
			return cells.size() ;
		}
		
		public String getValue(int i)
		{
			String cell = null ;
			if(cells.size() > i)
			{
				cell = ((SpreadSheetCell)cells.get(i)).value ;
			}
			return cell ;
		}
		
		public void setValueAt(int index, String value)
		{
			// Defaults to false, the opposite of the model's three-argument setValueAt, which
			// passes true.
			setValueAt(index, value, false) ;
		}
		
		public void setValueAt(int index, String value, boolean suppressNewMapping)
		{
			if(cells.size() <= index)
			{
				// Only appends when index equals the size; a larger index makes ArrayList.add
				// throw.
				cells.add(index, new SpreadSheetCell(value)) ;
				
				if(!suppressNewMapping)
				{
					// A mapping is made only if no virtual column already points at index, so
					// filling a new row does not mint new ids for columns that are already mapped.
					if(getVirtualColForVisibleCol(index) == -1)
					{
						createNewVirtualToVizColMapping(index) ;
					}
				}
			}
			else
			{
				((SpreadSheetCell)cells.get(index)).value = value ;
			}
		}
		
		public int getNodeIdHref(int i)
		{
			int index = NULL_NODE_ID_HREF ;
			if(cells.size() > i)
			{
				// Assumes nodeHref is non-null; cells from the one-argument constructor always
				// have one.
				NodeHref nh = ((SpreadSheetCell)cells.get(i)).nodeHref ;
				index = nh.getNodeIdHref() ;
			}
			return index ;
		}
		
		public int getVersionIdHref(int i)
		{
			int index = -1 ;
			if(cells.size() > i)
			{
				NodeHref nh = ((SpreadSheetCell)cells.get(i)).nodeHref ;
				index = nh.getVersionIdHref() ;
			}
			return index ;
		}
		
		public CellStyling getCellStyling(int i)
		{
			CellStyling index = null ;
			if(cells.size() > i)
			{
				CellStyling nh = ((SpreadSheetCell)cells.get(i)).cellStyling ;
				index = nh ;
			}
			return index ;
		}
		
		/**
		 * Updates the cell's existing NodeHref in place and keeps its version id. A missing index
		 * goes to ExceptionManager.showException, not the log file.
		 */
		public void setNodeIdHrefAt(int index, int nodeIdHref)
		{
			if(cells.size() > index)
			{
				NodeHref nh = ((SpreadSheetCell)cells.get(index)).nodeHref ;
				if(nh == null)
				{
					nh = new NodeHref(nodeIdHref, NULL_VERSION_ID_HREF) ;
					cells.add(index, nh) ;
				}
				else
				{
					nh.setNodeIdHref(nodeIdHref) ;
				}
			}
			else
			{
				ExceptionManager.showException("Trying to set node ID at non-existent index "+index) ;
			}
		}

		
		public void setNodeAndVersionIdHrefAt(int index, int nodeIdHref, int versionIdHref)
		{
			if(cells.size() > index)
			{
				NodeHref nh = ((SpreadSheetCell)cells.get(index)).nodeHref ;
				if(nh == null)
				{
					nh = new NodeHref(nodeIdHref, versionIdHref) ;
					cells.add(index, nh) ;
				}
				else
				{
					nh.setNodeIdHref(nodeIdHref) ;
					nh.setVersionIdHref(versionIdHref) ;
				}
			}
			else
			{
				ExceptionManager.showException("Trying to set node ID at non-existent index "+index) ;
			}
		}
		
		public void insertNewCellAt(int index)
		{
			insertNewCellAt(index, false) ;
		}
		
		public void insertNewCellAt(int index, boolean suppressNewMapping)
		{
			// An index past the end appends instead of throwing, so the cell ends up at position
			// size rather than at index.
			if(cells.size() < index)
			{
				cells.add(new SpreadSheetCell("")) ;
			}
			else
			{
				cells.add(index, new SpreadSheetCell("")) ;
			}
			
			if(!suppressNewMapping)
			{
				// Mints a fresh virtual column id for index without shifting existing mappings;
				// the model's column inserts pass true and do their own mapping.
				createNewVirtualToVizColMapping(index) ;
			}
		}
		
		public void removeCell(int index)
		{
			// An index past the end is ignored, which lets rows shorter than others come through a
			// column removal.
			if(cells.size() > index)
			{
				cells.remove(index) ;
			}
		}
		
		public SpreadSheetRow getClone()
		{
			SpreadSheetRow ssr = new SpreadSheetRow() ;
			
			// Each cell is copied, with its link and styling, so editing the clone leaves this row alone.
			Iterator iter = cells.iterator() ;
			while(iter.hasNext())
			{
				SpreadSheetCell cell = (SpreadSheetCell) iter.next() ;
				SpreadSheetCell cellClone = new SpreadSheetCell(cell.value, cell.nodeHref == null ? null : new NodeHref(cell.nodeHref.getNodeIdHref(), cell.nodeHref.getVersionIdHref())) ;
				CellStyling styling = cell.cellStyling ;
				// cellStyling is final, so the clone's styling is filled field by field rather
				// than replaced.
				CellStyling stylingClone = cellClone.cellStyling ;
				stylingClone.customStyling = styling.customStyling ;
				stylingClone.style = styling.style ;
				stylingClone.foreground = styling.foreground ;
				stylingClone.background = styling.background ;
				stylingClone.font = styling.font ;
				stylingClone.underlined = styling.underlined ;
				stylingClone.alignment = styling.alignment ;
				ssr.cells.add(cellClone) ;
			}
			return ssr ;
		}
		
		public void appendXml(StringBuilder sb, int indent, int rowCount)
		{
			Iterator iter = cells.iterator() ;
			// colCount is the cell's list position, written as the col attribute.
			int colCount = 0 ;
			while(iter.hasNext())
			{
				for(int i=0; i<indent; i++)
				{
					sb.append("\t") ;
				}
				SpreadSheetCell cell = (SpreadSheetCell) iter.next() ;
				String val = cell.value ;
				sb.append("<nav:").append(XML_TAG_SPREAD_SHEET_MODEL_CELL).append(" ") ;
				
				sb.append(XML_ATT_COL_NUM).append("=\"").append(colCount).append("\" ") ;
				// Every later attribute starts by closing the previous value's quote, and the
				// final quote is closed by the characters that end the start tag.
				sb.append(XML_ATT_ROW_NUM).append("=\"").append(rowCount) ;
				
				NodeHref href = cell.nodeHref ;
				if(href.getNodeIdHref() != NULL_NODE_ID_HREF)
				{
					sb.append("\" ").append(XML_ATT_NODE_HREF).append("=\"").append(href.getStringValue()) ;
				}
				
				CellStyling styling = cell.cellStyling ;
				// Style attributes are written only for custom styling. Font, colours and
				// underline are added only when the style is the NullStyle instance, while
				// alignment goes with any custom styling.
				if(styling.customStyling)
				{
					sb.append("\" ").append(XML_ATT_USE_CUSTOM_STYLING).append("=\"").append(true) ;
					sb.append("\" ").append(XML_ATT_STYLING_STYLE).append("=\"").append(styling.style.getId()) ;
					
					if(styling.style == NullStyle.getInstance())
					{
						sb.append("\" ").append(XML_ATT_STYLING_FONT).append("=\"").append(DataToTextUtils.toFontString(styling.font)) ;
						sb.append("\" ").append(XML_ATT_STYLING_FG).append("=\"").append(DataToTextUtils.toColorString(styling.foreground)) ;
						sb.append("\" ").append(XML_ATT_STYLING_BG).append("=\"").append(DataToTextUtils.toColorString(styling.background)) ;
						sb.append("\" ").append(XML_ATT_STYLING_UNDERLINED).append("=\"").append(styling.underlined) ;
					}
					sb.append("\" ").append(XML_ATT_STYLING_ALIGNMENT).append("=\"").append(styling.alignment) ;
				}
				sb.append("\">") ;
				
				// The cell value is entity-encoded so that markup characters in it do not break
				// the surrounding XML.
				sb.append(XmlEntityEncoder.encodeEntities(val)) ;
				
				sb.append("</nav:").append(XML_TAG_SPREAD_SHEET_MODEL_CELL).append(">") ;
				colCount++ ;
				sb.append("\n") ;
			}
		}
	}

	/**
	 * Public mutable fields; the styling reference is final, so styling changes are made by
	 * setting its fields.
	 */
	public static class SpreadSheetCell
	{
		public String value ;
		public NodeHref nodeHref ;
		public final CellStyling cellStyling = new CellStyling() ;
		public SpreadSheetCell(String value)
		{
			this.value = value ;
			this.nodeHref = new NodeHref(NULL_NODE_ID_HREF, NULL_VERSION_ID_HREF) ;
		}
		/**
		 * Stores the given NodeHref object itself without copying it; getClone passes null here
		 * when the source cell had no link.
		 */
		public SpreadSheetCell(String value, NodeHref nodeHref)
		{
			this.value = value ;
			this.nodeHref = nodeHref ;
		}
	}
}
