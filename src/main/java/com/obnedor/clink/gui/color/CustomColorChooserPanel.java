/*
 * A color chooser panel shows the user's custom colors as ColorPane swatches, 20 per row, topped
 * up with generated filler swatches to at least 60. A swatch click pushes its color into the
 * chooser's selection model. The chooser then calls updateChooser, which highlights the swatch
 * matching the model color. The edit button opens the custom color frame and rebuilds the swatches
 * from UserCustomColors when it returns.
 */
package com.obnedor.clink.gui.color;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.gui.FrameTracker;
import com.obnedor.clink.gui.color.ColorButton.ColorChangeEvent;
import com.obnedor.clink.gui.color.ColorButton.ColorChangeListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;

public class CustomColorChooserPanel 
	extends AbstractColorChooserPanel 
	implements ColorChangeListener
{
	private static final int MIN_SWATCHES = 60;
	private static final int SWATCHES_PER_ROW = 20;

	protected Border unselectedBorder;
	protected Border selectedBorder;
	protected Border activeBorder;
	/**
	 * Maps each swatch color to its pane so a color from the model can be matched to a swatch. An
	 * equal color added later replaces the earlier entry.
	 */
	protected Map<Color, ColorPane> colorPanes = new HashMap<Color,ColorPane>();
	protected ColorPane selectedColorPane;
	protected Color selectedColor;

	private boolean isColorChanging = false;


	JPanel colorPanesPanel = new JPanel();
	JButton addColorsBtn = new JButton("Edit custom colors");
	
	/**
	 * The chooser calls this to build the panel before it is shown; the swatches are loaded here,
	 * not in a constructor.
	 */
	protected void buildChooser()
	{
		colorPanesPanel.setBorder( new EmptyBorder( 1, 1, 1, 1) );
		// Zero rows with 20 columns means rows grow as needed; 60 swatches give 3 rows.
		colorPanesPanel.setLayout(new GridLayout(0,SWATCHES_PER_ROW));
		loadCustomColorPanes();
		setLayout(new BorderLayout());
		add(colorPanesPanel ,BorderLayout.CENTER);
		addColorsBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				//hide chooser panel before showing dialog
				setVisible(false);
				// Any custom color frame already open is closed with bye() before a new one is
				// made.
				CustomColorFrame rf = FrameTracker.getInstance().getCustomColorFrame();
				if(rf != null)
					rf.bye();

				rf = new CustomColorFrame(NavMaker.getFrame(), true);	
				rf.setVisible(true);
				//dialog is done, reinstate color chooser
				resetCustomColorPanes();
				setVisible(true);
			}
		}
);
		add(addColorsBtn , BorderLayout.SOUTH);
	}

	/**
	 * Clearing both the map and the panel keeps them in step, so no stale pane can still be found
	 * by color.
	 */
	private void resetCustomColorPanes()
	{
		colorPanes.clear();
		colorPanesPanel.removeAll();
		loadCustomColorPanes();
	}

	private void loadCustomColorPanes()
	{
		UserCustomColors ucc = UserCustomColors.getInstance();
		Iterator<CustomColor> customColorIter = ucc.iterator();
		int count = 0;
		while(customColorIter.hasNext())
		{
					CustomColor c = customColorIter.next();
					ColorPane pn = new ColorPane( c );
					pn.addColorChangeListener( this );
					colorPanesPanel.add( pn );
					colorPanes.put( c, pn );
					count++;
 
		}
		
		int r = 255;
		int g = 255;
		int b = 255;

		// Runs only while there are fewer than 60 swatches, so 60 or more custom colors add no
		// filler. Each step lowers one channel so that colors step down from white toward gray:
		// (255,255,255) → r drops → (254,255,255) → g drops → (254,254,255) → b drops →
		// (254,254,254). With no custom colors, this produces 60 swatches.
		while(count < MIN_SWATCHES)
		{
			Color c = new Color(r,g,b);
			ColorPane pn = new ColorPane( c );
			pn.addColorChangeListener( this );
			colorPanesPanel.add( pn );
			colorPanes.put( c, pn );
			count++;
			if(!(r == g))
			{
				g--;
				continue;
			}
			if(!(g == b))
			{
				b--;
				continue;
			}
			r--;	
		}

	}

	public String getDisplayName() { return "Custom Swatches"; }
	public Icon getLargeDisplayIcon() { return null; }
	public Icon getSmallDisplayIcon() { return null; }
		
	/**
	 * Setting the model's color makes the chooser call updateChooser, which marks this swatch as
	 * selected.
	 */
	public void colorChanged(ColorChangeEvent e)
	{
		selectedColor = e.getColor();
		getColorSelectionModel().setSelectedColor(selectedColor);
	}
	
	@Override
	public void updateChooser()
	{
		if(!isColorChanging)
		{
			Color color = getColorFromModel();
			updateDisplayedColor(color);
		}
	}

	/**
	 * If no swatch matches, only selectedColor changes and the previous highlight stays.
	 */
	public void updateDisplayedColor(Color c)
	{
		selectedColor = c;
		Object obj = colorPanes.get(c);
		if (obj == null) return;
		if (selectedColorPane != null)
			selectedColorPane.setSelected(false);
		selectedColorPane = (ColorPane)obj;
		selectedColorPane.setSelected(true);
	}

	/**
	 * Each swatch is disabled too, which detaches its mouse listener so clicks stop notifying.
	 */
	@Override
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		addColorsBtn.setEnabled(b);
		colorPanesPanel.setEnabled(b);
		for(ColorPane cp : colorPanes.values())
			cp.setEnabled(b);
	}
}
