package com.obnedor.filesystem;

/**
 * Holds the one lock that the reading, writing, moving and deleting helpers in this package
 * synchronize on, so their file work never interleaves.
 */
public class SynchObject {
    private static final Object LOCK = new Object();

    private SynchObject() {}

    public static Object getObject() {
        return LOCK;
    }
}
