package com.obnedor.clink.gui.widgets;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * A button that looks like just an icon, not a standard Swing button
 * 
 **/

public class LightButton extends JButton
{
    protected ImageIcon greyIcon;

    protected JLabel iconLabel = new JLabel();

    private final EmptyBorder emptyBorder = new EmptyBorder( 4, 4, 4, 4);

    private boolean drawText = true;

    public LightButton( Action action )
    {
        super( action );
        init();
    }

    public LightButton()
    {
        init();
    }

    /**
     * These three constructors skip init, so the button keeps the standard border, rollover and
     * filled content area.
     */
    public LightButton( Icon icon )
    {
        super( icon );
    }

    public LightButton( String label, Icon icon )
    {
        super( label, icon );
    }

    public LightButton( String label )
    {
        super( label );
    }

    private void init()
    {
        setBorder(emptyBorder);
        // Rollover is off, and the mouse listener below fills the content area on hover instead.
        setRolloverEnabled(false);
        setContentAreaFilled(false);
        // The content area is filled only while the pointer is over the button. Otherwise it looks
        // like a bare icon.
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
    }

    public String getText()
    {
        // Returning "" hides the text everywhere Swing asks for it, including preferred size. The
        // stored text is kept and comes back when drawText is true.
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

    public void setEnabled( boolean b )
    {
        super.setEnabled( b );

    }

}
