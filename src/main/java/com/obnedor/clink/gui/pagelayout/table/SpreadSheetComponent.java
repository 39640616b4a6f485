/*
 * Builds an editing panel for a spreadsheet: a scrollable SpreadSheetComponentTable in the centre,
 * add and delete buttons on the east side, and a link selector with style controls along the
 * bottom. Selecting a cell drives everything. tableSelectionListener, attached to both the row and
 * the column selection models, enables the buttons, relabels any popup menus already built, and
 * loads that cell's link and styling into the controls. Edits flow the other way through
 * hrefItemListener and stylingChangeListener, which write into the selected cell of the table
 * model. Each side detaches the other's listener while it writes, so loading a cell never echoes
 * back as an edit.
 */
package com.obnedor.clink.gui.pagelayout.table;

import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.clink.gui.pagelayout.NodeSelector;
import com.obnedor.clink.screenbuilder.widgets.containers.CellStyling;
import com.obnedor.clink.screenbuilder.widgets.containers.SpreadSheetModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class SpreadSheetComponent extends JPanel {
	
	
    /**
     * Used both as the text of hrefLabel and as the border title of hrefSelector.
     */
    private static final String EMPTY_HREF_LABEL = "Link";
	private NodeSelector hrefSelector = new NodeSelector(true, true);
    private JLabel hrefLabel = new JLabel(EMPTY_HREF_LABEL);
    private TableCellStyleControlsPanel stylingControls = new TableCellStyleControlsPanel();
    private SpreadSheetComponentTable ssTable;
    private SpreadSheetComponentTableModel ssTableModel;
    private JScrollPane optionsScroller;
    private JButton addRowColButton = new JButton(new ImageIcon(ImageCan.addImage));
    private JButton deleteRowColButton = new JButton(new ImageIcon(ImageCan.deleteImage));
    /**
     * Both menus stay null until their button is first pressed; they are then built once and
     * reused.
     */
    private RowColPopupMenu addMenu;
    private RowColPopupMenu deleteMenu;
	
	/**
	 *Constructor
	 */
	public SpreadSheetComponent(SpreadSheetModel ssm) {
		// The table is given ssm.getClone() rather than ssm, so edits land on that object; callers
		// read them back with getSpreadSheetModel, not from the model they passed in.
		this.ssTable = new SpreadSheetComponentTable(ssm.getClone());
		// The cast holds because SpreadSheetComponentTable installs a
		// SpreadSheetComponentTableModel as its model in its own init.
		this.ssTableModel = (SpreadSheetComponentTableModel) this.ssTable.getModel();
		this.optionsScroller = new JScrollPane(this.ssTable, 
			  		ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
			  		ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		init();
	}
	
	/**
	 * Initialization for the table gui options
	 */
	private void init() {
		this.setLayout(new BorderLayout());
		this.ssTable.addMouseListener(clickListener);
		// Added without a constraint, the scroller goes to BorderLayout.CENTER and takes whatever
		// space the east and south panels leave.
		this.add(optionsScroller);
		JPanel addDeleteCellPanel = new JPanel();
		addDeleteCellPanel.setLayout(new BoxLayout(addDeleteCellPanel, BoxLayout.Y_AXIS));
		this.addRowColButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JPopupMenu popup = getAddPopup();
				// Anchored at the button's bottom-left corner, so the menu opens just below the
				// button.
				popup.show(SpreadSheetComponent.this.addRowColButton, 0, SpreadSheetComponent.this.addRowColButton.getHeight());
			}	
		});
		this.addRowColButton.setToolTipText("<html>Add a row or a column<br>Click to get a popup menu</html>");
		// Both buttons start disabled, because every menu action needs a selected row or column;
		// tableSelectionListener enables them once a cell is selected.
		this.addRowColButton.setEnabled(false);
		addDeleteCellPanel.add(this.addRowColButton);
		this.deleteRowColButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JPopupMenu popup = getDeletePopup();
				popup.show(SpreadSheetComponent.this.deleteRowColButton, 0, SpreadSheetComponent.this.deleteRowColButton.getHeight());
			}
		});
		this.deleteRowColButton.setToolTipText("<html>Delete the selected row or column<br>Click to get a popup menu</html>");
		this.deleteRowColButton.setEnabled(false);
		addDeleteCellPanel.add(this.deleteRowColButton);
		Component filler = Box.createHorizontalGlue();
		addDeleteCellPanel.add(filler);
		this.add(addDeleteCellPanel, BorderLayout.EAST);
		JPanel settingsPanel = new JPanel();
		settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.X_AXIS));
		this.hrefSelector.setIncludeEmptyNode(true);
		this.hrefSelector.loadNodes();
		// The link selector and the style controls also start disabled until a cell is selected,
		// since their listeners write into the selected cell.
		this.hrefSelector.setEnabled(false);
		this.hrefSelector.addItemListener(hrefItemListener);
		this.hrefSelector.setBorder(WindowUtils.makeFancyBorder(EMPTY_HREF_LABEL));
		this.hrefSelector.setAlignmentY(Component.TOP_ALIGNMENT);
		settingsPanel.add(hrefSelector);
		this.stylingControls.setBorder(WindowUtils.makeFancyBorder("Style"));
		this.stylingControls.setEnabled(false);
		this.stylingControls.addChangeListener(stylingChangeListener);
		this.stylingControls.setAlignmentY(Component.TOP_ALIGNMENT);
		settingsPanel.add(stylingControls);
		this.add(settingsPanel, BorderLayout.SOUTH);
		this.ssTable.getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				//no need to do anything here
			}	
		});
		// Both selection models are needed: moving left or right within a row changes only the
		// column selection model, and moving up or down changes only the row model.
		this.ssTable.getSelectionModel().addListSelectionListener(tableSelectionListener);
		this.ssTable.getColumnModel().getSelectionModel().addListSelectionListener(tableSelectionListener);
	}

	/**
	 * Returning the preferred size keeps layouts that honour minimums from shrinking the panel
	 * below what the table and controls ask for.
	 */
	@Override 
	public Dimension getMinimumSize(){return getPreferredSize();}
	
	/**
	 * Lazily builds the popup menu for adding rows and columns
	 */
	private RowColPopupMenu getAddPopup() {
		if (this.addMenu == null) {
			final JMenuItem addRowAboveItem = new JMenuItem("Add row above");
			final JMenuItem addRowBelowItem = new JMenuItem("Add row below");
			final JMenuItem addColBeforeItem = new JMenuItem("Add column before");
			final JMenuItem addColAfterItem = new JMenuItem("Add column after");
			// The instance initializer labels the items from the selection current when the menu
			// is first built; later selections relabel them through setSelectedRowAndCol from
			// tableSelectionListener. Labels are 1-based, so selected row index 2 gives "Add row
			// above row 3".
			this.addMenu = new RowColPopupMenu() {
				private static final long serialVersionUID = -5666457603040176979L;
				{
					int row = ssTable.getSelectedRow();
					int col = ssTable.getSelectedColumn();
					if (row > -1 && col > -1) {
						this.setSelectedRowAndCol(row, col);
					}
				}
				@Override
				public void setSelectedRowAndCol(int row, int col) {
					addRowAboveItem.setText("Add row above row " + (row + 1));
					addRowBelowItem.setText("Add row below row " + (row + 1));
					addColBeforeItem.setText("Add column before column " + (col + 1));
					addColAfterItem.setText("Add column after column " + (col + 1));
				}
			};
			addRowAboveItem.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent event) {
					// The selection is read at click time rather than taken from the label, and
					// nothing happens when no row is selected (-1); the other three items follow
					// the same rule.
					int i = ssTable.getSelectedRow();
					if (i >= 0) {
						ssTableModel.addRowBeforeIndex(i);
					}
				}
			});
			this.addMenu.add(addRowAboveItem);
			addRowBelowItem.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent event) {
					int i = ssTable.getSelectedRow();
					if (i >= 0) {
						ssTableModel.addRowAfterIndex(i);
					}
				}
			});
			this.addMenu.add(addRowBelowItem);
			addColBeforeItem.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent event) {
					int i = ssTable.getSelectedColumn();
					if (i >= 0) {
						ssTableModel.addColumnBeforeIndex(i);
					}
				}
			});
			this.addMenu.add(addColBeforeItem);
			addColAfterItem.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent event) {
					int i = ssTable.getSelectedColumn();
					if (i >= 0) {
						ssTableModel.addColumnAfterIndex(i);
					}
				}
			});
			this.addMenu.add(addColAfterItem);
		}
		return this.addMenu;
	}
	
	/**
	 * Lets tableSelectionListener relabel either menu through one method without knowing its
	 * items.
	 */
	private abstract class RowColPopupMenu extends JPopupMenu {
		private static final long serialVersionUID = -5220455083375724979L;
		public abstract void setSelectedRowAndCol(int row, int col);
	}
	
	private RowColPopupMenu getDeletePopup() {
		if (this.deleteMenu == null) {
			final JMenuItem deleteRowItem = new JMenuItem("Delete row");
			final JMenuItem deleteColItem = new JMenuItem("Delete column");
			// Same lazy pattern as the add menu: a selected column index of 0 labels the item
			// "Delete column 1".
			this.deleteMenu = new RowColPopupMenu() {
				private static final long serialVersionUID = -6788718500909876400L;

				{
					int row = ssTable.getSelectedRow();
					int col = ssTable.getSelectedColumn();
					if (row > -1 && col > -1) {
						this.setSelectedRowAndCol(row, col);
					}
				}
				@Override
				public void setSelectedRowAndCol(int row, int col) {
					deleteRowItem.setText("Delete row " + (row + 1));
					deleteColItem.setText("Delete column " + (col + 1));
				}
				
			};
			deleteRowItem.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent event) {
					int i = ssTable.getSelectedRow();
					if (i >= 0) {
						// Deletes the row selected at click time; skipped when none is selected.
						ssTableModel.deleteRow(i);
					}
				}
			});
			this.deleteMenu.add(deleteRowItem);
			deleteColItem.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent event) {
					int i = ssTable.getSelectedColumn();
					if (i >= 0) {
						ssTableModel.deleteColumn(i);
					}
				}
			});
			this.deleteMenu.add(deleteColItem);
		}
		return this.deleteMenu;
	}
	
	/**
	 * Returns the model the table edits, which is the object obtained from getClone in the
	 * constructor.
	 */
	public SpreadSheetModel getSpreadSheetModel() {
		return this.ssTableModel.getSpreadSheetModel();
	}
	
	private MouseListener clickListener = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			// Only double clicks act, by repainting the table; single clicks are ignored here.
			if (e.getClickCount() == 2) {
				ssTable.repaint();
			}
		}
	};
	
	private ItemListener hrefItemListener = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent ie) {
			// Only SELECTED events act, so the DESELECTED event for the previously chosen node
			// passes without writing anything.
			if (ie.getStateChange() == ItemEvent.SELECTED) {
				int selRow = ssTable.getSelectedRow();
				int selCol = ssTable.getSelectedColumn();
				
				if (selRow > -1 && selCol > -1) {
					//we don't want the table to overwritten the settings that we are about to make
					ssTable.getSelectionModel().removeListSelectionListener(tableSelectionListener);
					ssTable.getColumnModel().getSelectionModel().removeListSelectionListener(tableSelectionListener);
					// The node id and the layout version id are read together from the selector
					// and stored as a pair on the cell.
					int nodeIdHref = hrefSelector.getNodeId();
					int versionIdHref = hrefSelector.getLayoutVersionId();
					ssTableModel.setNodeHrefAt(selRow, selCol, nodeIdHref, versionIdHref);
					ssTable.getSelectionModel().addListSelectionListener(tableSelectionListener);
					ssTable.getColumnModel().getSelectionModel().addListSelectionListener(tableSelectionListener);
				}
			}
		}
	};
	
	/**
	 * Whenever someone changes something in the styling control, we need to set the currently selected cell to match
	 */
	private ChangeListener stylingChangeListener = new ChangeListener() {
		@Override
		public void stateChanged(ChangeEvent e) {
			// A style change applies only while a cell is selected; otherwise it is dropped.
			int selRow = ssTable.getSelectedRow();
			int selCol = ssTable.getSelectedColumn();
			if (selRow > -1 && selCol > -1) {
				//we don't want the table to overwritten the settings we are abut to make with its old settings
				ssTable.getSelectionModel().removeListSelectionListener(tableSelectionListener);
				ssTable.getColumnModel().getSelectionModel().removeListSelectionListener(tableSelectionListener);
				// All seven fields of the cell's CellStyling are overwritten from the controls on
				// every change, not just the one that moved.
				CellStyling cellStyling = ssTableModel.getCellStyling(selRow, selCol);
				cellStyling.customStyling = stylingControls.useCustomStyling();
				cellStyling.alignment = stylingControls.getSelectedAlignment();
				cellStyling.background = stylingControls.getSelectedBackgroundColor();
				cellStyling.foreground = stylingControls.getSelectedForegroundColor();
				cellStyling.underlined = stylingControls.getSelectedUnderlined();
				cellStyling.font = stylingControls.getSelectedFont();
				cellStyling.style = stylingControls.getSelectedStyle();
				ssTable.getSelectionModel().addListSelectionListener(tableSelectionListener);
				ssTable.getColumnModel().getSelectionModel().addListSelectionListener(tableSelectionListener);
			}	
		}	
	};
	
	/**
	 * If the table selected cell changes, various controls need to respond
	 */
	private ListSelectionListener tableSelectionListener = new ListSelectionListener() {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			int row = ssTable.getSelectedRow();
			int col = ssTable.getSelectedColumn();
			// Skips events while the selection is still adjusting and events where either index is
			// -1, so the controls load once per settled cell selection.
			if (!e.getValueIsAdjusting() && row > -1 && col > -1) {
				addRowColButton.setEnabled(true);
				deleteRowColButton.setEnabled(true);
				// The menus may still be null because they are built lazily; when built later,
				// their initializer picks up the current selection itself.
				if (addMenu != null) {
					addMenu.setSelectedRowAndCol(row, col);
				}
				if (deleteMenu != null) {
					deleteMenu.setSelectedRowAndCol(row, col);
				}
				int nih = ssTableModel.getNodeIdHref(row, col);
				int vih = ssTableModel.getVersionIdHref(row, col);
				// hrefItemListener is detached while the selector is moved to this cell's link,
				// since changing its selection could fire SELECTED and write the values back into
				// the cell.
				hrefSelector.removeItemListener(hrefItemListener);
				hrefSelector.setSelectedNodeId(nih);
				hrefSelector.setSelectedLayoutVersionId(vih);
				hrefSelector.loadNodes();
				hrefSelector.addItemListener(hrefItemListener);
				hrefSelector.setEnabled(true);
				hrefLabel.setEnabled(true);
				// The change listener is detached for the same reason: selectionChanged moves the
				// controls, which could fire stateChanged and write the controls back into the
				// cell.
				stylingControls.removeChangeListener(stylingChangeListener);
				CellStyling cellStyling = ssTableModel.getCellStyling(row, col);
				stylingControls.selectionChanged(cellStyling);
				stylingControls.setEnabled(true);
				stylingControls.addChangeListener(stylingChangeListener);
			}
		}
		
	};

}
