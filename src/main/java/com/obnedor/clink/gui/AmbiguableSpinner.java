/*
 * A spinner with a mixed-value state. While it is ambiguous, its editor is hidden at paint time,
 * and on Mac a blank inset box is drawn in the editor's place. Any value change, whether from the
 * user or from code, clears the state through the listener that both constructors install.
 */
package com.obnedor.clink.gui;

import com.obnedor.util.ColorUtil;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AmbiguableSpinner extends JSpinner
{
    private boolean isAmbiguous;

    public AmbiguableSpinner()
    {
        super();
        myInit();
    }

    public AmbiguableSpinner(SpinnerModel m)
    {
        super(m);
        myInit();
    }

    private void myInit() {
        addChangeListener(
                new ChangeListener() {
                    public void stateChanged(ChangeEvent e)
                    {
                        // The flag is only cleared here and nothing is repainted; the editor
                        // becomes visible again at the next paint.
                        isAmbiguous = false;

                    }
                }
                );

    }

    public void setModel(SpinnerModel model)
    {
        super.setModel(model);
    }

    public boolean isAmbiguous()
    {
        return isAmbiguous;
    }

    public void setAmbiguous(boolean isAmbiguous)
    {
        this.isAmbiguous = isAmbiguous;
        repaint();
    }

    public void paint(Graphics g)
    {
        JComponent jc = getEditor();
        // Editor visibility is worked out again on every paint, so changing the flag only needs a
        // repaint to take effect.
        jc.setVisible(!isAmbiguous());
        super.paint(g);
        if (isAmbiguous && GuiStatics.isMac) {
            Rectangle rect = jc.getBounds();
            g.setColor(ColorUtil.getBrighterColor(getBackground()));
            // The box is inset 2 px on each side of the editor's bounds, with a brighter fill and
            // a darker outline taken from the background colour.
            g.fillRect(rect.x+2, rect.y+2, rect.width-4, rect.height-4);
            g.setColor(ColorUtil.getBrighterColor(getBackground()));
            g.setColor(getBackground().darker());
            g.drawRect(rect.x+2, rect.y+2, rect.width-4, rect.height-4);
        }
    }


}
