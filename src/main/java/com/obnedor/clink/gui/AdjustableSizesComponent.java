/*
 * Interface for components that step their font size by a delta and accept a variant string.
 */
package com.obnedor.clink.gui;

public interface AdjustableSizesComponent
{
    public void adjustFontBy(int delta);
    public void setOSXComponentVariant(String osxVariant);
}
