/*
 * Callback carrying an angle value; AngleIcon and AnglePicker both send and receive it.
 */
package com.obnedor.clink.gui;

public interface AngleListener
{
    void angleChanged(int newDegrees);
}
