package com.obnedor.clink.gui.graphical.formats.paper;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.ChangeMapBgColorEdit;
import com.obnedor.clink.edits.ChangeMapFontEdit;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.clink.gui.color.ColorButton;
import com.obnedor.clink.gui.graphical.MapConfigsListener;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatTools;
import com.obnedor.clink.gui.graphical.paints.MapPainterPopup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The specific implementation of the GraphicalFormatTools class
 * for the paper map.  Users get access to different ways
 * of displaying / changing the fonts and paint styles in the map.
 */
public class PaperGraphicalFormatTools extends GraphicalFormatTools implements MapConfigsListener{

	// Vars
	private String				pageFontName, sectionFontName;
	private boolean 			pageFontBold, sectionFontBold;
	// Gui Vars
	private JButton				pageFontButton, sectionFontButton;
	/**
	 * These icons are replaced in setValues by the painters' images.
	 */
	private JLabel				pageLbl = new JLabel(new ImageIcon(ImageCan.pageImage)),
								sectionLbl = new JLabel(new ImageIcon(ImageCan.sectionClosedImage));
	private JSpinner			pageIconSpinner, 	sectionIconSpinner,
								pageFontSpinner,	sectionFontSpinner,
								vertGapSpinner,		horizGapSpinner,
								skewAngleSpinner;
	private ColorButton			sectionColorButton, pageColorButton;
	/**
	 * widgetFont is the same Font instance as labelFont, Dialog plain 10 point.
	 */
	private Font				labelFont = new Font("Dialog", Font.PLAIN, 10),
								widgetFont = labelFont;

	private PaperMapConfigs 	configs;									// The configs
	private int					tbWidth;									// The width as we add components as we go
	private Dimension			minSz;										// Our min size must be set to tbWidth

	public PaperGraphicalFormatTools(PaperMapConfigs configs) {

		this.configs = configs;

		// Gui stuff
		init();

		// Listen for config changes from other places
		// so that we can keep it consistent
		configs.addMapConfigsListener(this);

	}//end Constructor

	private void init() {

		// Layout
		setLayout(new FlowLayout(FlowLayout.LEFT));

		// Store off the total width
		// for our min size
		tbWidth = 0;

		// Initialize our vars to
		// config entries
		pageFontName = configs.getPageFontName();
		sectionFontName = configs.getSectionFontName();
		// The bold flags are read from configs here and again whenever the configs change; the
		// font picker's save also changes them.
		pageFontBold = configs.getPageFont().isBold();
		sectionFontBold = configs.getSectionFont().isBold();

		pageFontButton = new JButton(makeFitFontName(pageFontName));
		sectionFontButton = new JButton(makeFitFontName(sectionFontName));

		// Labels
		JLabel  pageIconSzLbl = new JLabel(" Icon"),
				sectionIconSzLbl = new JLabel("  Icon"),
				pageFontLbl = new JLabel(" Font"),
				sectionFontLbl = new JLabel(" Font"),
				vertGapLbl = new JLabel(new ImageIcon(ImageCan.vgapImage)),
				horizGapLbl = new JLabel(new ImageIcon(ImageCan.hgapImage)),
				skewAngleLbl = new JLabel(new ImageIcon(ImageCan.skewImage));


		// Spinner models
		pageIconSpinner = new JSpinner(new SpinnerNumberModel(20, 10, 99, 1));
		sectionIconSpinner = new JSpinner(new SpinnerNumberModel(20, 10, 99, 1));
		pageFontSpinner = new JSpinner(new SpinnerNumberModel(9, 4, 50, 1));
		sectionFontSpinner = new JSpinner(new SpinnerNumberModel(9, 4, 50, 1));
		vertGapSpinner = new JSpinner(new SpinnerNumberModel(6, 0, 99, 1));
		horizGapSpinner = new JSpinner(new SpinnerNumberModel(6, 0, 99, 1));
		// Steps of 5 from 0 to 60.
		skewAngleSpinner = new JSpinner(new SpinnerNumberModel(5, 0, 60, 5));

		sectionColorButton = new ColorButton(configs.getSectionBgColor());
		pageColorButton = new ColorButton(configs.getPageBgColor());

		// Set the font of the label and the spinners
		pageLbl.setFont(labelFont);
		sectionLbl.setFont(labelFont);
		pageIconSzLbl.setFont(labelFont);
		sectionIconSzLbl.setFont(labelFont);
		pageFontLbl.setFont(labelFont);
		sectionFontLbl.setFont(labelFont);
		vertGapLbl.setFont(labelFont);
		horizGapLbl.setFont(labelFont);

		pageFontButton.setFont(widgetFont);
		sectionFontButton.setFont(widgetFont);

		((JSpinner.DefaultEditor)pageIconSpinner.getEditor()).
			getTextField().setFont(widgetFont);
		((JSpinner.DefaultEditor)pageFontSpinner.getEditor()).
			getTextField().setFont(widgetFont);
		((JSpinner.DefaultEditor)sectionIconSpinner.getEditor()).
			getTextField().setFont(widgetFont);
		((JSpinner.DefaultEditor)sectionFontSpinner.getEditor()).
			getTextField().setFont(widgetFont);
		((JSpinner.DefaultEditor)vertGapSpinner.getEditor()).
			getTextField().setFont(widgetFont);
		((JSpinner.DefaultEditor)horizGapSpinner.getEditor()).
			getTextField().setFont(widgetFont);
		((JSpinner.DefaultEditor)skewAngleSpinner.getEditor()).
			getTextField().setFont(widgetFont);

		// Add the stuff

		// Page!
		tbWidth += addIconPanel(this,
								pageLbl,
								pageIconSzLbl,
								pageFontLbl,
								pageIconSpinner,
								pageFontSpinner,
								pageColorButton,
								pageFontButton);

		// Make a dim
		Dimension sepDim = new Dimension(1, 20);

		// Add the sep
		add(Box.createHorizontalStrut(8));
		tbWidth += 8;

		// Add the things
		JSeparator sep = new JSeparator(SwingConstants.VERTICAL);
		sep.setPreferredSize(sepDim);

		add(sep);
		tbWidth ++;

		add(Box.createHorizontalStrut(8));
		tbWidth += 8;

		// Section!
		tbWidth += addIconPanel(this,
								sectionLbl, 
								sectionIconSzLbl,
								sectionFontLbl,
								sectionIconSpinner,
								sectionFontSpinner,
								sectionColorButton,
								sectionFontButton);

		add(Box.createHorizontalStrut(8));
		tbWidth += 8;

		// gap and skew... display 'em vert..
		sep = new JSeparator(SwingConstants.VERTICAL);
		sep.setPreferredSize(sepDim);
		add(sep);

		tbWidth ++;

		add(Box.createHorizontalStrut(8));
		tbWidth += 8;

		// Add the stuff
		add(horizGapLbl);
		add(horizGapSpinner);
		add(vertGapLbl);
		add(vertGapSpinner);
		add(skewAngleLbl);
		add(skewAngleSpinner);

		tbWidth += horizGapLbl.getPreferredSize().width;
		tbWidth += horizGapSpinner.getPreferredSize().width;
		tbWidth += vertGapLbl.getPreferredSize().width;
		tbWidth += vertGapSpinner.getPreferredSize().width;
		tbWidth += skewAngleLbl.getPreferredSize().width;
		tbWidth += skewAngleSpinner.getPreferredSize().width;

		add(Box.createHorizontalStrut(8));
		tbWidth += 8;

		// setValues also attaches the spinner, color and label listeners; the font button
		// listeners below are added once and never detached.
		setValues();
		setToolTips();

		// Configure them..
		pageFontButton.addActionListener(fontButtonActionListener);
		sectionFontButton.addActionListener(fontButtonActionListener);

		// The struts and separators add a fixed 42 pixels: five 8 pixel struts plus two 1 pixel
		// separators. The two icon panels and the six gap and skew widgets add the rest. The
		// height is fixed at 50.
		minSz = new Dimension(tbWidth, 50);
	}//end init()

	/**
	 * Returns the stored Dimension itself, so a caller that changes it changes this minimum.
	 */
	public Dimension getMinimumSize() {
		return minSz;
	}//end getMinimumSize()

	private ChangeListener sizeChangeListener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			if(e.getSource() == pageIconSpinner) {
				configs.setPageGeneralSize(((Integer)pageIconSpinner.getValue()).intValue());
			}
			else if(e.getSource() == pageFontSpinner) {
				// The models are built from int arguments, so their values are Integer and this
				// cast holds.
				float pageFontSize =  ((Integer)pageFontSpinner.getValue()).intValue();
				float oldPageFontSize = configs.getPageFont().getSize2D();
				// Skips the update when the spinner already matches the font, e.g. 9 against 9.0f,
				// so no font change reaches configs when nothing changed.
				if(pageFontSize != oldPageFontSize)
					configs.setPageFont(configs.getPageFont().deriveFont(pageFontSize));
			}
			else if(e.getSource() == sectionIconSpinner) {
				configs.setSectionGeneralSize(((Integer)sectionIconSpinner.getValue()).intValue());
			}
			else if(e.getSource() == sectionFontSpinner) {
				float sectionFontSize =  ((Integer)sectionFontSpinner.getValue()).intValue();
				float oldSectionFontSize = configs.getSectionFont().getSize2D();
				if(sectionFontSize != oldSectionFontSize)
					configs.setSectionFont(configs.getSectionFont().deriveFont(sectionFontSize));
			}
			else if(e.getSource() == vertGapSpinner) {
				configs.setMinVertGap(((Integer)vertGapSpinner.getValue()).intValue());
			}
			else if(e.getSource() == horizGapSpinner) {
				configs.setMinHorizGap(((Integer)horizGapSpinner.getValue()).intValue());
			}
		}//end stateChanged()
	};//end anonymous class


	private ActionListener fontButtonActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// Workout which button...
			// use 0 for section, and 1 for page in the fontpicker
			int type = Node.TYPE_SECTION;
			String defName = sectionFontName;
			if(e.getSource() == pageFontButton) {
				type = Node.TYPE_PAGE;
				defName = pageFontName;
			}

			// Launch the font picker
			// Note: it takes care of packing and centering
			new FontPicker(type, defName).setVisible(true);
		}//end actionPerformed()
	};//end anonymous class

	// For when a user clicks on the section or page lbl
	private MouseListener mapPaintMouseListener = new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			Object source = e.getSource();
			// Workout if it's a page or section lbl
			if(source == pageLbl) {
				MapPainterPopup popup =
					new MapPainterPopup(Node.TYPE_PAGE, pageLbl);
				popup.show(pageLbl, 0, pageLbl.getHeight());
			}
			else { // its a section
				MapPainterPopup popup =
					new MapPainterPopup(Node.TYPE_SECTION, sectionLbl);
				popup.show(sectionLbl, 0, sectionLbl.getHeight());			
			}//end else
		}//end mouseClicked()
	};//end anonymous 


	// The color listener, same as for font...
	private ColorButton.ColorChangeListener colorChangeListener =
			new ColorButton.ColorChangeListener() {
		public void colorChanged(ColorButton.ColorChangeEvent e) {
			Color newColor = e.getColor();
			// first workout if the color is for the section or page..
			if(e.getSource() == sectionColorButton) {
				// The edit will take care of setting the value to 
				// configs...
				// 3rd arg = 0 for section, 1 for page
				ChangeMapBgColorEdit edit =
					new ChangeMapBgColorEdit(newColor, configs, Node.TYPE_SECTION);

				// Applying before posting means the undo dispatcher only ever receives edits whose
				// change is already in configs.
				edit.redo();
				NavMaker.getModel().getUndoDispatcher().postEdit(edit);

			}//end if
			else {
				ChangeMapBgColorEdit edit =
					new ChangeMapBgColorEdit(newColor, configs, Node.TYPE_PAGE);

				edit.redo();
				NavMaker.getModel().getUndoDispatcher().postEdit(edit);
			}//end else

		}//end colorChanged()
	};//end anonmous class


	// Helper because to edit a font we must point to either page
	// or section font
	private void pageFontNameChanged() {
		// Want to preserve the current page size
		int pgFnSz = configs.getPageFont().getSize();
		// Create a new font to change it to
		Font newPageFont = new Font(pageFontName, pageFontBold ? Font.BOLD : Font.PLAIN , pgFnSz);
		// create the edit
		// In this case the 3rd arg must be '0' for section, or 1 for page (like the font picker)
		// use '1' for page font;
		ChangeMapFontEdit edit = new ChangeMapFontEdit(newPageFont, configs, Node.TYPE_PAGE);
		// redo actually does the edit
		edit.redo();
		// post the edit
		NavMaker.getModel().getUndoDispatcher().postEdit(edit);
	}//end pageFontNameChanged()

	/**
	 * Keeps the current integer point size of the section font; only the name and boldness come
	 * from the fields. Redo applies the change to configs before the edit is posted for undo.
	 */
	private void sectionFontNameChanged() {
		// Want to preserve the current section size
		int scFnSz = configs.getSectionFont().getSize();
		// Create a new font to change it to
		Font newSectionFont = new Font(sectionFontName, sectionFontBold ? Font.BOLD : Font.PLAIN, scFnSz);
		// create the edit
		// In this case the 3rd arg must be '0' for section, or 1 for page (like the font picker)
		// use '0' for section font;
		ChangeMapFontEdit edit = new ChangeMapFontEdit(newSectionFont, configs, Node.TYPE_SECTION);
		// redo actually does the edit
		edit.redo();
		// post the edit
		NavMaker.getModel().getUndoDispatcher().postEdit(edit);
	}//end sectionFontNameChanged()


	/**
	 * Type 1 opens the page font, any other value the section font.
	 */
	public void showFontPicker(int type) {
		String defName = sectionFontName;
		if(type == Node.TYPE_PAGE) defName = pageFontName;
		new FontPicker(type, defName).setVisible(true);
	}//end showFontPicker()

	/**
	 * Same rule as the font picker: 1 is page, any other value section.
	 */
	public void showColorPicker(int type) {
		if(type == Node.TYPE_PAGE)
			pageColorButton.handleClick();
		else
			sectionColorButton.handleClick();
	}//end showColorPicker


	// For when the angle changes
	private ChangeListener angleChangeListener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			// Simply change the configs
			configs.setSkewAngle(((Integer)skewAngleSpinner.getValue()).intValue());
		}//end stateChanged()
	};//end class

	/**
	 * Adds or removes every spinner, color and label listener in one go; the font buttons are not
	 * included. Calls must alternate, because two enabling calls in a row register each listener
	 * twice and every change would then be applied twice.
	 */
	public void setChangeListenerEnabled(boolean enabled) {
		// Set all the slider/spinner listeners..
		if(enabled) {
			pageIconSpinner.addChangeListener(sizeChangeListener);
			sectionIconSpinner.addChangeListener(sizeChangeListener);
			pageFontSpinner.addChangeListener(sizeChangeListener);
			sectionFontSpinner.addChangeListener(sizeChangeListener);
			horizGapSpinner.addChangeListener(sizeChangeListener);
			vertGapSpinner.addChangeListener(sizeChangeListener);
			skewAngleSpinner.addChangeListener(angleChangeListener);
			pageColorButton.addColorChangeListener(colorChangeListener);
			sectionColorButton.addColorChangeListener(colorChangeListener);
			pageLbl.addMouseListener(mapPaintMouseListener);
			sectionLbl.addMouseListener(mapPaintMouseListener);
		}
		else {
			pageIconSpinner.removeChangeListener(sizeChangeListener);
			sectionIconSpinner.removeChangeListener(sizeChangeListener);
			pageFontSpinner.removeChangeListener(sizeChangeListener);
			sectionFontSpinner.removeChangeListener(sizeChangeListener);
			horizGapSpinner.removeChangeListener(sizeChangeListener);
			vertGapSpinner.removeChangeListener(sizeChangeListener);
			skewAngleSpinner.removeChangeListener(angleChangeListener);
			pageColorButton.removeColorChangeListener(colorChangeListener);
			sectionColorButton.removeColorChangeListener(colorChangeListener);
			pageLbl.removeMouseListener(mapPaintMouseListener);
			sectionLbl.removeMouseListener(mapPaintMouseListener);
		}//end else
	}//end setChangeListenerEnabled()

	public void setValues() {

		// Listeners are detached while the widgets are loaded from configs, so these setValue and
		// setColor calls cannot reach the size, angle or color listeners and write back into
		// configs. Enabling again at the end leaves exactly one registration, including on the
		// first call from init, when nothing was attached yet.
		setChangeListenerEnabled(false);

		pageIconSpinner.setValue(new Integer(configs.getPageGeneralSize()));
		sectionIconSpinner.setValue(new Integer(configs.getSectionGeneralSize()));
		pageFontSpinner.setValue(new Integer(configs.getPageFont().getSize()));
		sectionFontSpinner.setValue(new Integer(configs.getSectionFont().getSize()));
		horizGapSpinner.setValue(new Integer(configs.getMinHorizGap()));
		vertGapSpinner.setValue(new Integer(configs.getMinVertGap()));
		skewAngleSpinner.setValue(new Integer(configs.getSkewAngle()));

		pageFontName = configs.getPageFont().getName();
		sectionFontName = configs.getSectionFont().getName();
		pageFontButton.setText(makeFitFontName(pageFontName));
		sectionFontButton.setText(makeFitFontName(sectionFontName));

		pageColorButton.setColor(configs.getPageBgColor());
		sectionColorButton.setColor(configs.getSectionBgColor());

		pageLbl.setIcon(new ImageIcon(configs.getPagePainter().getPageIconImage()));
		sectionLbl.setIcon(new ImageIcon(configs.getSectionPainter().getSectionIconImage()));

		setChangeListenerEnabled(true);
	}//end setValues()

	public void setToolTips() {
		pageIconSpinner.setToolTipText("Adjust the size of page icons");
		sectionIconSpinner.setToolTipText("Adjust the size of section icons");
		pageFontSpinner.setToolTipText("Adjust the size of the page name font");
		sectionFontSpinner.setToolTipText("Adjust the size of the section name font");
		horizGapSpinner.setToolTipText("Adjust the horizontal spacing of the entire map");
		vertGapSpinner.setToolTipText("Adjust the vertical spacing of the entire map");
		skewAngleSpinner.setToolTipText("Adjust the angle of the map nodes");

		pageFontButton.setToolTipText("Change the page name font");
		sectionFontButton.setToolTipText("Change the section name font");
		pageColorButton.setToolTipText("Adjust the color of page icons");
		sectionColorButton.setToolTipText("Adjust the color of section icons");
		pageLbl.setToolTipText("Click to select the paint style of page icons");
		sectionLbl.setToolTipText("Click to select the paint style of section icons");
	}//end setToolTips()

	/**
	 * A modal dialog for picking a font name and
	 * whether it is bold, with a preview label
	 */
	protected class FontPicker extends JDialog implements WindowUtils.Cancelable, WindowUtils.Saveable {


		private JList <String>fontList = new JList<String>(fontNames);
		private JScrollPane fontScroller = new JScrollPane(fontList,
														JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
														JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Simple label to preview the font
		private JLabel previewLabel = new JLabel("Font preview");
		// Also a toggle to select bold or not
		private JToggleButton boldToggle = new JToggleButton("B");


		private int type;

		/**
		 * Opens the font picker with the current font
		 * name of the given type selected
		 * @param type - 0 for section, 1 for page
		 * @param defaultName the default font name
		 */
		public FontPicker(int type, String defaultName) {
			// The last argument makes the dialog modal, so setVisible(true) blocks the caller
			// until cancel or save disposes it.
			super(NavMaker.getFrame(), type == Node.TYPE_SECTION ? "Section font" : "Page font", true);

			this.type = type;

			// Select the current font name and boldness
			if(type == Node.TYPE_SECTION) {
				// A name not in fontNames leaves the list with no selection.
				fontList.setSelectedValue(sectionFontName, true);
				boldToggle.setSelected(sectionFontBold);
			}
			else {
				fontList.setSelectedValue(pageFontName, true);
				boldToggle.setSelected(pageFontBold);
			}	

			// The outer panel
			JPanel mainPanel = new JPanel();
			GridBagLayout gbl = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();

			mainPanel.setLayout(gbl);

			gbc.gridy = 0;
			gbc.gridx = 0;

			gbc.gridwidth = 2;
			gbc.fill = GridBagConstraints.BOTH;
			gbl.setConstraints(fontScroller, gbc);
			mainPanel.add(fontScroller);

			gbc.gridy ++;
			gbc.gridwidth = 1;
			gbc.weightx = 0.1;
			boldToggle.setFont(new Font("Dialog", Font.BOLD, 14));
			gbl.setConstraints(boldToggle, gbc);
			mainPanel.add(boldToggle);

			// The preview label gets more space..
			gbc.weightx = 0.19;
			gbc.gridx ++;
			previewLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
			// Reset the preview label to select the right font & size...
			resetPreview();
			gbl.setConstraints(previewLabel, gbc);
			mainPanel.add(previewLabel);


			// Listeners
			// Change the preview label on font select/bold
			fontList.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					resetPreview();
				}//end valueChanged()
			});//end anonymous class

			boldToggle.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					resetPreview();
				}//end actionPerformed()
			});//end anonymous class


			// Buttons to cancel / ok...
			JPanel buttonPanel = new JPanel();
			JButton cancelButton = new JButton("Cancel"), saveButton = new JButton("  OK  ");

			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cancel();
				}//end actionPerformed()
			});//end anonymous class

			saveButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					save();
				}//end actionPerformed()
			});//end anonymous class

			buttonPanel.add(cancelButton);
			buttonPanel.add(saveButton);

			// Add stuff..
			getContentPane().add(mainPanel, BorderLayout.CENTER);
			getContentPane().add(buttonPanel, BorderLayout.SOUTH);

			// Size, place and add the close listeners
			pack();
			setLocationRelativeTo(this);
			WindowUtils.addCloseListeners(this);

		}//end Constructor


		/**
		 * Simple little helper, resets the preview label
		 * to the selected font, weight and size
		 */
		private void resetPreview() {
			// The preview takes its size from the tools' spinners, not from configs; type 1 is
			// page, anything else section.
			int sz = (Integer)sectionFontSpinner.getValue();
			if(type == Node.TYPE_PAGE)
				sz = (Integer)pageFontSpinner.getValue();
			int weight = Font.PLAIN;
			if(boldToggle.isSelected())
				weight = Font.BOLD;
			previewLabel.setFont(new Font(fontList.getSelectedValue(),
											weight,
											sz));
			previewLabel.repaint();
		}//end resetPreview()



		// WindowUtils.Cancelable / Saveable
		public boolean canSave() {
			// There is nothing to validate, so OK always saves.
			return true;
		}

		public void cancel() {
			setVisible(false);
			dispose();
		}

		/**
		 * The name and boldness go into the outer fields first because sectionFontNameChanged and
		 * pageFontNameChanged build the new Font from those fields.
		 */
		public void save() {
			// The font name must be set correctly in
			// the tools...
			if(type == Node.TYPE_SECTION) {
				if(fontList.getSelectedValue() != null)
					sectionFontName = fontList.getSelectedValue();
				sectionFontBold = boldToggle.isSelected();
				sectionFontButton.setText(makeFitFontName(sectionFontName));
				sectionFontNameChanged();
			}
			else {
				if(fontList.getSelectedValue() != null)
					pageFontName = fontList.getSelectedValue();
				pageFontBold = boldToggle.isSelected();
				pageFontButton.setText(makeFitFontName(pageFontName));
				pageFontNameChanged();
			}
			// Closes and disposes the dialog once the edit has been posted.
			cancel();
		}


	}//end FontPicker

	// For the map config listening:
	public void addMapConfigsListener(MapConfigsListener listener) {
		// Delegates to configs, so the listener is registered on configs itself.
		configs.addMapConfigsListener(listener);
	}//end addMapConfigsListener()
	public void removeMapConfigsListener(MapConfigsListener listener) {
		configs.removeMapConfigsListener(listener);
	}//end removeMapConfigsListener()
	/**
	 * Only the font names and boldness, their button texts and the colors are refreshed here; spinner values
	 * and icons are loaded by setValues.
	 */
	public void mapConfigsChanged() {
		// Stop listening while we update the font names
		// and colors from the configs
		configs.removeMapConfigsListener(this);
		
		sectionFontName = configs.getSectionFontName();
		pageFontName = configs.getPageFontName();
		sectionFontBold = configs.getSectionFont().isBold();
		pageFontBold = configs.getPageFont().isBold();
		
		sectionFontButton.setText(makeFitFontName(sectionFontName));
		pageFontButton.setText(makeFitFontName(pageFontName));

		// Also reset the color buttons
		pageColorButton.silentlySetColor(configs.getPageBgColor());
		sectionColorButton.silentlySetColor(configs.getSectionBgColor());

		pageColorButton.repaint();
		sectionColorButton.repaint();

		// Finally, add ourselves again
		configs.addMapConfigsListener(this);
		
	}//end mapConfigsChanged()
}//end PaperGraphicalFormatTools
