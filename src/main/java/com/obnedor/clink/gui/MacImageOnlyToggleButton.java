/*
 * Draws an icon-only toggle button over a vertical grey gradient that changes direction when
 * selected, then outlines it with a raised 3D rectangle.
 */
package com.obnedor.clink.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Image-only toggle button that paints its own gradient background and 3D border
 * instead of the default border.
 */
public class MacImageOnlyToggleButton extends ImageOnlyToggleButton {
    private Color gradientHilite = new Color(0xe9,0xe9,0xe9);
    private Color gradientLolite = new Color(0xc0,0xc0,0xc0);

    public MacImageOnlyToggleButton()
            {
        super();
        init();
    }

    public MacImageOnlyToggleButton(Action action)
            {
        super(action);
        init();
    }

    public MacImageOnlyToggleButton(Icon icon)
            {
        super(icon);
        init();
    }

    public MacImageOnlyToggleButton(String string, Icon icon)
            {
        super(string, icon);
        init();
    }

    public MacImageOnlyToggleButton(String string)
            {
        super(string);
        init();
    }

    /**
     * With no border and no opaque fill, neither the default border nor the background covers the
     * gradient drawn in paint.
     */
    private void init()
            {
        setBorderPainted(false);
        setOpaque(false);
    }

    @Override
    public void paint(Graphics g)
            {
        Graphics2D g2 = (Graphics2D) g;
        // Unselected, the gradient runs from light at the top to dark at the bottom; selected, it
        // starts from a darker shade and ends light, so the button looks pressed in.
        Paint paint = new GradientPaint(0, 0, isSelected() ? gradientLolite.darker() : gradientHilite, 0, getHeight(), isSelected() ? gradientHilite : gradientLolite);
        g2.setPaint(paint);
        g2.fillRect(0, 0, getWidth(), getHeight());
        super.paint(g);
        // draw3DRect derives its light and dark edges from the current colour, so a selected
        // button gets a darker outline.
        g.setColor(isSelected() ? Color.DARK_GRAY : Color.GRAY);
        g2.draw3DRect(0, 0, getWidth() - 1, getHeight() - 1, true);
    }
}
