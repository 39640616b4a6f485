/*
 * Builds shared Swing pieces for the editor: the document's size in pixels, a header strip for
 * side panels, and helpers that make controls two points smaller. getDocumentDimension reads
 * width, height and unit from the document preferences and converts them to pixels.
 * getMiniPanelHeader returns a panel that paints a white-to-grey gradient behind its title and
 * holds two 11-pixel icon labels. Their mouse listeners swap icons on hover and press, and a click
 * changes the given SideEditManager's mode.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.SideEditManager;
import com.obnedor.clink.prefs.document.DocumentPrefs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;

public class GuiUtils {  
    /** based on prefs */
    public static Dimension getDocumentDimension()
    {
        final DocumentPrefs docPrefs = NavMaker.getDocumentPrefs();        
        final float dpW = docPrefs.getDocumentWidth();
        final float dpH = docPrefs.getDocumentHeight();
        final int units = docPrefs.getSizeUnits();
        
        int w, h;
        // Inch and centimetre sizes are scaled by the matching multiplier and rounded to the
        // nearest pixel; a width of 8.5 under UNIT_INCH becomes Math.round(multInchToPixel * 8.5).
        switch (units)
        {
            case DocumentPrefs.UNIT_INCH: // inches
                w = Math.round(DocumentPrefs.multInchToPixel * dpW);
                h = Math.round(DocumentPrefs.multInchToPixel * dpH);
                break;
            case DocumentPrefs.UNIT_CM: // centimeters
                w = Math.round(DocumentPrefs.multCmToPixel * dpW);
                h = Math.round(DocumentPrefs.multCmToPixel * dpH);
                break;
            // Any other unit is taken as pixels already, and the cast truncates toward zero, so
            // 612.9 becomes 612, not 613.
            default:
                w = (int)dpW;
                h = (int)dpH;
                break;
        }
        
        return new Dimension(w, h);
    }
    
    /**
     * Icons are built once at class initialization; each button uses three of them: normal,
     * pointer over, and pressed.
     */
    private static final Icon minimizeIcon = new ImageIcon(ImageCan.minimizeImage);
    private static final Icon minimizeOverIcon = new ImageIcon(ImageCan.minimizeOverImage);
    private static final Icon minimizeOnIcon = new ImageIcon(ImageCan.minimizeOnImage);
    
    private static final Icon smallWindowIcon = new ImageIcon(ImageCan.smallWindowImage);
    private static final Icon smallWindowOverIcon = new ImageIcon(ImageCan.smallWindowOverImage);
    private static final Icon smallWindowOnIcon = new ImageIcon(ImageCan.smallWindowOnImage);
    

    public static JComponent getMiniPanelHeader(final SideEditManager manager, final String title, final String description)
    {
        final JLabel closeButton = new JLabel(minimizeIcon);
        final JLabel windowButton = new JLabel(smallWindowIcon);
        // paintComponent fills the whole panel with the gradient, so the background colour set
        // below never shows; the buttons are children and are painted after this, on top of it.
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT))
        {
            public void paintComponent(Graphics g)
            {
                Graphics2D g2 = (Graphics2D)g;
                Dimension d = getSize();
                int w = d.width;
                int h = d.height;
                GradientPaint paint = new GradientPaint(0, 0, gradient1, 0, h, gradient2);
                g2.setPaint(paint);
                g2.fillRect(0, 0, w, h);
                g2.setColor(Color.black);
                g2.setFont(new Font("Dialog", Font.PLAIN, 10));
                FontMetrics fm = g2.getFontMetrics();
                int fh = fm.getHeight();
                // The baseline is one font height down and 2 pixels in, so the title sits fully
                // inside the strip at the left while FlowLayout keeps the buttons at the right.
                g2.drawString(title, 2, fh);
            }
        };
        headerPanel.add(windowButton);
        headerPanel.add(closeButton);
        headerPanel.setBackground(new Color(0x99, 0x84, 0x99));
        
        // The preferred size is fixed at 11 by 11 pixels instead of being taken from the icon.
        windowButton.setPreferredSize(new Dimension(11, 11));
        windowButton.addMouseListener(new MouseListener()
            {   
                // A hover shows the over icon and a press shows the pressed icon; a release
                // returns to over because the pointer is still on the label; a click resets to
                // normal and puts the manager in dialog mode.
                public void mouseClicked(MouseEvent me) {
                    windowButton.setIcon(smallWindowIcon);
                    manager.setMode(SideEditManager.MODE_DIALOG); // palette
                }
                public void mouseEntered(MouseEvent me) {windowButton.setIcon(smallWindowOverIcon);}
                public void mouseExited(MouseEvent me) {windowButton.setIcon(smallWindowIcon);}
                public void mousePressed(MouseEvent me) {windowButton.setIcon(smallWindowOnIcon);}
                public void mouseReleased(MouseEvent me) {windowButton.setIcon(smallWindowOverIcon);}
            });
        windowButton.setToolTipText("<html>Open this " + description + " as a palette.</html>");
        
        closeButton.setPreferredSize(new Dimension(11, 11));
        // Same icon cycle as the window button, but a click sets MODE_INVISIBLE.
        closeButton.addMouseListener(new MouseListener()
            {   
                public void mouseClicked(MouseEvent me) {
                    closeButton.setIcon(minimizeIcon);
                    manager.setMode(SideEditManager.MODE_INVISIBLE); // minimized
                }
                public void mouseEntered(MouseEvent me) {closeButton.setIcon(minimizeOverIcon);}
                public void mouseExited(MouseEvent me) {closeButton.setIcon(minimizeIcon);}
                public void mousePressed(MouseEvent me) {closeButton.setIcon(minimizeOnIcon);}
                public void mouseReleased(MouseEvent me) {closeButton.setIcon(minimizeOverIcon);}
            });
        closeButton.setToolTipText("<html>Close this " + description + ".</html>");
        
        return headerPanel;
        
    }
    
    /**
     * These are static, so they are set during class initialization, before any header can paint,
     * even though they are declared after the method that uses them.
     */
    private static final Color gradient1 = Color.white;
    private static final Color gradient2 = new Color(0xbd, 0xbd, 0xbd);
    
    /**
     * The component itself applies both the two-point reduction and the small variant.
     */
    public static void shrinkFont(AdjustableSizesComponent asc)
    {
        asc.adjustFontBy(-2);
        asc.setOSXComponentVariant("small");
    }
    public static void shrink(JRadioButton jrb)
    {
        Font f = jrb.getFont();
        // deriveFont(float) keeps the family and style and changes only the size, so 13pt becomes
        // 11pt.
        f = f.deriveFont(f.getSize2D() - 2);
        jrb.setFont(f);
        // Look and feels that support size variants, such as the macOS Aqua one, read this client
        // property; others ignore it.
        jrb.putClientProperty("JComponent.sizeVariant", "small");        
    }
    public static void shrink(JCheckBox jcb)
    {
        Font f = jcb.getFont();
        f = f.deriveFont(f.getSize2D() - 2);
        jcb.setFont(f);
        jcb.putClientProperty("JComponent.sizeVariant", "small");        
    }
    public static void shrink(JLabel jl)
    {
        Font f = jl.getFont();
        f = f.deriveFont(f.getSize2D() - 2);
        jl.setFont(f);
        jl.putClientProperty("JComponent.sizeVariant", "small");        
    }
    
    public static void shrink(JSpinner js)
    {
        Font f = js.getFont();
        f = f.deriveFont(f.getSize2D() - 2);
        // The font goes on the editor because the editor shows the spinner's text; a default
        // editor's text field keeps its own font, so it is set there too.
        js.getEditor().setFont(f);
        if (js.getEditor() instanceof JSpinner.DefaultEditor)
            ((JSpinner.DefaultEditor)js.getEditor()).getTextField().setFont(f);
        js.putClientProperty("JComponent.sizeVariant", "small");        
    }
}
