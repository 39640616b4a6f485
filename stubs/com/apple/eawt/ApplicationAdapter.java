/*
 * Stand-in for Apple's com.apple.eawt.ApplicationAdapter (part of the Mac OS runtime, not served
 * by any registry): the handler methods do nothing until overridden.
 */
package com.apple.eawt;

public class ApplicationAdapter {
    public void handleOpenFile(ApplicationEvent event) {
    }
}
