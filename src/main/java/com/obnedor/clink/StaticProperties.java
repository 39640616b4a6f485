package com.obnedor.clink;

import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.prefs.PrefsListener;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.InputEvent;

/**
 * Has a bunch of global keys, strings, and component references, plus determines on which platform the app is running
 */
public class StaticProperties
{
    // Operating System determination -- tells whether Mac, Windows, or other,
    // and determines how the application responds based on the platform.
    // All contants are final and set by the VM at startup.

    public static final String OS = System.getProperty("os.name");
    public static final String vmVersion = System.getProperty("java.vm.version");
    public static final String mrjVersion = System.getProperty("mrj.version");
    /**
     * A Mac is detected by the presence of the mrj.version property, not by os.name.
     */
    public static final boolean isMac = mrjVersion != null;
    public static final boolean isWindows = OS.toLowerCase().startsWith("windows");
    /**
     * True only on Windows with a VM version that starts with neither "1.4" nor "1.5".
     */
    public static final boolean badDnd = !isMac && OS != null && isWindows && vmVersion != null && !vmVersion.startsWith("1.4") && !vmVersion.startsWith("1.5");
    public static final boolean useControlClick = isMac;
    public static final int menuKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    public static final int shiftMenuKeyMask = InputEvent.SHIFT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    public static final int altMenuKeyMask = InputEvent.ALT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

    private static Color c = Prefs.getInstance().getSelectionColor();
    /**
     * The selection color at 10% opacity. Float components run from 0 to 1, so each channel is
     * divided by 255, e.g. 255 gives 1.0.
     */
    public static Color SEMI_FOCUS_COLOR = new Color(c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f, .1f);
    // The color of the top of a table
    public static final Color TABLE_TOP_COLOR = new Color(204, 204, 204);

    /**
     * Rebuilds SEMI_FOCUS_COLOR whenever Prefs change, which is why that field is not final.
     */
    static
    {
        Prefs.getInstance().addPrefsListener(new PrefsListener()
        {
            public void prefsChanged()
            {
                Color selColor = Prefs.getInstance().getSelectionColor();
                int r = selColor.getRed();
                int g = selColor.getGreen();
                int b = selColor.getBlue();
                SEMI_FOCUS_COLOR = new Color(r / 255f, g / 255f, b / 255f, .1f);
            }
        });
    }

    /**
     * -1 means not yet checked, 0 means absent, 1 means present.
     */
    private static int qtStatus = -1;

    public static boolean isQTJavaInstalled()
    {
        if(qtStatus == -1)
        {
            try
            {
                // Set to 0 before the lookup so a failed lookup is cached and never retried.
                qtStatus = 0;
                Class.forName("quicktime.QTSession");
                qtStatus = 1;
            }
            catch (Exception e)
            {
            }
        }
        return qtStatus == 1;
    }
}
