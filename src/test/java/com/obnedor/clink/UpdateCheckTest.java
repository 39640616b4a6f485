/*
 * Runs UpdateChecker against a local VendorServer and checks whether it shows the New version
 * dialog. checkShowsNotice starts the server on a free port and points the checker at it through
 * the oversite.update.host and oversite.update.port system properties. It then polls the open
 * windows until either that dialog appears, which counts as noticed, or the checker thread ends
 * without one. The After method closes whichever server the test started.
 */
package com.obnedor.clink;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;

import org.junit.After;
import org.junit.Test;

import standin.VendorServer;

/** The update check (run at start for an unregistered copy) against the stand-in vendor server. */
public class UpdateCheckTest {
    /**
     * Set by checkShowsNotice and closed after each test.
     */
    private VendorServer server;

    private boolean checkShowsNotice(String newestVersion, List<String> tokens) throws Exception {
        // Port 0 lets the system choose a free port, which is read back with getPort, and the
        // server's log goes to a buffer that is never read.
        server = new VendorServer(0, newestVersion, tokens, new PrintStream(new ByteArrayOutputStream()));
        new Thread(server).start();
        System.setProperty("oversite.update.host", "localhost");
        System.setProperty("oversite.update.port", String.valueOf(server.getPort()));
        Thread check = new Thread(new UpdateChecker());
        check.start();
        // Polls every 50 ms for up to 15 seconds. A found dialog is disposed so the checker thread
        // can end before the join.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && "New version".equals(((JDialog) w).getTitle())) {
                    w.dispose();
                    check.join(5000);
                    return true;
                }
            }
            // No dialog and a finished checker thread mean the version was not taken as newer.
            if (!check.isAlive()) {
                return false;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the update check did not finish");
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void newerVersionIsNoticed() throws Exception {
        assertTrue(checkShowsNotice("99.0", Collections.<String>emptyList()));
    }

    @Test
    public void newerVersionWithATwoDigitPartIsNoticed() throws Exception {
        // 4.0.3 is followed by 4.0.10, though 4.010 is the smaller decimal number.
        String mine = NavMaker.getAppVersion();
        // Keeps the running version up to and including its last dot and appends 10.
        assertTrue(checkShowsNotice(mine.substring(0, mine.lastIndexOf('.') + 1) + "10", Collections.<String>emptyList()));
    }

    @Test
    public void olderVersionIsNotNoticed() throws Exception {
        assertFalse(checkShowsNotice("1.0", Collections.<String>emptyList()));
    }

    @Test
    public void tokenThatIsNotBase64IsSkipped() throws Exception {
        // The server is given one token that is not Base64, and the notice must still appear.
        assertTrue(checkShowsNotice("99.0", Arrays.asList("raw:*not-base64*")));
    }
}
