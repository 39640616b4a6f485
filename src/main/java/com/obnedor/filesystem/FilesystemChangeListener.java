package com.obnedor.filesystem;

/**
 * Told by FilesystemChangeNotifier when the helpers in this package have changed files.
 */
public interface FilesystemChangeListener {
    void filesystemChanged();
}
