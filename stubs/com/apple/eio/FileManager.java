/*
 * Stand-in for Apple's com.apple.eio.FileManager (part of the Mac OS runtime, not served by any
 * registry): opens a URL in the desktop's browser through java.awt.Desktop.
 */
package com.apple.eio;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class FileManager {
    public static void openURL(String url) throws IOException {
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (URISyntaxException | UnsupportedOperationException e) {
            throw new IOException(e);
        }
    }
}
