/*
 * A popup menu holds a grid of ColorPane swatches, custom colors first and then 64 standard
 * colors, plus a button wired to CustomColorsAction. Every swatch reports clicks to this menu
 * through colorChanged. The menu records the picked color and forwards it to its own listeners as
 * an event whose source is the menu. setColor highlights the swatch whose color matches, found
 * through the colorPanes map.
 */
package com.obnedor.clink.gui.color;

import com.obnedor.clink.actions.tools.CustomColorsAction;
import com.obnedor.clink.gui.RowLayout;
import com.obnedor.clink.gui.color.ColorButton.ColorChangeEvent;
import com.obnedor.clink.gui.color.ColorButton.ColorChangeListener;
import com.obnedor.clink.gui.widgets.BorderButton;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

public class ColorPopupMenu
	extends JPopupMenu
	implements ColorChangeListener
{
	protected Border unselectedBorder;
	protected Border selectedBorder;
	protected Border activeBorder;
	/**
	 * Keys compare by Color.equals. If a standard color equals a custom one, the later put
	 * replaces the custom pane's entry, but both panes stay in the grid.
	 */
	protected Map<Color, ColorPane> colorPanes;
	protected ColorPane selectedColorPane;
	protected BorderButton manageCustomColorsButton = new BorderButton("Edit custom colors");
	/**
	 * Null until setColor or a swatch click sets it.
	 */
	protected Color selectedColor;

	private List<ColorChangeListener> colorChangeListeners;

	public ColorPopupMenu(String name)
	{
		super(name);

		colorChangeListeners = new ArrayList<ColorChangeListener>(); 

		unselectedBorder = new MatteBorder(1, 1, 1, 1, getBackground());
		selectedBorder = new MatteBorder(1, 1, 1, 1, Color.red);
		activeBorder = new MatteBorder(1, 1, 1, 1, Color.blue);
		 
		JPanel colorPanesPanel = new JPanel();
		colorPanesPanel.setBorder( new EmptyBorder( 1, 1, 1, 1 ) );
		// GridLayout(8,0) fixes 8 rows and derives the column count from the number of panes: 64
		// standard panes alone give 8 columns, and 3 custom colors (67 panes) give 9.
		colorPanesPanel.setLayout(new GridLayout(8,0));
		colorPanes = new HashMap<Color,ColorPane>();

		// Custom colors are added first, so they take the first cells of the grid, which fills row
		// by row.
		Iterator<CustomColor> customColorIter = UserCustomColors.getInstance().iterator();
		while(customColorIter.hasNext())
		{
			CustomColor c = customColorIter.next();
			ColorPane pn = new ColorPane( c );
			pn.addColorChangeListener( this );
			colorPanesPanel.add( pn );
			colorPanes.put( c, pn );
 
		}

		// Four levels per channel give 4×4×4 = 64 colors. Red varies slowest and blue fastest:
		// (0,0,0), (0,0,128), (0,0,192), (0,0,255), (0,128,0), and so on.
		int[] values = { 0, 128, 192, 255 };
		for ( int r = 0; r < values.length; r++ )
			for ( int g = 0; g < values.length; g++ )
				for ( int b = 0; b < values.length; b++ )
				{
					Color c = new Color( values[r], values[g], values[b] );
					ColorPane pn = new ColorPane( c );
					pn.addColorChangeListener( this );
					colorPanesPanel.add( pn );
					colorPanes.put( c, pn );
				}
		manageCustomColorsButton.addActionListener(CustomColorsAction.getInstance());
		JPanel mainPanel = new JPanel();
		RowLayout l = new RowLayout(2, true);
		mainPanel.setLayout(l);
		mainPanel.add(colorPanesPanel);
		mainPanel.add(manageCustomColorsButton);
		add( mainPanel );


	}

	/**
	 * The selected color is stored even when no swatch matches, and in that case the previous
	 * highlight stays on.
	 */
	public void setColor(Color c)
	{
		// We don't have to check if it's custom or not, since
		// it's going to exist in the ColorPanes only if already stored (or from standard colors)
		selectedColor = c;
		Object obj = colorPanes.get(c);
		if (obj == null) return;
		if (selectedColorPane != null)
			selectedColorPane.setSelected(false);
		selectedColorPane = (ColorPane)obj;
		selectedColorPane.setSelected(true);
	}

	public void addColorChangeListener( ColorChangeListener c )
	{
		colorChangeListeners.add( c );
	}
	
	public void removeColorChangeListener( ColorChangeListener c )
	{
		colorChangeListeners.remove( c );
	}
	
	/**
	 * The event reads selectedColor when asked, so it reports the field's value at that moment.
	 */
	public void notifyColorChangeListeners()
	{
		Iterator iter = colorChangeListeners.iterator();
		ColorChangeEvent cce = new ColorChangeEvent() {
			public Color getColor() { return selectedColor; }
			public Object getSource() { return ColorPopupMenu.this; }
		};
		while ( iter.hasNext() )
		{
			ColorChangeListener c = (ColorChangeListener)( iter.next() );
			c.colorChanged( cce );
		}	
	}
	/**
	 * Called by each swatch on a click. Listeners of the menu see the menu, not the swatch, as the
	 * source.
	 */
	public void colorChanged(ColorChangeEvent e)
	{
		selectedColor = e.getColor();
		notifyColorChangeListeners();
	}
	
	public Color getColor()
	{
		return selectedColor;
	}
	
	/**
	 * Re-sends the current selection without a click; this may be null if nothing was set or
	 * clicked yet.
	 */
	public void doSelection()
	{
		notifyColorChangeListeners();
	}
}
