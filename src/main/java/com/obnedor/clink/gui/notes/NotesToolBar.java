/*
 * A horizontal toolbar for the notes view that edits document preferences: the page-versus-notes
 * split, the gap between wireframe and notes, the border and its color, alignment, hiding blank
 * notes, and fonts for five text roles. User edits flow from the field listeners into
 * DocumentPrefs and, for split and gap, also straight into the NotesContainer singleton. Values
 * flow the other way through setValues, which detaches those listeners while it copies prefs into
 * the controls, and through the two preference callbacks registered in the constructor.
 */
package com.obnedor.clink.gui.notes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.SideEditManager;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.actions.notes.AlignNotesHorizAction;
import com.obnedor.clink.actions.notes.AlignNotesVertAction;
import com.obnedor.clink.actions.notes.HideBlankNotesAction;
import com.obnedor.clink.actions.notes.NotesIdFontAction;
import com.obnedor.clink.actions.notes.NotesPageNameFontAction;
import com.obnedor.clink.actions.notes.NotesPlotFontAction;
import com.obnedor.clink.actions.notes.NotesTextFontAction;
import com.obnedor.clink.actions.notes.NotesTypeFontAction;
import com.obnedor.clink.gui.BgColoredMacPanel;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.color.ColorButton;
import com.obnedor.clink.gui.widgets.LightButton;
import com.obnedor.clink.gui.widgets.LightToggleButton;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.prefs.PrefsListener;
import com.obnedor.clink.prefs.document.DocumentPrefs;
import com.obnedor.clink.prefs.document.DocumentPrefsChangeListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NotesToolBar extends JToolBar implements DocumentPrefsChangeListener, PrefsListener
{
	/**
	 * Slider range for the split in whole percent; 75 is just the starting position, since
	 * populate calls setValues to load the document's value during construction.
	 */
	private static final int PERCENT_MIN = 25;
	private static final int PERCENT_MAX = 100;
	private static final int PERCENT_START = 75;
	private JSlider percentSlider = new JSlider(PERCENT_MIN, PERCENT_MAX, PERCENT_START);
	private JLabel percentLabel = new JLabel("Split");
	private JLabel percentResultLabel = new JLabel("75%");
	private BgColoredMacPanel percentPanel = new BgColoredMacPanel();
	
	private Icon horizBufferIcon = new ImageIcon(ImageCan.hgapImage);
	private Icon vertBufferIcon = new ImageIcon(ImageCan.vgapImage);
	/**
	 * Gap spinner from 1 to 100 in steps of 1, starting at 5; capping the maximum size at the
	 * preferred size keeps the BoxLayout from stretching it across the free width.
	 */
	private JSpinner bufferSpinner = new JSpinner(new SpinnerNumberModel(5,1,100,1))
	{
		@Override
		public Dimension getPreferredSize()
		{
			return super.getPreferredSize();
		}

		@Override
		public Dimension getMaximumSize()
		{
			return getPreferredSize();
		}
		
	};
	/**
	 * Shows the horizontal or vertical gap icon to match the notes alignment; documentPrefsChanged
	 * swaps it.
	 */
	private JLabel bufferLabel = new JLabel(horizBufferIcon);
	private BgColoredMacPanel bufferPanel = new BgColoredMacPanel();

	/**
	 * The checkbox and color button start from the document prefs at construction time; setValues
	 * resyncs them later.
	 */
	private JCheckBox drawBorderCb = new JCheckBox("Border", NavMaker.getDocumentPrefs().drawNotesBorder());
	private ColorButton borderColorButton = new ColorButton(NavMaker.getDocumentPrefs().getNotesBorderColor());
	private BgColoredMacPanel borderPanel = new BgColoredMacPanel();
	
	private JToggleButton horizToggle;
	private JToggleButton vertToggle;
	private JToggleButton hideBlankToggle;
	
	/**
	 * Each font button takes its label, the current font name used for its tooltip, and the shared
	 * action that runs when it is pressed.
	 */
	private NotesFontButton pageNameFontButton = new NotesFontButton("Page name", NavMaker.getDocumentPrefs().getNotesPageNameFontName(), NotesPageNameFontAction.getInstance());
	private NotesFontButton idFontButton = new NotesFontButton("ID", NavMaker.getDocumentPrefs().getNotesIdFontName(), NotesIdFontAction.getInstance());
	private NotesFontButton typeFontButton = new NotesFontButton("Type", NavMaker.getDocumentPrefs().getNotesTypeFontName(), NotesTypeFontAction.getInstance());
	private NotesFontButton textFontButton = new NotesFontButton("Text", NavMaker.getDocumentPrefs().getNotesTextFontName(), NotesTextFontAction.getInstance());
	private NotesFontButton plotFontButton = new NotesFontButton("Badges", NavMaker.getDocumentPrefs().getNotesPlotFontName(), NotesPlotFontAction.getInstance());
	private BgColoredMacPanel fontPanel = new BgColoredMacPanel();

	/**
	 * Created in populate, so it is null before then; prefsChanged checks for that.
	 */
	private LightButton notesViewerButton;
	
	private NotesSideEditManager sideEditManager;
	
	private Font labelFont = new Font("Dialog", Font.PLAIN, 10);

	/**
	 * Converts the slider's whole percent to a fraction, e.g. 75 becomes 0.75, and stores it both
	 * in the document prefs and in the notes container so the layout follows the slider right
	 * away.
	 */
	private ChangeListener percentSliderChangeListener = new ChangeListener()
	{
		public void stateChanged(ChangeEvent e)
		{
			int val = percentSlider.getValue();
			// Values below 100 get a leading space, so 75 shows as " 75%" and 100 as "100%".
			percentResultLabel.setText( (val < 100? " ":"") + val+ "%");
			
			float thePercent = val/100f;
			NavMaker.getDocumentPrefs().setNotesPercentIsWeb(thePercent);
			
			NotesContainer.getInstance().setPercentOfPaperIsWebPage(thePercent);
		}
	};

	/**
	 * Pushes the spinner's integer gap to the container first and then into the document prefs.
	 */
	private ChangeListener bufferSpinnerChangeListener = new ChangeListener()
	{
		public void stateChanged(ChangeEvent e)
		{
			int buf = ((Integer)bufferSpinner.getValue()).intValue();
			NotesContainer.getInstance().setBuffer(buf);
			NavMaker.getDocumentPrefs().setNotesMiddleBuffer(buf);
		}
	};
	
	/**
	 * Stores the checkbox state and enables the color button only while a border is drawn.
	 */
	private ItemListener drawBorderItemListener = new ItemListener()
	{
		public void itemStateChanged(ItemEvent e)
		{
			boolean doDraw = drawBorderCb.isSelected();
			NavMaker.getDocumentPrefs().setDrawNotesBorder(doDraw);
			borderColorButton.setEnabled(doDraw);
		}
			
	};

	/**
	 * Writes each newly picked border color into the document prefs.
	 */
	private ColorButton.ColorChangeListener borderColorChangeListener = new ColorButton.ColorChangeListener() 
	{
		public void colorChanged(ColorButton.ColorChangeEvent e)
		{
			Color newColor = e.getColor();
			NavMaker.getDocumentPrefs().setNotesBorderColor(newColor);
		}
	};
	
	
	/**
	 * init must precede populate because populate places the panels init fills; the two preference
	 * listeners are registered last, after every control exists.
	 */
	public NotesToolBar(NotesSideEditManager mgr)
	{
		setRollover(true);
		setFloatable(false);
		sideEditManager = mgr;
		init();
		populate();
		Prefs.getInstance().addPrefsListener(this);
		NavMaker.getDocumentPrefs().addDocumentPrefsChangeListener(this);
	}
	
	/**
	 * Fills the four grouped panels left to right with the small label font and attaches their
	 * listeners; it does not add the panels to the toolbar itself.
	 */
	private void init()
	{
		percentPanel.setLayout(new BoxLayout(percentPanel, BoxLayout.X_AXIS));
		Dimension psDim = percentSlider.getPreferredSize();
		// Only the width is narrowed to 75 pixels; the slider keeps its preferred height.
		psDim.width = 75;
		percentSlider.setPreferredSize(psDim);
		percentLabel.setFont(labelFont);
		
		percentPanel.add(percentLabel);
		percentPanel.add(percentSlider);
		percentSlider.addChangeListener(percentSliderChangeListener);
		percentResultLabel.setFont(labelFont);
		percentPanel.add(percentResultLabel);
		
		bufferPanel.setLayout(new BoxLayout(bufferPanel, BoxLayout.X_AXIS));
		bufferLabel.setFont(labelFont);

		bufferPanel.add(bufferLabel);
		bufferPanel.add(bufferSpinner);
		bufferSpinner.addChangeListener(bufferSpinnerChangeListener);

		borderPanel.setLayout(new BoxLayout(borderPanel, BoxLayout.X_AXIS));
		drawBorderCb.setFont(labelFont);
		borderPanel.add(drawBorderCb);
		borderPanel.add(borderColorButton);
		drawBorderCb.addItemListener(drawBorderItemListener);
		borderColorButton.addColorChangeListener(borderColorChangeListener);
		
		fontPanel.setLayout(new BoxLayout(fontPanel, BoxLayout.X_AXIS));
		JLabel fl = new JLabel(" Style: ");
		fl.setFont(labelFont);
		fontPanel.add(fl);
		fontPanel.add(pageNameFontButton);
		fontPanel.add(idFontButton);
		fontPanel.add(typeFontButton);
		fontPanel.add(textFontButton);
		fontPanel.add(plotFontButton);
		
		setToolTips();

		setOpaque(false);
		
		GuiStatics.treatComponentForMac(this);
	}
	
	private void setToolTips()
	{
		percentSlider.setToolTipText("Adjust the percentage of the screen taken up by the wireframe");
		bufferSpinner.setToolTipText("Adjust the gap between the wireframe and the notes");
		drawBorderCb.setToolTipText("Toggle whether a border is drawn around the wireframe");
		borderColorButton.setToolTipText("Adjust the color of the border drawn around the wireframe");
	}
	
	/**
	 * Creates the toggles, adds the controls in order with separators, pins the viewer button to
	 * the right end, and finally loads values from prefs; setValues has to run after the toggles
	 * exist because it sets their selection.
	 */
	private void populate()
	{
		OVAction action = AlignNotesHorizAction.getInstance();
		horizToggle = createAlignToggle(action);
		action = AlignNotesVertAction.getInstance();
		vertToggle = createAlignToggle(action);
		// The group makes horizontal and vertical alignment mutually exclusive; the hide-blank
		// toggle stays outside it as an independent on/off button.
		ButtonGroup bg = new ButtonGroup();
		bg.add(horizToggle);
		bg.add(vertToggle);
		
		hideBlankToggle = createAlignToggle(HideBlankNotesAction.getInstance());
		
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		float align = 1f;
		horizToggle.setAlignmentX(align);
		vertToggle.setAlignmentX(align);
		hideBlankToggle.setAlignmentX(align);
		percentPanel.setAlignmentX(align);
		bufferPanel.setAlignmentX(align);
		borderPanel.setAlignmentX(align);
		fontPanel.setAlignmentX(align);
		
		
		add(horizToggle);
		add(vertToggle);
		addSeparator();
		add(hideBlankToggle);
		
		addSeparator();
		add(percentPanel);
		addSeparator();
		add(bufferPanel);
		addSeparator();
		add(borderPanel);
		addSeparator();
		add(fontPanel);

		addSeparator();
		// Glue takes up the spare width so the viewer button sits at the far right.
		add(Box.createHorizontalGlue());

		// Visible only while the side editor mode is MODE_INVISIBLE; a click switches the side
		// editor to MODE_SIDE.
		notesViewerButton = new LightButton(new ImageIcon(ImageCan.viewComponentsImage));
		notesViewerButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// switch the side editor to the component viewer
					sideEditManager.setMode(SideEditManager.MODE_SIDE);
				}
			});
		add(notesViewerButton);
		
		notesViewerButton.setVisible(Prefs.getInstance().getNotesSideEditorMode() == SideEditManager.MODE_INVISIBLE);
		setValues();
		

	}

	/**
	 * Copies the current document prefs into every control. The four listeners are removed first
	 * and re-added last so these programmatic changes do not write back into prefs or the
	 * container; a new control whose listener writes prefs needs the same pairing.
	 */
	public void setValues()
	{
		percentSlider.removeChangeListener(percentSliderChangeListener);
		bufferSpinner.removeChangeListener(bufferSpinnerChangeListener);
		borderColorButton.removeColorChangeListener(borderColorChangeListener);
		drawBorderCb.removeItemListener(drawBorderItemListener);
		
		DocumentPrefs docPrefs = NavMaker.getDocumentPrefs();
		
		// The stored fraction is rounded to whole percent, e.g. 0.75 becomes 75.
		int perc = Math.round(docPrefs.getNotesPercentIsWeb()*100f);
		percentSlider.setValue(perc);
		percentResultLabel.setText( (perc < 100? " ":"") + perc+"%");

		bufferSpinner.setValue(new Integer(docPrefs.getNotesMiddleBuffer()));
		
		borderColorButton.setColor(docPrefs.getNotesBorderColor());
		drawBorderCb.setSelected(docPrefs.drawNotesBorder());
		borderColorButton.setEnabled(docPrefs.drawNotesBorder());
		
		// An alignment value of 0 means horizontal; any other value selects the vertical toggle.
		boolean isHoriz = (docPrefs.getNotesAlign() == 0);
		horizToggle.setSelected(isHoriz);
		vertToggle.setSelected(! isHoriz);
		
		hideBlankToggle.setSelected(docPrefs.getNotesHideBlank());
		
		idFontButton.setFontName(docPrefs.getNotesIdFontName());
		typeFontButton.setFontName(docPrefs.getNotesTypeFontName());
		textFontButton.setFontName(docPrefs.getNotesTextFontName());
		plotFontButton.setFontName(docPrefs.getNotesPlotFontName());
		pageNameFontButton.setFontName(docPrefs.getNotesPageNameFontName());
		
		percentSlider.addChangeListener(percentSliderChangeListener);
		bufferSpinner.addChangeListener(bufferSpinnerChangeListener);
		borderColorButton.addColorChangeListener(borderColorChangeListener);
		drawBorderCb.addItemListener(drawBorderItemListener);
	}
	
	/**
	 * Wraps an action in an icon-only toggle whose tooltip is the action's short description; the
	 * hide-blank toggle is built the same way.
	 */
	private JToggleButton createAlignToggle(OVAction action)
	{
		LightToggleButton button = new LightToggleButton(action);
		button.setToolTipText( (String)action.getValue(Action.SHORT_DESCRIPTION));
		button.setDrawText(false);
		return button;
	}

	/**
	 * Keeps the viewer button's visibility in step with the side editor mode stored in the
	 * application prefs.
	 */
	public void prefsChanged()
	{
		if (notesViewerButton != null)
			notesViewerButton.setVisible(Prefs.getInstance().getNotesSideEditorMode() == SideEditManager.MODE_INVISIBLE);
	}
	
	/**
	 * Refreshes the gap icon for the current alignment and each font button's stored name and
	 * tooltip; the slider, spinner, border controls and toggles are not touched here, and
	 * setValues resyncs those.
	 */
	public void documentPrefsChanged(DocumentPrefs docPrefs)
	{
		if (docPrefs.getNotesAlign() == 0)
		{
			bufferLabel.setIcon(horizBufferIcon);
		}
		else
		{
			bufferLabel.setIcon(vertBufferIcon);
		}
		plotFontButton.setFontName(docPrefs.getNotesPlotFontName());
		plotFontButton.repaint();
		pageNameFontButton.setFontName(docPrefs.getNotesPageNameFontName());
		pageNameFontButton.repaint();

		textFontButton.setFontName(docPrefs.getNotesTextFontName());
		textFontButton.repaint();

		idFontButton.setFontName(docPrefs.getNotesIdFontName());
		idFontButton.repaint();

		typeFontButton.setFontName(docPrefs.getNotesTypeFontName());
		typeFontButton.repaint();
	}

	/**
	 * Returns the viewer button's position within the toolbar when it is on screen, otherwise a
	 * point near the top-right corner, e.g. a toolbar 600 wide gives (580, 5).
	 */
	public Point getComponentViewerButtonLoc()
	{
		if (notesViewerButton.isShowing())
		{
			return notesViewerButton.getLocation();
		}
		else
		{
			int pad = 5;
			Point myPt = new Point(getWidth()-pad-15, pad);
			return myPt;
		}
	}
	
	/**
	 * Button for one font role: the action supplies the behavior, the given text replaces the name
	 * the action would set, and the font name is kept only for the tooltip.
	 */
	class NotesFontButton extends JButton
	{
		private String fontName;
		public NotesFontButton(String text, String fontName, Action action)
		{
			super( action );
			
			// setText must come before setFontName because the tooltip is built from getText.
			setText(text);
			setFontName(fontName);
		}
		
		public String getFontName()
		{
			return fontName;
		}
		public void setFontName(String fontName)
		{
			this.fontName = fontName;
			setToolTipText("<html>Change the font for the " + getText() + " (currently <i>"+fontName+"</i>)");
		}
	}
	
}
