/*
 * Stand-in for Apple's com.apple.mrj.MRJPrefsHandler (part of the Mac OS runtime, not served by any
 * registry).
 */
package com.apple.mrj;

public interface MRJPrefsHandler {
    void handlePrefs();
}
