package com.obnedor.clink.document;

/**
 * 
 * The originators of these of events are the
 * NavDocument and the NavModel.
 *
 */
public interface NodeModelListener
{
    /**
     * Reports changes to the model as a whole; changes to one node come through NodeListener.
     */
    public void nodeModelChanged();
}
