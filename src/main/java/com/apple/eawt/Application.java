/*
 * Supplies an application object: getApplication returns a new instance on every call, and
 * addApplicationListener has an empty body.
 */
package com.apple.eawt;

public class Application {
    private Application() {
    }
    
    public static Application getApplication() {
        return new Application();
    }
    
    public void addApplicationListener( ApplicationAdapter adapter ) {
    }
}
