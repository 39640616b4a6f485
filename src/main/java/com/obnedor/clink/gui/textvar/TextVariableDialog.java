/*
 * A modal dialog for editing text variables in a table backed by TextVariablesTableModel, with
 * buttons to add, delete, import from CSV and export to CSV. Edits stay in the table model until
 * OK, when save empties TextVariableManager and refills it from the table's rows; Cancel drops
 * them. Both close through bye, which hides and disposes the dialog and tells FrameTracker. Import
 * reads the chosen file with FilesystemReader, parses it with CsvTextVariableFileParser and asks
 * whether to add or overwrite and how to settle name clashes.
 */
package com.obnedor.clink.gui.textvar;

import com.obnedor.clink.actions.help.HelpAction;
import com.obnedor.clink.gui.FrameTracker;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.filesystem.FilesystemReader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import org.supercsv.io.CsvMapWriter;
import org.supercsv.io.ICsvMapWriter;
import org.supercsv.prefs.CsvPreference;

public class TextVariableDialog extends JDialog implements WindowUtils.Cancelable, WindowUtils.Saveable {

	/**
	 * Prefix for generated names, joined with variableCount, so the first added variable is named
	 * Variable1 and the next Variable2.
	 */
	private static final String KEY_PREFIX = "Variable";

	private TextVariablesTableModel tableModel = new TextVariablesTableModel();
	
	private JTable table = new JTable(tableModel);
	private JScrollPane tableScroller = new JScrollPane(table,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	private JButton addVariableButton = new JButton(new ImageIcon(ImageCan.addImage));
	private JButton deleteVariableButton = new JButton(new ImageIcon(ImageCan.deleteImage));
	private JButton helpButton = new JButton(new ImageIcon(ImageCan.helpImage));
	private JButton importCsvButton = new JButton(new ImageIcon(ImageCan.importTextImg));
	private JButton exportCsvButton = new JButton(new ImageIcon(ImageCan.exportTextImg));
	private JButton saveButton = new JButton("  OK  ");
	private JButton cancelButton = new JButton("Cancel");
	/**
	 * Per dialog and raised after each use; generated names are not checked against names already
	 * in the table.
	 */
	private int variableCount = 1;

	static 
	{
		final Set<String> importFileExtSet = new TreeSet<String>();
		importFileExtSet.add("csv");
		importFileExtSet.add("tab");
		importFileExtSet.add("txt");
	}
	
	/**
	 * Static, so every dialog shares it. Import sets it only after a file has been read, and
	 * export starts in it but never changes it.
	 */
	private static String lastImportDir;

	public TextVariableDialog(final JFrame parent) {
		super(parent, "Dynamic Text Variables", true);
		init();
		setLocationRelativeTo(parent);
	}

	public TextVariableDialog(final JDialog parent) {
		super(parent, "Dynamic Text Variables", true);
		init();
		setLocationRelativeTo(parent);
	}
	
	private void init() {
		WindowUtils.addCloseListeners(this);
		add(tableScroller, BorderLayout.CENTER);
		final JPanel controlsPanel = new JPanel();
		controlsPanel.setBorder(new EmptyBorder(1, 1, 1, 1));
		controlsPanel.setLayout(new BoxLayout(controlsPanel,
				BoxLayout.Y_AXIS));
		controlsPanel.add(addVariableButton);
		controlsPanel.add(deleteVariableButton);
		controlsPanel.add(Box.createVerticalStrut(6));
		controlsPanel.add(importCsvButton);
		controlsPanel.add(exportCsvButton);
		addVariableButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				addNewTextVariable();
			}
		});
		addVariableButton.setToolTipText("Add a new text variable");
		deleteVariableButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				deleteTextVariable();
			}
		});
		importCsvButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				doImport();
			}
		});
		importCsvButton.setToolTipText("<html>Import a comma-separated (CSV) file; e.g.<br><code>\"Name 1\",\"Value 1\"<br>\"Name 2\",\"Value 2\"</code></html>");
		exportCsvButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				doExport();
			}
		});
		exportCsvButton.setToolTipText("<html>Export a comma-separated (CSV) file; e.g.<br><code>\"Name 1\",\"Value 1\"<br>\"Name 2\",\"Value 2\"</code></html>");
		helpButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				HelpAction.getInstance().prepareAndLaunch("Other Features#Text Variables");
			}
		});
		deleteVariableButton.setToolTipText("Delete the selected text variable");
		add(controlsPanel, BorderLayout.EAST);
		// Stays disabled until the table's selection first changes; the selection listener only
		// ever enables it.
		deleteVariableButton.setEnabled(false);
		final JPanel buttonPanel = new JPanel(new FlowLayout(
				FlowLayout.RIGHT));
		buttonPanel.add(cancelButton);
		buttonPanel.add(saveButton);
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				save();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				cancel();
			}
		});
		add(buttonPanel, BorderLayout.SOUTH);
		table.getSelectionModel()
				.addListSelectionListener(new ListSelectionListener() {
					@Override
					public void valueChanged(final ListSelectionEvent e) {
						deleteVariableButton.setEnabled(true);
					}
				});
		// One text field edits both the key and value columns. Each key release writes its text
		// straight into the model at the selected cell, so the model follows the typing before the
		// edit is committed.
		final JTextField f = new JTextField();
		f.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				tableModel.setValueAt(f.getText(), table.getSelectedRow(), table.getSelectedColumn());
			}
		});
		final DefaultCellEditor cell = new DefaultCellEditor(f);
		table.getColumnModel().getColumn(TextVariablesTableModel.KEY_COL).setCellEditor(cell);
		table.getColumnModel().getColumn(TextVariablesTableModel.VALUE_COL).setCellEditor(cell);
		// Three weights with a total of 2.08, so the first two columns each get about 47.6% of the
		// width and the third about 4.8%.
		setPreferredColumnWidths(new double[] { .99, .99 , .10 });
		pack();
	}
	
	/**
	 * Column widths are scaled by each weight relative to the sum of the weights
	 * of all table columns.
	 * @param percentages one weight per table column
	 */
    public void setPreferredColumnWidths(final double[] percentages) {
    	// Widths come from the table's preferred size at the time of the call, and the array must
    	// have an entry for every column.
    	Dimension tableDim = table.getPreferredSize();
        double total = 0;
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            total += percentages[i];
        }

        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
        	TableColumn column = table.getColumnModel().getColumn(i);
            // The result is truncated; with a width of 400, a weight of .99 gives 190.38, so 190,
            // and a weight of .10 gives 19.
            column.setPreferredWidth((int) (tableDim.width * (percentages[i] / total)));
        }
    }

	/**
	 * Writes each variable as a two-cell row in table order. The header array only sets the order
	 * of the map's values, and no header line is written.
	 */
	private void doExport() {
		if (lastImportDir == null) {
			// Falls back to an empty string when user.home is not set.
			lastImportDir = System.getProperty("user.home", "");
		}
		FileDialog fd = new FileDialog(this, "Export Text Variables", FileDialog.SAVE);
		fd.setDirectory(lastImportDir);
		fd.setVisible(true);
		final String exportFileName = fd.getFile();
		// A null file name means the user closed the chooser without picking a file.
		if (exportFileName == null) {
			return;
		}
		final String exportFilePath = fd.getDirectory();
		if (exportFilePath == null) {
			return;
		}
		ICsvMapWriter writer = null;
		try {
			final File exportFile = new File(exportFilePath, exportFileName);
			// FileWriter replaces any existing file at that path.
			writer = new CsvMapWriter(new FileWriter(exportFile), CsvPreference.STANDARD_PREFERENCE);
			final String[] header = { "name", "value" };
			HashMap<String, String> row;
			for (final TextVariable tv : tableModel.getTextVariables()) {
				row = new HashMap<String, String>();
				row.put(header[0], tv.getKey());
				row.put(header[1], tv.getValue());
				writer.write(row, header);
			}
		} catch (IOException ioe) {
			ExceptionManager.showException("Sorry, OverSite encountered a problem when exporting those text variables", ioe);
		} finally {
			try {
				// Closing flushes the rows; catching Exception also covers writer still being null
				// when the FileWriter could not be created.
				writer.close();
			} catch (Exception ignore) {
			}
		}
	}

	private void doImport() {
		if (lastImportDir == null) {
			lastImportDir = System.getProperty("user.home", "");
		}
		FileDialog fd = new FileDialog(this, "Import Text Variables", FileDialog.LOAD);
		fd.setDirectory(lastImportDir);
		fd.setVisible(true);
		final String importFileName = fd.getFile();
		if (importFileName == null) {
			return;
		}
		final String importFilePath = fd.getDirectory();
		if (importFilePath == null) {
			return;
		}
		try {
			final File importFile = new File(importFilePath, importFileName);
			final String importFileContents = FilesystemReader.readFromFile(importFile);
			// Updated only once the file has been read, so a failed read leaves the last directory
			// as it was.
			lastImportDir = importFilePath;
			final TextVariableFileParser parser = new CsvTextVariableFileParser(importFileContents);
			final List<TextVariable> newTextVars = parser.parseFileContents();
			final int numVars = newTextVars.size();
			if (numVars == 0) {
				JOptionPane.showMessageDialog(this, "Sorry, no text variables were found in that file",
						"No text variables found", JOptionPane.INFORMATION_MESSAGE);
			} else {
				final int numExistingVars = tableModel.getRowCount();
				// An empty table is filled without asking, because there is nothing to add to or
				// overwrite.
				if (numExistingVars == 0) {
					tableModel.setTextVariables(newTextVars);
				} else {
					// ask whether to add or to overwrite?
					final Object[] selectionValues = {"Add", "Overwrite", "Cancel"};
				    final int sel = JOptionPane.showOptionDialog(this, "Should the new text variables be added to the existing ones, or should they overwrite them?", 
				    		"Add or Overwrite?", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, selectionValues, selectionValues[0]);
				    // The option dialog returns the chosen index: 0 Add, 1 Overwrite, 2 Cancel.
				    // Closing the dialog returns -1, which falls to the cancel branch as 2 does.
				    if (sel == 1) {
				    	tableModel.setTextVariables(newTextVars);
				    } else if (sel == 0) {
				    	// add to existing
				    	// deal with duplicates as they come up
				    	final List<TextVariable> unsortedExistingTextVars = tableModel.getTextVariables();
				    	// The sort works on a copy, because binarySearch needs a sorted list while
				    	// the table order must stay as it is. A match is whatever TextVariable's
				    	// compareTo finds equal.
				    	final List<TextVariable> existingTextVars = new ArrayList<TextVariable>(unsortedExistingTextVars);
				    	Collections.sort(existingTextVars);
				    	final List<TextVariable> dupeTextVars = new ArrayList<>();
				    	TextVariable tv;
				    	// For example, with existing A,B and new B,C, only B is a duplicate.
				    	for (int i = 0, len = newTextVars.size(); i < len; i++) {
				    		tv = newTextVars.get(i);
				    		if (Collections.binarySearch(existingTextVars, tv) >= 0) {
				    			dupeTextVars.add(tv);
				    		}
				    	}
				    	if (dupeTextVars.size() > 0) {
				    		final Object[] dupeSelectionValues = {"Keep Existing", "Keep New", "Cancel"};
						    final int dupeSel = JOptionPane.showOptionDialog(this, "Some new variables have the same name as existing variables. No two variables can have the same name.\nShould OverSite keep the new variables, or the existing ones?", 
						    		"Duplicate variable names", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, dupeSelectionValues, dupeSelectionValues[0]);
						    // Keep New puts the existing variables without duplicates first, in
						    // table order, then all new ones: A,B + B,C gives A, the new B, then
						    // C.
						    if (dupeSel == 1) {
						    	// keep the new ones
						    	final List<TextVariable> finalTextVars = new ArrayList<TextVariable>();
						    	Collections.sort(dupeTextVars);
						    	for (TextVariable existingTextVar : unsortedExistingTextVars) {
						    		if (Collections.binarySearch(dupeTextVars, existingTextVar) < 0) {
						    			// the existing var has NOT been found in the list of newTextVars, so
						    			// it's safe to add to the finalTextVars
						    			finalTextVars.add(existingTextVar);
						    		}
						    	}
						    	finalTextVars.addAll(newTextVars);
						    	tableModel.setTextVariables(finalTextVars);
						    } else if (dupeSel == 0) {
						    	// keep the existing ones
						    	final List<TextVariable> finalTextVars = new ArrayList<TextVariable>();
						    	Collections.sort(dupeTextVars);
						    	finalTextVars.addAll(unsortedExistingTextVars);
						    	for (TextVariable newTextVar : newTextVars) {
						    		if (Collections.binarySearch(dupeTextVars, newTextVar) < 0) {
						    			// the new var has NOT been found in the list of dupeTextVars, so
						    			// it's safe to add to the finalTextVars
						    			finalTextVars.add(newTextVar);
						    		}
						    	}
						    	tableModel.setTextVariables(finalTextVars);
						    } else {
						    	// Cancel or closing the dialog leaves the table unchanged.
						    	return;
						    }
				    	} else {
				    		// With no clashes the new variables are simply appended.
				    		tableModel.addTextVariables(newTextVars);
				    	}
				    } else {
				    	// cancelled
				    	return;
				    }
				}
				table.revalidate();
				table.repaint();
			}
		} catch (Exception e) {
			// Covers read failures and any exception from parsing or from the model; the table
			// keeps whatever state it had reached.
			ExceptionManager.showException("Sorry, OverSite was unable to open that file", e);
		}
	}

	private void addNewTextVariable() {
		tableModel.addTextVariable(new TextVariable(KEY_PREFIX + variableCount++, "Some value"));
		table.revalidate();
	}

	private void deleteTextVariable() {
		// getSelectedRow gives -1 when nothing is selected, and that value is passed to the model
		// as it is.
		final int row = table.getSelectedRow();
		tableModel.deleteTextVariable(row);
		table.revalidate();
	}

	@Override
	public void save() {
		final List<TextVariable> l = tableModel.getTextVariables();
		final TextVariableManager mgr = TextVariableManager.getInstance();
		mgr.clear();
		for (final TextVariable tv : l) {
			mgr.add(tv);
		}
		bye();
	}

	@Override
	public void cancel() {
		bye();
	}

	/**
	 * Shared close path for OK, Cancel and the close listeners.
	 */
	private void bye() {
		setVisible(false);
		dispose();
		FrameTracker.getInstance().nullMe(this);
	}

	@Override
	public boolean canSave() {
		// There is no validation, so OK always goes through.
		return true;
	}

}
