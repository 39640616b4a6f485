/*
 * Static registration points for quit, about and preferences handlers; each body is empty, so a
 * handler passed in is neither stored nor called.
 */
package com.apple.mrj;

public class MRJApplicationUtils {
   public static void registerQuitHandler( MRJQuitHandler h ) { }
   
   public static void registerAboutHandler( MRJAboutHandler h ) { }
   
   public static void registerPrefsHandler( MRJPrefsHandler h ) { }
}
