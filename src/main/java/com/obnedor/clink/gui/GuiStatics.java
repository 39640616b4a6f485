package com.obnedor.clink.gui;

import com.obnedor.clink.prefs.Prefs;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

/** Shared GUI constants and helpers (platform checks, fonts, colors, mouse triggers). */
public class GuiStatics
{

    public static final String OS = System.getProperty("os.name");
    // for generic use...
    public static final String vmVersion = System.getProperty("java.vm.version");
    /**
     * isMac depends only on this property being set, not on os.name.
     */
    public static final String mrjVersion = System.getProperty("mrj.version");

    // more specific use...
    public static final boolean isMac = mrjVersion != null;
    /**
     * The preference is read once at class load; changing it later has no effect here until
     * restart.
     */
    public static final boolean isMacFullLnf = isMac && Prefs.getInstance().macUseStandardLook();  // only true on a mac using the standard look
    /**
     * True only when the property is exactly "true".
     */
    public static final boolean isBrushedMetalMac = isMac && "true".equals(System.getProperty("apple.awt.brushMetalLook"));

    /**
     * Case-insensitive prefix test on os.name.
     */
    public static final boolean isWindows = OS.toLowerCase().startsWith("windows");


    /**
     * Every getFont variant derives a new font from this 11-point base and leaves the base
     * unchanged.
     */
    private static Font baseFont = new Font("Dialog", Font.PLAIN, 11);


    private GuiStatics()
    {
    }

    private static GuiStatics instance = new GuiStatics();


    /**
     * Only under brushed metal. Opacity is set so the background color actually paints; Swing does
     * not fill a non-opaque component's background.
     */
    public static void treatComponentForMac(JComponent c)
    {
        if (isBrushedMetalMac)
        {
            c.setOpaque(true);
            c.setBackground(MAC_BG_COLOR);
        }
    }

    /**
     * On a Mac, drops the border and redraws continuously while the divider is dragged.
     */
    public static void treatSplitPanel(JSplitPane splitter)
    {
        if (isMac)
        {
            splitter.setBorder(null);
            treatComponentForMac(splitter);
            splitter.setContinuousLayout(true);
        }
    }

    public static final Color MAC_BG_COLOR = new Color(206, 206, 206);
    public static final Color MAC_SIDEBAR_COLOR = new Color(223,227,233);

    public static GuiStatics getInstance()
    {
        return instance;
    }

    /**
     * Estimates from the "os.version" property (major.minor only) whether we're on a later OS X.
     * @return true if os version is 10.5 or higher
     */
    public boolean isLaterMac()
    {
        boolean laterMac = false;
        if (isMac)
        {
            String osVer = System.getProperty("os.version");
            if (osVer != null)
            {
                try
                {
                    // Keeps only major.minor: "10.5.8" has its second dot at index 4, giving
                    // "10.5" and so true. "10.4.11" gives "10.4" and so false. A parse failure
                    // leaves the result false.
                    int loc = osVer.indexOf(".", osVer.indexOf(".") + 1);
                    if (loc > -1)
                        osVer = osVer.substring(0, loc);
                    int dot = osVer.indexOf(".");
                    int major = Integer.parseInt(dot > -1 ? osVer.substring(0, dot) : osVer);
                    int minor = dot > -1 ? Integer.parseInt(osVer.substring(dot + 1)) : 0;
                    laterMac = major > 10 || (major == 10 && minor >= 5);
                }
                catch (Exception ignore)
                {
                }
            }
        }
        return laterMac;
    }


    // These are the colors from the lightest to the darkest in this set.
    private static final Color[] colors = {
            new Color(238, 238, 240),
            new Color(207, 207, 213),
            new Color(190, 190, 198),
            new Color(171, 171, 179),
            new Color(151, 151, 161),};

    private static final int numColors = colors.length;

    public Font getFont()
    {
        return baseFont;
    }


    public Font getFont(float size)
    {
        Font f = baseFont.deriveFont(size);
        return f;
    }

    public Font getFont(int style)
    {
        Font f = baseFont.deriveFont(style);
        return f;
    }

    public Font getFont(int style, float size)
    {
        Font f = baseFont.deriveFont(style, size);
        return f;
    }

    public Color getHiliteColor()
    {
        return Color.red;
    }


    /**
     * Returns the shared array itself, so changes by a caller affect every user.
     */
    public Color[] getColors()
    {
        return colors;
    }

    public int numColors()
    {
        return numColors;
    }

    /**
     * A negative index gives white. Indexes past the end clamp to the darkest color, so 7 returns
     * colors[4].
     */
    public Color getColor(int index)
    {
        if (index < 0)
            return Color.WHITE;
        else
        {
            Color[] cc = getColors();
            int len = cc.length;
            if (index > len - 1)
                index = len - 1;
            return cc[index];
        }
    }

    private static final Color[] webColors = {new Color(102, 0, 204),
                                              new Color(102, 0, 255),
                                              new Color(153, 51, 255),
                                              new Color(204, 102, 255),
                                              new Color(204, 153, 255)
    };
    private static final int numWebColors = webColors.length;

    public Color[] getWebColors()
    {
        return webColors;
    }

    public int numWebColors()
    {
        return numWebColors;
    }

    /**
     * Clamps at both ends: -1 gives the first color, 9 gives the last.
     */
    public Color getWebColor(int idx)
    {
        Color[] cc = getWebColors();
        int len = cc.length;
        if (idx < 0)
            idx = 0;
        else if (idx > len - 1)
            idx = len - 1;
        return cc[idx];
    }


    /**
     * @return whether the mouse event is the platform's popup trigger
     */
    public boolean isOsPopupTrigger(MouseEvent e)
    {
        return e.isPopupTrigger();
    }


    /** Returns true unless the event is a popup trigger, a control-click on a Mac, or a click
     * with the right (third) mouse button. */
    public boolean wouldNotBeOsPopupTrigger(MouseEvent e)
    {
        boolean b = (e.isPopupTrigger() || (isMac && e.isControlDown()) || // control-click on a mac
                (isMac && e.getButton() == MouseEvent.BUTTON3) // right mouse button on a mac
                || (!isMac && e.getButton() == MouseEvent.BUTTON3) // right mouse button on a windows
                || (!isMac && (e.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK)
        );
        return !b;
    }


    /** True for a command-click that is not a popup trigger on a Mac, or a control-click
     * on other platforms. */
    public boolean isSpecialTrigger(MouseEvent e)
    {
        return (isMac && e.isMetaDown() && !e.isPopupTrigger()) || (!isMac && e.isControlDown());
    }

    private static final int MAC_MENU_BUFFER = 3;

    /**
     * For our popups, make Mac menu work look better.
     */
    public void nicenPopupMenu(JMenu m)
    {
        if (isMac)
            m.setBorder(new EmptyBorder(MAC_MENU_BUFFER, MAC_MENU_BUFFER, MAC_MENU_BUFFER, MAC_MENU_BUFFER));

    }

    /**
     * For our popups, make Mac menu work look better.
     */
    public void nicenPopupMenu(JMenuItem m)
    {
        if (isMac)
            m.setBorder(new EmptyBorder(MAC_MENU_BUFFER, MAC_MENU_BUFFER, MAC_MENU_BUFFER, MAC_MENU_BUFFER));

    }

    public static final int linkDragYOffset = isMac ? 0 : -20;

    public static final int MIN_POSITION_POINT = -100;
    public static final int MAX_POSITION_POINT = 9999;
}
