/*
 * Pairs a checkbox, which says whether a color is active, with a ColorButton that holds the color,
 * laid out in one row. The button is enabled only while the checkbox is ticked, and every path
 * that changes the tick or the enabled state goes through determineButtonState or the same rule.
 * Listeners are registered both on the button and on this class's own list. Checkbox toggles
 * notify through this class, which reports the button's color made fully transparent when the box
 * is unticked.
 */
package com.obnedor.clink.gui.color;

import com.obnedor.clink.gui.AdjustableSizesComponent;
import com.obnedor.clink.gui.BgColoredMacPanel;
import com.obnedor.clink.gui.ThreeStateCheckbox;
import com.obnedor.clink.gui.color.ColorButton.ColorChangeEvent;
import com.obnedor.clink.gui.color.ColorButton.ColorChangeListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ColorSelector
	extends BgColoredMacPanel
	implements AdjustableSizesComponent
{
	private final ColorButton colorButton;
	private ThreeStateCheckbox activeCb;
	/**
	 * Separate from the button's listener list; only checkbox toggles notify through it.
	 */
	private List<ColorChangeListener> colorChangeListeners = new ArrayList<ColorChangeListener>();
	
	/**
	 * On each checkbox toggle, the button's enabled state is updated before listeners are told, so
	 * they see the component in its new state.
	 */
	private ItemListener activeItemListener = new ItemListener() {
		public void itemStateChanged( ItemEvent e )
		{
				determineButtonState();
				notifyColorChangeListeners();
		}
	};
	
	private void determineButtonState()
	{
			colorButton.setEnabled( activeCb.isSelected() );
	}
	
	public ColorSelector( Color c, String label, boolean active )
	{
		this( c, label, ColorButton.DIALOG_MODE, active );
	}
	
	/**
	 * The three-argument form uses ColorButton.DIALOG_MODE as the button mode.
	 */
	public ColorSelector( Color c, String label, int buttonMode, boolean active )
	{
		super( false, null );

		colorButton = new ColorButton( c, buttonMode );
		// A null label becomes an empty string.
		activeCb = new ThreeStateCheckbox( ( label == null ) ? "" : label, active );	
		
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout( gbl );
	
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.weightx = 0;
		gbc.insets = new Insets( 0, 0, 0, 8 );
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbl.setConstraints( activeCb, gbc );
		add( activeCb );
			
		// The constraints object is reused, so the WEST anchor and the 8-pixel right inset carry
		// over to the button. A weightx of 0.9 gives column 1 the spare width, while fill NONE
		// keeps the button at its preferred size on the left.
		gbc.weightx = 0.9;
		gbc.gridx++;
		gbc.fill = GridBagConstraints.NONE;
		gbl.setConstraints( colorButton, gbc );
		add( colorButton );
		
		activeCb.addItemListener( activeItemListener );
	
		// Sets the button's initial enabled state from the active flag.
		determineButtonState();
		
	}
	
	/**
	 * The button follows both conditions: enabled and ticked. For example, setEnabled(true) with
	 * the box unticked leaves the button disabled; other children follow b alone.
	 */
	public void setEnabled( boolean b )
	{
		super.setEnabled( b );
		Component[] comps = getComponents();
		int len = comps.length;
		for( int i = 0;  i < len;  i++ )
		{
			Component comp = comps[i];
			if ( comp == colorButton )
					comp.setEnabled( b && isSelected() );
			else
				comp.setEnabled( b );
		}
	}
	
	public Color getColor() { return colorButton.getColor(); }
	
	public void setColor( Color c ) { colorButton.setColor( c ); }
	
	public boolean isSelected() { return activeCb.isSelected(); }

	/**
	 * Calls determineButtonState directly so the button matches the new tick.
	 */
	public void setSelected( boolean b )
	{
		activeCb.setSelected( b );
		determineButtonState();
	}
 		
		/**
		 * Pass-throughs to the three-state checkbox and the button for the "ambiguous" display.
		 */
		public void setSelectedAmbiguous( boolean b ) { activeCb.setAmbiguous( b ); }
		public boolean isSelectedAmbiguous() { return activeCb.isAmbiguous(); }
	
 		public boolean isColorAmbiguous() { return colorButton.isAmbiguous(); }
 		public void setColorAmbiguous( boolean b ) { colorButton.setAmbiguous( b ); 
 		}
	
	/**
	 * Registering on both means a listener hears color picks through the button and checkbox
	 * toggles through this class.
	 */
	public void addColorChangeListener( ColorChangeListener cl )
	{
		colorButton.addColorChangeListener( cl);
		this.colorChangeListeners.add(cl);
	}
	
	public void removeColorChangeListener( ColorChangeListener cl )
	{
		colorButton.removeColorChangeListener( cl);
		this.colorChangeListeners.remove(cl);
	}
	
	/**
	 * When unticked, the color keeps its RGB with alpha 0. For example, red (255,0,0) is reported
	 * as (255,0,0,0), fully transparent.
	 */
	public void notifyColorChangeListeners()
	{
		Color cbClr = colorButton.getColor();
		final Color c = isSelected() ? cbClr : new Color( cbClr.getRed(),
			cbClr.getGreen(), cbClr.getBlue(), 0 ); 
		ColorChangeEvent e= new ColorChangeEvent() {
			public Color getColor() { return c; }
			public Object getSource() { return ColorSelector.this; }
		};
		Iterator iter = this.colorChangeListeners.iterator();
		while ( iter.hasNext() )
		{
			ColorChangeListener cl = (ColorChangeListener)( iter.next() );
			cl.colorChanged( e );
		}
	}
 
	//======================================
	// Interface AdjustableSizesComponent
	//========
	public void adjustFontBy( int points )
	{
		// Only the checkbox font changes. For example, 13pt with points = -2 gives 11pt.
		if ( activeCb != null )
		{
			Font f = activeCb.getFont();
			f = f.deriveFont( f.getSize2D() + points );
			activeCb.setFont( f );
		}
	}
	
	public void setOSXComponentVariant(String variant)
	{
		// "JComponent.sizeVariant" is the client property the macOS Aqua look and feel reads to
		// size a component; here only the checkbox gets it.
		activeCb.putClientProperty("JComponent.sizeVariant", variant);
	}

}
