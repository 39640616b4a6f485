/*
 * Single-method callback interface; implementers are handed a DocumentPrefs instance.
 */
package com.obnedor.clink.prefs.document;

public interface DocumentPrefsChangeListener
{
    void documentPrefsChanged(DocumentPrefs dp);
}
