/*
 * getFilename always returns a constant empty string, and setHandled keeps nothing.
 */
package com.apple.eawt;

public class ApplicationEvent {
    public String getFilename() {
        return "";
    }
    
    public void setHandled( boolean b ) {
    }
}
