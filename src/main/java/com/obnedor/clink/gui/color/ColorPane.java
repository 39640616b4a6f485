/*
 * Shows one fixed 15×15 swatch whose background is the given color, with a tooltip naming the
 * color. It changes border on hover and on selection. A click clears any open menu path, then
 * tells each registered ColorChangeListener, with this pane as the event source. The pane listens
 * to its own mouse events, and setEnabled attaches or detaches that listener.
 */
package com.obnedor.clink.gui.color;

import com.obnedor.clink.gui.color.ColorButton.ColorChangeEvent;
import com.obnedor.clink.gui.color.ColorButton.ColorChangeListener;
import com.obnedor.clink.prefs.Prefs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.MenuSelectionManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

public class ColorPane
	extends JPanel
	implements MouseListener
{
	public static final int STANDARD_WIDTH = 15;
	public static final int STANDARD_HEIGHT = 15;

	/**
	 * Field initializers run after the JPanel constructor but before the constructor body calls
	 * setBackground(c), so this border takes the panel's default background, not the swatch color;
	 * it gives a 1-pixel frame the same width as the other borders.
	 */
	private final Border unselectedBorder = new MatteBorder(1, 1, 1, 1, getBackground());
	/**
	 * The selection color is read from Prefs once per pane, at construction.
	 */
	private Border selectedBorder = new BevelBorder(BevelBorder.LOWERED,
		Prefs.getInstance().getSelectionColor().brighter(),
		Prefs.getInstance().getSelectionColor().darker());
	private final Border activeBorder = new MatteBorder(1, 1, 1, 1, Color.blue);

	protected Color color;
	protected boolean selected;
	/**
	 * Starts true because the constructor already registers the mouse listener; setEnabled uses it
	 * to tell whether the listener is attached.
	 */
	protected boolean enabled = true;
	
	private List<ColorChangeListener> colorChangeListeners;


	public ColorPane( Color c )
	{
		super();

		colorChangeListeners = new ArrayList<ColorChangeListener>(); 

		color = c;
		setBackground( c );
		setBorder( unselectedBorder );
		setToolTip( c );
		addMouseListener( this );
	}

	private void setToolTip( Color c )
	{
		// A CustomColor shows its own toString; any other color shows its channels, e.g. pure red
		// gives "R 255, G 0, B 0".
		String msg = (c instanceof CustomColor) ? ((CustomColor)c).toString() :
			("R " + c.getRed() + ", G " + c.getGreen() + ", B " + c.getBlue() );
		setToolTipText( msg );
	}
	public Color getColor() { return color; }

	public void setColor( Color c )
	{
		color = c;
		setBackground( c );
		setToolTip( c );
		repaint();
	}

	/**
	 * The preferred, minimum and maximum sizes are all 15×15, so a layout that honors them never
	 * stretches the swatch.
	 */
	public Dimension getPreferredSize() { return new Dimension( STANDARD_WIDTH, STANDARD_HEIGHT ); }

	public Dimension getMaximumSize() { return getPreferredSize(); }

	public Dimension getMinimumSize() { return getPreferredSize(); }

	public void setSelected( boolean b )
	{
		selected = b;
		if ( selected ) setBorder( selectedBorder );
		else
			setBorder( unselectedBorder );
	}

	public boolean isSelected() { return selected; }

	public void mousePressed( MouseEvent e ) { }
	/**
	 * Clearing the MenuSelectionManager path closes an open popup menu that holds the swatch
	 * before listeners react to the pick.
	 */
	public void mouseClicked( MouseEvent e )
	{
	
			MenuSelectionManager.defaultManager().clearSelectedPath();
			notifyColorChangeListeners();
		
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
	 * The event's getColor reads the color field when called, so it reports the pane's current
	 * color, not a copy taken here.
	 */
	public void notifyColorChangeListeners()
	{
		Iterator iter = colorChangeListeners.iterator();
		ColorChangeEvent cce = new ColorChangeEvent() {
			public Color getColor() { return color; }
			public Object getSource() { return ColorPane.this; }
		};
		while ( iter.hasNext() )
		{
			ColorChangeListener c = (ColorChangeListener)( iter.next() );
			c.colorChanged( cce );
		}	
	}
	
	public void mouseReleased( MouseEvent e ) { }
	public void mouseEntered( MouseEvent e ) { setBorder( activeBorder ); }
	/**
	 * Undoes the hover border by going back to whichever border matches the current selected flag.
	 */
	public void mouseExited( MouseEvent e ) { setBorder( selected ? selectedBorder : unselectedBorder ); }
	
	/**
	 * Disabling removes the mouse listener, so clicks no longer notify and hover borders stop. It
	 * is re-added only when coming back from disabled, so a repeated setEnabled(true) cannot
	 * register it twice and send duplicate notifications.
	 */
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		if(b && !enabled)
			addMouseListener(this);
		else if(!b)
			removeMouseListener(this);	
		enabled = b;
	}

}
