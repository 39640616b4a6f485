/*
 * Callbacks invoked when parsing rapid-structure text fails.
 */
package com.obnedor.clink;

public interface RapidStructureExceptionHandler
{
    public abstract void run();
    public abstract void run(NullParentRapidStructureException npe);
    public abstract void run(Throwable t);
}
