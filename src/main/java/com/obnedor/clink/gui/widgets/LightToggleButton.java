package com.obnedor.clink.gui.widgets;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * A toggle button that looks like just an icon, not a standard Swing button,
 * and has an ambiguous state
 * 
 **/

public class LightToggleButton extends AmbiguableToggleButton
{
    protected ImageIcon greyIcon;

    protected JLabel iconLabel = new JLabel();

    private final EmptyBorder emptyBorder = new EmptyBorder( 4, 4, 4, 4);

    /**
     * Every border totals 4 pixels per side: empty 4, bevel 2 plus 2, and line 1 plus 3. Switching
     * borders therefore never shifts the content.
     */
    private final Border depressedBorder = new CompoundBorder( new BevelBorder(BevelBorder.LOWERED), new EmptyBorder(2, 2, 2, 2) );

    private final Border ambiguousBorder = new CompoundBorder( new LineBorder(Color.gray, 1, true), new EmptyBorder(3, 3, 3, 3 ) );

    private final Border ambiguousDisabledBorder = new CompoundBorder( new LineBorder(Color.lightGray, 1, true), new EmptyBorder(3, 3, 3, 3 ) );

    private boolean drawText = true;

    public LightToggleButton( Action action )
    {
        super( action );
        init();
    }

    public LightToggleButton()
    {
        init();
    }

    public LightToggleButton( String label )
    {
        super( label );
        init();
    }


    private void init()
    {
        setBorder(emptyBorder);
        setRolloverEnabled(false);
        setContentAreaFilled(false);
        addMouseListener(new MouseAdapter()
        {
            public void mouseEntered( MouseEvent e )
            {
                setContentAreaFilled(true);
            }

            public void mouseExited( MouseEvent e )
            {
                setContentAreaFilled(false);
            }
        });
        // This reacts to selection alone, so a selection change replaces whatever border
        // setAmbiguous or setEnabled chose.
        addItemListener( new ItemListener()
        {
            public void itemStateChanged( ItemEvent ie )
            {
                int change = ie.getStateChange();
                if (change == ItemEvent.SELECTED)
                {
                    // depressed
                    setBorder(depressedBorder);
                }
                else
                    setBorder(emptyBorder);
            }
        });

    }

    public String getText()
    {
        if (drawText())
            return super.getText();
        else
            return "";
    }

    /**
      * Whether the text is to be drawn along with the image on the button
      * 
      * This is used so that the button may be made to dynamically change 
      * the visibility of the text 
      * @return true by default
      */
    public boolean drawText()
    {
        return drawText;
    }

    /**
      * This sets whether or not the text should be drawn on the button
      * 
      * @param drawText true if a text label is to be drawn along with the
      *  image on the button, otherwise false.
      */
    public void setDrawText( boolean drawText )
    {
        this.drawText = drawText;
    }


    /**
     * The ambiguous border takes precedence over selection, with a lighter line when disabled.
     * Clearing it falls back to the selection border.
     */
    public void setAmbiguous( boolean b )
    {
        super.setAmbiguous( b );
        if (b)
            setBorder(isEnabled()? ambiguousBorder : ambiguousDisabledBorder);
        else
            setBorder( isSelected() ? depressedBorder : emptyBorder);
    }


    public void setEnabled( boolean b )
    {
        super.setEnabled( b );
        if (b)
        {
            // The precedence here is the same as in setAmbiguous: ambiguous first, then selected
            // or plain.
            if (ambiguous)
                setBorder(ambiguousBorder);
            else
                setBorder( isSelected() ? depressedBorder : emptyBorder);
        }
        else
        {
            // A disabled, non-ambiguous button shows the flat border even when selected.
            if (ambiguous)
                setBorder(ambiguousDisabledBorder);
            else
                setBorder(emptyBorder);
        }

    }

}
