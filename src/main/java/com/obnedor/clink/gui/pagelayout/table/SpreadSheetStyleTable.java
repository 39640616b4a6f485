/*
 * Shows a SpreadSheetModel through SpreadSheetStyleTableModel and draws JButton cell values with
 * CellStyleButtonRenderer. Rendered buttons are only painted, so the mouse listener in init finds
 * the button under each mouse event, dispatches a converted copy of the event to it, and then
 * repaints so the button's new look appears.
 */
package com.obnedor.clink.gui.pagelayout.table;

import com.obnedor.clink.screenbuilder.widgets.containers.SpreadSheetModel;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class SpreadSheetStyleTable extends JTable {

	private SpreadSheetStyleTableModel lotm;
	
	/**
	 * SpreadSheet Style Controls
	 * @param ssm
	 */
	public SpreadSheetStyleTable(SpreadSheetModel ssm) {
		this.lotm = new SpreadSheetStyleTableModel(ssm);
		init();
		this.addComponentListener(new ComponentListener() {
			@Override
			public void componentHidden(ComponentEvent e){}
			@Override
			public void componentMoved(ComponentEvent e){}
			@Override
			public void componentResized(ComponentEvent e){}
			@Override
			public void componentShown(ComponentEvent e){}
        });	
		this.setDefaultRenderer(JButton.class, new CellStyleButtonRenderer());
	}
	
	@Override
	public Dimension getPreferredScrollableViewportSize(){return getPreferredSize();}
	@Override
	public Dimension getMinimumSize(){return getPreferredSize();}
	
	/**
	 * Gives the anonymous listener in init a reference to the table, since this inside that
	 * listener means the listener itself.
	 */
	public JTable getMe() {
		return this;
	}
	
	private void init() {
		this.setModel(lotm);
		this.setRowSelectionAllowed(false);
		this.setColumnSelectionAllowed(false);
		this.setIntercellSpacing(new Dimension(1,1));
		this.setDragEnabled(false);
		this.setShowGrid(true);
		// Columns keep their own widths instead of stretching to fit the viewport.
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.addMouseListener( new MouseListener() {
 		    private void forward(MouseEvent e) {
 		    	int column = getColumnModel().getColumnIndexAtX(e.getX()); // get the coloum of the button
				// Assumes all rows share the height from getRowHeight: y = 45 with 16-pixel rows
				// gives row 2. getColumnIndexAtX returns -1 outside all columns, which the bounds
				// check below rejects.
				int row = e.getY()/getRowHeight(); //get the row of the button
				if (row >= 0 && row < getRowCount() && column >= 0) {
					Object value   = getValueAt(row, column);
					//conditional check on whether or not this is a button
					if (! (value instanceof JButton)) {
						return;
					} 
					JButton button = (JButton)value;
					//obtain mouse event from the table and covert it in a mouse event to be dispatched to the button
					MouseEvent buttonEvent = SwingUtilities.convertMouseEvent(getMe(), e, button);
					button.dispatchEvent(buttonEvent);
					// update table
					repaint();
				} else {
					return;
				}
			}
			// All five mouse events are forwarded, so the button sees press, release, click, enter
			// and exit as if it were a live component.
			public void mouseReleased(MouseEvent e){ forward(e);}
			public void mousePressed(MouseEvent e){ forward(e);}
			public void mouseExited(MouseEvent e){ forward(e);}
			public void mouseEntered(MouseEvent e){ forward(e);}
			public void mouseClicked(MouseEvent e){ forward(e);}
 		 });

	}
	
}
