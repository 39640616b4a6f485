/*
 * Moves or resizes an array of layout components by a pixel offset as an undoable edit. The
 * constructor snapshots each component's bounds and a copy of its float data. doRedo either shifts
 * a component, when no resize handle is selected, or resizes it from the selected handle using
 * that float data; doUndo puts back the saved bounds and float data. MoveComponentsCompoundEdit
 * reads hasMove and hasResize for its name and calls dumpComponentFloatData and
 * initComponentFloatData around undo and redo.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

public class MoveComponentsEdit extends AbstractLayoutUndoableEdit
{
    private OvComponent[] components;
    /**
     * Bounds as they were at construction, which doUndo restores.
     */
    private Map<OvComponent, Rectangle> componentToRectMap = new HashMap<OvComponent, Rectangle>();
    /**
     * Copies rather than the live objects, because doMove changes the component's own FloatData in
     * place. Components without float data get no entry, so undo sets null back on them.
     */
    private Map<OvComponent, OvComponent.FloatData> componentToFloatDataMap = new HashMap<OvComponent, OvComponent.FloatData>();

    private int numComponents       = 0;
    private int offsetHoriz;
    private int offsetVert;
    private boolean maintainAspectRatio;
    private boolean hasMove = false;
    private boolean hasResize = false;

    public void doDie()
    {
        components = null;
    }

    public MoveComponentsEdit(int pixelsToMoveHoriz, int pixelsToMoveVert,
                              boolean shiftDown, boolean maintainAspectRatio, OvComponent[] components)
    {
        offsetHoriz   = pixelsToMoveHoriz;
        offsetVert    = pixelsToMoveVert;
        this.maintainAspectRatio = maintainAspectRatio;
        this.components = components;
        numComponents = components.length;

        for(int i=0; i<numComponents; i++)
        {
            OvComponent c = components[i];
            componentToRectMap.put(c, new Rectangle(c.getX(), c.getY(), c.getWidth(), c.getHeight()));

            OvComponent.FloatData fd = c.getFloatData();
            if(fd != null)
            {
                componentToFloatDataMap.put(c,
                        new OvComponent.FloatData(fd.xInt, fd.yInt, fd.widthInt, fd.heightInt,
                                fd.xFloat, fd.yFloat, fd.widthFloat, fd.heightFloat, fd.initialAspectRatio));
            }
        }
    }


    public void dumpComponentFloatData()
    {
        for(int i=0; i<numComponents; i++)
        {
            OvComponent c = components[i];
            c.dumpFloatData();
        }
    }

    public void initComponentFloatData()
    {
        for(int i=0; i<numComponents; i++)
        {
            OvComponent c = components[i];
            c.calcFloatData();
        }
    }


    public void doUndo()
            throws CannotUndoException
    {
        undoMove();
    }

    public void doRedo()
            throws CannotRedoException
    {
        doMove();
    }

    private void undoMove()
    {
        for(int i=0; i<numComponents; i++)
        {
            OvComponent oc = components[i];
            Rectangle rect = componentToRectMap.get( oc );
            oc.setX(rect.x);
            oc.setY(rect.y);
            oc.setWidth(rect.width);
            oc.setHeight(rect.height);

            OvComponent.FloatData fd = componentToFloatDataMap.get(oc);
            oc.setFloatData(fd);
        }
    }

    private void doMove()
    {
        for(int i=0; i<numComponents; i++)
        {
            OvComponent oc = components[i];
            // The handle is read from each component at redo time, so the selection state at that
            // moment, not at construction, decides between move and resize.
            int clickedHandleLoc = oc.getSelectedHandleLoc();

            // -1: no resize handle selected, so this is a plain move
            if(clickedHandleLoc == OvComponent.HANDLE_LOC_NONE)
            {
                oc.setXandY(oc.getX() + offsetHoriz, oc.getY() + offsetVert);
                hasMove = true;
            }
            else
            {
                OvComponent.FloatData floatData = oc.getFloatData();
                if ( floatData == null)
                {
                    // Prints a stack trace without throwing, then builds float data from the
                    // component and attaches it so this and later resizes have data to work on.
                    new Exception("In MoveComponentsEdit, null float data for component " + oc).printStackTrace();
                    floatData = new OvComponent.FloatData(oc);
                    oc.setFloatData( floatData );
                }

                // Both offsets are averaged, and the horizontal amount is scaled by the initial
                // aspect ratio. Example: offsets of 10 across and 6 down give avg 8, and with
                // ratio 1.5 the float step is 12 across and 8 down. A southeast drag then grows
                // width by 12 and height by 8 when maintainAspectRatio is set, or by the raw 10
                // and 6 otherwise.
                float avg = (((float)offsetVert) + ((float)offsetHoriz)) / 2F;
                float offsetHorizFloat = avg * floatData.initialAspectRatio;
                float offsetVertFloat = avg;

                // vertical part of the resize, by selected handle
                switch(clickedHandleLoc)
                {
                    case OvComponent.HANDLE_LOC_NORTHEAST:
                    case OvComponent.HANDLE_LOC_NORTHWEST:
                        // A north handle moves the top edge: Y shifts by the offset and height
                        // changes by the opposite amount, so the bottom edge stays put. Float and
                        // int fields are both updated each time; maintainAspectRatio only picks
                        // which one is written to the component.
                        floatData.yFloat += offsetVertFloat;
                        floatData.yInt += offsetVert;
                        floatData.heightFloat -= offsetVertFloat;
                        floatData.heightInt -= offsetVert;
                        oc.setY( maintainAspectRatio ? Math.round(floatData.yFloat) : floatData.yInt );
                        oc.setHeight( maintainAspectRatio ? Math.round(floatData.heightFloat) : floatData.heightInt);
                        break;
                    case OvComponent.HANDLE_LOC_SOUTHEAST:
                    case OvComponent.HANDLE_LOC_SOUTHWEST:
                        floatData.heightFloat += offsetVertFloat;
                        floatData.heightInt += offsetVert;
                        oc.setHeight(maintainAspectRatio ? Math.round(floatData.heightFloat) : floatData.heightInt);
                        break;
                    default:
                        break;
                }
                // horizontal part of the resize, by selected handle
                switch(clickedHandleLoc)
                {
                    case OvComponent.HANDLE_LOC_NORTHEAST:
                    case OvComponent.HANDLE_LOC_SOUTHEAST:
                        floatData.widthFloat += offsetHorizFloat;
                        floatData.widthInt += offsetHoriz;
                        oc.setWidth( maintainAspectRatio ? Math.round(floatData.widthFloat) : floatData.widthInt);
                        break;
                    case OvComponent.HANDLE_LOC_NORTHWEST:
                    case OvComponent.HANDLE_LOC_SOUTHWEST:
                        // A west handle moves the left edge and changes width by the opposite
                        // amount, keeping the right edge fixed.
                        floatData.xFloat += offsetHorizFloat;
                        floatData.xInt += offsetHoriz;
                        floatData.widthFloat -= offsetHorizFloat;
                        floatData.widthInt -= offsetHoriz;
                        oc.setX( maintainAspectRatio ? Math.round(floatData.xFloat) : floatData.xInt );
                        oc.setWidth( maintainAspectRatio ? Math.round(floatData.widthFloat) : floatData.widthInt );
                        break;
                    // These two handles appear only in this second switch and use the current
                    // integer bounds with the raw offsets, leaving float data untouched. Handle 1
                    // moves the origin and shrinks the size by the offset, while handle 2 grows
                    // width and height by it.
                    case OvComponent.HANDLE_LOC_1:
                        oc.setXandY(oc.getX() + offsetHoriz, oc.getY() + offsetVert);
                        oc.setWidthAndHeight(oc.getWidth() - offsetHoriz,
                                             oc.getHeight() - offsetVert);
                        break;
                    case OvComponent.HANDLE_LOC_2:
                        oc.setWidthAndHeight(oc.getWidth() + offsetHoriz,
                                             oc.getHeight() + offsetVert);
                        break;
                    default:
                        break;
                }

                // Set for any selected handle, including ones neither switch handles; like
                // hasMove, it is never cleared.
                hasResize = true;
            }
        }
    }

    /**
     * Returning false means this edit never absorbs a later one, so each stays separate inside a
     * compound edit.
     */
    public boolean addEdit(UndoableEdit e)
    {
        return false;
    }

    public boolean replaceEdit(UndoableEdit e)
    {
        return false;
    }

    public boolean canUndo()
    {
        return true;
    }

    public boolean canRedo()
    {
        return true;
    }

    public String getPresentationName()
    {
        String name = "Move";
        // Move is the default, including before any doRedo sets a flag.
        if(hasMove && hasResize)
            name = "Move/Resize";
        else if(hasResize)
            name = "Resize";
        return name;
    }

    public boolean hasMove()
    {
        return hasMove;
    }

    public boolean hasResize()
    {
        return hasResize;
    }
}
