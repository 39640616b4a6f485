/*
 * Wraps a SpreadSheetModel in a SpreadSheetComponentTableModel and shows it as a JTable with a
 * light grey grid. Every cell is edited through DynamicTextListEditor, which applies because the
 * model reports String.class for each column.
 */
package com.obnedor.clink.gui.pagelayout.table;

import com.obnedor.clink.gui.pagelayout.listoption.DynamicTextListEditor;
import com.obnedor.clink.screenbuilder.widgets.containers.SpreadSheetModel;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JTable;

public class SpreadSheetComponentTable extends JTable {

	private SpreadSheetComponentTableModel lotm;
	
	/**
	 *Constructor
	 */
	public SpreadSheetComponentTable(SpreadSheetModel ssm) {
		this.lotm = new SpreadSheetComponentTableModel(ssm);
		init();
		this.setDefaultEditor(String.class, new DynamicTextListEditor());
	}
	
	@Override
	public Dimension getPreferredScrollableViewportSize(){return getPreferredSize();}
	@Override
	public Dimension getMinimumSize(){return getPreferredSize();}
	
	/**
	 *Initialization code
	 */
	private void init() {
		this.setModel(lotm);
		// Neither whole rows nor whole columns are selected; SpreadSheetComponent reads the
		// selected cell from the row and column selection models.
		this.setRowSelectionAllowed(false);
		this.setColumnSelectionAllowed(false);
		this.setIntercellSpacing(new Dimension(1,1));
		this.setDragEnabled(false);
		this.setShowGrid(true);
		this.setGridColor(Color.LIGHT_GRAY); 
		this.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	}
	
}
