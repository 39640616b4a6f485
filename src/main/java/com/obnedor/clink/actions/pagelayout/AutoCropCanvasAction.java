/*
 * Shrinks the active page layout canvas to the bounding box of all its components and shifts every
 * component so that box starts at the origin, as one undoable step. doAutoCrop scans the
 * components once, builds a resize edit and a move edit inside a compound edit, applies them with
 * redo, then posts the compound edit to the panel's undo dispatcher.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.MoveComponentsEdit;
import com.obnedor.clink.edits.pagelayout.ResizeLayoutCanvasEdit;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.undo.CompoundEdit;

public class AutoCropCanvasAction extends OVAction {

    private static AutoCropCanvasAction instance = new AutoCropCanvasAction();

    public static AutoCropCanvasAction getInstance() {
        return instance;
    }

    private AutoCropCanvasAction() {
        super("Auto-crop Wireframe Canvas...",
                new ImageIcon(ImageCan.autoCropCanvasImage));
        setShortDescription("Automatically crop the wireframe canvas to fit its components");
    }

    public void actionPerformed(ActionEvent e) {
        doAutoCrop();
    }

    public void doAutoCrop() {
        PageLayoutPanel layoutPanel =
            PageLayoutPanel.getActivePageLayoutPanel();
        Node currentNode = layoutPanel.getCurrentNode();
        LayoutComponents layoutComponents = currentNode.getLayoutComponents();

        Iterator<OvComponent> iter = layoutComponents.getAllComponentIterator();

        // MAX_VALUE means no component has been seen yet, so the first component always sets the
        // start, and the check below uses it to detect an empty canvas; the end values start at 0
        // and so never fall below 0.
        int xStart = Integer.MAX_VALUE;
        int yStart = Integer.MAX_VALUE;
        int xEnd = 0;
        int yEnd = 0;

        OvComponent[] components =
            new OvComponent[layoutComponents.getAllComponentCount()];
        int idx = 0;
        while (iter.hasNext()) {
            OvComponent component = iter.next();
            int borderBuff = 0;
            StyleElementBundle styleBundle =
                component.getOwnStyleElementBundle();
            if (styleBundle.usesBorderWidth()) {
                // Half the border is counted as lying outside the component's box, rounded down by
                // integer division: a border width of 5 gives 2.
                borderBuff = styleBundle.getBorderWidth() / 2;
            }
            xStart = Math.min(component.getX() - borderBuff, xStart);
            yStart = Math.min(component.getY() - borderBuff, yStart);

            int width = component.isAutosize() ?
                component.getLastKnownAutoWidth() : component.getWidth();
            int height = component.isAutosize() ?
                component.getLastKnownAutoHeight() : component.getHeight();

            // The far edge adds the border on both sides: for x 10, width 100 and border 4, the
            // component spans 8 to 114.
            xEnd = Math.max(component.getX() + width + 2*borderBuff, xEnd);
            yEnd = Math.max(component.getY() + height + 2*borderBuff, yEnd);

            components[idx++] = component;
        }

        // With no components, nothing is resized or moved and no edit is posted.
        if (xStart == Integer.MAX_VALUE) {
            return;
        }
        int hDiff = xStart;
        int vDiff = yStart;

        // The +1 counts both end pixels, so a span from 8 to 114 gives a width of 107.
        Dimension newSize =
            new Dimension(xEnd - xStart + 1, yEnd - yStart + 1);

        CompoundEdit compoundEdit =
            new CompoundEdit() {
                public String getPresentationName() {
                    return "Auto-crop Wireframe Canvas";
                }
                public String getUndoPresentationName() {
                    return "Undo " + getPresentationName();
                }
                public String getRedoPresentationName() {
                    return "Redo " + getPresentationName();
                }
                // Both methods return true whatever state the compound edit is in, so undo and
                // redo can always be requested.
                public boolean canUndo() {
                    return true;
                }
                public boolean canRedo() {
                    return true;
                }
            };

        ResizeLayoutCanvasEdit resizeEdit =
            new ResizeLayoutCanvasEdit(newSize, layoutComponents,
                                       layoutPanel);
        // A compound edit redoes its parts in the order they were added, resize then move, and
        // undoes them in reverse.
        compoundEdit.addEdit(resizeEdit);

        MoveComponentsEdit moveEdit =
            new MoveComponentsEdit(-hDiff, -vDiff, false, false, components);
        compoundEdit.addEdit(moveEdit);

        compoundEdit.end();

        // The edits above are only built; this redo applies them, so the dispatcher receives work
        // that has already been done.
        compoundEdit.redo();

        layoutPanel.getUndoDispatcher().postEdit(compoundEdit);
    }
}
